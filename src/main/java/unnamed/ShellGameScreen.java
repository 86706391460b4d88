/*
 * Runs a timed cups-and-ball round in a 240-wide, 320-high layout, driven by three calls per
 * frame: update() reads keys, tick() advances timers and animations, and render() draws the
 * current state. The int state goes from 1 (intro dialog, skipped when MenuScreen.active is set)
 * to 2 (instructions) to 3 (play) to 4 (result banner). After state 4, tick() hands control back
 * to the canvas and drops its reference to it. During play, shuffle() picks an image variant and a
 * winning position, and render() turns that position into selectedSlot. revealChoice() scores a
 * guess against selectedSlot, and tick() waits out a 600 ms reveal before shuffling again.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The cups-and-ball mini-game.
 */
public final class ShellGameScreen {

    /** Owning canvas. Cleared when the round has ended. */
    private GameCanvas midlet;

    /** Screen state: 1 and 2 show dialogs, 3 is play, 4 the final result. */
    public int state;

    // ---- Common resources -------------------------------------------
    private Dialog button;
    /**
     * Its get(int) supplies the dialog and title strings shown by this screen.
     */
    private AudioManager audio;
    private Image background;
    private Image frame;
    private Image footer;
    /**
     * Nine-frame strip cut from the sprite sheet; animated on the dialog screens at one frame per
     * 300 ms until it reaches frame 8.
     */
    private AnimatedSprite cupSprite;
    /**
     * Held only while cupSprite is built in loadResources(), then set to null.
     */
    private Image spriteSheet;

    // ---- Cup-variant resources --------------------------------------
    /** Cup overlay images, indices 0..5. */
    private Image[] cupImages = new Image[6];
    /** Slot images, indices 0..5. */
    private Image[] ballImages = new Image[6];
    /** Image from {@link #cupImages} for the active arrangement; cleared on a correct guess. */
    private Image currentBall;
    /** Three images drawn in the three slots for the active arrangement. */
    private Image slotAImage;
    private Image slotBImage;
    private Image slotCImage;
    /** Active variant index (0..5). */
    private int arrangement;
    /** Slot layout (0..2); the correct guess is this value plus one. */
    private int cupIndex;
    /**
     * Created in the constructor before loadResources(), because the shuffle() call there needs
     * it.
     */
    private Random random;
    /**
     * Draw position of currentBall, set for each arrangement by shuffle().
     */
    private int ballX = 0;
    private int ballY = 0;
    /**
     * Held only while resultSprite is built, then set to null.
     */
    private Image tempImage;
    /**
     * Five-frame strip drawn bottom-left during play, stepped on ticks that cross a 200 ms
     * boundary.
     */
    private AnimatedSprite resultSprite;
    /**
     * True from a guess until the next 600 ms reveal boundary; while set, render() shows the win
     * or lose overlay and tick() counts toward the reshuffle.
     */
    private boolean revealing;
    /** Millisecond accumulator for the 300 ms / 200 ms cadences. */
    private long accumulator;
    /**
     * Carry of milliseconds below 600 between ticks for the reveal delay; it only advances while
     * revealing, so a leftover carry shortens the next reveal.
     */
    private long revealAccumulator;
    private int revealTicks;

    // ---- Gameplay state --------------------------------------------
    /** -1 = no guess yet, 1 = win, 0 = lose for settled rounds. */
    private int outcome;
    /** Slot that is actually winning. */
    private int selectedSlot;
    /** Player's guess: 1 / 2 / 3, -1 if none. */
    private int guess;
    /**
     * Grows by 100 per correct guess; written to GameCanvas score slot 1 when time runs out and
     * again on leaving.
     */
    private int score;
    /** Seconds remaining. */
    private int timeLeft;
    /**
     * While true, the play-state timers in tick() do not run; it is true until the intro dialog is
     * dismissed and becomes true again when the round enters state 4.
     */
    private boolean busy;

    // ---- Pre-formatted score / time strings -------------------------
    private String scoreText;
    /**
     * Seconds text, zero-padded to two digits below 10 by tick().
     */
    private String timeText;

