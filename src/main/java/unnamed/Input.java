/*
 * Runs the game on one canvas: resume starts a thread whose loop handles input, applies a timed
 * update and repaints, and pause ends it by clearing gameThread. The state field picks the screen
 * (title, splash, press-to-continue, main, level screens, orientation notice), and the input,
 * update and render steps each switch on it, passing state 4 work to the levelManager screen
 * chosen by screenId. Key events arrive on the system thread and are kept as static bit masks that
 * screens read through isPressed, isHeld and consumeKey. paint sets repaintDone, which the loop
 * waits for before the next frame.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Input extends Canvas implements Runnable, Settings {

	public static boolean soundOn = false;

	// ------------------------------------------------------------------------
	// Timekeeping and program control
	// ------------------------------------------------------------------------

	static long startTime;

	// Number of frames produced during the current one-second time period.
	private int frameCount;

	// Starting point of the most recent one-second time period.
	private long fpsWindowStart = 0L;

	// Starting point of most recent frame production cycle.
	// Captured at the very beginning of the game loop.
	private long frameStartTime;

	// Actual time taken for most recent frame production cycle.
	private long frameDuration;

	// Starting point of the most recent tick of the timer
	private long tickStart;

	// Duration of the most recent tick of the timer.
	private long elapsedTime;

	/**
	 * Time the splash state was entered; state 1 moves on once 3000 ms have passed since this.
	 */
	private long stateStartTime = 0;

	private Thread gameThread;

	// Objects used for double buffering
	private boolean doubleBuffered;
	private Graphics backGraphics;
	private Image backBuffer;

	/**
	 * Set by paint and cleared before each repaint; the loop sleeps in 5 ms steps until it is
	 * true, so updates never run ahead of drawing.
	 */
	private boolean repaintDone = false;

	/**
	 * Key masks are static and shared: justPressedKeys holds only the latest press, heldKeys the
	 * OR of keys still down, releasedKeys the latest release.
	 */
	private static int justPressedKeys;
	private static int heldKeys;
	private static int releasedKeys;

	private Dialog titleScroller;

	// 0 title, 1 splash animation, 2 press-to-continue screen, 3 main screen,
	// 4 level screens, 10 orientation change notice
	int state;

	private AudioManager strings;
	private Image transitionImage;
	private Image stateImage;

	MidiPlayer menu;

	public static boolean touchControls;

	public static boolean musicOn = true;

	// Vibration setting, and whether a round's clock is running.
	static boolean vibrateOn;
	static boolean timing;

	// ------------------------------------------------------------------------
	// Sections (screens) in the application. These are the main visual areas
	// of the GUI, each with their own logic and input semantics.
	// ------------------------------------------------------------------------

	public MainScreen playScreen;
	GameCanvas levelManager;

	private long blinkTimer;
	private boolean blinkOn;

	/**
	 * State in effect when the screen left the normal size, restored when sizeChanged sees that
	 * size again.
	 */
	private int savedState;

	private int tileRows;
	private int tileCols;

	/**
	 * Splash tile index, raised by at most one per update and capped at 5; scrollTicks and
	 * scrollRemainder carry the whole and leftover 200 ms periods.
	 */
	private int scrollOffset = 0;
	private int scrollTicks;
	private int scrollRemainder;

	// ------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------

	public Input() {
		setFullScreenMode(true);

		// Without platform double buffering, frames are drawn into a fixed 240x320 off-screen
		// image that paint then copies to the screen.
		doubleBuffered = isDoubleBuffered();
		if (!doubleBuffered) {
			backBuffer = Image.createImage(240, 320);
			backGraphics = backBuffer.getGraphics();
		}

		BitmapFont.load();
		strings = AudioManager.getInstance();
		// Strings must be loaded before the title dialog below asks for entry 3.
		strings.loadStrings();
		state = 0;

		menu = new MidiPlayer();
		titleScroller = new Dialog(strings.get(3), (byte) 10, 200);
		titleScroller.setPosition((240 - titleScroller.width)/2,
				(320 - titleScroller.height)/2);
		levelManager = new GameCanvas(this);
		playScreen = new MainScreen(this);
	}

	// ------------------------------------------------------------------------
	// System event handling
	// ------------------------------------------------------------------------

	/**
	 * Resumes execution of the application following a pause.
	 */
	public final void resume() {
		// Returning to a level screen restarts track 3 or track 2 depending on the sub-state that
		// screen was left in.
		if (state == 4) {
			if (levelManager.screenId == 5) {
				if (GameScreen2.state == 5)
					menu.play((byte) 3, -1);
				if (GameScreen2.state == 3)
					menu.play((byte) 2, -1);
			} else if (levelManager.screenId == 6) {
				if (levelManager.cupsGame.state == 3)
					menu.play((byte) 2, -1);
				if (levelManager.cupsGame.state == 4)
					menu.play((byte) 3, -1);
			} else if (levelManager.screenId == 7) {
				if (levelManager.codeGame.state == 4)
					menu.play((byte) 3, -1);
				if (levelManager.codeGame.state == 3)
					menu.play((byte) 2, -1);
			} else if (levelManager.screenId == 8) {
				if (levelManager.sortGame.state == 4)
					menu.play((byte) 3, -1);
				if (levelManager.sortGame.state == 3)
					menu.play((byte) 2, -1);
			}
		}
		// A new thread is started only when none is running, so repeated resume calls never start
		// a second loop; tickStart is reset so the first frame's elapsed time stays small.
		if (gameThread == null) {
			gameThread = new Thread(this);
			tickStart = System.currentTimeMillis();
			fpsWindowStart = 0;
			gameThread.start();
		}
		if (state == 2) {
			menu.play((byte) 0, -1);
		}
	}

	/**
	 * Suspends execution of the game.
	 */
	public final void pause() {
		// In some level sub-states pause returns early, leaving gameThread set so the loop keeps
		// running; otherwise the level is left for the main screen with MainScreen.state 10 and
		// the music stopped.
		if (state == 4) {
			if (levelManager.screenId == 5) {
				if (GameScreen2.state == 1)
					return;
				if (GameScreen2.state == 2)
					return;
				if (GameScreen2.state == 5) {
					menu.stop();
					return;
				}

			} else if (levelManager.screenId == 6) {
				if (levelManager.cupsGame.state == 4) {
					menu.stop();
					return;
				}
				if (levelManager.cupsGame.state != 3)
					return;
			} else if (levelManager.screenId == 7) {
				if (levelManager.codeGame.state == 4) {
					menu.stop();
					return;
				}
				if (levelManager.codeGame.state != 3)
					return;
			} else if (levelManager.screenId == 8) {
				if (levelManager.sortGame.state == 4) {
					menu.stop();
					return;
				}
				if (levelManager.sortGame.state != 3)
					return;
			}

			state = 3;

			MainScreen.state = 10;
			playScreen.loadAssets();
			playScreen.selection = 0;
			playScreen.subSelection = playScreen.selection + 1;

			switch (levelManager.screenId) {
			case 6:
				if (menu != null)
					menu.stop();
				break;
			case 8:
				if (menu != null)
					menu.stop();
				break;
			case 5:
				if (menu != null)
					menu.stop();
				break;
			case 7:
				if (menu != null)
					menu.stop();
				break;
			}
		} else if (state == 2) {
			try {
				if (menu != null)
					menu.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Clearing the reference ends run, whose loop continues only while the current thread is
		// gameThread.
		gameThread = null;
	}

	/**
	 * Runs the game loop.
	 */
	public final void run() {
		Thread thisThread = Thread.currentThread();

		while (thisThread == gameThread) {
			try {
				// Capture frame-dependent data like input, then perform
				// the actual frame update
				frameStartTime = System.currentTimeMillis();
				// Time since the previous frame ended, used as the update step; a gap of 50 ms or
				// more skips the timed update for that frame.
				elapsedTime = System.currentTimeMillis() - tickStart;
				switch (state) {

				case 0: {
					// Masks 131072, 16 and 1024 come from key codes -6, -5 and 53 and turn sound
					// on; 262144, from -7, leaves it off. Either choice starts the
					// splash.
					if (isPressed(131072) || isPressed(16)
							|| isPressed(1024)) {
						soundOn = true;
						transitionImage = Assets
								.loadImage(Assets.IMG_TRANSITION);
						state = 1;
						stateStartTime = System.currentTimeMillis();
					} else if (isPressed(262144)) {
						soundOn = false;
						transitionImage = Assets
								.loadImage(Assets.IMG_TRANSITION);
						state = 1;
						stateStartTime = System.currentTimeMillis();
					}
					// Keys are cleared every frame here so a press cannot carry into the next
					// state.
					clearKeys();
					break;
				}

				case 1: {
					clearKeys();
					break;
				}

				case 2: {

					if (soundOn) {
						if (!menu.isStarted()) {
							menu.stop();
							menu.loadTrack((byte) 0);
							menu.play((byte) 0, -1);
						}
					}

					// Directional keys are ignored; any other key continues
					if (!isPressed(4194304) && !isPressed(8388608)
							&& !isPressed(1048576) && !isPressed(2097152) && !isPressed(15)) {
						// Every key event sets the top bit, so Integer.MIN_VALUE matches any
						// non-directional press.
						if (isPressed(Integer.MIN_VALUE)) {
							playScreen.loadAssets();
							state = 3;
							menu.stop();
							menu.closePlayer();
							stateImage = null;
							Assets.releaseImage(Assets.IMG_STATE);
							// The player is closed and the state image released before the main
							// screen takes over, freeing both before its assets are used.
							System.gc();
						}
						clearKeys();
					}
					break;
				}
				case 3: {
					playScreen.handleInput();
					break;
				}
				case 4: {
					switch (levelManager.screenId) {
					case 5:
						levelManager.operatorsGame.update();
						break;
					case 6:
						levelManager.cupsGame.update();
						break;
					case 7:
						levelManager.codeGame.update();
						break;
					case 8:
						levelManager.sortGame.handleInput();
						break;
					}
					break;
				}
				}
				long delta;

				if (elapsedTime < 50L) {
					delta = elapsedTime;
					switch (state) {
					case 1:
						// Whole 200 ms periods are counted from delta plus the carried remainder;
						// e.g. delta 30 with remainder 180 gives 1 tick and leaves 10.
						this.scrollTicks = (int) (delta + this.scrollRemainder) / 200;
						this.scrollRemainder += delta - this.scrollTicks
								* 200;
						if ((this.scrollTicks > 0) && (this.scrollOffset < 5)) {
							this.scrollOffset++;
						}
						// After 3000 ms of splash the transition image is freed, and the
						// press-to-continue image and track 0 are loaded.
						if(System.currentTimeMillis() - stateStartTime > 3000) {
							state = 2;
							transitionImage = null;
							Assets.releaseImage(Assets.IMG_TRANSITION);
							stateImage = Assets.loadImage(Assets.IMG_STATE);
							menu.loadTrack((byte) 0);
							menu.play((byte) 0, -1);
						}
						break;
					case 2: {
						// The same carry scheme with 300 ms periods toggles blinkOn, which render
						// uses to flash the prompt.
						long ticks = (delta + blinkTimer) / 300L;
						blinkTimer += delta - (ticks * 300L);
						if (ticks > 0) {
							if (blinkOn)
								blinkOn = false;
							else
								blinkOn = true;
						}
					}
						break;
					case 3: {
						playScreen.animate(delta);
						break;
					}
					case 4: {
						switch (levelManager.screenId) {
						case 5:
							levelManager.operatorsGame.tick(delta);
							break;

						case 6:
							levelManager.cupsGame.tick(delta);
							break;
						case 7:
							levelManager.codeGame.tick(delta);
							break;
						case 8:
							levelManager.sortGame.tick(delta);
							break;
						}
						break;
					}
					}

				}

				// Then perform the 'render' step of the game loop. This
				// translates to calling paint(), which then calls the
				// render(Graphics g) method implemented in our Canvas
				// subclass.
				repaintDone = false;
				repaint();

				// Having completed both update and render steps, the
				// current game loop ends. If the frame took less than
				// 20 milliseconds, sleep for the rest of that time so
				// that the game will not run faster than allowed.
				if (System.currentTimeMillis() - fpsWindowStart > 1000) {
					fpsWindowStart = System.currentTimeMillis();
					frameCount = 0;
				} else {
					frameCount++;
				}

				// tickStart is taken before sleeping, so the next frame's elapsed time includes
				// this sleep and the wait for paint.
				tickStart = System.currentTimeMillis();
				frameDuration = System.currentTimeMillis() - frameStartTime;
				// With 20 ms as the minimum frame time the loop runs at most 50 frames per second;
				// e.g. a 7 ms frame sleeps 13 ms.
				if (frameDuration < 20L) {
					Thread.sleep(20L - frameDuration);
				}

				// Ensure the current frame-cycle is done before
				// the next one starts

				while (!repaintDone) {
					Thread.sleep(5);
				}
			} catch (Exception ex) {
				System.out.println("App exception: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Performs rendering.
	 */
	public final void paint(Graphics g) {
		if (doubleBuffered) {
			render(g);
		} else {
			// Render into the back buffer
			render(backGraphics);
			// Finally draw buffer on the display
			g.drawImage(backBuffer, 0, 0, 0);
		}

		// Set after drawing so the game loop's wait ends only once this frame has been painted.
		repaintDone = true;
	}

	private void render(Graphics g) {

		// Erase background
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);

		// Draw rest of the content
		switch (state) {

		case 0: {
			// Title text
			if (titleScroller != null) {
				titleScroller.paint(g);
			}
			g.drawImage(Assets.loadImage(Assets.IMG_FOOTER_RIGHT),
					240
							- (Assets.loadImage(Assets.IMG_FOOTER_RIGHT)
									.getWidth() + 2),
					320
							- Assets.loadImage(Assets.IMG_FOOTER_RIGHT)
									.getHeight(), 0);
			g.drawImage(Assets.loadImage(Assets.IMG_FOOTER_LEFT),
					2,
					320
							- Assets.loadImage(Assets.IMG_FOOTER_LEFT)
									.getHeight(), 0);
			break;
		}

		case 1: {
			g.setColor(0xffffff); // white
			g.fillRect(0, 0, 240, 320);
			// The transition image is a grid of 209x94 tiles, and only the tile numbered
			// scrollOffset shows through the clip window at (16,113). E.g. with 2 columns and 2
			// rows, offset 3 is column 1, row 1, so the image is drawn at (-193, 19).
			this.tileRows = (this.transitionImage.getHeight() / 94);
			this.tileCols = (this.transitionImage.getWidth() / 209);
			g.setClip(16, 113, 209, 94);
			g.drawImage(
					this.transitionImage,
					16 - ((this.scrollOffset % this.tileCols) * 209),
					113 - (((this.scrollOffset / this.tileCols) % this.tileRows) * 94),
					0);
			g.setClip(0, 0, 240, 320);
			break;
		}

		case 2: {
			g.drawImage(stateImage, 0, 0, 0);
			// The prompt, string 6 in font 11, is centred horizontally 10 pixels above the bottom
			// edge.
			if (blinkOn) {
				BitmapFont.drawString(
						g,
						strings.get(6),
						(240 - BitmapFont
								.textWidth(
										strings.get(6),
										(byte) 11)) / 2,
						320 - BitmapFont
								.fontHeight(11) - 10,
						11);

			}
			break;
		}

		case 3: {
			playScreen.paint(g);
			break;
		}
		case 4: {
			levelManager.paint(g);
			break;
		}

		case 10: {
			g.setColor(0x000000);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			if (titleScroller != null) {
				titleScroller.paint(g);
			}
			// While the orientation notice is shown with sound on, the music is paused on every
			// repaint.
			if (soundOn && menu.isStarted()) {
				menu.pause();
			}
			break;
		}
		}

	}

	// ------------------------------------------------------------------------
	// Override MIDP events
	// ------------------------------------------------------------------------

	protected final void hideNotify() {
		pause();
	}

	protected final void showNotify() {
		resume();
	}

	public final void keyPressed(int keyCode) {
		// Each press replaces justPressedKeys, so only the latest key counts as just pressed,
		// while heldKeys accumulates.
		justPressedKeys = keyToMask(keyCode);
		heldKeys |= justPressedKeys;
	}

	public final void keyReleased(int keyCode) {
		releasedKeys = keyToMask(keyCode);
		// The release mask also carries the top bit, so any release clears that bit from heldKeys
		// even if other keys stay down.
		heldKeys &= ~releasedKeys;
	}

	// Maps a key code to its bit; the top bit marks every key event.
	private static int keyToMask(int keyCode) {
		// Unlisted codes give a mask of only the top bit; e.g. code 53 gives 0x80000000 | 1024.
		int mask = 0;
		switch (keyCode) {
		case -2:
			mask = 2;
			break;
		case -1:
			mask = 1;
			break;
		case -5:
			mask = 16;
			break;
		case -4:
			mask = 4;
			break;
		case -6:
			mask = 131072;
			break;
		case -7:
			mask = 262144;
			break;
		case -8:
			mask = 524288;
			break;
		case -3:
			mask = 8;
			break;

		case -37:
			mask = 2097152;
			break;
		case -43:
			mask = 4194304;
			break;
		case -44:
			mask = 8388608;
			break;
		case -36:
			mask = 1048576;
			break;

		case 48:
			mask = 32;
			break;
		case 49:
			mask = 64;
			break;
		case 50:
			mask = 128;
			break;
		case 51:
			mask = 256;
			break;
		case 52:
			mask = 512;
			break;
		case 53:
			mask = 1024;
			break;
		case 54:
			mask = 2048;
			break;
		case 55:
			mask = 4096;
			break;
		case 56:
			mask = 8192;
			break;
		case 57:
			mask = 16384;
			break;

		case 42:
			mask = 32768;
			break;
		case 35:
			mask = 65536;
			break;
		}

		return 0x80000000 | mask;
	}

	protected final void pointerPressed(int x, int y) {
	}

	protected final void pointerDragged(int x, int y) {
	}

	protected final void pointerReleased(int x, int y) {
	}

	public final void sizeChanged(int w, int h) {
		// A width of 240 or a height of 320 counts as the normal layout; any other size pauses the
		// game and shows string 57 centred for a 320x240 screen as state 10.
		if (w == 240 || h == 320) {
			state = savedState;
			if (state == 0) {
				titleScroller = new Dialog(
						strings.get(3),
						(byte) 10, 200);
				titleScroller.setPosition((240 - titleScroller.width)/2,
						(320 - titleScroller.height)/2);
			}
			// The title dialog is rebuilt because the notice replaced it.
			resume();
		} else if (state != 10) {
			pause();
			// pause runs first, so a level it leaves is saved as state 3.
			savedState = state;
			titleScroller = new Dialog(strings.get(57),
					(byte) 10, 200);
			titleScroller.setPosition((320 - titleScroller.width)/2,
					(240 - titleScroller.height)/2);
			state = 10;
		}
	}

	public static boolean isHeld(int mask) {
		return ((heldKeys & mask) != 0);
	}

	public static boolean isPressed(int mask) {
		return ((justPressedKeys & mask) != 0);
	}

	public static void consumeKey(int mask) {
		// Clears only the given bits of the latest press, so one handler can take a key and later
		// checks miss it.
		justPressedKeys &= ~mask;
	}

	public static void clearKeys() {
		justPressedKeys = 0;
		heldKeys = 0;
		releasedKeys = 0;
	}

	public static void vibrate() {
		// Vibrates for 700 ms; any failure from the display is ignored.
		try {
			GameMIDlet.display.vibrate(700);
		} catch (Exception e) {
		}
	}

	public final void abortLevel() {
		// Same move to the main screen as pause, but the music is left playing.
		if (state == 4) {
			state = 3;
			MainScreen.state = 10;
			playScreen.loadAssets();
			playScreen.selection = 0;
			playScreen.subSelection = playScreen.selection + 1;
		}
	}
}
