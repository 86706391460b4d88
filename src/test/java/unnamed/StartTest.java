package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.ralsano.midlet.GameMIDlet;

public class StartTest {

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	/** Paints the canvas until the point shows the image's colour (the game paints at the same time). */
	private static boolean shows(Image image, int x, int y) throws InterruptedException {
		Image screen = Image.createImage(240, 320);
		for (int i = 0; i < 10; i++) {
			input.paint(screen.getGraphics());
			if (pixel(screen, x, y) == pixel(image, 0, 0)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Job 1: title with the soft keys, sound on, the splash, then any non-arrow key. */
	@Test
	public void leftSoftKeyTurnsSoundOnAndLeadsToTheMainMenu() throws Exception {
		start();
		assertEquals(0, input.state);
		assertEquals(string(3), text((Dialog) get(input, "titleScroller")));
		assertTrue(shows(Assets.loadImage(Assets.IMG_FOOTER_LEFT), 2, 319));
		assertTrue(shows(Assets.loadImage(Assets.IMG_FOOTER_RIGHT), 237, 319));

		long splash = System.currentTimeMillis();
		press(LEFT_SOFT);
		assertTrue(Input.soundOn);
		waitFor("the splash", () -> input.state == 1);
		waitFor("the press-any-key screen", () -> input.state == 2);
		assertTrue(System.currentTimeMillis() - splash >= 2900);
		waitFor("the title tune", () -> input.menu.isStarted());
		press(UP);
		Thread.sleep(200);
		assertEquals(2, input.state);
		digit(7);
		waitFor("the main menu", () -> input.state == 3 && MainScreen.state == 0);
		waitFor("the title tune to stop", () -> !input.menu.isStarted());
	}

	@Test
	public void rightSoftKeyLeavesSoundOff() throws Exception {
		start();
		press(RIGHT_SOFT);
		waitFor("the press-any-key screen", () -> input.state == 2);
		assertFalse(Input.soundOn);
		Thread.sleep(500);
		assertFalse(input.menu.isStarted());
	}

	/** Job 15: the host's pauseApp during a round opens the pause menu, its startApp lets Resume go on. */
	@Test
	public void systemPauseDuringARoundOpensThePauseMenu() throws Exception {
		mainMenu(true);
		open(1);
		press(FIRE);
		GameScreen2 game = startOperators();
		waitFor("the clock tune", () -> input.menu.isStarted());
		// What MicroEmulator's window calls when it is minimized and restored.
		MIDletAccess host = MIDletBridge.getMIDletAccess(GameMIDlet.instance);
		host.pauseApp();
		assertEquals(3, input.state);
		assertEquals(10, MainScreen.state);
		assertNull(get(input, "gameThread"));
		assertFalse(input.menu.isStarted());

		host.startApp();
		int seconds = num(game, "secondsLeft");
		boolean[] eventsRun = new boolean[1];
		GameMIDlet.display.callSerially(() -> eventsRun[0] = true);
		waitFor("the display's events", () -> eventsRun[0]);
		assertNotNull(get(input, "gameThread"));
		press(FIRE);
		waitFor("the round", () -> input.state == 4);
		waitFor("the clock to go on", () -> num(game, "secondsLeft") < seconds);
	}

	/** Job 16: another screen size shows string 57; the normal size brings the screen back. */
	@Test
	public void screenSizeChangeShowsTheRotateNotice() throws Exception {
		mainMenu(false);
		input.sizeChanged(320, 240);
		input.sizeChanged(320, 240); // MicroEmulator calls it twice for one resize
		assertEquals(10, input.state);
		assertEquals(string(57), text((Dialog) get(input, "titleScroller")));
		input.sizeChanged(240, 320);
		assertEquals(3, input.state);
		press(DOWN);
		waitFor("the main menu to move", () -> input.playScreen.subSelection == 2);
	}
}
