/*
 * Runs the game's front-end menus as one state machine kept in the static field state, which holds
 * values 0 through 14. The outer loop is expected to call handleInput, animate and paint in turn,
 * and each method switches on the same state value. handleInput reads Input and moves between
 * states; animate advances timers such as the blinking highlight, the sliding results panel and
 * the spinner; paint draws the current state on a 240 by 320 area. When a state is left,
 * stateResult is set to the number of the state being left, and later states read it to choose how
 * to return. Name entry passes control to game.levelManager and drops the menu images, so
 * loadAssets must run again before the menus are drawn.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScreen {
	/**
	 * Owner object; the code reaches game.menu for music, game.state, and game.levelManager for
	 * the current screen and mini-games.
	 */
	private Input game;
	/**
	 * Current screen of the state machine. It is public and static, so other classes can switch
	 * this screen by writing to it.
	 */
	public static int state;
	/**
	 * Number of the state that was just left, or -1 before any change. States 2 and 12 read it to
	 * choose buttons and exits.
	 */
	private static int stateResult; 
	private Dialog dialog;
	private String title;		
	private AudioManager texts;
	
	private String[] menuItems = null;
	private String[] optionItems = null;
	private String[] settingItems = null;
	private Image upArrowActive;
	private Image upArrowIdle;
	private Image downArrowActive;
	private Image downArrowIdle;
	private Image backButton;
	private Image nextButton;
	private Image letterUpArrow;
	private Image letterDownArrow;
	/**
	 * Layout constants: three text rows are shown at once, rows are 10 apart, and the first row
	 * starts 70 down from the top. The arrows sit just above and below this block.
	 */
	private int visibleRows = 3;
	private int rowGap = 10;
	private int marginY = 70;
	private int labelHeight;
	private int itemHeight;
	private int bulletWidth;
	private int itemWidth;
	/**
	 * Index of the top visible row. Up and down presses change it with wrap-around, so it always
	 * stays within the current list's range.
	 */
	public int selection = 0;
	private int drawIndex;
	/**
	 * Index of the highlighted middle row, kept equal to (selection + 1) modulo the list length.
	 * It chooses what the confirm codes do.
	 */
	public int subSelection = selection + 1;

	private String versionPrefix;
	private String versionNumber;
	private String versionText;
	/**
	 * Set on the first frame a direction is held, so a held key moves the list one step only. It
	 * clears once neither direction is held.
	 */
	private boolean keyHeld = false;
	private AnimatedSprite rankAnimation;
	private String scoreText;
	private int slideSpeed;
	/**
	 * Fixed-point pixel movement carried between frames by the results slide, so fractions are not
	 * lost.
	 */
	private int timeAccumulator;
	/**
	 * Vertical offset of the results panel. It starts negative, off the top, and grows each frame
	 * until it reaches 10. Confirm on the results screen is accepted only after that point.
	 */
	public int timeScaleOffset = -320;
	private MenuScreen practiceMenu;
	private static String playerName;
	private HighScoreStore scores;
	private int score;
	/**
	 * False means the high-score table still has to be loaded (and possibly updated) the next time
	 * animate runs in state 2. Every path into state 2 resets it.
	 */
	private boolean initialized;
	/**
	 * Chooses between the normal and the blinking image for the highlighted row. The timer in
	 * animate toggles it.
	 */
	private boolean blinkOn;
	private AnimatedSprite spinner;
	private Image spinSheet;
	/**
	 * Keeps the state 14 spinner turning until it has shown all its frames once. Leaving state 14
	 * sets it back to true.
	 */
	private boolean spinning = true;
	/**
	 * Set when settings item 1 hands control back to the game by setting game.state to 4.
	 */
	public boolean exitRequested;	
	private String separator = " ";
	
	/**
	 * Time left over from the last blink or spin tick. States 0, 3, 10 and 14 all share it.
	 */
	private int frameRemainder = 0;	
	
	private StringBuffer nameBuffer;
	private int cursorPos;
	/**
	 * Character set for one name slot: index 0 is the blank marker '_', followed by A to Z, 27
	 * characters in all.
	 */
	private StringBuffer alphabet = new StringBuffer("_ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	/**
	 * Current alphabet index for each of the six name slots.
	 */
	private int[] letterIndexes = new int[6];
	/**
	 * Initial six-slot name with every slot blank.
	 */
	private static String blankName = "______";
	private Dialog titleDialog;
	private static String nameMessage;
	/**
	 * Greeting dialog built when a name is confirmed. It is static so code outside this class can
	 * reach it after this screen hands over.
	 */
	static Dialog nameDialog;
	
	
	/**
	 * Starts on the main menu with no previous state and loads the stored high scores at once.
	 * Images and strings wait for loadAssets.
	 */
	public MainScreen(Input game) {
		this.game = game;
		stateResult = -1;
		state = 0;
		if (scores == null) {
			scores = new HighScoreStore();
		}
		scores.loadScores();		
		texts = AudioManager.getInstance();
	}
	/**
	 * Loads images and builds the localized menu strings. It also resets the results panel offset,
	 * so a call before state 12 pans the panel in from fully above the screen. The name-entry path
	 * releases these assets, so this must run again before state 0 is drawn.
	 */
	public final void loadAssets() {
		
		this.downArrowActive = Assets.loadImage(Assets.DOWN_ARROW_ACTIVE);
		this.upArrowActive = Assets.loadImage(Assets.UP_ARROW_ACTIVE);
		upArrowIdle = Assets.loadImage(Assets.UP_ARROW_IDLE);
		downArrowIdle = Assets.loadImage(Assets.DOWN_ARROW_IDLE);
		this.letterDownArrow  = Assets.loadImage(Assets.LETTER_DOWN_ARROW);
		letterUpArrow= Assets.loadImage(Assets.LETTER_UP_ARROW);
		backButton = Assets.loadImage(Assets.BACK_BUTTON);
		this.nextButton = Assets.loadImage(Assets.NEXT_BUTTON);
		// Heights and widths are taken from the row images. With them the text rows and highlight
		// bars line up for any asset size.
		this.labelHeight = Assets.loadImage(Assets.MENU_ROW).getHeight();
		this.itemHeight = Assets.loadImage(Assets.MENU_SELECTED_ROW).getHeight();
		this.bulletWidth = Assets.loadImage(Assets.MENU_ROW).getWidth();
		this.itemWidth = Assets.loadImage(Assets.MENU_SELECTED_ROW).getWidth();
		menuItems = new String[7];
		menuItems[0] = texts.get(2);
		menuItems[1] = texts.get(20);
		menuItems[2] = texts.get(14);
		menuItems[3] = texts.get(15);
		menuItems[4] = texts.get(16);
		menuItems[5] = texts.get(17);	
		menuItems[6] = texts.get(18);	
		// Options list: index 0 is a single entry, index 1 shows sound on or off, and index 2
		// shows vibration on or off. These indexes match the subSelection cases in state 3.
		optionItems = new String[3];
		if(Input.soundOn) {
			optionItems[1] = texts.get(21) + separator + texts.get(23);
		} else {
			optionItems[1] = texts.get(21) + separator + texts.get(24);
		}
		if(Input.vibrateOn) {
			optionItems[2] = texts.get(22) + separator + texts.get(23);
		} else {
			optionItems[2] = texts.get(22) + separator + texts.get(24);

		}
		optionItems[0] = texts.get(28);
		title =  texts.get(7);
		// Settings list in a different order: index 0 opens a confirmation, index 1 resumes play,
		// index 2 is vibration and index 3 is sound. These indexes match the state 10 cases.
		settingItems = new String[4];
		settingItems[1] =  texts.get(38);
		if(Input.soundOn) {
			settingItems[3] = texts.get(21) + separator + texts.get(23);
		} else {
			settingItems[3] = texts.get(21) + separator + texts.get(24);
		}
		if(Input.vibrateOn) {
			settingItems[2] = texts.get(22) + separator + texts.get(23);
		} else {
			settingItems[2] = texts.get(22) + separator + texts.get(24);
		}
		settingItems[0] = texts.get(9);		
		
		this.slideSpeed = Settings.slideSpeed;			
		practiceMenu = new MenuScreen(game);
		spinSheet = Assets.loadImage(Assets.SPINNER_SHEET);
		// The spinner sheet holds nine frames side by side, so each frame is one ninth of the
		// sheet's width.
		spinner = new AnimatedSprite(spinSheet, spinSheet.getWidth() / 9, spinSheet.getHeight());
		// The sprite already holds the image, so the field is cleared.
		spinSheet = null;
		// Puts the results panel one full background height above the screen for the next
		// slide-in.
		timeScaleOffset  = -Assets.imageHeight(Assets.RESULT_BACKGROUND);
	}	
	/**
	 * Draws three settings labels starting at row selection and wrapping past index 3. For
	 * example, selection 3 draws items 3, 0 and 1, so the highlighted middle row shows
	 * settingItems[0], which matches subSelection 0.
	 */
	private void drawSettingItems(Graphics graphics) {
		int labelY = marginY + (labelHeight - BitmapFont.fontHeight(9)) / 2;
		for(int i = selection; i < selection + visibleRows; i++) {
			drawIndex = i;
			if(i == 4)
				drawIndex = 0;
			if(i == 5)
				drawIndex = 1;	 		
			BitmapFont.drawString(graphics, settingItems[drawIndex], 120 - BitmapFont.textWidth(settingItems[drawIndex], (byte)6) / 2, labelY, 6);
			// Each step moves down by one highlight row plus the gap, less visibleRows (3).
			labelY += itemHeight + rowGap - visibleRows;
		}
	}
	/**
	 * Handles one frame of key input for the current state. The confirm group of codes 131072, 16
	 * and 1024 runs the action for the highlighted row. Codes 1/128 and 2/8192 scroll lists and
	 * dialogs. Code 262144 leaves most sub-screens.
	 */
	public final void handleInput() {
		
		switch (MainScreen.state) { 
		
			case 0:
				// subSelection can only hold values 0 through 6 here, because the up and down
				// branches below keep it there.
				if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {	
					switch (subSelection)
					{
						case 0:
							MainScreen.stateResult = 0;
							MainScreen.state = 6;
							break;
					
						case 1:
							MainScreen.state = 7;
							break;
						case 3:
							MainScreen.stateResult = 0;
							MainScreen.state = 1;
							// Centres a 200-wide dialog on the 240 by 320 screen.
							dialog = new Dialog(texts.get(10), (byte)9,0,0,200,208);		
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 2);
							break;
						case 4:						
							MainScreen.stateResult = 0;
							MainScreen.state = 2;
							initialized = false;
							break;
						case 5:
							selection = 0;
							subSelection = selection + 1;
							MainScreen.stateResult = 0;
							MainScreen.state = 3;
							break;
						case 2:
							MainScreen.stateResult = 0;
							MainScreen.state = 9;
							titleDialog = new Dialog(texts.get(29), (byte)7,240);
							titleDialog.setPosition(0, 106);
							// Each entry to name input starts from six blank slots, and the cursor
							// has already been reset to 0 by the screens that lead here.
							nameBuffer = new StringBuffer(6);
							nameBuffer.append(blankName);
							break;						
						case 6:
							MainScreen.stateResult = 0;
							MainScreen.state = 4;
							versionPrefix = ""+ texts.get(26);
							versionNumber = GameMIDlet.instance.getAppProperty("MIDlet-Version");
							versionText = versionPrefix + " |" + "v" + versionNumber + texts.get(27);
							dialog = new Dialog(versionText, (byte)9,0,0,200,230);
							// Shift binds looser than subtraction, so this is ((320 - height) <<
							// 1) / 3. For example, a height of 230 gives 180 / 3 = 60, which
							// places the dialog two thirds of the way down the free space.
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height<<1)/3);	
							dialog.titleFont = (byte)9;
							break;
						case 7:						
							MainScreen.stateResult = 0;
							MainScreen.state = 5;
							dialog = new Dialog(texts.get(25), (byte)9,0,0,200,208);		
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 2);
							dialog.titleFont = (byte)0;
							break;
						}
						// Runs after every confirm branch, so the state just entered begins with
						// cleared key state.
						Input.clearKeys();
					}						
					else  if((Input.isHeld(1) )|| Input.isHeld(128)) {
						// Moves once per hold: a second frame with the key still held returns
						// before the selection changes.
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
						// Moves up with wrap-around: 0 goes to 6, and any other value drops by
						// one. subSelection is then recomputed, so selection 6 gives subSelection
						// 0.
						switch (selection) {
							case 0:
								selection = 6;
								break;
							case 1:
								selection --;		
								break;
							case 2:
								selection --;		
								break;
							case 3:
								selection --;
								break;
							case 4:
								selection --;
								break;
							case 5:
								selection --;	
								break;
							case 6:
								selection --;		
								break;
							
							}
							if(selection < 6)
								subSelection = selection + 1;
							else subSelection = 0;
						}
					else if((Input.isHeld(2)) || Input.isHeld(8192)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
					// Moves down with wrap-around: 6 goes to 0, and any other value rises by one.
					switch (selection){
					case 0:
						selection ++;
							break;
					case 1:
						selection ++;		
						break;
					case 2:
						selection ++;		
						break;
					case 3:
						selection ++;		
						break;
					case 4:
						selection ++;		
						break;
					case 5:
						selection ++;		
						break;
					case 6:
						selection = 0;		
						break;
					
					}
					// Tests the old subSelection, which is still correct. For example, going from
					// selection 5 (sub 6) to 6 gives sub 0, and going from 6 (sub 0) to 0 gives
					// sub 1.
					if(subSelection < 6)
						subSelection = selection + 1;
					else subSelection = 0;
				}else keyHeld = false;

				break;
				
			case 1:
				// Leaving this dialog drops its background image before returning to the menu.
				if (Input.isPressed(262144)) {
					stateResult = 1;
					state = 0;
					Assets.releaseImage(Assets.DIALOG_BACKGROUND);
					System.gc();
					Input.clearKeys();
					break;
				}
				if (Input.isHeld(2) || Input.isHeld(8192)) {
					dialog.scrollingDown = true;
				} else {
					dialog.scrollingDown = false;
				}
				if (Input.isHeld(1) || Input.isHeld(128)) {
					dialog.scrollingUp = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
				
			case 2:
				// Reached from the results screen, only the confirm group returns, with the
				// highlight put back on row 1. From the menu, only code 262144 returns, with the
				// highlight on row 4.
				if(stateResult != 12) {
					if (Input.isPressed(262144)) {
						subSelection = 4;
						selection = subSelection - 1;
						stateResult = 2;
						state = 0;
					}
				} else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
					subSelection = 1;
					selection = subSelection - 1;
					stateResult = 2;
					state = 0;				
				}
				Input.clearKeys();
				break;
				
			case 3:
				
					if (Input.isPressed(262144)) {
						stateResult = 3;
						state = 0;
						subSelection = 5;
						selection = subSelection - 1;
						System.gc();
						break;
					}
					else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
						// Toggling a setting rewrites its label in place. Turning sound on also
						// loads and starts music track 1.
						switch (subSelection) {							
							case 2:
								if(Input.vibrateOn == true){
									Input.vibrateOn = false;
									optionItems[subSelection] = texts.get(22) + separator + texts.get(24);
								}else {
									Input.vibrateOn = true;										
									optionItems[subSelection] = texts.get(22) + separator + texts.get(23);
									GameMIDlet.display.vibrate (200);
								}
							break;
							case 1:
								if(Input.soundOn){
									Input.soundOn = false;
									optionItems[subSelection] = texts.get(21) + separator +texts.get(24);
								} else {
									Input.soundOn = true;
									optionItems[subSelection] = texts.get(21) + separator + texts.get(23);
									game.menu.loadTrack((byte)1);
									game.menu.play((byte)1, 1);
								}
							break;
							case 0:
								// Option 0 opens a confirmation (state 8). Confirming it resets
								// the stored scores.
								dialog = new Dialog(texts.get(8), (byte)10,200);		
								dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 3);	
								stateResult = 3;
								state = 8;
							break;
						}
						Input.clearKeys();
					} else if ((Input.isHeld(1)) || Input.isHeld(128)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
						switch (selection) {
							case 0:
								selection = 2;
								break;
							case 1:
								selection --;		
								break;
							case 2:
								selection --;
								break;
							
						}
						// The options list has three entries, so selection wraps between 0 and 2,
						// and subSelection follows the same modulo-3 rule as the main menu.
						if(selection < 2)
							subSelection = selection + 1;
						else subSelection = 0;
					}
					else if (Input.isHeld(2) || Input.isHeld(8192)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
						switch (selection){
							case 0:
								selection ++;
								break;
							case 1:
								selection ++;		
								break;
							case 2:
								selection = 0;		
								break;
	
						}
						if(subSelection < 2)
							subSelection = selection + 1;
						else subSelection = 0;
					} else keyHeld = false;
					break;
							
					
					
			case 4:
				if (Input.isPressed(262144)) {
					dialog.release();
					stateResult = 4;
					state = 0;
					System.gc();
					Input.clearKeys();
					break;
				}
				if (Input.isHeld(2) || Input.isHeld(8192)) {
					dialog.scrollingDown = true;
				} else  {
					dialog.scrollingDown = false;
				}
				if (Input.isHeld(1) || Input.isHeld(128)) {
					dialog.scrollingUp = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
					
			case 5:
				if (Input.isPressed(262144)) {
					stateResult = 5;
					state = 0;
					dialog.release();
					System.gc();
					// Only this exit clears code 262144 alone rather than all keys.
					Input.consumeKey(262144);
					break;
				} if (Input.isHeld(2) || Input.isHeld(8192)) {
					dialog.scrollingDown = true;
				} else {
					dialog.scrollingDown = false;
				}if (Input.isHeld(1) || Input.isHeld(128)) {
					dialog.scrollingUp = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
				
			case 6:
				if (Input.isPressed(262144)) {
					MainScreen.stateResult = 6;
					state = 0;
				}
				else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {		
					// Builds a dialog from two text entries and the MIDlet-Version application
					// property. Confirming this popup opens state 13, where a second confirm
					// exits.
					versionPrefix = ""+ texts.get(41) + " " + texts.get(26);
					versionNumber = GameMIDlet.instance.getAppProperty("MIDlet-Version");
					versionText = versionPrefix + " |" + "v" + versionNumber + texts.get(42);
					dialog = new Dialog(versionText, (byte)10,0,0,200,240);		
					dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 3);	
					 stateResult = 6;
					 state = 13;
				}
				Input.clearKeys();
				break;

			case 7:
				practiceMenu.update();
				break;
				
			case 8:
				if (Input.isPressed(262144)) {
					dialog.release();
					stateResult = 8;
					state = 3;
					System.gc();					
				}
				else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)){
					// Confirm wipes the scores and shows the table again with initialized false,
					// so animate reloads the defaults.
					if (scores == null) {
						scores = new HighScoreStore();
					}
					scores.resetToDefaults();
					stateResult = 8;
					state = 2;
					initialized = false;
				}
				Input.clearKeys();
				break;
				
			case 9:
				handleNameInput();
				break;
			
			case 10:
				
				if (Input.isPressed(262144)) {
					// the back key is ignored on this screen
					break;
				}
				 else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
					switch (subSelection) {
					
						case 2:
							if(Input.vibrateOn == true){
								Input.vibrateOn = false;
								settingItems[subSelection] = texts.get(22) + separator + texts.get(24);
							}else {
								Input.vibrateOn = true;										
								settingItems[subSelection] = texts.get(22) + separator + texts.get(23);
								GameMIDlet.display.vibrate (200);
							}
						break;
						
						case 0:
							dialog = new Dialog(texts.get(39), (byte)10,200);		
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 3);	
							stateResult = 10;
							state = 11;
						break;
						
						
						case 3:
							if(Input.soundOn){
								Input.soundOn = false;
								settingItems[subSelection] = texts.get(21) + separator + texts.get(24);
							} else {
								Input.soundOn = true;
								settingItems[subSelection] = texts.get(21) + separator + texts.get(23);
								game.menu.loadTrack((byte)1);
								game.menu.play((byte)1, 1);
							}
						break;
						
						case 1:
							// Resume: game.state 4 hands control back, and music track 3 restarts
							// with -1 as its second argument. That happens only when the current
							// level screen's own state matches the value tested for that screen
							// id.
							try{
								game.state = 4;
								exitRequested = true;
								
							}catch(Exception e){
								System.out.println("Exception in resume:  "+e);
							}
							switch (game.levelManager.screenId) {
								case 5:
									if(GameScreen2.state == 5) {
										game.menu.loadTrack((byte)3);
										game.menu.play((byte)3, -1);
									}
								break;
								case 6:
									if(game.levelManager.cupsGame.state == 4) {
										game.menu.loadTrack((byte)3);
										game.menu.play((byte)3, -1);
									}
								break;
								case 7:
									if(game.levelManager.codeGame.state == 4) {
										game.menu.loadTrack((byte)3);
										game.menu.play((byte)3, -1);
									}
								break;
								case 8:
									if(game.levelManager.sortGame.state == 4) {
										game.menu.loadTrack((byte)3);
										game.menu.play((byte)3, -1);
									}
								break;
								
							
							}
	
						break;
						
						}
						Input.clearKeys();
						break;
					}
					else if (Input.isHeld(1) || Input.isHeld(128)) {
					// Same one-step-per-hold rule as the main menu. Here break has the effect of
					// return, because nothing follows the switch.
					if(keyHeld == false) {
						keyHeld = true;
					}else {
						break;
					}
					// Settings has four entries, so selection wraps between 0 and 3.
					switch (selection) {
						case 0:
							selection = 3;
							break;
						case 1:
							selection --;		
							break;
						case 2:
							selection --;		
							break;
						case 3:
							selection --;
							break;
						
					}
					if(selection < 3)
						subSelection = selection + 1;
					else subSelection = 0;
					break;				
				} else if (Input.isHeld(2) || Input.isHeld(8192)) {
					if(keyHeld == false) {
						keyHeld = true;
					}else {
						break;
					}
					switch (selection){
					case 0:
						selection ++;
						break;
					case 1:
						selection ++;		
						break;
					case 2:
						selection ++;		
						break;
					case 3:
						selection = 0;		
						break;

					}
					if(subSelection < 3)
						subSelection = selection + 1;
					else subSelection = 0;
					break;					
				} else keyHeld = false;
				break;
				
			case 11:
				// Code 262144 returns to the settings list with the highlight on row 1.
				if (Input.isPressed(262144)) {
					stateResult = 11;
					state = 10;
					selection = 0;
					subSelection = selection + 1;
					
				}
				else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)){
					// Confirming returns to the main menu, stops Input timing and clears
					// MenuScreen.active.
					initialized = false;
					stateResult = 11;
					state = 0;
					subSelection = 1;
					selection = subSelection - 1;
					cursorPos = 0;					
					Input.timing = false;
					if(MenuScreen.active) {	
						MenuScreen.active  = false;
					}
					
				}
				Input.clearKeys();
				break;
				
				case 12:
					
					// Input is ignored until the panel has finished sliding in, which happens when
					// its offset reaches 10.
					if((Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) && timeScaleOffset >= 10) {
						loadAssets();
						stateResult = 12;
						// A total above the lowest stored score shows the table, and animate adds
						// the entry. In practice mode it goes straight back to the menu. Otherwise
						// state 14 shows the spinner dialog.
						if(scores.getLowestScore() < score && MenuScreen.active == false) {
							state = 2;
						}else if(MenuScreen.active){	
							state = 0;
							subSelection = 1;
							selection = subSelection - 1;
							MenuScreen.active  = false;
							HighScoreStore.newHighScore = false;
						} else {
							state = 14;
							HighScoreStore.newHighScore = false;
							dialog = new Dialog(texts.get(54), (byte)9,0, 40, 230,75);
						}
						cursorPos = 0;
						initialized = false;
						rankAnimation = null;
						// The images used only by the results screen are released after loadAssets
						// has rebuilt the menu assets.
						Assets.releaseImage(Assets.RESULT_BACKGROUND);
						Assets.releaseImage(Assets.RESULT_PANEL);
						Assets.releaseImage(Assets.RESULT_OVERLAY);
						Assets.releaseImage(Assets.RANK_SHEET);
						System.gc();						
					}
					Input.clearKeys();
					break;

					
													
				case 13:
					if (Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
						// Closes the score store before the MIDlet exits.
						HighScoreStore.closeStore();
						GameMIDlet.instance.exit();
						System.gc();												
					}
					else if(Input.isPressed(2) || Input.isPressed(8192)) {
						dialog.scrollDown();
					} 
					else if(Input.isPressed(1) || Input.isPressed(128)) {
						// Scrolls up one line, stopping at the first line.
						dialog.firstLine -= 1;
						if (dialog.firstLine < 0) {
							dialog.firstLine = 0;
						}
					}				
					Input.clearKeys();
					break;
				
					case 14:
						
						// Any confirm leaves the spinner screen and re-arms the spinner for the
						// next visit.
						if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
							stateResult = 14;
							state = 0;							
							subSelection = 1;
							selection = subSelection - 1;
							spinning = true;
							cursorPos = 0;							
						}
						Input.clearKeys();
						break;
			
					
				
				
		}
	}
	/**
	 * Clears to black and draws the current state. Rows are centred on x = 120, and the back and
	 * next buttons are pinned to the bottom corners.
	 */
	public final void paint(Graphics graphics) {	
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		int index = 0;
		int scoreIndex = 0;
		switch (MainScreen.state) {
		
			case 0:
				//main screen
				graphics.drawImage(Assets.loadImage(Assets.MENU_BACKGROUND), 0,0, 0);
				// Each arrow uses its active image while its direction is held, so the arrows give
				// feedback even while keyHeld blocks movement.
				if(!Input.isHeld(2) && !Input.isHeld(8192)){
					graphics.drawImage(downArrowIdle, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);
				} else {
					graphics.drawImage(downArrowActive, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);
				}
				if(!Input.isHeld(1) && !Input.isHeld(128)){
					graphics.drawImage(upArrowIdle, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);
				} else {
					graphics.drawImage(upArrowActive, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);
				}
				// Three row backgrounds: a plain row at marginY, the highlight bar one gap below
				// it, and a plain row below that at marginY + 2*rowGap + labelHeight + itemHeight.
				graphics.drawImage(Assets.loadImage(Assets.MENU_ROW), (240 - bulletWidth) / 2, marginY, 0);	
				if (blinkOn){
					graphics.drawImage(Assets.loadImage(Assets.MENU_SELECTED_ROW_BLINK), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}else{
					graphics.drawImage(Assets.loadImage(Assets.MENU_SELECTED_ROW), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}				
				graphics.drawImage(Assets.loadImage(Assets.MENU_ROW), (240 - bulletWidth) / 2, marginY  + (rowGap << 1) + labelHeight + itemHeight, 0);	
				// three visible rows, wrapping past the last item back to the first ones
				int menuY = marginY + (labelHeight - BitmapFont.fontHeight(9)) / 2;
				// The text starts vertically centred in the first row. For example, a labelHeight
				// of 40 with a font height of 14 gives 70 + 13 = 83. Indexes 7 and 8 wrap to 0 and
				// 1, so selection 6 draws items 6, 0 and 1.
				for(int i = selection; i < selection + visibleRows; i++) {
					drawIndex = i;
					if(i == 7)
						drawIndex = 0;
					if(i == 8)
						drawIndex = 1;
					BitmapFont.drawString(graphics, menuItems[drawIndex], 120 - BitmapFont.textWidth(menuItems[drawIndex], (byte)6) / 2, menuY, 6);
					menuY += itemHeight + rowGap - visibleRows;
				}
				graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
				break;
				
			case 1: 
				//help screen
				graphics.drawImage(Assets.loadImage(Assets.DIALOG_BACKGROUND), 0, 0, 0);
				//text
				BitmapFont.drawString(graphics, texts.get(15), (240 - BitmapFont.textWidth(texts.get(15), (byte)1)) / 2, 35 , 1);
				dialog.paint(graphics);				
				graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
				break;
			
			case 2:
				// high score screen
				graphics.drawImage(Assets.loadImage(Assets.DIALOG_BACKGROUND), 0, 0, 0);				
				//text
				BitmapFont.drawString(graphics, texts.get(16), (240 - BitmapFont.textWidth(texts.get(16), (byte)1)) / 2,45 , 1);
				if(stateResult != 12) {
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
				} else {
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);	
				}
				// Draws at most five entries. Row i sits at 40 + (2 + i) * 320 / 10, which puts
				// row 0 at 104 and row 4 at 232, and a rule is drawn just under each name.
				for(int i = 0; i < scores.getCount() && i < 5; i++) {
					//name					
					BitmapFont.drawString(graphics, scores.getName(i), 24, 40 + (2 + i) * 320 / 10, 6);
					//score					
					BitmapFont.drawString(graphics,  scores.getScore(i), 180, 40 + (2 + i) * 320 / 10, 6);
					graphics.drawLine(20, 40 + (2 + i) * 320 / 10 + BitmapFont.fontHeight(6) + 5 , 220, 40 + (2 + i) * 320 / 10 + BitmapFont.fontHeight(6) + 5);
				}
				
				break;
				
			case 3:
				
				//option screen
				graphics.drawImage(Assets.loadImage(Assets.MENU_BACKGROUND), 0, 0, 0);
				//text
				BitmapFont.drawString(graphics, texts.get(17), (240 - BitmapFont.textWidth(texts.get(17), (byte)2)) / 2,30 , 2);
				if(!Input.isHeld(2) && !Input.isHeld(8192)){
					graphics.drawImage(downArrowIdle, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);
				} else {
					graphics.drawImage(downArrowActive, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);	
				}
				if(!Input.isHeld(1) && !Input.isHeld(128)){
					graphics.drawImage(upArrowIdle, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);	
				} else {
					graphics.drawImage(upArrowActive, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);	
				}
				graphics.drawImage(Assets.loadImage(Assets.MENU_ROW), (240 - bulletWidth) / 2, marginY, 0);	
				if (blinkOn){
					graphics.drawImage(Assets.loadImage(Assets.MENU_SELECTED_ROW_BLINK), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}else{
					graphics.drawImage(Assets.loadImage(Assets.MENU_SELECTED_ROW), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}
				graphics.drawImage(Assets.loadImage(Assets.MENU_ROW), (240 - bulletWidth) / 2, marginY  + (rowGap << 1) + labelHeight + itemHeight, 0);	
				int labelY = marginY + (labelHeight - BitmapFont.fontHeight(9)) / 2;
				for(int i = selection; i < selection + visibleRows; i++) {
					drawIndex = i;
					if(i == 3)
						drawIndex = 0;
					if(i == 4)
						drawIndex = 1;
					// Option 0 takes two lines, placed 7 above and 6 below the row's usual text
					// line.
					if(drawIndex == 0) {
						BitmapFont.drawString(graphics, optionItems[drawIndex], 120 - BitmapFont.textWidth(optionItems[drawIndex], (byte)6) / 2, labelY - 7, 6);	
						BitmapFont.drawString(graphics, texts.get(16), 120 - BitmapFont.textWidth(texts.get(16), (byte)6) / 2, labelY + 6, 6);
					} else {
						BitmapFont.drawString(graphics, optionItems[drawIndex], 120 - BitmapFont.textWidth(optionItems[drawIndex], (byte)6) / 2, labelY, 6);
					}
					labelY += itemHeight + rowGap - visibleRows;
				}
				graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
				graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);				
				break;
				
				case 4:
					graphics.drawImage(Assets.loadImage(Assets.DIALOG_BACKGROUND), 0, 0, 0);
					//text
					BitmapFont.drawString(graphics, texts.get(18), (240 - BitmapFont.textWidth(texts.get(18), (byte)1)) / 2, 35, 1);
					dialog.paint(graphics);				
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
					break;

				case 5:
					graphics.drawImage(Assets.loadImage(Assets.DIALOG_BACKGROUND), 0, 0, 0);
					//text
					BitmapFont.drawString(graphics, texts.get(19), (240 - BitmapFont.textWidth(texts.get(19), (byte)1)) / 2, 35, 1);
					dialog.paint(graphics);				
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
					break;
					
				case 6:
					
					graphics.drawImage(Assets.loadImage(Assets.POPUP_BACKGROUND), 0, 0, 0);			
					BitmapFont.drawString(graphics, title, (240 - BitmapFont.textWidth(title, (byte)10)) / 2, 106 - BitmapFont.fontHeight(10) + 15, 10);
					graphics.drawImage(Assets.loadImage(Assets.CONFIRM_BUTTON), 240 - (Assets.loadImage(Assets.CONFIRM_BUTTON).getWidth() + 2), 320 - Assets.loadImage(Assets.CONFIRM_BUTTON).getHeight(), 0);	
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					
					break;	
				case 7: 
					practiceMenu.render(graphics);
					break;
				
				case 8:
					graphics.drawImage(Assets.loadImage(Assets.POPUP_BACKGROUND), 0, 0, 0);
					//text
					dialog.paint(graphics);
					graphics.drawImage(Assets.loadImage(Assets.CONFIRM_BUTTON), 240 - (Assets.loadImage(Assets.CONFIRM_BUTTON).getWidth() + 2), 320 - Assets.loadImage(Assets.CONFIRM_BUTTON).getHeight(), 0);	
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					break;
				case 9: // name screen
					
					graphics.drawImage(Assets.loadImage(Assets.DIALOG_BACKGROUND), 0, 0, 0);
					titleDialog.paint(graphics);					
					// Six letter slots, each as wide as the arrow image, centred as a block. For
					// example, a 20-wide arrow gives startX = (240 - 120) / 2 = 60. The arrows
					// follow cursorPos.
					int startX = (240 - letterDownArrow.getWidth()*6) / 2 ;
					graphics.drawImage(letterUpArrow, startX + cursorPos*letterUpArrow.getWidth(), 160 - BitmapFont.fontHeight(7) / 2 - 1, 0);
					graphics.drawImage(letterDownArrow, startX + cursorPos*letterDownArrow.getWidth(), 160 +  BitmapFont.fontHeight(7) + 1, 0);
					graphics.setColor(0xffffff);
					// A white strip behind the six slots makes the blank markers and letters
					// readable.
					graphics.fillRect(startX, 160, 6*letterDownArrow.getWidth(), BitmapFont.fontHeight(7));
					for (index = 0; index < 6; index++) {
						// Each character is centred in its own slot by half the difference between
						// the slot width and the character width.
						BitmapFont.drawChar(graphics, nameBuffer.charAt(index), (byte)7,startX + (letterDownArrow.getWidth() - BitmapFont.charWidth(nameBuffer.charAt(index), (byte)7)) / 2 + index*letterDownArrow.getWidth(), 160);
					}
					BitmapFont.drawString(graphics, texts.get(43), (240 - BitmapFont.textWidth(texts.get(43), (byte)7))/ 2 , 180 + 33, 7);
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
					break;
					
				case 10:
					//option screen
					graphics.drawImage(Assets.loadImage(Assets.MENU_BACKGROUND), 0, 0, 0);	
					//text
					BitmapFont.drawString(graphics, texts.get(55), (240 - BitmapFont.textWidth(texts.get(55), (byte)2)) / 2, 30, 2);
					if(!Input.isHeld(2) && !Input.isHeld(8192)){
						graphics.drawImage(downArrowIdle, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);				
					} else {
						graphics.drawImage(downArrowActive, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);								
					}
					if(!Input.isHeld(1) && !Input.isHeld(128)){
						graphics.drawImage(upArrowIdle, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);	
					} else {
						graphics.drawImage(upArrowActive, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);
					}
					graphics.drawImage(Assets.loadImage(Assets.MENU_ROW), (240 - bulletWidth) / 2, marginY, 0);	
					if (blinkOn){
						graphics.drawImage(Assets.loadImage(Assets.MENU_SELECTED_ROW_BLINK), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
					}else{
						graphics.drawImage(Assets.loadImage(Assets.MENU_SELECTED_ROW), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
					}
					graphics.drawImage(Assets.loadImage(Assets.MENU_ROW), (240 - bulletWidth) / 2, marginY  + (rowGap << 1) + labelHeight + itemHeight, 0);	
					drawSettingItems(graphics);			
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);				
					break;
					
				case 11:

					graphics.drawImage(Assets.loadImage(Assets.POPUP_BACKGROUND), 0, 0, 0);
					//text
					dialog.paint(graphics);
					graphics.drawImage(Assets.loadImage(Assets.CONFIRM_BUTTON), 240 - (Assets.loadImage(Assets.CONFIRM_BUTTON).getWidth() + 2), 320 - Assets.loadImage(Assets.CONFIRM_BUTTON).getHeight(), 0);
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					break;  
					
				case 12:
					// result screen
					graphics.drawImage(Assets.loadImage(Assets.RESULT_BACKGROUND), 0, 0, 0);
					// The panel and the score text move together with timeScaleOffset during the
					// slide-in.
					graphics.drawImage(Assets.loadImage(Assets.RESULT_PANEL), 0, timeScaleOffset, 0);
					scoreIndex = 0;

					// Draws the four level scores 25 apart. In practice mode a zero score shows as
					// '_'. After the loop index is 4, so the total lands one row below the last
					// level score.
					for (index = 0; index < 4; index++) {	
						
						scoreIndex = GameCanvas.getScore(index);	
					
						if(MenuScreen.active && scoreIndex == 0) {
							scoreText = "_";
						} else {
							scoreText = ""+ scoreIndex;
						}					
						BitmapFont.drawString(graphics, scoreText, 160, 100 + timeScaleOffset + index * 25, 6);
						
					}
					scoreText = "" + score;
					BitmapFont.drawString(graphics, scoreText, 160, 100 + timeScaleOffset + index * 25, 6);
					
					graphics.drawImage(Assets.loadImage(Assets.RESULT_OVERLAY), 0, 0, 0);
					// The rank sprite is pinned to the bottom-right corner. prepareResults must
					// have created it before this state is drawn.
					rankAnimation.setPosition(240 - rankAnimation.getWidth(), 320 - rankAnimation.getHeight());
					rankAnimation.paint(graphics);
					graphics.drawImage(Assets.loadImage(Assets.BACK_BUTTON), 2, 320 - Assets.loadImage(Assets.BACK_BUTTON).getHeight(), 0);
					break;	
					
					case 13:
						graphics.drawImage(Assets.loadImage(Assets.POPUP_BACKGROUND), 0, 0, 0);
						//text
						dialog.paint(graphics);					
						graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
						break;
						
					
						
						case 14:
							graphics.drawImage(Assets.loadImage(Assets.SPINNER_BACKGROUND), 0, 0, 0);
												//text
							dialog.paint(graphics);		

							// The spinner is drawn at a fixed spot on its background.
							spinner.setPosition( 182,  252);									
							spinner.paint(graphics);	
							graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
											
							break;
							
				
			}
		
	}
	/**
	 * Advances timers by frame, whose units are whatever the caller passes. The leftover from each
	 * tick is kept in frameRemainder.
	 */
	public final void animate(long frame) {
		switch (MainScreen.state) {
			case 0:
				// Adds the leftover and toggles blinkOn at most once per call once the total
				// reaches 250. For example, 180 plus a leftover of 100 gives 280, which toggles
				// once and keeps 30. A total of 600 also toggles only once and keeps 100.
				frame += frameRemainder;
				long blinkDelay = frame / 250;
				frameRemainder = (int) (frame - blinkDelay * 250);				
				if (blinkDelay <= 0) {  
					return;
				}
				if (blinkOn == true) {  
					blinkOn = false;
				} else  {
					blinkOn = true;
				}
				break;
				
			case 1:
				dialog.update(frame);
				break;
				
			case 2:
				if(initialized == false) {
					// Runs once per entry to state 2. A pending non-zero total from a running game
					// is added before the table is reloaded for display.
					if(GameCanvas.isRunning && HighScoreStore.newHighScore && score != 0) {
						scores.loadScores();
						int empty;
						// The position passed is one past the current count, capped at 6. For
						// example, 3 stored scores give 4, and a full table of 5 gives 6.
						if (scores.getCount() < 5) {
							empty = scores.getCount() + 1;
						} else {
							empty = 6;
						}
						scores.addScore(empty, playerName, score);
						HighScoreStore.newHighScore = false;
					}
					scores.loadScores();
					initialized = true;
				}
				break;
				
			case 3:
				frame += frameRemainder;
				long blinkDelay1 = frame / 250;
				frameRemainder = (int) (frame - blinkDelay1 * 250);	
				if (blinkDelay1 <= 0) {  
					return;
				}
				if (blinkOn == true) {  
					blinkOn = false;
				} else  {
					blinkOn = true;
				}
				break;
			
			case 4:
				dialog.update(frame);
				break;
				
			case 5:
				dialog.update(frame);
				break;
				
			case 6:
				break;
				
			
				
			case 7: 
				break;
				
			case 8:
				break;
				
				
			case 10:
				frame += frameRemainder;
				long blinkDelay2 = frame / 250;
				frameRemainder = (int) (frame - blinkDelay2 * 250);   //roundoff
				if (blinkDelay2 <= 0) {
					return;
				}
				if (blinkOn == true) {
					blinkOn = false;
				} else  {
					blinkOn = true;
				}
				break;
				
			case 12:
					// Turns speed times elapsed time into whole pixels and moves the panel by them
					// until the offset reaches 10. The rounded pixels are then taken back out of
					// timeAccumulator, so fractions carry into later frames.
					timeAccumulator += FixedMath.multiply(slideSpeed, FixedMath.toFixed((int)frame));
					frame = FixedMath.toIntRounded(timeAccumulator);
					if(timeScaleOffset < 10) {
						timeScaleOffset += (int)frame;
						// Switches the rank sprite to frame 1 once the panel top has moved within
						// 160 of zero. For example, a 400-high panel switches at offset -240.
						if(timeScaleOffset >= -Assets.imageHeight(Assets.RESULT_PANEL) + 160) {
							rankAnimation.frame =  1;
						}
					}
					timeAccumulator = FixedMath.subtract(timeAccumulator, FixedMath.toFixed((int) frame)); //leftover delta time
					break;										
					
				
				case 14:
					if (spinning) {	
						frame += frameRemainder;
						// Advances one spinner frame per 300 units. On reaching frame 8 it shows
						// frame 0 and stops, until state 14 is left by confirm.
						long spinDelay = frame / 300;
						frameRemainder = (int) (frame - spinDelay * 300);				
						if (spinDelay <= 0) {
							break;
						}
						spinner.advance();
						if (spinner.frame == 8) {
							spinner.frame = 0;
							spinning = false;
						}	
					}
					break;
					
					case 13:
			            break;
				
					default:
					
		}
	}
	/**
	 * Edits the six-slot name. Codes 129 and 8194 change the letter under the cursor, 520 and 2052
	 * move the cursor, 32768 blanks a slot, the confirm group starts the game, and 262144 abandons
	 * entry.
	 */
	private void handleNameInput() {
		// 129 is 1 + 128 and 8194 is 2 + 8192, the code pairs tested one by one elsewhere for up
		// and down. From blank, down gives 'Z' (index 26). Otherwise it steps back one index, and
		// index 0 wraps to 26.
		if (Input.isHeld(129)) {
			if (nameBuffer.charAt(cursorPos) == '_') {
				letterIndexes[cursorPos] = alphabet.length() - 1;
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}else {
				letterIndexes[cursorPos] = letterIndexes[cursorPos] - 1;
				if (letterIndexes[cursorPos] < 0) {
					letterIndexes[cursorPos] = alphabet.length() - 1;
				}
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}
		} else if (Input.isHeld(8194)) {
			// From blank, up gives 'A' (index 1). Otherwise it steps forward one index, and 27
			// wraps to 0, which is the blank marker. Starting blank slots from fixed indexes means
			// stale letterIndexes from an earlier name are never used.
			if (nameBuffer.charAt(cursorPos) == '_') {
				letterIndexes[cursorPos] = 1;
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}else {
				letterIndexes[cursorPos] = letterIndexes[cursorPos] + 1;
				if (letterIndexes[cursorPos] >= alphabet.length()) {
					letterIndexes[cursorPos] = 0;
				}
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}
		}else if (Input.isPressed(520)) { // move left
			// Moves left, stopping at slot 0.
			cursorPos = cursorPos - 1;
			if (cursorPos < 0) {
				cursorPos = 0;
			}					
		}else if (Input.isPressed(2052)) {
			// The cursor can only move right from a filled slot and stops at slot 5, so a name
			// can't have blanks before the cursor.
			if(nameBuffer.charAt(cursorPos) != '_') {
				cursorPos = cursorPos + 1;
				if (cursorPos >= 6) {
					cursorPos = 5;
				}
			}
		}else if (Input.isPressed(32768)) {
			// Blanks the slot under the cursor and moves left, stopping at slot 0. The buffer
			// length stays six.
			nameBuffer.setCharAt(cursorPos, '_');
			nameBuffer.setLength(6);
			cursorPos = cursorPos - 1;
			if (cursorPos < 0) {
				cursorPos = 0;
			}
		}else if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {	
			if(nameBuffer != null) {
				playerName = nameBuffer.toString();
				// Blank markers become spaces and the result is trimmed. For example, "AB____"
				// becomes "AB", and "A_B___" becomes "A B" with the inner space kept.
				if(playerName.indexOf('_') >= 0) {
					for (int i = 0; i < 6; i++) {
						if (nameBuffer.charAt(i) == '_') {
							nameBuffer.deleteCharAt(i);
							nameBuffer.insert(i, ' ');
						}
					}
				}
				playerName = nameBuffer.toString().trim();
			}
			// An all-blank name falls back to a fixed default.
			if(playerName.length() == 0) {
				playerName = "BUDDY";
			}
			// Greeting text with '|' separators and the name, passed as one string to the Dialog
			// that displays it.
			nameMessage = "Hi|~" + playerName +"|"+ " " + texts.get(30);
			nameDialog = new Dialog("" + nameMessage, (byte)11, 10,30, 220,75);
			nameDialog.setImages(letterUpArrow, letterDownArrow);
			nameDialog.titleFont = (byte) 0;
			// Hands control to level screen 1 with screen id 5. The menu assets are released next,
			// so loadAssets must run before state 0 is drawn again.
			game.state = 4;			
			game.levelManager.createScreen(1);
			MainScreen.stateResult = 9;
			game.levelManager.screenId = 5;	
			releaseAssets();
			System.gc();
			
		}else if (Input.isPressed(262144)) {
			// Leaving drops the entered name and greeting and returns to the main menu.
			MainScreen.stateResult = 9;
			MainScreen.state = 0;
			cursorPos = 0;
			playerName = null;
			nameDialog = null;
			nameBuffer = null;			
		}
		
		Input.clearKeys();
	}

	/**
	 * Must run before state 12. It sums the four level scores into score, creates the two-frame
	 * rank sprite, puts the panel above the screen and marks a pending high score for state 2.
	 */
	public final void prepareResults() {
		timeAccumulator = 0;
		HighScoreStore.newHighScore = true;
		Image img = Assets.loadImage(Assets.RANK_SHEET);
		// The rank sheet holds two frames side by side, so each frame is half its width. animate
		// switches to frame 1 partway through the slide.
		rankAnimation = new AnimatedSprite(img, img.getWidth() / 2, img.getHeight());
		timeScaleOffset = -320;
		score = 0;
		for(int i = 0; i < 4; i++){	
			int levelScore = GameCanvas.getScore(i);
			score += levelScore;
		}
	}
	/**
	 * Drops the menu strings, images, version text and sprites while a level runs. It does not
	 * clear settingItems or the loaded score store.
	 */
	private void releaseAssets() {
		for(int i = 0; i < menuItems.length; i++){
			menuItems[i] = null;
		}
		for(int i = 0; i < optionItems.length; i++){
			optionItems[i] = null;
		}
		upArrowActive = null;
		upArrowIdle = null;
		downArrowActive = null;
		downArrowIdle = null;
		backButton  = null;
		nextButton = null;
		letterUpArrow = null;
		letterDownArrow = null;
		versionPrefix = null;
		versionNumber  = null;
		versionText  = null;
		rankAnimation  = null;
		scoreText  = null;
		spinner  = null;	
	}
}
