/*
 * Splits text into rows that fit a pixel width, estimating each character as wide as 'W' in the
 * given font. A row ends at a space or a '|', which forces a break and is dropped from the output;
 * tab and CR become spaces. With no break point, the row is cut at the scan position. Empty text
 * gives an empty Vector.
 */
package unnamed;

import java.util.Vector;

public final class TextWrapper {
    private static int indexOfBar(char[] buffer, char charBar, int offset,
                                  int count) {
        int charBarIndex = -1;
        // Returns the first match in the window offset to offset+count, cut off at the buffer's
        // end, or -1.
        for (int i = offset; i < buffer.length && i < offset + count; i++) {
            if (buffer[i] == charBar) {
                charBarIndex = i;
                break;
            }
        }
        return charBarIndex;
    }

    private static char measureChar = 'W';

    public static Vector wrap(String text, byte font, int rowWidth) {
        String whiteChars = "\t\r";
        Vector vc = new Vector();
        char buffer[] = text.toCharArray();
        int fontWidth = BitmapFont.charWidth(measureChar, font);
        int rowWidthPixels = rowWidth;
        // At least one character per row, even when the row is narrower than 'W'.
        int chShow = Math.max(1, rowWidthPixels / fontWidth);
        int bufferLen = buffer.length - 1;
        char ch;
        int row = 0;
        // The first scan starts chShow characters in; for "hello world" at width 50 with 'W' 10
        // wide, scanning stops at index 5, a space, so "hello" is emitted and the next row starts
        // at 6.
        int max = Math.max(Math.min(bufferLen, (row + chShow)), 0), min;
        String rowText;
        boolean append, handleBar;
        int barIndex;
        while (max < bufferLen + 1) {
            if (max > bufferLen + 1) max = bufferLen + 1;
            min = max;
            int spaceAt = -1;
            append = false;
            handleBar = false;
            rowText = "";
            int end;
            for (end = min; end < bufferLen + 1; end++) {
                append = ((end) - row) * fontWidth < rowWidthPixels;
                // Past the estimate, scanning continues only if the whole text measures under the
                // row width.
                if (!append) append = BitmapFont.textWidth(new String(buffer), font) < rowWidthPixels;
                if (!append) break;
                ch = buffer[end];
                if (whiteChars.indexOf(ch) > -1) {
                    buffer[end] = ' ';
                    ch = buffer[end];
                }
                if (ch == ' ' || ch == '|') {
                    spaceAt = end;
                    if (ch == '|') break;
                }
                min++;
            }
            // Reaching the text's end also counts as a break, so the rest becomes the last row, as
            // with "world" above.
            if (end == bufferLen + 1 || buffer[end] == ' ' || buffer[end] == '|') {
                spaceAt = end;
            }
            if (spaceAt != -1) {
                handleBar = true;
                barIndex = indexOfBar(buffer, '|', row, spaceAt - row);
                if (barIndex > -1 && barIndex < spaceAt) spaceAt = barIndex;

                rowText = new String(buffer, row, spaceAt - row);
                row = spaceAt + 1;
            }
            if (!handleBar) {
                // Without a break ahead, this steps back from max toward the row start to find the
                // last space, bar or tab.
                for (int y = max; spaceAt == -1 && y >= row; y--) {
                    ch = buffer[y];
                    if (ch == ' ' || ch == '|' || ch == '\t') {
                        spaceAt = y;
                        barIndex = indexOfBar(buffer, '|', row, y - row);
                        if (barIndex > -1 && barIndex < spaceAt) {
                            spaceAt = barIndex;
                        }
                        handleBar = true;
                        rowText = new String(buffer, row, spaceAt - row);
                        row = spaceAt + 1;
                    }
                }
            }
            if (!handleBar) {
                // Forcing min to at least 1 keeps a hard cut from being empty when the row starts
                // at 0.
                if (min <= 0) {
                    min = 1;
                }
                spaceAt = min;
                rowText = new String(buffer, row, spaceAt - row);
                row = spaceAt;
            }
            vc.addElement(rowText);
            // The next row starts where this one ended
            max = row;
        }
        return vc;
    }
}
