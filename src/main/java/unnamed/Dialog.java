/*
 * Word-wraps a string into lines for a given font and width and draws them in a clipped panel,
 * with optional vertical scrolling. One constructor sizes the panel to fit the text; the other
 * fixes the panel size and turns on scrolling when the text is taller. Scrolling moves offsetY,
 * the text origin, while panelX and panelY keep the clip and arrows fixed; update moves it by
 * elapsed time while scrollingDown or scrollingUp is set, and draw reads it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Dialog {
  // ------------------------------------------------------------------------
  // Fields
  // ------------------------------------------------------------------------

  private String text;
  private String[] lines;
  private int lineGap = 2;
  /**
   * Padding by index is 0 left, 1 right, 2 top, 3 bottom, as the width and height sums use it.
   */
  private int padding[] = { 2, 2, 2, 2 };
  // 0 left, 1 centre, 2 right
  private int alignMode = 1;
  int width, height;
  private byte font;
  byte titleFont;
  int firstLine;
  private int visibleLines;
  private Image upArrow, downArrow;
  private boolean scrollable;
  public boolean scrollingDown, scrollingUp;
  /**
   * Scroll rates as FixedMath values; update multiplies them by delta and keeps the fraction not
   * yet moved in scrollAccum and scrollAccum2.
   */
  private int scrollSpeed = FixedMath.divide(100, 1000);
  private int scrollAccum;
  private int scrollStep;
  private int scrollSpeed2 = FixedMath.divide(100, 1000);
  private int scrollAccum2;
  private int scrollStep2;
  private int contentHeight;
  private int offsetX, offsetY;
  private int panelX, panelY;

  // ------------------------------------------------------------------------
  // Construction
  // ------------------------------------------------------------------------

  public Dialog(String text, byte font, int width) {
    loadArrows();
    this.width = width;
    this.text = text;
    this.font = font;
    Vector wrappedText = TextWrapper.wrap(this.text, font, this.width
        - (this.padding[0] + this.padding[1]));
    this.lines = new String[wrappedText.size()];
    wrappedText.copyInto(this.lines);
    // Height counts a gap under every line; e.g. 3 lines of a 10-pixel font with gap 2 give 36.
    this.height = this.lines.length
        * ((BitmapFont.fontHeight(font)) + this.lineGap);
    this.visibleLines = this.lines.length;
    this.scrollable = false;
  }

  public Dialog(String text, byte font, int x, int y, int width, int height) {
    loadArrows();
    this.text = text;
    this.panelX = x;
    this.panelY = y;
    this.width = width;
    this.height = height;
    this.font = font;
    Vector wrappedText = TextWrapper.wrap(this.text, font, this.width
        - (this.padding[0] + this.padding[1]));
    this.lines = new String[wrappedText.size()];
    wrappedText.copyInto(this.lines);
    this.contentHeight = this.lines.length
        * ((BitmapFont.fontHeight(font)) + this.lineGap);
    // Scrolling turns on when the text fills or exceeds the inner height; e.g. height 100 leaves
    // 96, and with 12-pixel lines that shows 96/12 + 1 = 9 lines.
    if (this.contentHeight >= this.height - (this.padding[2] + this.padding[3])) {
      this.visibleLines = ((this.height - (this.padding[2] + this.padding[3])) / ((BitmapFont
          .fontHeight(font)) + this.lineGap)) + 1;
      this.scrollable = true;
    } else {
      this.visibleLines = this.lines.length;
    }
    this.offsetX = x;
    this.offsetY = y;
  }

  // ------------------------------------------------------------------------
  // Public methods
  // ------------------------------------------------------------------------

  public final void setPosition(int x, int y) {
    this.offsetX = x;
    this.offsetY = y;
    this.panelX = x;
    this.panelY = y;
  }

  private void loadArrows() {
    downArrow = Assets.loadImage(Assets.IMG_ARROW_DOWN);
    upArrow = Assets.loadImage(Assets.IMG_ARROW_UP);
  }

  public final void setImages(Image upArrow, Image downArrow) {
    this.downArrow = downArrow;
    this.upArrow = upArrow;
  }

  public final void paint(Graphics g) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    // Constrain drawing region to dialog bounds
    g.setClip(this.panelX, this.panelY, this.width, this.height);

    int count = 0;
    int textX = 0;
    for (int i = 0; i < lines.length; i++) {

      switch (alignMode) {
      case 0:
        textX = offsetX + padding[0];
        break;
      case 1:
        // Lines are centred inside the padding; a '~' line is measured in titleFont less 5 pixels
        // and then moved 5 to the left.
        textX = offsetX
            + padding[0]
            + (width - (padding[0] + padding[1]) - BitmapFont.textWidth(
                lines[i], font)) / 2;
        if (lines[i].length() != 0 && lines[i].charAt(0) == '~') {
          textX = offsetX
              + padding[0]
              + (width - (padding[0] + padding[1]) - (BitmapFont.textWidth(
                  lines[i], titleFont) - 5)) / 2 - 5;
        }
        break;
      case 2:
        textX = offsetX + width - padding[1]
            - BitmapFont.textWidth(lines[i], font);
        if (lines[i].length() != 0 && lines[i].charAt(0) == '~') {
          textX = offsetX + width - padding[1]
              - BitmapFont.textWidth(lines[i], titleFont);
        }
        break;
      }

      // Lines starting with '~' are drawn in the title font
      if (lines[i].length() != 0 && lines[i].charAt(0) == '~') {
        // Line spacing always uses the body font height, even for title-font lines; lines outside
        // the panel are hidden by the clip.
        BitmapFont.drawString(g, lines[i], textX, offsetY + padding[2] + count
            * ((BitmapFont.fontHeight(font)) + lineGap), titleFont);
      } else {
        BitmapFont.drawString(g, lines[i], textX, offsetY + padding[2] + count
            * ((BitmapFont.fontHeight(font)) + lineGap), font);
      }

      count++;

    }

    // Restore original clip region
    g.setClip(clipX, clipY, clipW, clipH);

    boolean drawUp, drawDown;
    // The up arrow appears once the text has moved above the panel top; the down arrow appears
    // until offsetY reaches the lower limit computed here. Both are drawn below the panel, after
    // the clip is restored.
    drawUp = offsetY >= this.panelY ? false : true;
    drawDown = offsetY <= -(contentHeight - height - visibleLines - this.panelY
        + 5) ? false : true;
    if (scrollable == true) {
      if (drawUp)
        g.drawImage(upArrow, this.panelX + (width - upArrow.getWidth()) / 2,
            this.panelY + height + 3, 0);
      if (drawDown)
        g.drawImage(downArrow, this.panelX + (width - upArrow.getWidth()) / 2,
            this.panelY + height + upArrow.getHeight() + 5, 0);
    }
  }

  public final void scrollDown() {
    // firstLine stays at most lines.length minus visibleLines; a step past that is undone.
    firstLine++;
    if (firstLine + visibleLines > lines.length)
      firstLine--;
  }

  public final void update(long delta) {
    if (this.scrollingDown) {
      this.scrollAccum += FixedMath.multiply(this.scrollSpeed,
          FixedMath.toFixed((int) delta));
      this.scrollStep = FixedMath.toIntRounded(this.scrollAccum);
      if (this.scrollStep > 0) {
        // The limit is checked before moving, so the last step can go past it by up to scrollStep
        // pixels.
        if (this.offsetY > -(this.contentHeight - this.height - this.panelY)) {
          this.offsetY -= this.scrollStep;
        }
        // Only the whole pixels moved are subtracted, leaving the fraction for later calls.
        this.scrollAccum = FixedMath.subtract(this.scrollAccum,
            FixedMath.toFixed(this.scrollStep));
      }
    } else if (this.scrollingUp) {
      this.scrollAccum2 += FixedMath.multiply(this.scrollSpeed2,
          FixedMath.toFixed((int) delta));
      this.scrollStep2 = FixedMath.toIntRounded(this.scrollAccum2);
      if (this.scrollStep2 > 0) {
        if (this.offsetY < this.panelY) {
          this.offsetY += this.scrollStep2;
        }
        this.scrollAccum2 = FixedMath.subtract(this.scrollAccum2,
            FixedMath.toFixed(this.scrollStep2));
      }
    }
  }

  public final void release() {
    // After release the dialog must not be drawn, since lines and padding are null.
    this.text = null;
    this.lines = null;
    this.padding = null;
  }
}
