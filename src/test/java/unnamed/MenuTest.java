/*
 * Drives the main menu, Help, About, Options and Exit the way a player would, by sending key
 * presses to the running canvas through Phone and polling MainScreen.state and fields read by
 * reflection. Each test begins with mainMenu(false), which ends any running MIDlet and starts a
 * new emulator, so the tests do not depend on one another. Screens are told apart by state number:
 * 0 menu, 1 Help, 2 high scores, 3 Options, 4 About, 6 exit question, 8 reset question and 13
 * goodbye.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.ralsano.midlet.GameMIDlet;

public class MenuTest {

	/** Job 2: seven items, three rows, wrap-around both ways, confirm opens the middle row. */
	@Test
	public void mainMenuWrapsAroundAndOpensTheMiddleRow() throws Exception {
		mainMenu(false);
		// The seven items are text from the string table, in menu order, so index 0 is exit and
		// index 6 is About.
		String[] items = { string(2), string(20), string(14), string(15), string(16), string(17), string(18) };
		assertArrayEquals(items, (String[]) get(input.playScreen, "menuItems"));
		// subSelection is the middle row and selection is the row above it, always one less with
		// wrap-around: middle 0 gives top 6, and middle 6 gives top 5.
		assertEquals(1, input.playScreen.subSelection);
		press(UP);
		assertEquals(6, input.playScreen.selection);
		assertEquals(0, input.playScreen.subSelection);
		press(DOWN);
		assertEquals(0, input.playScreen.selection);
		assertEquals(1, input.playScreen.subSelection);
		press(UP);
		press(UP);
		assertEquals(5, input.playScreen.selection);
		assertEquals(6, input.playScreen.subSelection);
		// The middle row now holds item 6, so confirming opens About (state 4).
		press(FIRE);
		waitFor("the About screen", () -> MainScreen.state == 4);
	}

	/**
	 * Holding DOWN for 500 ms must lower the dialog's offsetY and a shorter 300 ms UP must raise
	 * it again, which shows that scrolling continues while a key stays down; the right soft key
	 * then has to lead back to backState.
	 */
	private static void scrolls(int backState) throws Exception {
		Dialog dialog = (Dialog) get(input.playScreen, "dialog");
		int top = num(dialog, "offsetY");
		hold(DOWN, 500);
		int down = num(dialog, "offsetY");
		assertTrue(down < top);
		hold(UP, 300);
		assertTrue(num(dialog, "offsetY") > down);
		press(RIGHT_SOFT);
		waitFor("the main menu", () -> MainScreen.state == backState);
	}

	/** Job 10. */
	@Test
	public void helpScrollsWhileTheKeysAreHeld() throws Exception {
		mainMenu(false);
		open(3);
		waitFor("the Help screen", () -> MainScreen.state == 1);
		assertEquals(string(10), text((Dialog) get(input.playScreen, "dialog")));
		scrolls(0);
	}

	/** Job 13: strings 26 and 27 around the version from the JAD. */
	@Test
	public void aboutShowsTheVersionAndScrolls() throws Exception {
		mainMenu(false);
		open(6);
		waitFor("the About screen", () -> MainScreen.state == 4);
		// The version text between strings 26 and 27 comes from the JAD file that Phone hands to
		// the emulator.
		assertEquals(string(26) + " |v1.0.0" + string(27), text((Dialog) get(input.playScreen, "dialog")));
		scrolls(0);
	}

	/** Job 12: sound on plays the beep, vibration toggles, reset asks first and shows the defaults. */
	@Test
	public void optionsToggleSoundAndVibrationAndResetTheTable() throws Exception {
		mainMenu(false);
		// A non-default table is stored first, so the reset can be seen replacing LOW 20 and LOWER
		// 10 with the defaults.
		storeTable("LOW LOWER", 10);
		open(5);
		waitFor("the Options screen", () -> MainScreen.state == 3);
		press(FIRE);
		assertTrue(Input.soundOn);
		// Sound is switched on by the first FIRE, and the menu player must then actually start.
		waitFor("the beep", () -> input.menu.isStarted());
		press(FIRE);
		assertFalse(Input.soundOn);
		press(DOWN);
		press(FIRE);
		assertTrue(Input.vibrateOn);
		assertEquals(string(22) + " " + string(23), ((String[]) get(input.playScreen, "optionItems"))[2]);

		// One more DOWN brings the cursor to row 0, the reset row.
		press(DOWN);
		assertEquals(0, input.playScreen.subSelection);
		press(FIRE);
		waitFor("the reset question", () -> MainScreen.state == 8);
		assertEquals(string(8), text((Dialog) get(input.playScreen, "dialog")));
		// Declining returns to Options with the cursor still on reset, so one FIRE asks again.
		press(RIGHT_SOFT);
		waitFor("the Options screen", () -> MainScreen.state == 3);
		press(FIRE);
		waitFor("the reset question", () -> MainScreen.state == 8);
		press(FIRE);
		waitFor("the high scores", () -> MainScreen.state == 2
				&& table().equals("Ace 8000\nBlaze 7000\nComet 6000\nDash 5000\nEcho 4000\n"));
	}

	/** Job 14: a confirmation, the goodbye text, then the record store closes and the MIDlet ends. */
	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception {
		mainMenu(false);
		open(0);
		waitFor("the exit question", () -> MainScreen.state == 6);
		assertEquals(string(7), get(input.playScreen, "title"));
		press(RIGHT_SOFT);
		waitFor("the main menu", () -> MainScreen.state == 0);
		// The exit item is still selected after declining, so FIRE reopens the question.
		press(FIRE);
		waitFor("the exit question", () -> MainScreen.state == 6);
		press(FIRE);
		waitFor("the goodbye", () -> MainScreen.state == 13);
		assertEquals(string(41) + " " + string(26) + " |v1.0.0" + string(42),
				text((Dialog) get(input.playScreen, "dialog")));
		press(FIRE);
		waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		// A null static record store shows that ending the game closed it.
		assertNull(get(HighScoreStore.class, "rs"));
	}
}
