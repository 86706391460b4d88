package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Settings {
	/**
	* Input object reference
	*/
	private Input input;
	
	/**
	 * Specifies the current step
	 */
	private int step;

	/**
	 * Screen layer images
	 */
	private Image leftIcon, rightIcon, cursorSheet;
	private AnimatedSprite cursor;
	
	/**
	 * Cursor positions
	 */
	private final int[] optionX = {10, 130, 10, 130};
	private final int[] optionY = {65, 65, 200, 200};

	/**
	 * Current selected menu option
	 */
	private int selected = 0;
	
	/**
	 * Total number of menu options
	 */
	private int optionCount = 4;

	/**
	 * indicates whether any menu option is activated or not
	 */
	public static boolean active = false;

	/**
	 * Constructor
	 * @param input
	 *
	 */
	public MenuScreen(Input input) {
		this.input = input;

		// Load the required resources
		leftIcon = Assets.loadImage(Assets.ICON_LEFT);
		rightIcon = Assets.loadImage(Assets.ICON_RIGHT);
		cursorSheet = Assets.loadImage(Assets.CURSOR_SHEET);
		cursor = new AnimatedSprite(cursorSheet, cursorSheet.getWidth(), cursorSheet.getHeight() / 4);
		cursorSheet = null;
	}

	/**
	 * Updates the menu screen per frame
	 */
	public final void update() {
		// Process key events
		if (Input.isPressed(262144)) {
			// Reset the main screen state
			MainScreen.state = 0;
		} else if (Input.isPressed(4) || Input.isPressed(2048)) {
			// Move the cursor down one option
			if (selected < optionCount - 1)
				++selected;
			else
				selected = 0;
		} else if (Input.isPressed(8) || Input.isPressed(512)) {
			// Move the cursor up one option
			if (selected > 0)
				selected--;
			else
				selected = optionCount - 1;
		} else if (Input.isPressed(1) || Input.isPressed(128)) {
			final int newSelected = selected - 2;

			// Move to the left option
			selected = (newSelected < 0) ? optionCount - (2 - (selected % 2)) : newSelected;
		} else if (Input.isPressed(2) || Input.isPressed(8192)) {
			final int newSelected = selected + 2;

			// Move to the right option
			selected = (newSelected > optionCount - 1) ? selected % 2 : newSelected;
		} else if (Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
			// Process menu option select events by get the step for user perform action

			step = selected + 1;

			// User hit the perform action button
			try {
				switch (step) {
					case 1: {
						// Set active status to true
						MenuScreen.active = true;

						// Set the input state
						input.state = 4;

						// Select the screen for this option
						input.levelManager.createScreen(1);

						// Remember current screen
						input.levelManager.screenId = 5;

						break;
					}

					case 2: {
						// Set active status to true
						MenuScreen.active = true;

						// Set the input state
						input.state = 4;

						// Select the screen for this option
						input.levelManager.createScreen(2);

						// Remember current screen
						input.levelManager.screenId = 6;

						break;
					}

					case 3: {
						// Set active status to true
						MenuScreen.active = true;

						// Set the input state
						input.state = 4;

						// Select the screen for this option
						input.levelManager.createScreen(3);

						// Remember current screen
						input.levelManager.screenId = 7;

						break;
					}

					case 4: {
						// Set active status to true
						MenuScreen.active = true;

						// Set the input state
						input.state = 4;

						// Select the screen for this option
						input.levelManager.createScreen(4);

						// Remember current screen
						input.levelManager.screenId = 8;

						break;
					}
				}
			} catch (Exception e) {

			}
		}

		// Flush input key events
		Input.clearKeys();
	}

	/**
	 * Renders the menu screen
	 * @param graphics
	 */
	public final void render(Graphics graphics) {
		try {
			// Draw the menu background
			graphics.drawImage(Assets.loadImage(Assets.MENU_BACKGROUND), 0, 0, 0);

			// Draw the left icon
			graphics.drawImage(leftIcon, 2, (320 - leftIcon.getHeight()), 0);

			// Draw the right icon
			graphics.drawImage(rightIcon, (240 - (rightIcon.getWidth() + 2)), (320 - rightIcon.getHeight()), 0);

			// Draw the cursor on current menu option
			cursor.frame = selected;
			cursor.setPosition(optionX[selected], optionY[selected]);

			cursor.paint(graphics);
		} catch (Exception e) {

		}
	}
}
