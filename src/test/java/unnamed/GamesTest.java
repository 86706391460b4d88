package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;

import org.junit.Test;

/** The four games, each started from the practice picker, and the picker itself. */
public class GamesTest {

	/** Opens the practice picker and starts the game in the given cell (0..3). */
	private static void practice(int... moves) throws Exception {
		mainMenu(false);
		open(1);
		waitFor("the practice picker", () -> MainScreen.state == 7);
		for (int key : moves) {
			press(key);
		}
		press(FIRE);
		waitFor("a practice game", () -> input.state == 4);
	}

	/** Job 4. */
	@Test
	public void operatorsScoresTheRightSignThenAsksAgainAfterASecond() throws Exception {
		practice();
		GameScreen2 game = startOperators();
		answerOperators(game);
		assertEquals(1, num(game, "feedbackState"));
		long answered = System.currentTimeMillis();
		waitFor("a new question", () -> num(game, "feedbackState") == -1);
		assertTrue(System.currentTimeMillis() - answered >= 800);
		digit(1 + (num(game, "answerType") + 1) % 4);
		waitFor("the wrong mark", () -> num(game, "feedbackState") == 0);
		assertEquals(100, num(game, "score"));

		runClock("the last five seconds", () -> num(game, "secondsLeft") <= 5);
		waitFor("the shake", () -> num(game, "shakeY") == 5);
		runClock("time up", () -> GameScreen2.state == 5);
		assertFalse(Input.timing);
	}

	/** Job 5: the winning slot scores and shows the win mark, then the cups change. */
	@Test
	public void cupsScoreTheWinningSlotThenRearrange() throws Exception {
		practice(RIGHT);
		ShellGameScreen game = startCups();
		int arrangement = num(game, "arrangement");
		answerCups(game);
		assertEquals(1, num(game, "outcome"));
		waitFor("a new arrangement", () -> !flag(game, "revealing"));
		assertNotEquals(arrangement, num(game, "arrangement"));
		Thread.sleep(100);
		digit(num(game, "selectedSlot") % 3 + 1);
		waitFor("the lose mark", () -> num(game, "outcome") == 0);
		assertEquals(100, num(game, "score"));
		runClock("time up", () -> game.state == 4);
	}

	/** Job 6: the code shows for 0.8 s, its digits in order score, any try brings a new code. */
	@Test
	public void codeScoresTheDigitsInOrderThenShowsANewCode() throws Exception {
		practice(DOWN);
		GameScene game = startCode();
		waitFor("the code", () -> flag(game, "sceneSettled") && flag(game, "showAnswer"));
		long shown = System.currentTimeMillis();
		waitFor("the code to hide", () -> !flag(game, "showAnswer"));
		assertTrue(System.currentTimeMillis() - shown >= 700);
		answerCode(game);
		assertEquals(1, num(game, "lastHit"));

		waitFor("a new code", () -> num(game, "lastHit") == -1 && !flag(game, "showAnswer"));
		int[] keys = (int[]) get(game, "codeDigits");
		int wrong = keys[0] == ((int[]) get(game, "answerDigits"))[0] ? 2 : 1;
		digit(wrong);
		waitFor("the miss", () -> num(game, "lastHit") == 0);
		assertEquals(100, num(game, "score"));
		waitFor("another code", () -> num(game, "lastHit") == -1);
		runClock("time up", () -> game.state == 4);
	}

	/** Job 7: five picks in ascending order score; a wrong pick ends the set. */
	@Test
	public void sortScoresAscendingPicksAndAWrongPickEndsTheSet() throws Exception {
		practice(DOWN, RIGHT);
		GameScreen game = startSort();
		answerSort(game);
		assertEquals(1, num(game, "result"));
		waitFor("a new set", () -> num(game, "result") == -1);
		int[] ascending = (int[]) get(game, "num2");
		int[] shown = (int[]) get(game, "num1");
		while (shown[num(game, "in")] == ascending[0]) {
			press(DOWN);
		}
		press(FIRE);
		waitFor("the wrong mark", () -> num(game, "result") == 0);
		assertEquals(100, num(game, "score"));
		waitFor("a new set", () -> num(game, "result") == -1 && num(game, "solvedCount") == 0);
		runClock("time up", () -> game.state == 4);
	}