    // ---- Slot widget geometry ---------------------------------------
    private int leftX;
    /**
     * Guesses 1, 2 and 3 use the leftX/leftY, middleX/middleY and rightX/rightY pairs, whatever
     * their actual screen order; render() hides the image at the guessed pair.
     */
    private int middleX;
    private int rightX;
    private int leftY;
    private int middleY;
    private int rightY;

    /**
     * Built only when time runs out, as six frames stacked vertically, so it is null before state
     * 4.
     */
    private AnimatedSprite resultBanner;

    /** End-of-round animation ticks. */
    private int endCounter;
    /**
     * Vertical offset of the HUD banner in state 4, grown by 5 per tick until it reaches 106 plus
     * the result banner's height.
     */
    private int bannerY;

    /**
     * Intro text chosen by the score check in loadResources().
     */
    private String dialogText;

    /**
     * These stay null if loading fails in loadResources(); render() draws them only while
     * revealing.
     */
    private Image winImage;
    private Image loseImage;

    /** Accumulator for the bounce during the last five seconds. */
    private long blinkAccumulator;
    /**
     * Y offset of the HUD banner and numbers during play: 1 normally, switching between 5 and 1 in
     * the last five seconds.
     */
    private int bounce;

    /** Whether the cup sprite animation is still running. */
    private boolean needsRedraw;

    /** Previous arrangement — prevents repeating the same variant. */
    private int previousArrangement;

    /**
     * MenuScreen.active gives a 30-second round that starts at the instructions dialog; otherwise
     * a 60-second round starts at the intro dialog with busy set. audio and random are assigned
     * before loadResources(), which uses both.
     */
    public ShellGameScreen(GameCanvas canvas) {
        outcome = -1;
        selectedSlot = 0;
        guess = -1;
        score = 0;
        scoreText = "" + score;
        leftX = 88;
        middleX = 47;
        rightX = 125;
        leftY = 225;
        middleY = 267;
        rightY = 265;
        endCounter = 0;
        bounce = 1;
        needsRedraw = true;
        midlet = canvas;
        if (MenuScreen.active) {
            timeLeft = 30;
            state = 2;
            busy = false;
        } else {
            timeLeft = 60;
            state = 1;
            busy = true;
        }
        timeText = "" + timeLeft;
        audio = AudioManager.getInstance();
        random = new Random();
        loadResources();
    }

    /**
     * Loads every image up front, builds the dialog for the starting state, and calls shuffle() so
     * the first arrangement is ready before play begins.
     */
    private void loadResources() {
        frame = Assets.loadImage(Assets.FRAME_IMAGE);
        background = Assets.loadImage(Assets.BACKGROUND_IMAGE);
        footer = Assets.loadImage(Assets.FOOTER_IMAGE);
        spriteSheet = Assets.loadImage(Assets.SPRITE_SHEET);
        cupSprite = new AnimatedSprite(
                spriteSheet, spriteSheet.getWidth() / 9, spriteSheet.getHeight());
        spriteSheet = null;
        // In the 30-second mode the first dialog already carries text id 32, the same text the
        // state 1 to 2 transition installs; otherwise the intro text depends on whether score slot
        // 0 has reached 1800.
        if (MenuScreen.active) {
            button = new Dialog(audio.get(32), (byte) 11, 10, 30, 220, 75);
        } else {
            if (GameCanvas.getScore(0) >= 1800) {
                dialogText = audio.get(48);
            } else {
                dialogText = audio.get(49);
            }
            button = new Dialog(dialogText, (byte) 11, 10, 30, 220, 75);
        }
        button.setImages(background, frame);
        // Index i maps to asset id i + 24 for cupImages and i + 30 for ballImages, so the two
        // loops load ids 24 to 35.
        for (int i = 0; i < cupImages.length; i++) {
            cupImages[i] = Assets.loadImage(i + 24);
        }
        for (int i = 0; i < ballImages.length; i++) {
            ballImages[i] = Assets.loadImage(i + 30);
        }
        // A failed load here is swallowed and leaves the remaining overlay null.
        try {
            winImage = Assets.loadImage(Assets.WIN_IMAGE);
            loseImage = Assets.loadImage(Assets.LOSE_IMAGE);
        } catch (Exception ex) {
            // The win / lose overlays are non-critical.
        }
        tempImage = Assets.loadImage(Assets.TEMP_IMAGE);
        resultSprite = new AnimatedSprite(
                tempImage, tempImage.getWidth() / 5, tempImage.getHeight());
        tempImage = null;
        // Needs random and both filled image arrays, so it must come after the loops above.
        shuffle();
        bannerY = 0;
        endCounter = 0;
    }

