package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.ralsano.midlet.GameMIDlet;

/**
 * Runs the game in MicroEmulator's headless host and plays it with the phone's keys. Each start
 * ends the MIDlet that runs and starts a new one, with the statics as a new process has them.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			STAR = 42;
	static final String STORE = "PlayersRecordStore";

	static Input input;

	private Phone() {
	}

	/** Starts the game on an empty record store, answers the sound question and opens the main menu. */
	static Input mainMenu(boolean sound) throws Exception {
		start();
		press(sound ? LEFT_SOFT : RIGHT_SOFT);
		waitFor("the press-any-key screen", () -> input.state == 2);
		press(FIRE);
		// The frame that opens the menu clears the key at its end; a loop started before then would take it too.
		waitFor("the main menu",
				() -> input.state == 3 && MainScreen.state == 0 && !Input.isPressed(Integer.MIN_VALUE));
		return input;
	}

	/** Ends the running MIDlet, if any, and starts the game in a new emulator, whose record store is empty. */
	static Input start() throws Exception {
		return launch(false);
	}

	/** Ends the running MIDlet and starts it again in the same emulator, which keeps its record store. */
	static Input restart() throws Exception {
		return launch(true);
	}

	private static Input launch(boolean sameEmulator) throws Exception {
		Input old = input;
		if (old != null) {
			// On a phone the VM ends with the MIDlet; here its loop would run on beside the new one.
			Thread loop = (Thread) get(old, "gameThread");
			Field field = Input.class.getDeclaredField("gameThread");
			field.setAccessible(true);
			field.set(old, null);
			if (loop != null) {
				loop.join(5000);
			}
		}
		if (MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet) {
			HighScoreStore.closeStore();
			GameMIDlet.instance.exit();
			waitFor("the emulator's launcher", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		}
		MenuScreen.active = false;
		GameCanvas.isRunning = false;
		HighScoreStore.newHighScore = false;
		Input.soundOn = false;
		Input.vibrateOn = false;
		Input.timing = false;
		Input.clearKeys();
		if (sameEmulator) {
			((Common) get(Common.class, "instance")).initMIDlet(true);
		} else {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice",
					"240", "320", "--propertiesjad", "src/main/jad/GameMIDlet.jad", "com.ralsano.midlet.GameMIDlet" });
		}
		waitFor("the MIDlet's canvas", () -> GameMIDlet.display != null
				&& GameMIDlet.display.getCurrent() instanceof Input && GameMIDlet.display.getCurrent() != old
				&& MIDletBridge.getCurrentMIDlet() == GameMIDlet.instance);
		input = (Input) GameMIDlet.display.getCurrent();
		waitFor("the first frame", () -> flag(input, "repaintDone"));
		return input;
	}

	/** Presses a key once the frame that is running ends (it may clear the keys at its end). */
	static void press(int key) throws InterruptedException {
		Thread.sleep(40);
		input.keyPressed(key);
		Thread.sleep(100);
		input.keyReleased(key);
		Thread.sleep(60);
	}

	static void hold(int key, long millis) throws InterruptedException {
		Thread.sleep(40);
		input.keyPressed(key);
		Thread.sleep(millis);
		input.keyReleased(key);
		Thread.sleep(60);
	}

	/** Presses a digit key, 0 to 9. */
	static void digit(int d) throws InterruptedException {
		press('0' + d);
	}

	/** Moves the main menu's middle row to the given item (0 exit .. 6 about) and opens it. */
	static void open(int item) throws InterruptedException {
		while (input.playScreen.subSelection != item) {
			press(DOWN);
		}
		press(FIRE);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (Input.state " + input.state + ", MainScreen.state "
						+ MainScreen.state + ")");
			}
			Thread.sleep(10);
		}
	}

	/** Runs a round's clock fast (a second each frame) until the condition holds. */
	static void runClock(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out running the clock until " + what);
			}
			Input.startTime = 0;
			Thread.sleep(5);
		}
	}

	/** Reads a field, static when the owner is a class. */
	static Object get(Object owner, String name) {
		try {
			boolean isStatic = owner instanceof Class;
			Field f = (isStatic ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(isStatic ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int num(Object owner, String name) {
		return ((Integer) get(owner, name)).intValue();
	}

	static boolean flag(Object owner, String name) {
		return ((Boolean) get(owner, name)).booleanValue();
	}

	static Object call(Object owner, String name) {
		try {
			Method m = owner.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text a dialog was made with. */
	static String text(Dialog dialog) {
		return (String) get(dialog, "text");
	}

	static String string(int key) {
		return AudioManager.getInstance().get(key);
	}

	/** The high score table that the main screen holds, as "name score" lines. */
	static String table() {
		HighScoreStore scores = (HighScoreStore) get(input.playScreen, "scores");
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < scores.getCount() && i < 5; i++) {
			b.append(scores.getName(i)).append(' ').append(scores.getScore(i)).append('\n');
		}
		return b.toString();
	}

	/** Writes a high score table into the record store, as an earlier run would have left it. */
	static void storeTable(String names, int lowest) throws Exception {
		HighScoreStore.closeStore();
		RecordStore.deleteRecordStore(STORE);
		RecordStore store = RecordStore.openRecordStore(STORE, true);
		String[] name = names.split(" ");
		for (int i = 0; i < name.length; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(bytes);
			data.writeUTF(name[i]);
			data.writeInt(lowest * (name.length - i));
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
		}
		store.closeRecordStore();
		new HighScoreStore();
	}

	// ------------------------------------------------------------------------
	// The four games, as the full run and practice both reach them: start a round past its intro
	// dialogs, then score one right answer as a player who reads the screen would.
	// ------------------------------------------------------------------------

	/** Waits for a level screen, confirms its intro dialogs and returns it once its round runs. */
	static <T> T startRound(String name, Supplier<T> screen, ToIntFunction<T> state, int playing)
			throws InterruptedException {
		waitFor("the " + name + " screen", () -> screen.get() != null);
		T game = screen.get();
		if (state.applyAsInt(game) == 1) {
			press(FIRE);
			waitFor("the " + name + " instructions", () -> state.applyAsInt(game) == 2);
		}
		press(FIRE);
		waitFor("a " + name + " round", () -> state.applyAsInt(game) == playing);
		Thread.sleep(100); // the round draws once (Cups sets its winning slot as it draws)
		return game;
	}

	static GameScreen2 startOperators() throws InterruptedException {
		return startRound("Operators", () -> input.levelManager.operatorsGame, game -> GameScreen2.state, 3);
	}

	static ShellGameScreen startCups() throws InterruptedException {
		return startRound("Cups", () -> input.levelManager.cupsGame, game -> game.state, 3);
	}

	static GameScene startCode() throws InterruptedException {
		return startRound("Code", () -> input.levelManager.codeGame, game -> game.state, 3);
	}

	static GameScreen startSort() throws InterruptedException {
		return startRound("Sort", () -> input.levelManager.sortGame, game -> game.state, 3);
	}

	static void answerOperators(GameScreen2 game) throws InterruptedException {
		int score = num(game, "score");
		digit(1 + num(game, "answerType"));
		waitFor("the Operators points", () -> num(game, "score") == score + 100);
	}

	static void answerCups(ShellGameScreen game) throws InterruptedException {
		int score = num(game, "score");
		digit(num(game, "selectedSlot"));
		waitFor("the Cups points", () -> num(game, "score") == score + 100);
	}

	/** Waits until the code has been shown and hidden, then enters its digits from the row below. */
	static void answerCode(GameScene game) throws InterruptedException {
		waitFor("the code to hide", () -> flag(game, "sceneSettled") && !flag(game, "ready")
				&& !flag(game, "showAnswer") && num(game, "stage") == 0 && num(game, "lastHit") == -1);
		int score = num(game, "score");
		int[] code = ((int[]) get(game, "answerDigits")).clone();
		int[] keys = (int[]) get(game, "codeDigits");
		for (int i = 0; i < 3; i++) {
			for (int k = 0; k < 3; k++) {
				if (keys[k] == code[i]) {
					digit(k + 1);
					break;
				}
			}
		}
		waitFor("the Code points", () -> num(game, "score") == score + 100);
	}

	/** Moves the pointer down to each number in ascending order and picks it. */
	static void answerSort(GameScreen game) throws InterruptedException {
		int score = num(game, "score");
		int[] ascending = ((int[]) get(game, "num2")).clone();
		int[] shown = (int[]) get(game, "num1");
		for (int i = 0; i < 5; i++) {
			while (shown[num(game, "in")] != ascending[i]) {
				press(DOWN);
			}
			press(FIRE);
		}
		waitFor("the Sort points", () -> num(game, "score") == score + 100);
	}

	/** Plays the four games in turn, one right answer each, up to the results screen. */
	static void playFourGames() throws InterruptedException {
		GameScreen2 operators = startOperators();
		answerOperators(operators);
		runClock("Operators ends", () -> input.levelManager.screenId == 6);
		ShellGameScreen cups = startCups();
		answerCups(cups);
		runClock("Cups ends", () -> input.levelManager.screenId == 7);
		GameScene code = startCode();
		answerCode(code);
		runClock("Code ends", () -> input.levelManager.screenId == 8);
		GameScreen sort = startSort();
		answerSort(sort);
		runClock("Sort ends", () -> input.state == 3 && MainScreen.state == 12);
		for (int i = 0; i < 4; i++) {
			assertEquals(100, GameCanvas.getScore(i));
		}
	}

	/** Opens the main menu's Play item and enters a name with the letter keys. */
	static void enterName(int... downs) throws InterruptedException {
		open(2);
		waitFor("the name entry", () -> MainScreen.state == 9);
		for (int i = 0; i < downs.length; i++) {
			if (i > 0) {
				press(RIGHT);
			}
			for (int d = 0; d < downs[i]; d++) {
				press(DOWN);
			}
		}
		press(FIRE);
		waitFor("the first game", () -> input.state == 4);
	}
}
