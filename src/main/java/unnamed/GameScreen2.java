/*
 * Runs a timed quiz: the player sees two numbers and their result and picks which of four
 * operators joins them, scoring 100 per correct pick. A static state moves forward from 1
 * (scrolling MainScreen.nameDialog) or straight from 2 (a dialog), through 4 (the question panel
 * slides in) and 3 (play), to 5 (an end animation), and never goes back. The host calls update for
 * keys, tick with elapsed milliseconds for timing, and paint. Tick's state-5 branch writes the
 * score to GameCanvas slot 0, starts the next screen and destroys this one.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {

	/**
	 * Leftover milliseconds carried between ticks so fixed-size steps lose no time; the other
	 * remainders play the same role for their own intervals.
	 */
	private long timeRemainderA;
	private long timeRemainderB;
	private long barRemainder, blinkRemainder;
	private int operandA, operandB;
	private int answerValue;
	/**
	 * Operator code of the current question, 0 to 3; it is also the index of the correct answer
	 * key.
	 */
	private int answerType;
	private Image imgBackground;
	/**
	 * Quadrants of the choice sheet (top-left, top-right, bottom-left, bottom-right), matching
	 * operator codes 0 to 3 in checkAnswer and paintAnswer.
	 */
	private Image imgChoice1, imgChoice2, imgChoice3, imgChoice4;
	private Image imgPanel;
	private String textOperandA = null, textOperandB = null, textAnswer = null, textEquals = null;
	private String scoreText, timeText;
	private AnimatedSprite timerBar;
	private boolean paused;
	private long timeStamp;
	private int secondsLeft = 60, elapsedSeconds = 0;
	private boolean answered;
	/**
	 * -1 while no answer is shown, 0 after a wrong pick, 1 after a right one; paint uses it to
	 * choose between the placeholder and the revealed operator.
	 */
	private int feedbackState = -1;
	private Image imgRight, imgWrong;

	/**
	 * Static so GameCanvas can read it without an instance; each new screen's constructor
	 * overwrites it.
	 */
	public static int state;

	/**
	 * -1 means the current question still accepts an answer; tick resets it when the next question
	 * is generated.
	 */
	private int selectedAnswer = -1;
	private int shakeY = 1;
	private Image imgTemp, imgBuffer;
	private AnimatedSprite barAnimation;
	private int score = 0;
	private GameCanvas owner;
	private boolean dirtyFlag = true;
	private Dialog board;
	private Image imgHelp, imgPause, imgMenu;
	private AudioManager engine;
	private AnimatedSprite progressBar;
	private int countA = 0, yOffset, panelX, panelY;
	private int stepX, stepY;
	private Random random;

	public GameScreen2(GameCanvas owner) {
		this.owner = owner;
		random = new Random();
		imgBackground = Assets.loadImage(Assets.CHOICE_SHEET);
		imgChoice1 = Assets.cropImage(imgBackground, 0, 0, imgBackground.getWidth() / 2, imgBackground
				.getHeight() / 2, 0);
		imgChoice2 = Assets.cropImage(imgBackground, imgBackground.getWidth() / 2, 0, imgBackground.getWidth() / 2,
				imgBackground.getHeight() / 2, 0);
		imgChoice3 = Assets.cropImage(imgBackground, 0, imgBackground.getHeight() / 2, imgBackground.getWidth() / 2,
				imgBackground.getHeight() / 2, 0);
		imgChoice4 = Assets.cropImage(imgBackground, imgBackground.getWidth() / 2, imgBackground.getHeight() / 2,
				imgBackground.getWidth() / 2, imgBackground.getHeight() / 2, 0);

		imgPanel = Assets.loadImage(Assets.PANEL_IMAGE);
		imgTemp = Assets.loadImage(Assets.BAR_SHEET);
		// The bar sheet is split into 3 frames stacked vertically, the progress sheet into 6, and
		// the timer sheet below into 9 side by side.
		barAnimation = new AnimatedSprite(imgTemp, imgTemp.getWidth(), imgTemp.getHeight() / 3);
		imgTemp = null;
		Image progressSheet = Assets.loadImage(Assets.PROGRESS_SHEET);
		progressBar = new AnimatedSprite(progressSheet, progressSheet.getWidth(), progressSheet.getHeight() / 6);
		try {
			imgRight = Assets.loadImage(Assets.RIGHT_ICON);
			imgWrong = Assets.loadImage(Assets.WRONG_ICON);
		} catch (Exception e) {
		}

		randomizeQuestion();

		textEquals = "=";
		scoreText = "" + score;
		imgBuffer = Assets.loadImage(Assets.TIMER_SHEET);
		timerBar = new AnimatedSprite(imgBuffer, imgBuffer.getWidth() / 9, imgBuffer.getHeight());
		imgBuffer = null;
		imgMenu = Assets.loadImage(Assets.MENU_ICON);
		imgPause = Assets.loadImage(Assets.PAUSE_ICON);
		imgHelp = Assets.loadImage(Assets.HELP_ICON);
		secondsLeft = 60;
		engine = AudioManager.getInstance();
		// With MenuScreen.active set, the round lasts 30 seconds and starts in state 2 with the
		// dialog already built; otherwise it lasts 60 seconds and starts in state 1.
		if (MenuScreen.active) {
			secondsLeft = 30;
			state = 2;
			board = new Dialog(engine.get(31), (byte) 11, 10, 30, 220, 75);
			board.setImages(imgPause, imgMenu);
		} else {
			secondsLeft = 60;
			state = 1;
		}
		timeText = "" + secondsLeft;
	}

	public final void update() {
		switch (state) {
		case 1:
			// Keys 131072, 16 and 1024 act as confirm; clearing keys keeps this press from also
			// being read by state 2.
			if (Input.isPressed(131072) || Input.isPressed(16)
					|| Input.isPressed(1024)) {
				dirtyFlag = true;
				state = 2;
				board = new Dialog(engine.get(31), (byte) 11, 10, 30, 220, 75);
				board.setImages(imgPause, imgMenu);
				Input.clearKeys();
			}

			if (Input.isHeld(2) || Input.isHeld(8192)) {
				MainScreen.nameDialog.scrollingDown = true;
				dirtyFlag = true;
			} else {
				MainScreen.nameDialog.scrollingDown = false;
			}

			if (Input.isHeld(1) || Input.isHeld(128)) {
				MainScreen.nameDialog.scrollingUp = true;
				dirtyFlag = true;
			} else {
				MainScreen.nameDialog.scrollingUp = false;
			}
			break;
		case 2:
			if (Input.isPressed(131072) || Input.isPressed(16)
					|| Input.isPressed(1024)) {
				state = 4;
				// Start the question panel off-position so it can slide in
				panelX = 7 + 24 + Assets.loadImage(Assets.PANEL_BACKDROP).getWidth();
				panelY = 50 + 16 - Assets.loadImage(Assets.PANEL_BACKDROP).getHeight();
				// The panel starts one width right of and one height above its resting point
				// 31,66, and tick moves it by a fifth of the width and an eighth of the height per
				// step.
				stepX = Assets.loadImage(Assets.PANEL_BACKDROP).getWidth() / 5;
				stepY = Assets.loadImage(Assets.PANEL_BACKDROP).getHeight() / 8;
				// The dialog, timerBar and the help, pause and menu images are dropped because
				// states 3 to 5 never use them; states 1 and 2, which paint timerBar, are never
				// entered again.
				board.release();
				Assets.releaseAll();
				imgHelp = null;
				imgMenu = null;
				imgPause = null;
				timerBar = null;
				System.gc();
				Input.clearKeys();
			}
			if (Input.isHeld(2) || Input.isHeld(8192)) {
				board.scrollingDown = true;
				dirtyFlag = true;
			} else {
				board.scrollingDown = false;
			}
			if (Input.isHeld(1) || Input.isHeld(128)) {
				board.scrollingUp = true;
				dirtyFlag = true;
			} else {
				board.scrollingUp = false;
			}
			break;
		case 3:
			// Key 262144 abandons the level, and while a confirm key is down no answer is read.
			// Keys 64, 128, 256 and 512 pick operators 0 to 3, and only the first pick per
			// question counts.
			if (Input.isPressed(262144)) {
				if (Input.soundOn)
					owner.input.menu.stop();
				owner.input.abortLevel();
			} else if (!Input.isPressed(131072) && !Input.isPressed(16)
					&& !Input.isPressed(1024)) {
				if (Input.isPressed(64)) {
					if (selectedAnswer == -1) {
						selectedAnswer = 0;
						checkAnswer();
						answered = true;
					}
				} else if (Input.isPressed(128)) {
					if (selectedAnswer == -1) {
						selectedAnswer = 1;
						checkAnswer();
						answered = true;
					}
				} else if (Input.isPressed(256)) {
					if (selectedAnswer == -1) {
						selectedAnswer = 2;
						checkAnswer();
						answered = true;
					}
				} else if (Input.isPressed(512)) {
					if (selectedAnswer == -1) {
						selectedAnswer = 3;
						checkAnswer();
						answered = true;
					}
				}
			}
			Input.clearKeys();
			break;
		}

	}

	public final void tick(long elapsedTime) {
		long delta;
		switch (state) {
		case 1:
			MainScreen.nameDialog.update(elapsedTime);
			if (dirtyFlag) {
				// Counts 300 ms steps with the remainder carried: a remainder of 250 plus 100
				// elapsed gives one step and leaves 50. On reaching frame 8 the timer sprite wraps
				// to 0 and stops until dirtyFlag is set again.
				delta = (timeRemainderA + elapsedTime) / 300L;
				timeRemainderA += elapsedTime - delta * 300L;
				if (delta > 0L) {
					timerBar.advance();
					if (timerBar.frame == 8) {
						timerBar.frame = 0;
						dirtyFlag = false;
					}
				}
			}
			break;
		case 2:
			board.update(elapsedTime);
			if (dirtyFlag) {
				delta = (timeRemainderA + elapsedTime) / 300L;
				timeRemainderA += elapsedTime - delta * 300L;
				if (delta > 0L) {
					timerBar.advance();
					if (timerBar.frame == 8) {
						timerBar.frame = 0;
						dirtyFlag = false;
					}
				}
			}
			break;
		case 3:
			if (Input.soundOn) {
				if (!owner.input.menu.isStarted()) {
					owner.input.menu.play((byte) 2, -1);
				}
			}
			if (!paused) {
				Input.timing = true;
				delta = (barRemainder + elapsedTime) / 300L;
				barRemainder += elapsedTime - delta * 300L;
				if (delta > 0L) {
					barAnimation.advance();
				}
				if (secondsLeft <= 5) {
					// Shake the header during the last seconds
					delta = (blinkRemainder + elapsedTime) / 100L;
					blinkRemainder += elapsedTime - delta * 100L;
					// Ticks ending with less than 100 ms accumulated push the header down to 5,
					// and others leave it at 1, so the header jitters.
					if (delta == 0) shakeY = 5;
					else shakeY = 1;
					// This runs on every tick while exactly five seconds remain, so vibrate is
					// called repeatedly during that second.
					if (secondsLeft == 5) {
						if (Input.vibrateOn)
							Input.vibrate();
					}
				}
				// Measured from the shared Input.startTime; a tick after a long gap still removes
				// only one second.
				if (System.currentTimeMillis() - Input.startTime > 1000L) {
					if (Input.soundOn && Input.timing && owner.input.playScreen.exitRequested) {
						owner.input.menu.loadTrack((byte) 2);
						owner.input.menu.resume();
						owner.input.menu.rewind(0L);
						owner.input.playScreen.exitRequested = false;
					} else if (Input.soundOn) {
						owner.input.menu.pause();
						owner.input.menu.rewind(0L);
					}
					Input.startTime = System.currentTimeMillis();
					--secondsLeft;
					// Keeps the display two characters, e.g. 7 becomes 07.
					if (secondsLeft < 10) {
						timeText = "0" + secondsLeft;
					} else {
						timeText = "" + secondsLeft;
					}
					if (secondsLeft == 5) {
						timeStamp = System.currentTimeMillis();
					}
				}
				// At zero the score goes to slot 0, and the progress bar is centred horizontally
				// at y 106. State 5 then starts with its counters cleared; paused keeps this block
				// and the answer delay from running again.
				if (secondsLeft == 0) {
					if (Input.soundOn) {
						owner.input.menu.loadTrack((byte) 3);
						owner.input.menu.stop();
					}
					GameCanvas.setScore(0, score);
					progressBar.setPosition((240 - progressBar.getWidth()) / 2, 100 + 6);
					countA = 0;
					yOffset = 0;
					paused = true;
					state = 5;
					Input.timing = false;
					if (Input.soundOn) owner.input.menu.play((byte) 3, 1);
				}
			}
			// Feedback stays until 1000 ms have accumulated in timeRemainderB. That remainder is
			// not cleared between questions, so the wait can be shorter than a full second.
			if (answered && !paused) {
				delta = (timeRemainderB + elapsedTime) / 1000L;
				timeRemainderB += elapsedTime - delta * 1000L;
				if (delta > 0L) {
					++elapsedSeconds;
				}
				if (elapsedSeconds > 0) {
					elapsedSeconds = 0;
					feedbackState = -1;
					selectedAnswer = -1;
					answered = false;
					randomizeQuestion();
				}
			}
			break;
		case 4:
			delta = (timeRemainderA + elapsedTime) / 100L;
			timeRemainderA += elapsedTime - delta * 100L;
			if (delta > 0L) {
				// Snaps to 31,66 when less than a step is left. With a panel 150 wide, x starts at
				// 181, moves 30 per step and reaches 31 after five steps; play begins only when
				// both axes have arrived.
				if (panelX > 7 + 24 + stepX) {
					panelX -= stepX;
				} else {
					panelX = 7 + 24;
				}
				if (panelY < 50 + 16 - stepY) {
					panelY += stepY;
				} else {
					panelY = 50 + 16;
				}
				if (panelX <= 7 + 24 && panelY >= 50 + 16) {
					state = 3;
					Input.startTime = System.currentTimeMillis();
					owner.input.menu.loadTrack((byte) 2);
					owner.input.menu.resume();
					owner.input.menu.rewind(0L);
				}
			}
			break;
		case 5:
			if (Input.soundOn) if (!owner.input.menu.isStarted()) owner.input.menu.play((byte) 3, 1);
			// State 5 lasts 60 ticks. The frame slides down 5 pixels per tick until it clears the
			// progress bar, and after that every fifth tick advances the bar, up to frame 5.
			if (countA < 60) {
				countA++;
				if (yOffset < 100 + progressBar.getHeight() + 6) {
					yOffset += 5;
					if (yOffset == 5) {
						if (Input.vibrateOn)
							Input.vibrate();
					}
				} else {
					if (countA % 5 == 0) {
						if (progressBar.frame < 5) progressBar.advance();
						else progressBar.frame = 5;
					}
				}
			} else {
				// With MenuScreen.active, the scores are reset and slot 0 refilled before results
				// are prepared; otherwise the screen made by createScreen(2) takes over as
				// screenId 6. Destroying screen 1 and clearing owner come last because owner is
				// unusable afterwards.
				if (MenuScreen.active) {
					owner.reset();
					GameCanvas.setScore(0, score);
					owner.input.state = 3;
					MainScreen.state = 12;
					owner.input.playScreen.prepareResults();
				} else {
					owner.createScreen(2);
					owner.screenId = 6;
					GameCanvas.setScore(0, score);
				}
				if (Input.soundOn) owner.input.menu.stop();
				owner.destroyScreen(1);
				Assets.releaseAll();
				owner = null;
				System.gc();
			}
			break;
		}
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 1:
			g.drawImage(Assets.loadImage(Assets.BACKGROUND), 0, 0, 0);
			timerBar.setPosition(182, 252);
			timerBar.paint(g);
			MainScreen.nameDialog.paint(g);
			g.drawImage(imgHelp, 2, 320 - imgHelp.getHeight(), 0);
			break;
		case 2:
			g.drawImage(Assets.loadImage(Assets.BACKGROUND), 0, 0, 0);
			BitmapFont.drawString(g, engine.get(44), ((240 - BitmapFont.textWidth(
					engine.get(44), (byte) 6)) / 2), 30 - (BitmapFont
					.fontHeight(6) + 5), 6);
			timerBar.setPosition(182, 252);
			timerBar.paint(g);
			board.paint(g);
			g.drawImage(imgHelp, 2, 320 - imgHelp.getHeight(), 0);
			break;
		case 3:
			g.drawImage(Assets.loadImage(Assets.BACKGROUND_ALT), 0, 0, 0);
			g.drawImage(Assets.loadImage(Assets.FRAME_IMAGE), 0, shakeY, 0);
			barAnimation.setPosition(3, 55);
			barAnimation.paint(g);
			g.drawImage(Assets.loadImage(Assets.PANEL_BACKDROP), 7 + 24, 50 + 16, 0);
			// The equation runs left to right from x 42: operand A, the operator slot, operand B,
			// "=" and the answer, each separated by 7 pixels.
			BitmapFont.drawString(g, textOperandA, 7 + 24 + 11, 80 + 50, 3);
			BitmapFont.drawString(g, textOperandB, BitmapFont.textWidth(textOperandA, (byte) 3)
					+ 42 + 14 + imgPanel.getWidth(), 80 + 50, 3);
			BitmapFont.drawString(g, textEquals, BitmapFont.textWidth(textOperandA, (byte) 3)
					+ 42 + 21 + imgPanel.getWidth() + BitmapFont.textWidth(textOperandB, (byte) 3), 80 + 50,
					3);
			BitmapFont.drawString(g, textAnswer, BitmapFont.textWidth(textOperandA, (byte) 3)
					+ 42 + 28 + imgPanel.getWidth() + BitmapFont.textWidth(textOperandB, (byte) 3)
					+ BitmapFont.textWidth(textEquals, (byte) 3), 80 + 50, 3);
			BitmapFont.drawString(g, timeText, 37, 16 + shakeY, 4);
			BitmapFont.drawString(g, scoreText, 110, 19 + shakeY, 4);
			g.drawImage(imgChoice1, 12 + 33, 305 - 50, 0);
			g.drawImage(imgChoice2, 47 + 33, 305 - 50, 0);
			g.drawImage(imgChoice3, 82 + 33, 305 - 50, 0);
			g.drawImage(imgChoice4, 117 + 33, 305 - 50, 0);
			// Once answered, the correct operator fills the slot whatever the player picked, with
			// the right or wrong icon over it.
			if (feedbackState == 0) {
				paintAnswer(g);
				g.drawImage(imgWrong, 88 + 7, 102 + 5, 0);
			} else if (feedbackState == 1) {
				paintAnswer(g);
				g.drawImage(imgRight, 88 + 7, 102 + 5, 0);
			} else {
				g.drawImage(imgPanel, BitmapFont.textWidth(textOperandA, (byte) 3) + 42 + 7,
						75 + 50, 20);
			}
			break;
		case 4:
			g.drawImage(Assets.loadImage(Assets.BACKGROUND_ALT), 0, 0, 0);
			g.drawImage(Assets.loadImage(Assets.FRAME_IMAGE), 0, 1, 0);
			barAnimation.setPosition(3, 55);
			barAnimation.paint(g);
			// Only the part of the panel right of and below the moving clip origin shows, so the
			// panel is revealed as the origin reaches 31,66.
			g.setClip(panelX, panelY, 7 + 24 + Assets.loadImage(Assets.PANEL_BACKDROP).getWidth(), 50 + 16
					+ Assets.loadImage(Assets.PANEL_BACKDROP).getHeight());
			g.drawImage(Assets.loadImage(Assets.PANEL_BACKDROP), 7 + 24, 50 + 16, 0);
			break;
		case 5:
			g.drawImage(Assets.loadImage(Assets.BACKGROUND_ALT), 0, 0, 0);
			barAnimation.setPosition(3, 55);
			barAnimation.paint(g);
			g.drawImage(Assets.loadImage(Assets.PANEL_BACKDROP), 7 + 24, 50 + 16, 0);
			g.drawImage(Assets.loadImage(Assets.FRAME_IMAGE), 0, yOffset, 0);
			BitmapFont.drawString(g, timeText, 37, 16 + yOffset, 4);
			BitmapFont.drawString(g, scoreText, 110, 19 + yOffset, 4);
			if (yOffset >= 100 + progressBar.getHeight() + 6) {
				progressBar.paint(g);
			}
		}
	}

	/**
	 * The static state is left as it is until the next screen's constructor sets it.
	 */
	public final void release() {
		engine = null;
		random = null;
		imgBackground = null;
		imgChoice1 = null;
		imgChoice2 = null;
		imgChoice3 = null;
		imgChoice4 = null;
		imgPanel = null;
		textOperandA = null;
		textOperandB = null;
		textEquals = null;
		textAnswer = null;
		timerBar = null;
		imgBuffer = null;
		scoreText = null;
		timeText = null;
		imgHelp = null;
		imgPause = null;
		imgMenu = null;
		progressBar = null;
	}

	private void randomizeQuestion() {
		feedbackState = -1;
		try {
			operandA = random.nextInt();
			// Operands come from abs(nextInt) mod 99, and a zero is replaced by 9 for A and 3 for
			// B.
			operandA = Math.abs(operandA) % 99;
			operandB = random.nextInt();
			operandB = Math.abs(operandB) % 99;
			if (operandA == 0) operandA = 9;
			if (operandB == 0) operandB = 3;
			// Operation type: 0 add, 1 subtract, 2 multiply, 3 divide
			answerType = random.nextInt();
			answerType = Math.abs(answerType) % 4;
			switch (answerType) {
			case 0: {
				answerValue = operandA + operandB;
				// Sums of 100 or more halve both operands: 60 + 70 becomes 30 + 35 = 65.
				if (answerValue >= 100) {
					operandA = operandA / 2;
					operandB = operandB / 2;
				}
				answerValue = operandA + operandB;
				break;
			}
			case 1: {
				if (operandA > operandB) {
					answerValue = operandA - operandB;
				} else {
					// Swap the operands so the difference is not negative
					operandA = operandA + operandB;
					operandB = operandA - operandB;
					operandA = operandA - operandB;
					// E.g. 20 and 45 become 45 and 20, giving 25; equal operands give 0.
					answerValue = operandA - operandB;
				}
				break;
			}
			case 2: {
				// Products of 100 or more divide the larger operand by the smaller, e.g. 40 x 7
				// becomes 5 x 7 = 35. A second division follows if the product is still 100 or
				// more, and any 0 or 1 factor falls back to 18 x 3.
				if (operandA * operandB >= 100) {
					if (operandA > operandB) {
						operandA = operandA / operandB;
						if (operandA == 1) operandA = 3;
					} else {
						operandB = operandB / operandA;
						if (operandB == 1) operandB = 5;
					}
					if (operandA * operandB >= 100) {
						if (operandA > operandB) operandA = operandA / operandB;
						else operandB = operandB / operandA;
					}
					if (operandA == 1 || operandB == 1 || operandA == 0 || operandB == 0) {
						operandA = 18;
						operandB = 3;
					}
					answerValue = operandA * operandB;
				} else {
					if (operandA == 1 || operandB == 1 || operandA == 0 || operandB == 0) {
						operandA = 18;
						operandB = 3;
					}
					answerValue = operandA * operandB;
				}
				break;
			}
			case 3: {
				// Makes A the larger operand so the quotient is at least 1.
				if (operandB > operandA) {
					int larger = operandB;
					operandB = operandA;
					operandA = larger;
					if (operandA % operandB == 0) {
						if (operandA == 1 || operandB == 1 || operandA == 0 || operandB == 0) {
							operandA = 18;
							operandB = 3;
						}
						answerValue = operandA / operandB;
					} else {
						// A non-multiple is rounded down to a multiple of B, then scaled by a
						// random factor whose range depends on A. E.g. 47 / 5 gives 45, times 2 is
						// 90, and 90 / 5 = 18; a factor of 0 triggers the 18 / 3 fallback.
						operandA = operandA - (operandA % operandB);
						if (operandA > 33 && operandA < 50) {
							operandA = operandA * (Math.abs(random.nextInt()) % 3);
						} else if (operandA >= 20 && operandA <= 33) {
							operandA = operandA * (Math.abs(random.nextInt()) % 4);
						} else if (operandA < 20) {
							operandA = operandA * (Math.abs(random.nextInt()) % 6);
						}
						if (operandA == 1 || operandB == 1 || operandA == 0 || operandB == 0) {
							operandA = 18;
							operandB = 3;
						}
						answerValue = operandA / operandB;
					}
				} else {
					// Same handling as above, with A already larger than or equal to B.
					if (operandA % operandB == 0) {
						if (operandA == 1 || operandB == 1 || operandA == 0 || operandB == 0) {
							operandA = 18;
							operandB = 3;
						}
						answerValue = operandA / operandB;
					} else {
						operandA = operandA - (operandA % operandB);
						if (operandA > 33 && operandA < 50) {
							operandA = operandA * (Math.abs(random.nextInt()) % 3);
						} else if (operandA >= 20 && operandA <= 33) {
							operandA = operandA * (Math.abs(random.nextInt()) % 4);
						} else if (operandA < 20) {
							operandA = operandA * (Math.abs(random.nextInt()) % 6);
						}
						if (operandA == 1 || operandB == 1 || operandA == 0 || operandB == 0) {
							operandA = 18;
							operandB = 3;
						}
						answerValue = operandA / operandB;
					}
				}
			}
			}
			textOperandA = "";
			textOperandB = "";
			textAnswer = "";
		} catch (Exception e) {
		}
		// Single-digit values get a leading zero, e.g. 7 is shown as 07.
		if (operandA < 10) {
			textOperandA = "0";
		}
		if (operandB < 10) {
			textOperandB = "0";
		}
		if (answerValue < 10) {
			textAnswer = "0";
		}
		textOperandA = textOperandA + operandA;
		textOperandB = textOperandB + operandB;
		textAnswer = textAnswer + answerValue;
	}

	private void checkAnswer() {
		// A pick is right only when its index equals the operator code; a wrong pick costs
		// nothing.
		if (selectedAnswer == answerType) {
			feedbackState = 1;
			score = score + 100;
			scoreText = "" + score;
		} else {
			feedbackState = 0;
		}
	}

	private void paintAnswer(Graphics g) {
		// Draws the correct operator 7 pixels right of where the placeholder panel sat.
		switch (answerType) {
		case 0:
			g.drawImage(imgChoice1,
					BitmapFont.textWidth(textOperandA, (byte) 3) + 42 + 14, 80 + 50, 0);
			break;
		case 1:
			g.drawImage(imgChoice2,
					BitmapFont.textWidth(textOperandA, (byte) 3) + 42 + 14, 80 + 50, 0);
			break;
		case 2:
			g.drawImage(imgChoice3,
					BitmapFont.textWidth(textOperandA, (byte) 3) + 42 + 14, 80 + 50, 0);
			break;
		case 3:
			g.drawImage(imgChoice4,
					BitmapFont.textWidth(textOperandA, (byte) 3) + 42 + 14, 80 + 50, 0);
		}
	}
}