    /**
     * Handles key input only; timers and animation live in tick(). Keys are cleared on each state
     * change, so one confirm press is not seen again by the next state.
     */
    public final void update() {
        switch (state) {
            case 1: {
                // Any of the three confirm codes dismisses the intro: the dialog is rebuilt with
                // the instructions text and the cup animation restarts.
                if (Input.isPressed(131072)
                        || Input.isPressed(16)
                        || Input.isPressed(1024)) {
                    busy = false;
                    needsRedraw = true;
                    button = new Dialog(audio.get(32), (byte) 11, 10, 30, 220, 75);
                    button.setImages(background, frame);
                    state = 2;
                    System.gc();
                    Input.clearKeys();
                }
                // The scroll flags follow held keys every frame; holding either key also sets
                // needsRedraw, which restarts the cup animation.
                if (!Input.isHeld(2)
                        && !Input.isHeld(8192)) {
                    button.scrollingDown = false;
                } else {
                    button.scrollingDown = true;
                    needsRedraw = true;
                }
                if (!Input.isHeld(1)
                        && !Input.isHeld(128)) {
                    button.scrollingUp = false;
                } else {
                    button.scrollingUp = true;
                    needsRedraw = true;
                }
                break;
            }
            case 2: {
                // Starting play resets Input.startTime so the first one-second step is measured
                // from here, and starts track 2 from its beginning.
                if (Input.isPressed(131072)
                        || Input.isPressed(16)
                        || Input.isPressed(1024)) {
                    busy = false;
                    state = 3;
                    Input.startTime = System.currentTimeMillis();
                    midlet.input.menu.loadTrack((byte) 2);
                    midlet.input.menu.resume();
                    midlet.input.menu.rewind(0L);
                    Input.clearKeys();
                }
                if (!Input.isHeld(2)
                        && !Input.isHeld(8192)) {
                    button.scrollingDown = false;
                } else {
                    button.scrollingDown = true;
                    needsRedraw = true;
                }
                if (!Input.isHeld(1)
                        && !Input.isHeld(128)) {
                    button.scrollingUp = false;
                } else {
                    button.scrollingUp = true;
                    needsRedraw = true;
                }
                break;
            }
            case 3: {
                // Codes 64, 128 and 256 guess positions 1, 2 and 3. A guess is taken only while
                // guess is -1, so further keys during a reveal are ignored.
                if (Input.isPressed(64)) {
                    if (guess == -1) {
                        guess = 1;
                        revealChoice();
                    }
                } else if (Input.isPressed(128)) {
                    if (guess == -1) {
                        guess = 2;
                        revealChoice();
                    }
                } else if (Input.isPressed(256)) {
                    if (guess == -1) {
                        guess = 3;
                        revealChoice();
                    }
                } else if (Input.isPressed(262144)) {
                    // Code 262144 aborts the level through the canvas and pauses music when sound
                    // is on.
                    midlet.input.abortLevel();
                    if (Input.soundOn) {
                        midlet.input.menu.pause();
                    }
                }
                // Keys are cleared every play frame, so only presses since the last update count.
                Input.clearKeys();
                break;
            }
            case 4:
                break;
        }
    }