	/** Job 8: the 2x2 picker, back, a 30 s game, and its results with "_" for the other games. */
	@Test
	public void practicePicksAGameAndShowsOnlyItsScore() throws Exception {
		mainMenu(false);
		open(1);
		waitFor("the practice picker", () -> MainScreen.state == 7);
		MenuScreen picker = (MenuScreen) get(input.playScreen, "practiceMenu");
		int[] keys = { RIGHT, DOWN, LEFT, UP, UP, LEFT };
		int[] cells = { 1, 3, 2, 0, 2, 1 };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals(cells[i], num(picker, "selected"));
		}
		press(RIGHT_SOFT);
		waitFor("the main menu", () -> MainScreen.state == 0);

		press(FIRE);
		waitFor("the practice picker", () -> MainScreen.state == 7);
		press(FIRE); // the picker kept its cell, Cups
		ShellGameScreen game = startCups();
		assertTrue(MenuScreen.active);
		assertEquals(30, num(game, "timeLeft"));
		answerCups(game);
		runClock("the results", () -> input.state == 3 && MainScreen.state == 12);
		int[] scores = { GameCanvas.getScore(0), GameCanvas.getScore(1), GameCanvas.getScore(2),
				GameCanvas.getScore(3) };
		assertArrayEquals(new int[] { 0, 100, 0, 0 }, scores);
		waitFor("the results panel", () -> input.playScreen.timeScaleOffset >= 10);
		press(FIRE);
		waitFor("the main menu", () -> MainScreen.state == 0);
		assertFalse(MenuScreen.active);
	}

	/** Job 8 with job 11: a practice score, after a Sort round set GameCanvas.isRunning, stays out of the table. */
	@Test
	public void aPracticeScoreLeavesTheHighScoresAlone() throws Exception {
		practice(DOWN, RIGHT);
		storeTable("Ann Bob Cid Dee Eve", 10);
		answerSort(startSort());
		runClock("the results", () -> input.state == 3 && MainScreen.state == 12);
		waitFor("the results panel", () -> input.playScreen.timeScaleOffset >= 10);
		press(FIRE);
		waitFor("the main menu", () -> MainScreen.state == 0 && GameCanvas.isRunning);
		open(4);
		waitFor("the high scores", () -> MainScreen.state == 2 && flag(input.playScreen, "initialized"));
		assertEquals("Ann 50\nBob 40\nCid 30\nDee 20\nEve 10\n", table());
	}

	/** Every Operators question holds: A op B = C, with whole division, as the text shows it. */
	@Test
	public void operatorsQuestionsAddUp() throws Exception {
		start();
		input.levelManager.createScreen(1);
		GameScreen2 game = input.levelManager.operatorsGame;
		for (int i = 0; i < 2000; i++) {
			call(game, "randomizeQuestion");
			int a = num(game, "operandA");
			int b = num(game, "operandB");
			int c = num(game, "answerValue");
			int[] results = { a + b, a - b, a * b, b == 0 ? -1 : a / b };
			int type = num(game, "answerType");
			assertEquals(a + " " + type + " " + b, results[type], c);
			assertTrue(a + " / " + b, type != 3 || a % b == 0);
			assertTrue(c >= 0);
			assertEquals((c < 10 ? "0" : "") + c, get(game, "textAnswer"));
		}
	}

	/** Every code can be entered: its digits, 1 to 6, are the three shown below in another order. */
	@Test
	public void everyCodeUsesTheDigitsShownBelowIt() throws Exception {
		start();
		input.levelManager.createScreen(3);
		GameScene game = input.levelManager.codeGame;
		int[] shown = (int[]) get(game, "codesA");
		int[] codes = (int[]) get(game, "codesB");
		assertEquals(shown.length, codes.length);
		for (int i = 0; i < codes.length; i++) {
			char[] a = String.valueOf(shown[i]).toCharArray();
			char[] b = String.valueOf(codes[i]).toCharArray();
			Arrays.sort(a);
			Arrays.sort(b);
			assertArrayEquals("code " + codes[i], a, b);
			assertTrue(a[0] >= '1' && a[2] <= '6');
		}
	}

	/** The expected picks are the shown numbers in ascending order. */
	@Test
	public void sortExpectsTheNumbersInAscendingOrder() throws Exception {
		start();
		input.levelManager.createScreen(4);
		GameScreen game = input.levelManager.sortGame;
		for (int i = 0; i < 300; i++) {
			call(game, "init");
			int[] shown = ((int[]) get(game, "num1")).clone();
			Arrays.sort(shown);
			assertArrayEquals(shown, (int[]) get(game, "num2"));
		}
	}
}
