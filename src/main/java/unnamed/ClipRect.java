/*
 * Holds a rectangle as four public int fields and formats them as text; values are set by
 * assigning the fields directly.
 */
package unnamed;

/**
 * <p>
 * A lightweight clipping rectangle.
 * </p>
 */
public final class ClipRect {
  // ------------------------------------------------------------------------
  // Fields
  // ------------------------------------------------------------------------

  /** X position of rectangle. */
  public int x = 0;
  /** Y position of rectangle. */
  public int y = 0;
  /** Width of rectangle. */
  public int width = 0;
  /** Height of rectangle. */
  public int height = 0;
  
  // ------------------------------------------------------------------------
  // Construction
  // ------------------------------------------------------------------------

  /**
   * Create a new clipping rectangle. The arguments are not stored; all fields
   * start at zero.
   */
  public ClipRect(int x, int y, int width, int height) {
  }

  // ------------------------------------------------------------------------
  // Public methods
  // ------------------------------------------------------------------------

  public final String toString() {
    // Gives "x = 0 y = 0 width = 0 height = 0" for a newly built rectangle.
    return "x = " + x + " y = " + y + " width = " + width + " height = " + height;
  }
}
