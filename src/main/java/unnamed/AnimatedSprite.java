/*
 * Cuts a sheet image into equal tiles numbered row by row and draws one tile at a time at a set
 * position by clipping to the tile and offsetting the whole sheet. The constructor checks the tile
 * size, init builds the frame tables, nextFrame advances the index, and draw uses it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite which is composed of several animation frames cut from a single
 * sheet image.
 */
public final class AnimatedSprite {

	// ------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------

	private Image sheet;
	private int tileWidth, tileHeight;
	private int frameCount;
	private int[] frameX, frameY;
	public int frame;
	private int[] frameOrder;
	private int posX, posY;
	private int sheetWidth, sheetHeight;
	private boolean visible = true;

	private int drawX, drawY;

	// ------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------

	/**
	 * Create a new animated sprite whose animation frames are unions of the
	 * subviews of the given image using the given tiling structure.
	 * 
	 * @param image
	 *            The sprite's backing image.
	 * 
	 * @param tileWidth
	 *            Width of individual tile on the sprite, in pixels.
	 * 
	 * @param tileHeight
	 *            Height of individual tile on the sprite, in pixels.
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>tileWidth</code> or <code>tileHeight</code> aren't
	 *             greater than zero, or if the image's width or height is not a
	 *             multiple of the tile width or height, respectively.
	 */
	public AnimatedSprite(Image image, int tileWidth, int tileHeight) {
		// Sizes that divide evenly guarantee every frame is a full tile inside the sheet.
		if (tileWidth < 1 || tileHeight < 1
				|| (image.getWidth() % tileWidth) != 0
				|| (image.getHeight() % tileHeight) != 0) {
			throw new IllegalArgumentException();
		}

		init(image, tileWidth, tileHeight, false);
	}

	private void init(Image sheet, int tileWidth, int tileHeight,
			boolean autoInit) {
		this.sheetWidth = sheet.getWidth();
		this.sheetHeight = sheet.getHeight();

		// Tiles are numbered left to right, then top to bottom; e.g. a 64x32 sheet with 16x16
		// tiles gives 4 across, 2 down and 8 frames, frame 5 starting at (16,16).
		int tilesAcross = sheetWidth / tileWidth;
		int tilesDown = sheetHeight / tileHeight;

		this.sheet = sheet;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.frameCount = tilesAcross * tilesDown;
		this.frameX = new int[frameCount];
		this.frameY = new int[frameCount];
		this.frame = 0;
		// frameOrder starts as the identity, so frame i shows tile i.
		this.frameOrder = new int[frameCount];

		int f = 0;
		for (int i = 0; i < sheetHeight; i += tileHeight) {
			for (int j = 0; j < sheetWidth; j += tileWidth) {
				this.frameX[f] = j;
				this.frameY[f] = i;
				this.frameOrder[f] = f;
				++f;
			}
		}
	}

	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	/**
	 * Show the next frame in the animation sequence.
	 */
	public final void advance() {
		// Wraps to 0 after the last frame; e.g. with 8 frames, 7 becomes 0.
		this.frame = (this.frame + 1) % this.frameOrder.length;
	}

	/**
	 * Draws the current animation frame.
	 * 
	 * @param g
	 *            The target <code>Graphics</code> instance to render to.
	 * 
	 * @throws NullPointerException
	 *             if <code>g</code> is null.
	 */
	public final void paint(Graphics g) {
		if (g == null) {
			throw new NullPointerException();
		}

		if (this.visible) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			// Constrain drawing region to sprite bounds
			g.setClip(this.posX, this.posY, this.tileWidth, this.tileHeight);

			// Shifting the sheet by the tile's origin puts that tile at the sprite position; e.g.
			// frame 5 at (16,16) with position (100,50) draws the sheet at (84,34).
			this.drawX = this.posX - this.frameX[this.frameOrder[this.frame]];
			this.drawY = this.posY - this.frameY[this.frameOrder[this.frame]];

			g.drawImage(this.sheet, this.drawX, this.drawY, Graphics.TOP
					| Graphics.LEFT);

			// Restore original clip region
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	// ------------------------------------------------------------------------
	// Accessors
	// ------------------------------------------------------------------------

	public final int getWidth() {
		return this.tileWidth;
	}

	public final int getHeight() {
		return this.tileHeight;
	}

	public final int getSheetWidth() {
		return this.sheetWidth;
	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
}