    /**
     * nowMillis is treated as time elapsed since the previous call: each cadence adds it to a
     * carry and counts whole periods. For example, with accumulator 250 and nowMillis 100, cycles
     * is 350 / 300 = 1 and accumulator becomes 50.
     */
    public final void tick(long nowMillis) {
        long cycles;
        switch (state) {
            case 1:
                button.update(nowMillis);
                if (needsRedraw) {
                    cycles = (nowMillis + accumulator) / 300L;
                    accumulator += nowMillis - cycles * 300L;
                    if (cycles > 0L) {
                        cupSprite.advance();
                        // Frame 8 is the last of the nine. Wrapping to 0 and clearing needsRedraw
                        // stops the animation until a held scroll key sets it again.
                        if (cupSprite.frame == 8) {
                            cupSprite.frame = 0;
                            needsRedraw = false;
                        }
                    }
                }
                // falls through: state 1 runs the dialog update a second time
            case 2:
                button.update(nowMillis);
                if (needsRedraw) {
                    cycles = (nowMillis + accumulator) / 300L;
                    accumulator += nowMillis - cycles * 300L;
                    if (cycles > 0L) {
                        cupSprite.advance();
                        if (cupSprite.frame == 8) {
                            cupSprite.frame = 0;
                            needsRedraw = false;
                        }
                    }
                }
                break;
            case 3: {
                // Starts track 2 whenever sound is on and the player reports it is not started.
                if (Input.soundOn && !midlet.input.menu.isStarted()) {
                    midlet.input.menu.play((byte) 2, -1);
                }
                if (!busy) {
                    Input.timing = true;
                    // resultSprite steps one frame on any tick that crosses a 200 ms boundary,
                    // however many boundaries were crossed.
                    cycles = (nowMillis + accumulator) / 200L;
                    accumulator += nowMillis - cycles * 200L;
                    if (cycles > 0L) {
                        resultSprite.advance();
                    }
                    // In the last five seconds, bounce is 5 on ticks that cross no 100 ms boundary
                    // and 1 on ticks that do, which shakes the HUD. Vibration is requested on
                    // every tick while timeLeft is 5.
                    if (timeLeft <= 5) {
                        cycles = (nowMillis + blinkAccumulator) / 100L;
                        blinkAccumulator += nowMillis - cycles * 100L;
                        if (cycles == 0L) {
                            bounce = 5;
                        } else {
                            bounce = 1;
                        }
                        if (timeLeft == 5 && Input.vibrateOn) {
                            Input.vibrate();
                        }
                    }
                    // A second passes once wall-clock time since Input.startTime exceeds 1000 ms.
                    // startTime is then reset to now, so a 1040 ms gap takes off one second and
                    // the extra 40 ms is dropped.
                    if (System.currentTimeMillis() - Input.startTime > 1000L) {
                        // When the play screen has flagged exitRequested, track 2 is reloaded from
                        // the start and the flag is cleared.
                        if (Input.soundOn && Input.timing
                                && midlet.input.playScreen.exitRequested) {
                            midlet.input.menu.loadTrack((byte) 2);
                            midlet.input.menu.resume();
                            midlet.input.menu.rewind(0L);
                            midlet.input.playScreen.exitRequested = false;
                        } else if (Input.soundOn) {
                            midlet.input.menu.pause();
                            midlet.input.menu.rewind(0L);
                        }
                        Input.startTime = System.currentTimeMillis();
                        --timeLeft;
                        // Pads to two digits, so 9 becomes "09".
                        if (timeLeft < 10) {
                            timeText = "0" + timeLeft;
                        } else {
                            timeText = "" + timeLeft;
                        }
                    }
                    // On time-out, the banner sheet is split into six vertical frames and centred
                    // in the 240-wide area at y 106. The score goes to slot 1, and busy stops the
                    // play timers before the switch to state 4.
                    if (timeLeft == 0) {
                        if (Input.soundOn) {
                            midlet.input.menu.loadTrack((byte) 3);
                            midlet.input.menu.stop();
                        }
                        Image bannerSheet = Assets.loadImage(Assets.RESULT_BANNER);
                        resultBanner = new AnimatedSprite(
                                bannerSheet, bannerSheet.getWidth(), bannerSheet.getHeight() / 6);
                        resultBanner.setPosition((240 - resultBanner.getWidth()) / 2, 106);
                        endCounter = 0;
                        bannerY = 0;
                        GameCanvas.setScore(1, score);
                        busy = true;
                        state = 4;
                        Input.timing = false;
                        if (Input.soundOn) {
                            midlet.input.menu.play((byte) 3, 1);
                        }
                    }
                    // After a guess, the first tick whose reveal carry reaches 600 ms clears the
                    // guess and reshuffles, so the overlay stays for up to 600 ms.
                    if (revealing && !busy) {
                        cycles = (nowMillis + revealAccumulator) / 600L;
                        revealAccumulator += nowMillis - cycles * 600L;
                        if (cycles > 0L) {
                            ++revealTicks;
                        }
                        // revealTicks is reset straight away, so a single crossed boundary is
                        // enough to end the reveal.
                        if (revealTicks > 0) {
                            revealTicks = 0;
                            guess = -1;
                            shuffle();
                            revealing = false;
                        }
                    }
                    break;
                }
                break;
            }
            // Runs for 60 counted ticks. The banner first slides down 5 px per tick, then the
            // result banner steps one frame on every fifth tick until frame 5, the last of six.
            // The tick after the 60th leaves the screen.
            case 4: {
                if (Input.soundOn && !midlet.input.menu.isStarted()) {
                    midlet.input.menu.play((byte) 3, 1);
                }
                if (endCounter < 60) {
                    ++endCounter;
                    if (bannerY < 106 + resultBanner.getHeight()) {
                        bannerY += 5;
                        // bannerY equals 5 only on the first sliding tick, so this vibrates once.
                        if (bannerY == 5 && Input.vibrateOn) {
                            Input.vibrate();
                            break;
                        }
                        break;
                    }
                    if (endCounter % 5 == 0) {
                        if (resultBanner.frame < 5) {
                            resultBanner.advance();
                            break;
                        }
                        // Holds the last frame once it is reached.
                        resultBanner.frame = 5;
                        break;
                    }
                    break;
                }
                // The 30-second mode resets the canvas and routes to the play screen's results;
                // otherwise screen 3 is created with id 7. Afterwards this screen is destroyed,
                // assets are released and midlet is set to null, so state 4 code must not run
                // again on this object.
                if (MenuScreen.active) {
                    midlet.reset();
                    GameCanvas.setScore(1, score);
                    midlet.input.state = 3;
                    MainScreen.state = 12;
                    midlet.input.playScreen.prepareResults();
                } else {
                    midlet.createScreen(3);
                    midlet.screenId = 7;
                    GameCanvas.setScore(1, score);
                }
                if (Input.soundOn) {
                    midlet.input.menu.stop();
                }
                midlet.destroyScreen(2);
                Assets.releaseAll();
                midlet = null;
                System.gc();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws from fields, except in state 3, where it also sets selectedSlot from cupIndex;
     * revealChoice() relies on that value.
     */
    public final void render(Graphics graphics) {
        Image paintBackground;
        switch (state) {
            case 1:
                paintBackground = Assets.loadImage(Assets.PAINT_BACKGROUND);
                graphics.drawImage(paintBackground, 0, 0, 0);
                cupSprite.setPosition(182, 252);
                cupSprite.paint(graphics);
                button.paint(graphics);
                // Footer bottom-aligned to y 320.
                graphics.drawImage(footer, 2, 320 - footer.getHeight(), 0);
                break;
            case 2:
                paintBackground = Assets.loadImage(Assets.PAINT_BACKGROUND);
                graphics.drawImage(paintBackground, 0, 0, 0);
                // Title centred horizontally and placed one font height plus 5 px above the
                // dialog's top edge at y 30.
                BitmapFont.drawString(
                        graphics, audio.get(45),
                        (240 - BitmapFont.textWidth(
                                audio.get(45), (byte) 6)) / 2,
                        30 - (BitmapFont.fontHeight(6) + 5),
                        6);
                cupSprite.setPosition(182, 252);
                cupSprite.paint(graphics);
                button.paint(graphics);
                graphics.drawImage(footer, 2, 320 - footer.getHeight(), 0);
                break;
            case 3:
                paintBackground = Assets.loadImage(Assets.SETTLED_BACKGROUND);
                graphics.drawImage(paintBackground, 0, 0, 0);
                paintBackground = Assets.loadImage(Assets.BANNER_IMAGE);
                // bounce shifts the HUD banner and both numbers together.
                graphics.drawImage(paintBackground, 0, bounce, 0);
                resultSprite.setPosition(0, 320 - resultSprite.getHeight());
                resultSprite.paint(graphics);
                // currentBall is null after a correct guess until the next shuffle, which hides
                // the overlay.
                if (currentBall != null) {
                    graphics.drawImage(currentBall, ballX, ballY, 0);
                }
                BitmapFont.drawString(graphics, timeText, 37, 16 + bounce, 4);
                BitmapFont.drawString(graphics, scoreText, 110, 19 + bounce, 4);
                // The overlay shows only while revealing; outcome keeps its last value afterwards.
                if (outcome == 0 && revealing) {
                    graphics.drawImage(loseImage, 95, 107, 0);
                } else if (outcome == 1 && revealing) {
                    graphics.drawImage(winImage, 95, 107, 0);
                }
                // selectedSlot is cupIndex + 1, and in every case slotAImage is drawn at that
                // guess position, so the variant's first slot image marks the winner. For example,
                // cupIndex 2 puts slotAImage at rightX/rightY and sets selectedSlot to 3. With a
                // guess made, the image at the guessed position is left out; with none, all three
                // are drawn.
                switch (cupIndex) {
                    case 0: {
                        selectedSlot = 1;
                        if (guess == -1) {
                            graphics.drawImage(slotAImage, leftX, leftY, 0);
                            graphics.drawImage(slotBImage, middleX, middleY, 0);
                            graphics.drawImage(slotCImage, rightX, rightY, 0);
                        } else if (guess == 1) {
                            graphics.drawImage(slotBImage, middleX, middleY, 0);
                            graphics.drawImage(slotCImage, rightX, rightY, 0);
                        } else if (guess == 2) {
                            graphics.drawImage(slotAImage, leftX, leftY, 0);
                            graphics.drawImage(slotCImage, rightX, rightY, 0);
                        } else if (guess == 3) {
                            graphics.drawImage(slotAImage, leftX, leftY, 0);
                            graphics.drawImage(slotBImage, middleX, middleY, 0);
                        }
                        break;
                    }
                    case 1: {
                        selectedSlot = 2;
                        if (guess == -1) {
                            graphics.drawImage(slotAImage, middleX, middleY, 0);
                            graphics.drawImage(slotBImage, leftX, leftY, 0);
                            graphics.drawImage(slotCImage, rightX, rightY, 0);
                        } else if (guess == 1) {
                            graphics.drawImage(slotAImage, middleX, middleY, 0);
                            graphics.drawImage(slotCImage, rightX, rightY, 0);
                        } else if (guess == 2) {
                            graphics.drawImage(slotBImage, leftX, leftY, 0);
                            graphics.drawImage(slotCImage, rightX, rightY, 0);
                        } else if (guess == 3) {
                            graphics.drawImage(slotAImage, middleX, middleY, 0);
                            graphics.drawImage(slotBImage, leftX, leftY, 0);
                        }
                        break;
                    }
                    case 2: {
                        selectedSlot = 3;
                        if (guess == -1) {
                            graphics.drawImage(slotAImage, rightX, rightY, 0);
                            graphics.drawImage(slotBImage, leftX, leftY, 0);
                            graphics.drawImage(slotCImage, middleX, middleY, 0);
                        } else if (guess == 1) {
                            graphics.drawImage(slotAImage, rightX, rightY, 0);
                            graphics.drawImage(slotCImage, middleX, middleY, 0);
                        } else if (guess == 2) {
                            graphics.drawImage(slotAImage, rightX, rightY, 0);
                            graphics.drawImage(slotBImage, leftX, leftY, 0);
                        } else if (guess == 3) {
                            graphics.drawImage(slotCImage, middleX, middleY, 0);
                            graphics.drawImage(slotBImage, leftX, leftY, 0);
                        }
                        break;
                    }
                }
                break;
            // The HUD follows bannerY down. The result banner appears only once the slide reaches
            // 106 plus its height, the same bound tick() uses to stop sliding.
            case 4:
                paintBackground = Assets.loadImage(Assets.SETTLED_BACKGROUND);
                graphics.drawImage(paintBackground, 0, 0, 0);
                paintBackground = Assets.loadImage(Assets.BANNER_IMAGE);
                graphics.drawImage(paintBackground, 0, bannerY, 0);
                BitmapFont.drawString(graphics, timeText, 37, 16 + bannerY, 4);
                BitmapFont.drawString(graphics, scoreText, 110, 19 + bannerY, 4);
                if (bannerY >= 106 + resultBanner.getHeight()) {
                    resultBanner.paint(graphics);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops this screen's references. The single loop clears both arrays, which share length 6.
     */
    public final void release() {
        audio = null;
        for (int i = 0; i < ballImages.length; i++) {
            cupImages[i] = null;
            ballImages[i] = null;
        }
        currentBall = null;
        slotAImage = null;
        slotBImage = null;
        slotCImage = null;
        random = null;
        scoreText = null;
        timeText = null;
        resultBanner = null;
        dialogText = null;
        resultSprite = null;
    }

    /** Pick the next cup arrangement and the winning slot. */
    private void shuffle() {
        // Math.abs of a remainder by 3 gives 0 to 2, so the sum is 0 to 4. When the sum has the
        // same parity as the previous arrangement it is bumped by one, giving 0 to 5 and always a
        // different value. For example, previous 2 and draws 1 + 1 = 2 give an even total of 4, so
        // the result is 3. The first call compares with 0, so the first arrangement is odd.
        previousArrangement = arrangement;
        arrangement = Math.abs(random.nextInt() % 3)
                + Math.abs(random.nextInt() % 3);
        // Force a different arrangement than the last round.
        if ((previousArrangement + arrangement) % 2 == 0) {
            ++arrangement;
        }

        // Variant n uses cupImages[n] at its own ballX/ballY, and ballImages n, n+1 and n+2 modulo
        // 6 for slots A, B and C.
        switch (arrangement) {
            case 0:
                currentBall = cupImages[0];
                slotAImage = ballImages[0];
                slotBImage = ballImages[1];
                slotCImage = ballImages[2];
                ballX = 66;
                ballY = 75;
                break;
            case 1:
                currentBall = cupImages[1];
                slotAImage = ballImages[1];
                slotBImage = ballImages[2];
                slotCImage = ballImages[3];
                ballX = 115;
                ballY = 81;
                break;
            case 2:
                currentBall = cupImages[2];
                slotAImage = ballImages[2];
                slotBImage = ballImages[3];
                slotCImage = ballImages[4];
                ballX = 71;
                ballY = 145;
                break;
            case 3:
                currentBall = cupImages[3];
                slotAImage = ballImages[3];
                slotBImage = ballImages[4];
                slotCImage = ballImages[5];
                ballX = 122;
                ballY = 104;
                break;
            case 4:
                currentBall = cupImages[4];
                slotAImage = ballImages[4];
                slotBImage = ballImages[5];
                slotCImage = ballImages[0];
                ballX = 141;
                ballY = 81;
                break;
            case 5:
                currentBall = cupImages[5];
                slotAImage = ballImages[5];
                slotBImage = ballImages[0];
                slotCImage = ballImages[1];
                ballX = 104;
                ballY = 113;
                break;
        }
        // Winning position 0 to 2; selectedSlot only follows it at the next state 3 render().
        cupIndex = Math.abs(random.nextInt() % 3);
    }

    /** Resolve a guess against {@link #selectedSlot}. */
    private void revealChoice() {
        // Compares with selectedSlot as last set by render(). A win adds 100 and hides
        // currentBall, while a loss only records outcome 0. Either way, revealing starts the
        // reveal delay in tick().
        if (guess == selectedSlot) {
            outcome = 1;
            score += 100;
            scoreText = "" + score;
            currentBall = null;
        } else {
            outcome = 0;
        }
        revealing = true;
    }
}
