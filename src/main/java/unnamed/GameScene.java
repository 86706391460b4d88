/*
 * Runs one timed round of a digit-matching game in four states: two intro dialogs (1 and 2), play
 * (3), and a result animation (4). In play, a target row of three digits is previewed and then
 * hidden, and the player must pick, in order, digits from a visible code row that equal it. update
 * reads keys, tick advances timers using elapsed milliseconds, and paint draws; all three switch
 * on state. paint writes sceneSettled and awaitingInput, and tick reads them to decide whether the
 * title is still sliding, feedback is pending or the countdown runs. Each timer keeps its leftover
 * milliseconds in an accumulator, so no time is lost between calls.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene  {

	private GameCanvas owner;
	public int state;
	private Dialog dialog;
	private AudioManager manager;
	private Image bgImage, frameImage, bottomBarImage, titleImage, sheetImage, headerImage;
	/**
	 * Digit value d (1 to 6) is drawn with digitImages[d - 1].
	 */
	private Image digitImages[] = new Image[6];
	private Image footerImage;
	private AnimatedSprite tapAnim, counterAnim, wrapAnim;
	private Image spriteSheet, counterSheet;

	/**
	 * frameAccum is shared by the tap hint in states 1 and 2 and the cloud drift in state 3, so
	 * its remainder carries over when the state changes.
	 */
	private long frameAccum, moveAccum, waitAccum;

	private Image cloudLeftImage;
	private Image cloudRightImage;

	private int scrollOffset = 0, cloudLeftX = 0, cloudRightX = 0;
	/**
	 * paint sets this each frame in state 3 once the title reaches rest; tick runs feedback,
	 * preview and countdown only while it is true.
	 */
	private boolean sceneSettled = true;

	private String titleText;

	/**
	 * Entry i of codesA is the code row and entry i of codesB the target row; both hold 48
	 * three-digit numbers with digits 1 to 6, so one index serves both.
	 */
	private final int codesA[] = { 246, 645, 126, 453, 364, 521, 234, 135, 261, 256, 461, 254, 356, 241, 452, 435, 156, 312, 561, 451, 536, 412, 623, 413, 631, 513, 564, 523, 654, 314, 163, 641, 125, 154,	625, 342, 243, 531, 621, 563, 431, 415, 143, 632, 132, 542, 162, 652 };
	private final int codesB[] = { 642, 465, 621, 543, 463, 251, 432, 513, 612, 526, 641, 452, 635, 412, 542, 534, 651, 231, 615, 154, 356, 214, 362, 314, 163, 135, 465, 352, 564, 413, 631, 461, 251, 541, 562, 423, 342, 153, 261, 356, 341, 145, 413, 326, 321, 254, 216, 562 };
	private int codeDigits[] = new int[3], answerDigits[] = new int[3];
	/**
	 * stage counts target digits already matched (0 to 3); digitPos is the write index while
	 * splitting numbers into digits.
	 */
	private int codeX, codeY, answerX, answerSeed, codeSeed, stage, digitPos;
	/**
	 * How many target digits paint shows: 3 in the preview and after a completed row, otherwise
	 * the count matched so far.
	 */
	private int answerLength = 3;
	/**
	 * Becomes positive once 700 ms of feedback have passed, which starts the next round.
	 */
	private int hits;
	private int seedIndex;

	/**
	 * Target row starts at x 25 and steps 67 px per digit; code row starts at x 28 with bottom at
	 * y 310 and steps 65 px.
	 */
	private int answerStartX = 25, answerY = 138, answerStep = 67;
	private int codeStartX = 28, codeStartY = 310, codeStep = 65;
	private boolean showAnswer = true;
	/**
	 * While true the preview is showing and picks are ignored.
	 */
	private boolean ready = false;
	private boolean awaitingInput;

	private static final Random random = new Random();
	/**
	 * -1 means no result yet, 1 a completed row, 0 a wrong pick; after a miss picks stay blocked
	 * until the round resets.
	 */
	private int lastHit = -1;
	private int score;
	/**
	 * Seconds left; the countdown only runs while timerEnabled is false, and tick sets it true
	 * when zero is reached.
	 */
	private int countdown;
	private String scoreText = score + "";
	private String timeText;
	private boolean timerEnabled;

	private AnimatedSprite resultAnim;

	private int frameCounter = 0, resultY;

	private AnimatedSprite starAnim;
	private Image starSheet;
	/**
	 * Vertical offset of the header, time and score; it alternates between 1 and 5 in the last
	 * five seconds.
	 */
	private int timeTextY = 1;

	private long tickAccum;

	/**
	 * The tap hint animates while true; finishing a cycle clears it, and a state change or scroll
	 * key sets it again.
	 */
	private boolean animating = true;

	private long pulseAccum;

	private boolean firstRun = true;

	/**
	 * With MenuScreen.active the first dialog is skipped: the round begins in state 2 with 30
	 * seconds, and ready and sceneSettled are primed as they would be on entering play; otherwise
	 * it starts in state 1 with 60 seconds.
	 */
	public GameScene(GameCanvas owner) {
		this.owner = owner;
		if (MenuScreen.active == true) {
			countdown = 30;
			state = 2;
			timerEnabled = false;
			ready = true;
			sceneSettled = false;
		} else {
			countdown = 60;
			state = 1;
			timerEnabled = true;
		}
		timeText = "" + countdown;
		manager = AudioManager.getInstance();
		loadAssets();
	}

	/**
	 * Sprite sheets are cut into frames: 9 across for the tap hint, 3 across for the counter, and
	 * 2 and 3 down for the wrap and star.
	 */
	private void loadAssets() {
		frameImage = Assets.loadImage(Assets.FRAME);
		bgImage = Assets.loadImage(Assets.BG);
		bottomBarImage = Assets.loadImage(Assets.BOTTOM_BAR);
		spriteSheet = Assets.loadImage(Assets.TAP_SHEET);
		tapAnim = new AnimatedSprite(spriteSheet, spriteSheet.getWidth() / 9, spriteSheet.getHeight());
		counterSheet = Assets.loadImage(Assets.COUNTER_SHEET);
		counterAnim = new AnimatedSprite(counterSheet, counterSheet.getWidth() / 3, counterSheet.getHeight());
		sheetImage = Assets.loadImage(Assets.WRAP_SHEET);
		wrapAnim = new AnimatedSprite(sheetImage, sheetImage.getWidth(), sheetImage.getHeight() / 2);
		counterSheet = null;
		spriteSheet = null;
		sheetImage = null;
		cloudLeftImage = Assets.loadImage(Assets.CLOUD_LEFT);
		cloudRightImage = Assets.loadImage(Assets.CLOUD_RIGHT);
		starSheet = Assets.loadImage(Assets.STAR_SHEET);
		starAnim = new AnimatedSprite(starSheet, starSheet.getWidth(), starSheet.getHeight() / 3);
		starSheet = null;
		if (MenuScreen.active == true) {
			// The title is string 50 when stored score slot 1 is at least 2100, otherwise string
			// 51.
			dialog = new Dialog(manager.get(33), (byte) 11, 10, 30, 220, 75);
		} else {
			if (GameCanvas.getScore(1) >= 2100) {
				titleText = manager.get(50);
			} else {
				titleText = manager.get(51);
			}
			dialog = new Dialog(titleText, (byte) 11, 10, 30, 220, 75);
		}
		dialog.setImages(bgImage, frameImage);
		titleImage = Assets.loadImage(Assets.TITLE);
		headerImage = Assets.loadImage(Assets.HEADER);
		for (int i = 0; i < digitImages.length; i++) {
			// Six consecutive asset ids starting at 39 supply the images for digit values 1 to 6.
			digitImages[i] = Assets.loadImage(i + 39);
		}
		footerImage = Assets.loadImage(Assets.FOOTER);
		codeX = codeStartX;
		codeY = codeStartY;
		stage = 0;
		digitPos = 3;
		answerX = answerStartX;
		hits = 0;
		awaitingInput = false;
		generateCode();
		resultY = 0;
		frameCounter = 0;
	}

	/**
	 * Picks a random index and splits both numbers from last digit to first, so 246 gives
	 * codeDigits {2, 4, 6}; each entry has exactly three nonzero digits, so each loop stops after
	 * writing index 0.
	 */
	private void generateCode() {
		digitPos = 2;
		answerLength = 3;
		seedIndex = random.nextInt();
		seedIndex = Math.abs(seedIndex) % codesA.length;
		codeSeed = codesA[seedIndex];
		answerSeed = codesB[seedIndex];
		while (codeSeed != 0) {
			codeDigits[digitPos--] = codeSeed % 10;
			codeSeed /= 10;
		}
		digitPos = 2;
		while (answerSeed != 0) {
			answerDigits[digitPos--] = answerSeed % 10;
			answerSeed /= 10;
		}
		showAnswer = true;
	}

	// logic to be executed after user action has been registered
	public final void update() {
		switch (state) {
			case 1:
				// Any of three confirm keys advances; clearKeys keeps the same press from being
				// seen again in the next state.
				if (Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
					state = 2;
					animating = true;
					dialog = new Dialog(manager.get(33), (byte) 11, 10, 30, 220, 75);
					dialog.setImages(bgImage, frameImage);
					Input.clearKeys();
				}
				// Holding either key of a pair scrolls the dialog; releasing both clears the flag.
				if (Input.isHeld(2) || Input.isHeld(8192)) {
					dialog.scrollingDown = true;
					animating = true;
				} else {
					dialog.scrollingDown = false;
				}
				if (Input.isHeld(1) || Input.isHeld(128)) {
					dialog.scrollingUp = true;
					animating = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
			case 2:
				if (Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024)) {
					// Entering play: the countdown may run once the title settles, ready queues
					// the preview, and sceneSettled false starts the title slide.
					state = 3;
					timerEnabled = false;
					ready = true;
					sceneSettled = false;
					System.gc();
					Input.clearKeys();
				}
				if (Input.isHeld(2) || Input.isHeld(8192)) {
					dialog.scrollingDown = true;
					animating = true;
				} else {
					dialog.scrollingDown = false;
				}
				if (Input.isHeld(1) || Input.isHeld(128)) {
					dialog.scrollingUp = true;
					animating = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
			case 3:
				// Picks count only while no feedback is pending, the last pick was not a miss, and
				// no preview is showing. Three keys submit the code digit at position 0, 1 or 2,
				// and only the first in this order counts per call.
				if ( (!awaitingInput) && (lastHit != 0) && (!ready) ) {
					if ( Input.isPressed(64) ) {
						checkDigit( codeDigits[0] );
					}
					else if ( Input.isPressed(128) ) {
						checkDigit( codeDigits[1] );
					}
					else if ( Input.isPressed(256) ) {
						checkDigit( codeDigits[2] );
					}
				}
				// Leaves the level through the input handler and pauses music if sound is on.
				if (Input.isPressed(262144)) {
					owner.input.abortLevel();
					if (Input.soundOn == true) {
						owner.input.menu.pause();
					}
				}
				// Clearing keys on every call makes a held key count once.
				Input.clearKeys();
				break;
			case 4:
				break;
			default:
				break;
		}
	}

	/**
	 * Each timer adds time to its accumulator, takes whole periods and keeps the rest: frameAccum
	 * 250 plus time 100 at a 300 ms period gives one cycle and leaves 50. At most one step happens
	 * per call.
	 */
	public final void tick(long time) {
		switch (state) {
			case 1:
				dialog.update(time);
				if (animating) {
					long animCycles = (time + frameAccum) / 300;
					frameAccum = time - animCycles * 300 + frameAccum;
					if (animCycles > 0) {
						tapAnim.advance();
						// The hint plays frames 0 to 8 once; reaching 8 wraps it to 0 and stops
						// it.
						if (tapAnim.frame == 8) {
							tapAnim.frame = 0;
							animating = false;
						}
					}
				}
				break;
			case 2:
				dialog.update(time);
				if (animating) {
					long animCycles = (time + frameAccum) / 300;
					frameAccum = time - animCycles * 300 + frameAccum;
					if (animCycles > 0) {
						tapAnim.advance();
						if (tapAnim.frame == 8) {
							tapAnim.frame = 0;
							animating = false;
						}
					}
				}
				break;
			case 3:
				//start sound here always
				if (Input.soundOn == true && !owner.input.menu.isStarted()) {
					owner.input.menu.play((byte) 2, -1);
				}
				//Move the clouds
				//times been divided by 200 and remainder is added to frameaccum so will use it next time in calculation
				long frameCycles = (time + frameAccum) / 200;
				frameAccum = time - frameCycles * 200 + frameAccum;			
				if (frameCycles > 0) {
					cloudLeftX++;
					cloudRightX++;
				}
				//update title
				if (sceneSettled == false) {
					// Each 5 ms slice moves the title 3 px; paint ends the slide once scrollOffset
					// reaches 231, after 77 steps.
					long lift = (time + moveAccum) / 5;
					moveAccum = time - lift * 5 + moveAccum;
					if (lift > 0) {
						scrollOffset += 3;
					}
					// The wrap sprite advances only when a call accumulates at least 10 ms.
					if (lift > 1) {
						wrapAnim.advance();
					}
					long animPulse = (time + pulseAccum) / 150;
					pulseAccum = time - animPulse * 150 + pulseAccum;
					if (animPulse > 0) {
						starAnim.advance();
					}
				} else if (awaitingInput == true && sceneSettled == true) {
					long waitTime = (time + waitAccum) / 700;
					waitAccum = time - waitTime * 700 + waitAccum;
					if (waitTime > 0) {
						hits++;
					}
					// The counter shows frame 1 for a hit and frame 2 for a miss until the reset.
					if (lastHit == 1) {
						counterAnim.frame = 1;
					} else if (lastHit == 0) {
						counterAnim.frame = 2;
					}
					// After 700 ms a new pair is drawn and the preview restarts; setting lastHit
					// back to -1 re-enables picks after a miss.
					if (hits > 0) {
						hits = 0;
						awaitingInput = false;
						generateCode();
						ready = true;
						stage = 0;
						lastHit = -1;
						counterAnim.frame = 0;
					}
				} else if (ready == true && sceneSettled == true) {
					// On the first preview the one-second clock starts and the clock track is
					// started muted, so the first second stays silent until the countdown unmutes
					// it.
					if (firstRun == true) {
						Input.startTime = System.currentTimeMillis();
						owner.input.menu.loadTrack((byte) 2);
						owner.input.menu.mute();
						owner.input.menu.resume();
						firstRun = false;
					}
					// The target row stays visible for 800 ms, then it is hidden and picks are
					// accepted.
					long waitTime = (time + waitAccum) / 800;
					waitAccum = time - waitTime * 800 + waitAccum;
					if (waitTime > 0) {
						showAnswer = false;
						ready = false;
					}
				}
				if (timerEnabled == false && sceneSettled == true) {
					Input.timing = true;
					// In the last five seconds the header jumps: a call that leaves under 100 ms
					// accumulated draws it at y 5, otherwise at y 1.
					if (countdown <= 5) {
						long beat = (time + tickAccum) / 100;
						tickAccum = time - beat * 100 + tickAccum;
						if (beat == 0) {
							timeTextY = 5;
						} else {
							timeTextY = 1;
						}
						if (countdown == 5) {
							if (Input.vibrateOn == true) {
								Input.vibrate();
							}
						}
					}
					// A second is counted from wall-clock time since Input.startTime, not from the
					// time argument; each second also rewinds the clock track, or reloads it muted
					// if the play screen flagged an exit.
					if (System.currentTimeMillis() - Input.startTime > 1000) {
						if (Input.soundOn == true && Input.timing == true && owner.input.playScreen.exitRequested == true) {
							owner.input.menu.loadTrack((byte) 2);
							owner.input.menu.mute();
							owner.input.menu.resume();
							owner.input.playScreen.exitRequested = false;
						} else if (Input.soundOn == true) {
							owner.input.menu.unmute();
							owner.input.menu.rewind(0);
						}
						Input.startTime = System.currentTimeMillis();
						countdown--;
						// Values below 10 are padded, so 9 becomes "09".
						if (countdown < 10) {
							timeText = "0" + countdown;
						} else {
							timeText = "" + countdown;
						}
					}
					// At zero the score goes to slot 2, the six-frame result sprite is centred on
					// the 240 px width at y 106, timing stops and the end track plays once.
					if (countdown == 0) {
						
						if (Input.soundOn == true) {
							owner.input.menu.loadTrack((byte) 3);
							owner.input.menu.stop();
						}
						Image resultImage = Assets.loadImage(Assets.RESULT_SHEET);
						resultAnim = new AnimatedSprite(resultImage, resultImage.getWidth(), resultImage.getHeight() / 6);
						resultAnim.setPosition((240 - resultAnim.getWidth()) / 2, 106);
						frameCounter = 0;
						resultY = 0;
						GameCanvas.setScore(2, score);
						timerEnabled = true;
						state = 4;
						Input.timing = false;
						if (Input.soundOn == true) {
							owner.input.menu.play((byte) 3, 1);
						}
					}
				}
				break;
			case 4:
				if (Input.soundOn == true && owner.input.menu.isStarted() == false) {
					owner.input.menu.play((byte) 3, 1);
				}
				// For 60 ticks the header slides down 5 px per tick until it passes 106 plus the
				// sprite height, vibrating once at the first step; after that the result advances
				// every fifth tick and holds on frame 5.
				if (frameCounter < 60) {
					frameCounter++;
					if (resultY < 106 + resultAnim.getHeight()) {
						resultY += 5;
						if (resultY == 5) {
							if (Input.vibrateOn == true) {
								Input.vibrate();
							}
						}
					} else {
						if (frameCounter % 5 == 0) {
							if (resultAnim.frame < 5) {
								resultAnim.advance();
							} else {
								resultAnim.frame = 5;
							}
						}
					}
				} else {
					// Control leaves the scene here; owner is null after this block, so the owner
					// calls must come first.
					if (MenuScreen.active == true) {
						owner.reset();
						GameCanvas.setScore(2, score);
						owner.input.state = 3;
						MainScreen.state = 12;
						owner.input.playScreen.prepareResults();
					} else {
						owner.createScreen(4);
						owner.screenId = 8;
						GameCanvas.setScore(2, score);
					}
					if (Input.soundOn == true) {
						owner.input.menu.stop();
					}
					owner.destroyScreen(3);
					owner = null;
					Assets.releaseAll();
					System.gc();
				}
				break;
		}
	}

	/**
	 * In state 3 paint also sets sceneSettled and awaitingInput, so play advances only while both
	 * paint and tick keep running.
	 */
	public final void paint(Graphics g) {
		switch (state) {
			case 1:
				g.drawImage(Assets.loadImage(Assets.BACKGROUND), 0, 0, 0);
				tapAnim.setPosition(182, 252);
				tapAnim.paint(g);
				dialog.paint(g);
				g.drawImage(bottomBarImage, 2, 320 - bottomBarImage.getHeight(), 0);
				break;
			case 2:
				g.drawImage(Assets.loadImage(Assets.BACKGROUND), 0, 0, 0);
				// Heading string 46 is centred on 240 px and sits above y 30 by the font height
				// plus 5.
				BitmapFont.drawString(g, manager.get(46), (240 - BitmapFont.textWidth(manager.get(46), (byte) 6)) / 2, 30 - (BitmapFont.fontHeight(6) + 5), 6);
				tapAnim.setPosition(182, 252);
				tapAnim.paint(g);
				dialog.paint(g);
				g.drawImage(bottomBarImage, 2, 320 - bottomBarImage.getHeight(), 0);
				break;
			case 3:
				g.drawImage(Assets.loadImage(Assets.SKY), 0, 0, 0);
				
				// Clouds wrap here: once past the right edge they restart one image width off the
				// left edge; the right cloud is drawn 240 px left of its counter and wraps at 480.
				if (cloudLeftX < 240) {
					g.drawImage(cloudLeftImage, cloudLeftX, cloudLeftImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				} else {
					cloudLeftX = -cloudLeftImage.getWidth();
				}
				
				if (cloudRightX < 480) {
					g.drawImage(cloudRightImage, cloudRightX - 240, cloudRightImage.getHeight() - 50, Graphics.TOP | Graphics.LEFT);
				} else {
					cloudRightX = -cloudRightImage.getWidth();
				}
				
				//drawbackground and title
				if (240 - scrollOffset > 10) {
					g.drawImage(titleImage, 240 - scrollOffset, headerImage.getHeight() + 15, Graphics.TOP | Graphics.HCENTER);
					wrapAnim.setPosition(70 - scrollOffset, headerImage.getHeight() + 15 + 152);
					wrapAnim.paint(g);
					starAnim.setPosition(88 - scrollOffset, titleImage.getHeight() + 15);
					starAnim.paint(g);
					starAnim.setPosition(titleImage.getWidth() - 20 - scrollOffset, titleImage.getHeight() + 15);
					starAnim.paint(g);
					sceneSettled = false;
				} else {
					sceneSettled = true;
					g.drawImage(titleImage, 10, headerImage.getHeight() + 15, Graphics.TOP | Graphics.HCENTER);
				}
				if (sceneSettled == true) {		
					g.drawImage(footerImage, 0, 320 - footerImage.getHeight() + 2, 0);
					g.drawImage(headerImage, 0, timeTextY, 0);
					BitmapFont.drawString(g, timeText, 37, 16 + timeTextY, 4);
					BitmapFont.drawString(g, scoreText, 110, 19 + timeTextY, 4);
					
					g.setColor(255, 255, 214);
					// The counter is centred with its bottom four fifths of the footer height
					// above the screen bottom.
					counterAnim.setPosition((240 - counterAnim.getWidth()) / 2, 320 - (footerImage.getHeight() << 2) / 5 - counterAnim.getHeight());
					counterAnim.paint(g);
					
					if (showAnswer == true) {
						// answer row is always drawn at this height
						answerY = 140;
						// Draws answerLength target digits 67 px apart (2 digits go at x 25 and
						// 92), then restores answerX for the next frame.
						for (int i = 0; i < answerLength; i++) {
							switch (answerDigits[i]) {
								case 1:
									g.drawImage(digitImages[0], answerX, answerY, Graphics.BOTTOM | Graphics.LEFT);
									break;
								case 2:
									g.drawImage(digitImages[1], answerX, answerY, Graphics.BOTTOM | Graphics.LEFT);
									break;
								case 3:
									g.drawImage(digitImages[2], answerX, answerY, Graphics.BOTTOM | Graphics.LEFT);
									break;
								case 4:
									g.drawImage(digitImages[3], answerX, answerY, Graphics.BOTTOM | Graphics.LEFT);
									break;
								case 5:
									g.drawImage(digitImages[4], answerX, answerY, Graphics.BOTTOM | Graphics.LEFT);
									break;
								case 6:
									g.drawImage(digitImages[5], answerX, answerY, Graphics.BOTTOM | Graphics.LEFT);
									break;
							}
							answerX += answerStep;
						}
						answerX = answerStartX;
					}
		
					// A result from checkDigit switches play to feedback, which tick handles on
					// its next call.
					if (lastHit == 1) {
						awaitingInput = true;
					} else if (lastHit == 0) {
						awaitingInput = true;
					}
					
					// The code row is drawn at x 28, 93 and 158.
					for (int i = 0; i < 3; i++) {
						switch (codeDigits[i]) {
							case 1:
								g.drawImage(digitImages[0], codeX, codeY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 2:
								g.drawImage(digitImages[1], codeX, codeY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 3:
								g.drawImage(digitImages[2], codeX, codeY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 4:
								g.drawImage(digitImages[3], codeX, codeY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 5:
								g.drawImage(digitImages[4], codeX, codeY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 6:
								g.drawImage(digitImages[5], codeX, codeY, Graphics.BOTTOM | Graphics.LEFT);
								break;
						}
						codeX += codeStep;
					}
					codeX = codeStartX;
				}
				break;
			case 4:
				g.drawImage(Assets.loadImage(Assets.SKY), 0, 0, 0);
				
				if (cloudLeftX < 240) {
					g.drawImage(cloudLeftImage, cloudLeftX, cloudLeftImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				} else {
					cloudLeftX = -cloudLeftImage.getWidth();
				}
				
				if (cloudRightX < 480) {
					g.drawImage(cloudRightImage, cloudRightX - 240, cloudRightImage.getHeight() - 50, Graphics.TOP | Graphics.LEFT);
				} else {
					cloudRightX = -cloudRightImage.getWidth();
				}
				g.drawImage(titleImage, 10, headerImage.getHeight() + 15, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(Assets.loadImage(Assets.HEADER), 0, resultY, 0);
				g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
				BitmapFont.drawString(g, timeText, 37, 16 + resultY, 4);
				BitmapFont.drawString(g, scoreText, 110, 19 + resultY, 4);
				// The result sprite appears only once the sliding header has passed it.
				if (resultY >= 106 + resultAnim.getHeight()) {
					resultAnim.paint(g);
				}
				break;
		}
	}
	
	// checks player pressed digit against the expected answer digit and handles accordingly
	private void checkDigit(int digit) {
		// stage picks the target digit that must match, and each correct pick widens answerLength
		// to reveal the matched digits. A miss only sets lastHit to 0, leaving stage unchanged
		// until tick resets the round. Completing the third digit adds 100 to the score.
		switch (stage) {
			case 0:
				if (digit == answerDigits[0]) {
					stage++;
					showAnswer = true;
					answerLength = 1;
				} else {
					lastHit = 0;
				}
				break;
			case 1:
				if (digit == answerDigits[1]) {
					stage++;
					showAnswer = true;
					answerLength = 2;
				} else {
					lastHit = 0;
				}
				break;
			case 2:
				if (digit == answerDigits[2]) {
					stage++;
					showAnswer = true;
					answerLength = 3;
					lastHit = 1;
					score += 100;
					scoreText = score + "";
				} else {
					lastHit = 0;
				}
				break;
		}
	}
	/**
	 * Drops the images, sprites and strings held by this scene; paint or tick would find them null
	 * afterwards.
	 */
	public final void release() {
		manager = null;
		bgImage = null;
		frameImage = null;
		bottomBarImage = null;
		titleImage = null;
		sheetImage = null;
		headerImage = null;
		for (int i = 0; i < digitImages.length; i++) {
			digitImages[i] = null;
		}
		footerImage = null;
		tapAnim = null;
		counterAnim = null;
		wrapAnim = null;
		spriteSheet = null;
		counterSheet = null;
		scoreText = null;
		timeText = null;
		resultAnim = null;
		titleText = null;
		starAnim = null;
	}
}
