/*
 * Draws and measures text using twelve fonts, each a horizontal strip image of glyphs set side by
 * side, plus a character line and an offset line read from font.bin. load must run before any
 * other call, since every method indexes the static tables it fills. drawString and drawChar set
 * the shared target, pen and font fields, which drawGlyph reads and then advances penX by each
 * glyph's width.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
  private static final Image[] fontImages = new Image[12];
  /**
   * For font f, entry k is where glyph k starts in the strip and entry k+1 where it ends, so there
   * is one more offset than characters.
   */
  private static final short[][] glyphOffsets = new short[12][];
  private static final char[][] glyphChars = new char[12][];
  private static ClipRect clipState = new ClipRect(0, 0, 0, 0);
  private static int penX;
  private static int penY;
  private static int fontIndex;
  private static Graphics target;

  public static final void load() {
    ByteArrayOutputStream stream = null;
    InputStream resourceAsStream = null;
    try {
      stream = new ByteArrayOutputStream();
      for (int i = 0; i < 12; i++) {
        fontImages[i] = Image.createImage("/font/font_" + i + ".png");
      }
      resourceAsStream = GameMIDlet.instance.getClass().getResourceAsStream("/font/font.bin");
      int i = 0;
      int read;
      while ((read = resourceAsStream.read()) != -1) {
        // Byte 10 ends a line; even lines hold a font's characters and the next odd line its
        // offsets, so line i belongs to font i / 2, and bytes after the last newline are never
        // stored.
        if (read == 10) {
          String s = stream.toString();
          if (i % 2 == 0) glyphChars[i / 2] = s.toCharArray(); else {
            // The character line must already be stored, since its length sizes the offset array.
            glyphOffsets[i / 2] = parseOffsets(s, glyphChars[i / 2].length);
          }
          i++;
          stream.reset();
        } else stream.write(read);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (stream != null) stream.close();
        if (resourceAsStream != null) resourceAsStream.close();
      } catch (Exception ex) {
      }
    }
  }

  private static short[] parseOffsets(String s, int nGlyphs) {
    short[] result = new short[nGlyphs + 1];
    int start = 0;
    int end = 0;
    // Each pass consumes one comma-separated token, and the last token loses the line's final
    // character; for two glyphs, "0,6,13" plus one trailing character gives {0, 6, 13}, so the
    // widths are 6 and 7.
    for (int i = 0; i < s.length(); i++) {
      end = s.indexOf(",", start);
      if (end == -1) {
        result[i] = (short)Integer.parseInt(s.substring(start, s.length() - 1));
        break;
      }
      result[i] = (short)Integer.parseInt(s.substring(start, end));
      start = end + 1;
    }
    return result;
  }

  public static final void drawString(Graphics graphics, String text, int x, int y, int colorIndex) {
    target = graphics;
    penX = x;
    penY = y;
    fontIndex = colorIndex;
    int i;
    int length = 0;
    if (text != null) {
      // Here length is the character index and i the text length; a null text draws nothing.
      for (i = text.length(); i > length; length++) {
        drawGlyph(text.charAt(length), (byte)colorIndex);
      }
    }
  }

  public static final int drawChar(Graphics graphics, char ch, byte fontStyle, int x, int y) {
    target = graphics;
    penX = x;
    penY = y;
    fontIndex = fontStyle;
    drawGlyph(ch, fontStyle);
    return 0;
  }

  private static final int drawGlyph(char ch, byte fontStyle) {
    int index = 0;
    boolean found = true;
    while (ch != glyphChars[fontStyle][index]) {
      index++;
      if (index >= glyphChars[fontStyle].length) {
        found = false;
        break;
      }
    }
    if (found) {
      int glyphWidth = glyphOffsets[fontStyle][index + 1] - glyphOffsets[fontStyle][index];
      int currentClipX = target.getClipX();
      int currentClipY = target.getClipY();
      int currentClipWidth = target.getClipWidth();
      int currentClipHeight = target.getClipHeight();
      clipState.x = currentClipX;
      clipState.y = currentClipY;
      clipState.width = currentClipWidth;
      clipState.height = currentClipHeight;
      // A band glyphWidth wide at penX, with the strip shifted left by the glyph's start, shows
      // just that glyph: offsets {0, 6, 13} and glyph 1 at penX 20 give a clip from 20, width 7,
      // and the strip drawn at 14.
      target.setClip(penX, currentClipY, glyphWidth, currentClipHeight);
      target.drawImage(fontImages[fontIndex], penX - glyphOffsets[fontStyle][index], penY, 0);
      target.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
      penX += glyphWidth;
      return 0;
    } else {
      // An unknown character draws nothing, still moves the pen 5 pixels and returns 1.
      penX += 5;
      return 1;
    }
  }

  public static final int textWidth(String text, byte fontStyle) {
    int length = 0;
    if (text == null) return 0;
    length = text.length();
    int width = 0;
    // Counts 5 for each unknown character, as drawGlyph advances, so with widths 6 and 7 "ab"
    // measures 13.
    for (int j = 0; length > j; j++) {
      boolean found = true;
      int i = 0;
      char ch = text.charAt(j);
      while (ch != glyphChars[fontStyle][i]) {
        i++;
        if (i >= glyphChars[fontStyle].length) {
          width += 5;
          found = false;
          break;
        }
      }
      if (found != true) continue;
      width += glyphOffsets[fontStyle][i + 1] - glyphOffsets[fontStyle][i];
    }
    return width;
  }

  public static final int charWidth(char ch, byte fontStyle) {
    boolean found;
    int i;
    int width;
    width = i = 0;
    found = false;
    // found is set on a first-character match or after each search step, and cleared when the
    // search runs past the end, so an unknown character measures 0 rather than 5.
    if (ch == glyphChars[fontStyle][0]) found = true;
    while (ch != glyphChars[fontStyle][i]) {
      i++;
      found = true;
      if (i >= glyphChars[fontStyle].length) {
        found = false;
        break;
      }
    }
    if (found == true) {
      width = glyphOffsets[fontStyle][i + 1] - glyphOffsets[fontStyle][i];
    }
    return width;
  }

  public static final int fontHeight(int fontIndex) {
    return fontImages[fontIndex].getHeight();
  }
}
