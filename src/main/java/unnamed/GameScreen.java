/*
 * Runs a timed puzzle: five numbers from a random row of numbers1 sit on a board, and the player
 * moves a pointer and picks them in ascending order. The owner calls handleInput, tick and paint.
 * state moves from 1 (intro dialog) or 2 (second dialog) to 3 (play) and then to 4 (game-over
 * slide), after which tick passes the score to GameCanvas and switches the main screen to results.
 * num1, num2, stringNums and solvedCount hold the current question, and init rebuilds them after
 * every win or wrong pick.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    private GameCanvas midlet;

    /**
     * 1 and 2 show dialogs, 3 is play and 4 is the game-over slide.
     */
    public int state;

    private Dialog dialog;

    private AudioManager strings;

    private Image backImg;
    private Image panelImg;
    private Image footerImg;
    private Image pointerImg;

    /**
     * The countdown number sprite sheet
     */
    private AnimatedSprite numbersSprite;
    private Image numbersSheet;

    private Random random = new Random();

    /**
     * True from the tick after a result is set until the next question is built; picks are ignored
     * meanwhile.
     */
    private boolean won;
    private boolean timeOver;
    /**
     * Milliseconds left over from tick's step counting, shared by the intro numerals and the delay
     * after a result.
     */
    private long remainder;
    private int score = 0;
    /**
     * Seconds left in play: 60, or 30 when MenuScreen.active.
     */
    private int countDown;
    private String scoreValue = new StringBuffer().append("").append(score).toString();
    private String timeValue;

    private int rand;
    private int solvedCount;
    private int temp;

    private Image winImg;
    private Image loseImg;

    /**
     * Each row is one question, in slot order; no row contains -50, the picked marker used in
     * num1.
     */
    private final int[][] numbers1 =
    {
        { 12, 18, 35, -25, -3 },
        { 43, 15, 17, -35, -12 },
        { -5, 32, -2, 50, 30 },
        { 19, 43, 25, 50, 21 },
        { -7, -27, 23, -49, 14 },
        { 31, -20, -45, 29, -23 },
        { 23, -32, -2, 27, 2 },
        { 17, -10, 47, 9, -14 },
        { 27, 24, -34, 22, -1 },
        { 19, -5, 23, -23, -34 },
        { -32, 35, 23, -27, 47 },
        { -23, -4, 37, 33, 29 },
        { -33, -35, -14, 50, 57 },
        { -20, 21, 4, -23, 14 },
        { -7, 13, 45, -35, 26 },
        { 38, 10, 7, 11, 43 },
        { 25, 17, -14, 0, 40 },
        { 53, -28, 24, 16, 10 },
        { 10, -42, -33, 17, 11 },
        { -6, 35, -15, 13, 50 },
        { 12, -10, 15, -31, 35 },
        { -4, 40, -34, 17, 59 },
        { 29, 41, 17, -21, 50 },
        { -9, 35, 7, 33, 53 },
        { 22, 19, 34, 26, -27 },
        { -15, -43, 57, -32, 17 },
        { 32, 65, 89, -44, -12 },
        { 13, 37, -15, 19, 49 },
        { -18, 39, -47, 24, 28 },
        { -3, -26, -13, 22, 35 },
        { 19, 34, -37, -16, -3 },
        { 27, -5, -2, 24, -47 },
        { -11, -2, -7, 6, -36 },
        { -6, 13, 28, -15, -33 },
        { 23, -32, -7, 14, -20 },
        { -37, -8, 56, 29, -17 },
        { -49, 23, 1, 15, 9 },
        { -29, 50, 16, -9, -32 },
        { -47, 36, 12, 43, 27 },
        { -1, -29, 33, 42, 37 },
        { 32, -23, 4, -11, 15 },
        { 16, 12, -35, 8, -31 },
        { 18, 37, 13, 45, 2 },
        { 31, 0, -4, -8, -24 },
        { -29, 17, 38, -7, 9 },
        { -26, 24, 7, 35, -8 },
        { 8, 23, -6, 14, -10 },
        { 45, 23, -19, -13, -24 },
        { -25, 0, 9, -3, 2 },
        { 9, -3, 25, -5, -17 },
        { 65, -7, -18, 13, -11 },
        { 4, -3, -11, 16, 0 },
        { 26, 45, 0, -34, -23 },
        { 9, -18, -5, -36, 5 },
        { 45, 32, -12, -41, -13 },
        { 14, -35, -21, 8, -43 },
        { 7, -2, -6, 9, 3 },
        { 6, 8, -7, 0, -27 },
        { 17, -4, -25, 5, 13 },
        { -4, 6, 36, 22, -39 },
        { 32, -4, 51, -18, 19 },
        { -7, 16, -31, 29, 13 },
        { -8, 14, -12, 11, 0 },
        { 16, -19, 23, 8, -4 },
        { 27, 4, -14, -11, 12 },
        { 56, 14, -16, -5, 38 },
        { 28, 3, 17, -14, -19 },
        { 8, -10, -38, 56, 30 },
        { 35, -27, 19, -13, 0 },
        { 4, -19, 36, -2, 29 }
    };

    // -50 marks a number that has already been picked
    private final int[] num1 = new int[5];
    /**
     * stringNums holds display text per slot, num2 is the sorted copy that picks must follow, and
     * nums holds 0 to 4.
     */
    private final String[] stringNums = new String[5];
    private final int[] num2 = new int[5];
    private final int[] nums = new int[5];

    /**
     * Screen positions of the five slots, indexed like num1.
     */
    private final int[] xcordinate = {155, 66, 149, 90, 160};
    private final int[] ycordinate = {80, 112, 144, 200, 220};

    private int count = 0;
    private int screenFlash;
    /**
     * -1 while undecided, 0 after a wrong pick, 1 once all five are picked in order; paint picks
     * loseImg or winImg from it.
     */
    private int result;

    private Image boardImg;

    /**
     * Index of the selected slot.
     */
    private int in = 0;

    private AnimatedSprite slideSprite;
    private int animationFrame = 0;
    private int slideY;

    /**
     * Time the last round was completed; handleUp and handleDown do nothing for 500 ms after it.
     */
    private long lastDirKey;

    private String dialogText;

    private long shakeRemainder;
    /**
     * Vertical offset of the board and its texts: 1 normally, 5 while shaking.
     */
    private int shakeY = 1;
    private boolean animateCountdown = true;

    public GameScreen(GameCanvas midlet) {
        this.midlet = midlet;

        // With MenuScreen.active the first dialog is skipped and the round lasts 30 seconds.
        if(MenuScreen.active) {
            countDown = 30;
            state = 2;

        } else {
            countDown = 60;
            state = 1;
        }

        timeValue = new StringBuffer().append("").append(countDown).toString();

        strings = AudioManager.getInstance();

        won = false;
        screenFlash = 0;
        result = -1;

        // initUI must run before initDialog, which passes backImg and panelImg to the dialog; init
        // builds the first question.
        initUI();
        init();
        initDialog();
    }

    /**
     * Initializes the UI
     */
    private void initUI() {

        panelImg = Assets.loadImage(Assets.POPUP_PANEL);
        backImg = Assets.loadImage(Assets.BAR_S);
        footerImg = Assets.loadImage(Assets.FOOT);
        pointerImg = Assets.loadImage(Assets.POINTER);
        boardImg = Assets.loadImage(Assets.BOMB_BG);

        numbersSheet = Assets.loadImage(Assets.NUMBERS_SPRITE);
        // The sheet holds nine frames of equal width; the field is cleared once the sprite has
        // been built from it.
        numbersSprite = new AnimatedSprite(numbersSheet, numbersSheet.getWidth() / 9, numbersSheet.getHeight());
        numbersSheet = null;

        // If a result image fails to load it stays null, and the try block in paint ignores the
        // failed draw.
        try {
            winImg = Assets.loadImage(Assets.WIN_TXT);
            loseImg = Assets.loadImage(Assets.LOSE_TXT);

        } catch (Exception e) {
        }
    }

    public final void handleInput() {
        switch(state) {
            case 1:
                // Any of these three keys opens the second dialog and restarts the numerals.
                if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024))
                {
                    animateCountdown = true;
                    state = 2;
                    dialog = new Dialog(strings.get(34), (byte) 11, 10, 30, 220, 75);
                    dialog.setImages(backImg, panelImg);
                    timeOver = false;
                    Input.clearKeys();
                }

                // Holding a scroll key scrolls the dialog and restarts the numerals; releasing it
                // clears the flag.
                if(Input.isHeld(2) || Input.isHeld(8192)) {
                    dialog.scrollingDown = true;
                    animateCountdown = true;

                } else {
                    dialog.scrollingDown = false;
                }

                if(Input.isHeld(1) || Input.isHeld(128)) {
                    dialog.scrollingUp = true;
                    animateCountdown = true;

                } else {
                    dialog.scrollingUp = false;
                }
                break;

            case 2:
                // Starts play: Input.startTime is the base for tick's one-second countdown, and
                // track 2 is loaded and rewound.
                if(Input.isPressed(131072) || Input.isPressed(16) || Input.isPressed(1024))
                {
                    state = 3;
                    Input.startTime = System.currentTimeMillis();
                    timeOver = false;

                    midlet.input.menu.loadTrack((byte) 2);
                    midlet.input.menu.resume();
                    midlet.input.menu.rewind(0L);
                    System.gc();
                    Input.clearKeys();
                }

                if(Input.isHeld(2) || Input.isHeld(8192)) {
                    dialog.scrollingDown = true;
                    animateCountdown = true;

                } else {
                    dialog.scrollingDown = false;
                }

                if(Input.isHeld(1) || Input.isHeld(128)) {
                    dialog.scrollingUp = true;
                    animateCountdown = true;

                } else {
                    dialog.scrollingUp = false;
                }
                break;

            case 3:
                // Picks the selected slot. An already picked slot leaves the switch before the
                // keys are cleared, and while won is set the pick is ignored.
                if(Input.isHeld(16) || Input.isHeld(1024)) {
                    if(num1[in] == -50) {
                        break;
                    }

                    if(!won) {
                        // nums[i] equals i, so checkAnswer runs once per pick; a true result means
                        // the round is complete and stamps lastDirKey.
                        for(int i = 0; i < 5; i++) {
                            if(nums[i] == in) {
                                if(checkAnswer(num1[in])) {
                                    lastDirKey = System.currentTimeMillis();
                                    break;
                                }
                            }
                        }
                    }

                } else if(Input.isHeld(2) || Input.isHeld(8192)) {
                    handleDown();

                } else if(Input.isHeld(1) || Input.isHeld(128)) {
                    handleUp();

                } else if(Input.isPressed(262144)) {
                    midlet.input.abortLevel();
                    if(Input.soundOn) {
                        midlet.input.menu.pause();
                    }
                }
                Input.clearKeys();
                break;

            // Input is ignored during the game-over slide.
            case 4:
                return;
        }
    }

    public final void paint(Graphics g) {

        switch (state) {
            case 1:
                g.drawImage(Assets.loadImage(Assets.SPLASH), 0, 0, 0);

                //Draw the numerals for the countdown
                numbersSprite.setPosition(182, 252);
                numbersSprite.paint(g);

                dialog.paint(g);
                g.drawImage(footerImg, 2, 320 - footerImg.getHeight(), 0);
                break;

            case 2:
                g.drawImage(Assets.loadImage(Assets.SPLASH), 0, 0, 0);

                // The title is centred on the 240-pixel width: text 100 pixels wide starts at x
                // 70, and its top sits fontHeight + 5 above y 30.
                BitmapFont.drawString(g, strings.get(47), (240 - BitmapFont.textWidth(strings.get(47), (byte) 6)) / 2, 30 - (BitmapFont.fontHeight(6) + 5), 6);

                // Draw the numerals for the countdown
                numbersSprite.setPosition(182, 252);
                numbersSprite.paint(g);

                dialog.paint(g);
                g.drawImage(footerImg, 2, 320 - footerImg.getHeight(), 0);
                break;

            case 3:
                // The board and the time and score texts are offset by shakeY, so they jump in the
                // last seconds.
                g.drawImage(Assets.loadImage(Assets.BG), 0, 0, 0);

                /**
                 * Draw the board image
                 * This is the backdrop of the image
                 */
                g.drawImage(boardImg, 0, shakeY, 0);

                /**
                 * Draw the time value for countdown
                 */
                BitmapFont.drawString(g, timeValue, 37, 16 + shakeY, 4);

                BitmapFont.drawString(g, scoreValue, 110, 19 + shakeY, 4);

                // Unpicked slots are drawn, the selected one in font 8 and the others in font 3.
                // The pointer is then centred over the text width measured in font 3: a pointer 40
                // wide over text 20 wide starts 10 pixels left of the slot.
                for(int i=0;i<5;i++)
                {
                	if(num1[i] != -50){
                	if(in == i)
                	BitmapFont.drawString(g, stringNums[i], xcordinate[i], ycordinate[i], 8);
                	else
                		BitmapFont.drawString(g, stringNums[i], xcordinate[i], ycordinate[i], 3);
                	}
                }
                // draw the indicator
                g.drawImage(pointerImg, xcordinate[in] - (pointerImg.getWidth() - BitmapFont.textWidth(stringNums[in], (byte) 3))/2,
                		ycordinate[in] - pointerImg.getHeight()/2, Graphics.LEFT | Graphics.VCENTER);

                // A result of -1 draws neither image.
                try {
                    if(result == 0) {
                        g.drawImage(loseImg, 95, 107, 0);
                    } else if(result == 1) {
                        g.drawImage(winImg, 95, 107, 0);
                    }
                } catch (Exception e) {
                }
                break;

            // The board slides down by slideY; the popup is drawn only once slideY passes 106 plus
            // its frame height, the same point where tick stops sliding.
            case 4:
                g.drawImage(Assets.loadImage(Assets.BG), 0, 0, 0);

                /**
                 * Draw the board image
                 * This is the backdrop of the image
                 */
                g.drawImage(Assets.loadImage(Assets.BOMB_BG), 0, slideY, 0);

                /**
                 * Draw the time value
                 */
                BitmapFont.drawString(g, timeValue, 37, 16 + slideY, 4);

                //Score value
                BitmapFont.drawString(g, scoreValue, 110, 19 + slideY, 4);

                /**
                 * Animation
                 */
                if(slideY >= 106 + slideSprite.getHeight())
                {
                    slideSprite.paint(g);
                }
                break;
        }
    }

    public final void tick(long iDelta) {

        switch(state) {
            case 1:
            case 2:
                dialog.update(iDelta);

                if(animateCountdown) {
                    // Counts whole 300 ms steps and keeps the leftover. From remainder 0 with 120
                    // ms ticks, the third tick gives (120 + 240) / 300 = 1 and leaves 60. Each
                    // step shows the next numeral; at frame 8 the sprite returns to frame 0 and
                    // stops until a scroll key restarts it.
                    long localRemainder = (iDelta + remainder) / 300;
                    remainder += iDelta - localRemainder * 300;

                    if(localRemainder > 0) {
                        numbersSprite.advance();
                        if(numbersSprite.frame == 8) {
                            numbersSprite.frame = 0;
                            animateCountdown = false;
                        }
                    }
                }
                break;

            case 3:
                // Plays track 2 whenever sound is on and the player reports it is not started.
                if(Input.soundOn && !midlet.input.menu.isStarted()) {
                    midlet.input.menu.play((byte) 2, -1);
                }

                // Either outcome sets won, which blocks further picks and starts the delay before
                // the next question.
                if(result == 1) {
                    won = true;
                } else if(result == 0) {
                    won = true;
                }

                // In the last five seconds, shakeY is 5 on ticks that cross no 100 ms step and 1
                // on ticks that cross one. While countDown is exactly 5, Input.vibrate runs on
                // every tick if vibration is on.
                if(countDown <= 5) {
                    long localRemainder = (iDelta + shakeRemainder) / 100;
                    shakeRemainder += iDelta - localRemainder * 100;

                    if(localRemainder == 0){
                        shakeY = 5; //vibration
                    } else{
                        shakeY = 1;
                    }

                    if(countDown == 5 && Input.vibrateOn)
                    {
                        Input.vibrate();
                    }
                }

                if(!timeOver) {
                    Input.timing = true;
                    // Each full second after Input.startTime takes one off the clock and restarts
                    // the measure. If the play screen asked to exit, the track is reloaded and
                    // rewound; otherwise it is paused and rewound.
                    if(System.currentTimeMillis() - Input.startTime > 1000) {
                        if(Input.soundOn && Input.timing && midlet.input.playScreen.exitRequested) {
                            midlet.input.menu.loadTrack((byte) 2);
                            midlet.input.menu.resume();
                            midlet.input.menu.rewind(0L);
                            midlet.input.playScreen.exitRequested = false;

                        } else if(Input.soundOn) {
                            midlet.input.menu.pause();
                            midlet.input.menu.rewind(0L);
                        }

                        Input.startTime = System.currentTimeMillis();
                        countDown--;
                        // Values below ten get a leading zero, so 9 shows as 09.
                        if(countDown < 10)
                            timeValue = new StringBuffer().append("0").append(countDown).toString();
                        else
                            timeValue = new StringBuffer().append("").append(countDown).toString();
                    }

                    // Time is up. The game-over image is cut into six stacked frames and centred
                    // at y 106, the score goes to GameCanvas slot 3, and state 4 starts with the
                    // board at slideY 0.
                    if(countDown == 0) {
                        if(Input.soundOn) {
                            midlet.input.menu.loadTrack((byte) 3);
                            midlet.input.menu.stop();
                        }

                        Image popupImg = Assets.loadImage(Assets.GAME_OVER);
                        slideSprite = new AnimatedSprite(popupImg, popupImg.getWidth(), (popupImg.getHeight() / 6));
                        slideSprite.setPosition((240 - slideSprite.getWidth()) /2, 106);

                        animationFrame = 0;
                        slideY = 0;
                        timeOver = true;
                        GameCanvas.setScore(3, score);

                        state = 4;

                        Input.timing = false;

                        if(Input.soundOn) {
                            midlet.input.menu.play((byte) 3, 1);
                        }
                    }
                }

                // After a result, the first tick whose 500 ms count, using the shared remainder,
                // completes a step clears result and won and builds a new question; the win or
                // lose image stays up until then.
                if(won && !timeOver)
                {
                	long localRemainder = (iDelta + remainder) / 500;
                    remainder += iDelta - localRemainder * 500;

                    if(localRemainder > 0){
                    	screenFlash++;
                    }

                    if(screenFlash>0)
                    {
                    	screenFlash = 0;
                    	result = -1;
                    	won = false;
                    	// gen new question
                    	init();
                    }
                }
                break;

            case 4:
                if(Input.soundOn && !midlet.input.menu.isStarted())
                    midlet.input.menu.play((byte) 3, 1);

                // For 60 ticks the board moves down 5 pixels per tick until slideY reaches 106
                // plus the sprite height, vibrating once on the first step (slideY 5). After that,
                // every fifth tick advances the popup until it reaches its last frame, 5.
                if(animationFrame < 60) {
                    animationFrame++;
                    if(slideY < 106 + slideSprite.getHeight()) {
                        slideY += 5;
                        if(slideY == 5 && Input.vibrateOn)
                            Input.vibrate();

                    } else {
                        if(animationFrame % 5 == 0) {
                            if(slideSprite.frame < 5) {
                                slideSprite.advance();
                            } else {
                                slideSprite.frame = 5;
                            }
                        }
                    }
                } else {
                    // After 60 ticks the score goes to GameCanvas slot 3 and the main screen
                    // switches to state 12 with results prepared; the MenuScreen.active path
                    // resets the canvas first. midlet is then cleared and all assets released.
                    GameCanvas.isRunning = true;

                    if(Input.soundOn) {
                        midlet.input.menu.stop();
                    }

                    if(MenuScreen.active) {
                        midlet.reset();
                        GameCanvas.setScore(3, score);
                        midlet.input.state = 3;
                        MainScreen.state = 12;
                        midlet.input.playScreen.prepareResults();

                    } else {
                        GameCanvas.setScore(3, score);
                        midlet.input.playScreen.prepareResults();
                        midlet.input.state = 3;
                        MainScreen.state = 12;
                        midlet.input.playScreen.prepareResults();
                    }

                    midlet = null;
                    Assets.releaseAll();
                    System.gc();
                }
                break;
        }
    }

    /**
     * After this the screen must not be painted or ticked, since numbersSprite, scoreValue and
     * timeValue are null.
     */
    public final void release() {
        strings = null;
        backImg = null;
        panelImg = null;
        footerImg = null;
        numbersSprite = null;
        numbersSheet = null;
        random = null;

        scoreValue = null;
        timeValue = null;

        for (int i = 0; i < stringNums.length; i++) {
        	stringNums[i] = null;
		}
        slideSprite = null;

        dialogText = null;
    }

    /**
     * Initialize scoreboard
     */
    private void init() {
        // pick a random row of numbers
        rand = random.nextInt();
        rand = Math.abs(rand) % numbers1.length;
        // set the array
        count = 0;
        // Copies the row into num1 (slot order, marked as picks succeed), stringNums and num2, and
        // sets nums to 0 to 4. The row {12, 18, 35, -25, -3} gives num2 {-25, -3, 12, 18, 35}, so
        // the slots must be picked in the order 3, 4, 0, 1, 2.
        for(int i=0;i<5;i++)
        {
        	num1[i] = numbers1[rand][i];
        	stringNums[i] = new StringBuffer().append("").append(numbers1[rand][i]).toString();
        	num2[i] = numbers1[rand][i];
        	nums[i] = count;
        	count++;
        }
      sortAnswers();

      // solvedCount indexes num2, the next value that must be picked; the selection in is kept
      // from the last round.
      solvedCount=0;

	}

	/**
	 * Sorts the expected answers in ascending order
	 */
	private void sortAnswers()
	{
		// Exchange sort: pass i swaps num2[i] with each later, smaller value, so num2[i] ends as
		// the smallest of the rest; five values take ten comparisons.
		for (int i = 0; i < 4; i++) {

            for (int j = i+1; j < 5; j++) {

            	if(num2[i]>num2[j])
            	{
                   temp=num2[i];
                   num2[i]=num2[j];
                   num2[j]=temp;
            	}
            }
       }
	}

    /**
     * Checks the picked number against the next one in ascending order
     */
    private boolean checkAnswer(int value) {
        // A correct pick marks the slot -50 and advances solvedCount; only after the fifth does it
        // set result 1, add 100 points and return true. A wrong pick sets result 0 and returns
        // false, and earlier picks stay marked until init runs.
        if(value == num2[solvedCount]) {
            num1[in] = -50;
            solvedCount++;
            if(solvedCount > num2.length - 1) {
                result = 1;
                score += 100;
                scoreValue = new StringBuffer().append("").append(score).toString();
                return true;
            }
            return false;
        }
        result = 0;
        return false;
    }

    /**
     * Init of resources
     */
    private void initDialog() {
        // The first dialog shows string 34 when MenuScreen.active, otherwise string 52 or 53
        // depending on whether GameCanvas score slot 2 is at least 1700.
        if(MenuScreen.active) {
            dialog = new Dialog(strings.get(34), (byte) 11, 10, 30, 220, 75);
        } else {
            if (GameCanvas.getScore(2) >= 1700)
            {
                dialogText = strings.get(52);
            } else {
                dialogText = strings.get(53);
            }
            dialog = new Dialog(dialogText, (byte) 11, 10, 30, 220, 75);
        }
        dialog.setImages(backImg, panelImg);

        slideY = 0;
        animationFrame = 0;
    }

    private void handleUp() {
        // Steps back one slot, wrapping from 0 to 4, then skips picked slots; the loop ends only
        // if some slot is not -50.
        if(System.currentTimeMillis() - lastDirKey > 500) {
            if(in > 0)
            {
            	in -=1;
            }
            else{
            	in = num1.length - 1;
            }

            while(num1[in] == -50)
            {
            	if(in > 0){
            	in -= 1;
            	}else in = num1.length - 1;
            }

        }
    }

    private void handleDown() {
        // Same as handleUp but forward, wrapping from 4 to 0.
        if(System.currentTimeMillis() - lastDirKey > 500) {
            if(in < num1.length - 1)
            {
            	in += 1;
            }
            else{
            	in=0;
            }

            while(num1[in] == -50)
            {
            	if(in < num1.length - 1){
            	in += 1;
            	}else in=0;
            }
        }
    }

}
