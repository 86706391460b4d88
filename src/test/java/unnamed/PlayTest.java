/*
 * Plays full runs and the pause and name-entry screens through Phone's key helpers: a named run
 * through all four games, the high score table read from and written back to the record store, the
 * pause menu in the middle of a round, and the letter cycling of name entry. Each test starts a
 * new game with mainMenu; the high score test then uses restart, which keeps the emulator's
 * in-memory record store, to prove that the new entry survives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class PlayTest {

	/**
	 * The table that an empty record store yields, five rows from 8000 down to 4000.
	 */
	private static final String DEFAULTS = "Ace 8000\nBlaze 7000\nComet 6000\nDash 5000\nEcho 4000\n";

	/** Job 3: name, greeting, four games of 60 s, results, then "no high score" and the main menu. */
	@Test
	public void fullRunEndsOnTheResultsAndTheNoHighScoreScreen() throws Exception {
		mainMenu(true);
		// One DOWN from '_' gives A; RIGHT then two DOWNs gives B, so the name is AB.
		enterName(1, 2);
		assertEquals("Hi|~AB| " + string(30), text(MainScreen.nameDialog));
		// A full run gives 60 seconds per game, whereas a practice round gives 30.
		assertEquals(60, num(input.levelManager.operatorsGame, "secondsLeft"));
		playFourGames();
		// One right answer in each of four games, 100 points each, totals 400.
		assertEquals(400, num(input.playScreen, "score"));
		waitFor("the results panel", () -> input.playScreen.timeScaleOffset >= 10);
		assertEquals(1, ((AnimatedSprite) get(input.playScreen, "rankAnimation")).frame);
		press(FIRE);
		// 400 is below the lowest default of 4000, so the no-high-score screen (state 14) follows
		// the results.
		waitFor("the no-high-score screen", () -> MainScreen.state == 14);
		assertEquals(string(54), text((Dialog) get(input.playScreen, "dialog")));
		press(FIRE);
		waitFor("the main menu", () -> MainScreen.state == 0);
	}

	/** Job 11: the defaults first, the table read from the record store, a new entry kept on restart. */
	@Test
	public void highScoresComeFromTheRecordStoreAndKeepANewEntry() throws Exception {
		mainMenu(false);
		open(4);
		waitFor("the defaults", () -> MainScreen.state == 2 && table().equals(DEFAULTS));
		press(RIGHT_SOFT);
		waitFor("the main menu", () -> MainScreen.state == 0);
		// With a lowest score of 100 the five names get 500 down to 100; the store is rewritten
		// behind the open menu, and reopening high scores reads it again.
		storeTable("Ann Bob Cid Dee Eve", 100);
		press(FIRE);
		waitFor("the stored table", () -> MainScreen.state == 2
				&& table().equals("Ann 500\nBob 400\nCid 300\nDee 200\nEve 100\n"));
		press(RIGHT_SOFT);
		waitFor("the main menu", () -> MainScreen.state == 0);

		// No letters entered, so the player is BUDDY.
		enterName();
		playFourGames();
		waitFor("the results panel", () -> input.playScreen.timeScaleOffset >= 10);
		press(FIRE);
		// 400 ties Bob and is placed above him, and Eve's 100 falls off the five-row table.
		String table = "Ann 500\nBUDDY 400\nBob 400\nCid 300\nDee 200\n";
		waitFor("the new entry", () -> MainScreen.state == 2 && table().equals(table));
		press(FIRE);
		waitFor("the main menu", () -> MainScreen.state == 0);

		restart();
		// After a restart the sound question comes first, answered with the right soft key, as
		// mainMenu does.
		press(RIGHT_SOFT);
		waitFor("the press-any-key screen", () -> input.state == 2);
		press(FIRE);
		waitFor("the main menu", () -> input.state == 3);
		assertEquals(table, table());
	}

	/** Job 9: the right soft key pauses a round; resume, vibration, sound and quit after a question. */
	@Test
	public void pauseMenuResumesTogglesAndQuits() throws Exception {
		mainMenu(false);
		// open(1) shows the practice picker, and FIRE starts its first cell, Operators.
		open(1);
		press(FIRE);
		GameScreen2 game = startOperators();
		answerOperators(game);
		press(RIGHT_SOFT);
		waitFor("the pause menu", () -> input.state == 3 && MainScreen.state == 10);
		int seconds = num(game, "secondsLeft");
		// Pausing for 1.5 s leaves secondsLeft unchanged, which shows that the clock stops in the
		// pause menu.
		Thread.sleep(1500);
		assertEquals(seconds, num(game, "secondsLeft"));

		press(DOWN);
		press(FIRE);
		assertTrue(Input.vibrateOn);
		press(DOWN);
		press(FIRE);
		assertTrue(Input.soundOn);
		// Two UPs bring the cursor back to row 1, resume.
		press(UP);
		press(UP);
		assertEquals(1, input.playScreen.subSelection);
		press(FIRE);
		waitFor("the round", () -> input.state == 4);
		assertEquals(3, GameScreen2.state);
		assertEquals(100, num(game, "score"));
		// Once resumed, the round must count down two more seconds.
		waitFor("the clock to go on", () -> num(game, "secondsLeft") == seconds - 2);

		press(RIGHT_SOFT);
		waitFor("the pause menu", () -> MainScreen.state == 10);
		press(UP);
		press(FIRE);
		waitFor("the quit question", () -> MainScreen.state == 11);
		assertEquals(string(39), text((Dialog) get(input.playScreen, "dialog")));
		// Declining the quit question reopens the pause menu with the cursor again one row below
		// quit, so UP is needed once more.
		press(RIGHT_SOFT);
		waitFor("the pause menu", () -> MainScreen.state == 10);
		press(UP);
		press(FIRE);
		waitFor("the quit question", () -> MainScreen.state == 11);
		press(FIRE);
		waitFor("the main menu", () -> MainScreen.state == 0 && input.state == 3);
		assertFalse(MenuScreen.active);
		assertFalse(Input.timing);
	}

	/** Up and down cycle the letter through '_' and A..Z, '*' deletes, a blank name is BUDDY. */
	@Test
	public void nameEntryCyclesLettersAndDefaultsToBuddy() throws Exception {
		mainMenu(false);
		open(2);
		waitFor("the name entry", () -> MainScreen.state == 9);
		StringBuffer name = (StringBuffer) get(input.playScreen, "nameBuffer");
		// UP from '_' wraps to Z, and DOWN from Z wraps back to '_'.
		press(UP);
		assertEquals("Z_____", name.toString());
		press(DOWN);
		assertEquals("______", name.toString());
		press(DOWN);
		press(DOWN);
		assertEquals("B_____", name.toString());
		press(UP);
		assertEquals("A_____", name.toString());
		// The cursor moves only one place past the last letter set, so two RIGHTs leave it at 1.
		press(RIGHT);
		press(RIGHT);
		assertEquals(1, num(input.playScreen, "cursorPos"));
		// Each '*' blanks a letter and steps back, so two presses clear A and return to position
		// 0.
		press(STAR);
		press(STAR);
		assertEquals("______", name.toString());
		assertEquals(0, num(input.playScreen, "cursorPos"));
		press(FIRE);
		waitFor("the greeting", () -> input.state == 4);
		assertEquals("Hi|~BUDDY| " + string(30), text(MainScreen.nameDialog));
	}
}
