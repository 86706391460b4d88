/*
 * Checks the logic beneath the screens directly: string table parsing from a byte stream,
 * FixedMath with 4096 as one, TextWrapper row breaks, BitmapFont drawing position, and
 * HighScoreStore ordering and persistence. Tests that need the emulator's fonts, images or record
 * store call Phone.start first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules under the screens: the string table, fixed-point maths, text wrapping, the high scores. */
public class RulesTest {

	/**
	 * Parses the given text as a UTF-8 stream for locale en_US and name UIResources.
	 */
	private static StringTable table(String text) throws IOException {
		return StringTable.load("en_US", new ByteArrayInputStream(text.getBytes("UTF-8")), "UIResources");
	}

	@Test
	public void stringTableKeysMustRunFromZeroWithoutGaps() throws Exception {
		// Both CRLF and LF line ends are accepted, values are trimmed, an empty value gives "",
		// and a key past the last one gives null.
		StringTable strings = table("0=Exit\r\n1= Play \n2=\n");
		assertEquals("Exit", strings.getEntry(0));
		assertEquals("Play", strings.getEntry(1));
		assertEquals("", strings.getEntry(2));
		assertNull(strings.getEntry(3));
		assertEquals("Play", table("0=Exit\n1=Play").getEntry(1));
		// A value beginning with '@' and a resource path is not kept as it stands: the entry then
		// begins with "0=".
		assertTrue(table("0=@/locale/l10n/UIResources_en_US.properties").getEntry(0).startsWith("0="));
		try {
			// Key 2 directly after key 0 is a gap, and load must throw IOException.
			table("0=Exit\n2=Play\n");
			fail("a gap in the keys was accepted");
		} catch (IOException expected) {
		}
		StringTable shipped = StringTable.load("en_US",
				getClass().getResourceAsStream("/locale/l10n/UIResources_en_US.properties"), "UIResources");
		assertTrue(shipped.getEntry(57).length() > 0);
		assertNull(shipped.getEntry(58));
	}

	@Test
	public void fixedMathMultipliesAndDividesWithTwelveFractionBits() {
		// 200/1000 is 0.2, and 0.2 × 4096 = 819.2 truncates to 819; -3/2 is -1.5, giving -6144.
		assertEquals(819, FixedMath.divide(200, 1000));
		assertEquals(-6144, FixedMath.divide(-3, 2));
		// 250 × 4096 = 1,024,000, accepted within 1%.
		assertEquals(1024000, FixedMath.divide(500000, 2000), 1024000 / 100);
		assertEquals(FixedMath.toFixed(12), FixedMath.multiply(FixedMath.toFixed(3), FixedMath.toFixed(4)));
		// 6144 is 1.5 and 10240 is 2.5; their product, 3.75, is 15360.
		assertEquals(15360, FixedMath.multiply(6144, 10240));
		assertEquals(-15360, FixedMath.multiply(-6144, 10240));
		// 819 × 25 / 4096 ≈ 4.999, which rounds to 5 even though 819 is slightly below 0.2.
		assertEquals(5, FixedMath.toIntRounded(FixedMath.multiply(FixedMath.divide(200, 1000), FixedMath.toFixed(25))));
		// 1.5 rounds to 2 and -1.5 to -2, so halves round away from zero.
		assertEquals(2, FixedMath.toIntRounded(6144));
		assertEquals(-2, FixedMath.toIntRounded(-6144));
	}

	@Test
	public void textWrapsAtBarsAndAtTheWidthBetweenWords() throws Exception {
		Phone.start();
		// Each '|' ends a row, so two bars in a row leave an empty row.
		assertEquals("[ab, , cd]", TextWrapper.wrap("ab||cd", (byte) 9, 200).toString());
		String text = "one two three four five six seven eight nine ten eleven twelve";
		Vector rows = TextWrapper.wrap(text, (byte) 9, 100);
		assertTrue(rows.size() > 1);
		// a row takes as many characters as fit at the width of 'W', and the one after them
		int most = 100 / BitmapFont.charWidth('W', (byte) 9) + 1;
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			String row = (String) rows.elementAt(i);
			assertTrue(row, row.length() <= most);
			joined.append(i > 0 ? " " : "").append(row);
		}
		// Joining the rows with single spaces rebuilds the text, so breaks fall only at spaces and
		// each such space is dropped.
		assertEquals(text, joined.toString());
	}

	@Test
	public void aCharacterIsDrawnWhereItIsAsked() throws Exception {
		Phone.start();
		// On a black 20×40 image, a character drawn at y 20 leaves the pixel at (2,10) black and
		// turns (2,25) white, so the glyph runs downward from y; the 0xffffff mask ignores alpha.
		Image image = Image.createImage(20, 40);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 20, 40);
		BitmapFont.drawChar(g, 'A', (byte) 7, 0, 20);
		int[] pixels = new int[2];
		image.getRGB(pixels, 0, 1, 2, 10, 1, 1);
		image.getRGB(pixels, 1, 1, 2, 25, 1, 1);
		assertEquals(0, pixels[0] & 0xffffff);
		assertEquals(0xffffff, pixels[1] & 0xffffff);
	}

	@Test
	public void highScoresInsertInOrderAndStayInTheRecordStore() throws Exception {
		Phone.start();
		// A new emulator's record store is empty, so loading gives the five defaults.
		HighScoreStore scores = new HighScoreStore();
		scores.loadScores();
		assertEquals(5, scores.getCount());
		assertEquals(4000, scores.getLowestScore());
		// NEW 6500 goes between 7000 and 6000 and pushes Echo off the table; LOW 10 is then below
		// the lowest score, 5000, and is not kept.
		scores.addScore(6, "NEW", 6500);
		scores.addScore(6, "LOW", 10);
		String expected = "Ace 8000, Blaze 7000, NEW 6500, Comet 6000, Dash 5000, ";
		assertEquals(expected, list(scores));

		// A fresh instance reads the same table back from the record store.
		HighScoreStore reread = new HighScoreStore();
		reread.loadScores();
		assertEquals(expected, list(reread));
		assertEquals(5000, reread.getLowestScore());
	}

	private static String list(HighScoreStore scores) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			b.append(scores.getName(i)).append(' ').append(scores.getScore(i)).append(", ");
		}
		return b.toString();
	}
}
