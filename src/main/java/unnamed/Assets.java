/*
 * Loads the game's images by number from /img/<number>.png and keeps each one until it is
 * released. Numbers 24..29 (cups), 30..35 (slots) and 39..44 (digits) are loaded by number.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Assets {

	/**
	 * Each constant is an index into the image cache and the number of its resource file; the gaps
	 * between the names, such as 24..35 and 39..44, are ids with no constant, and 96 is the
	 * highest id.
	 */
	public static final int BACKGROUND = 0, BACKGROUND_ALT = 1, BACKGROUND_IMAGE = 2, BADGE_IMAGE = 3,
			BANNER_IMAGE = 4, BAR_SHEET = 5, BG = 6, BOTTOM_BAR = 7, CHOICE_SHEET = 8, CLOUD_LEFT = 9,
			CLOUD_RIGHT = 10, COUNTER_SHEET = 11, CURSOR_SHEET = 12, FOOTER = 13, FOOTER_IMAGE = 14,
			FRAME = 15, FRAME_IMAGE = 16, HEADER = 17, HELP_ICON = 18, ICON_LEFT = 19, ICON_RIGHT = 20,
			IMG_ARROW_DOWN = 21, IMG_ARROW_UP = 22, IMG_FOOTER_LEFT = 23, IMG_FOOTER_RIGHT = 36,
			IMG_STATE = 37, IMG_TRANSITION = 38, LOSE_IMAGE = 45, MENU_BACKGROUND = 46, MENU_ICON = 47,
			PAINT_BACKGROUND = 48, PANEL_BACKDROP = 49, PANEL_IMAGE = 50, PAUSE_ICON = 51,
			PROGRESS_SHEET = 52, RESULT_BANNER = 53, RESULT_SHEET = 54, RIGHT_ICON = 55,
			SETTLED_BACKGROUND = 56, SKY = 57, SPRITE_SHEET = 58, STAR_SHEET = 59, TAP_SHEET = 60,
			TEMP_IMAGE = 61, TIMER_SHEET = 62, TITLE = 63, WIN_IMAGE = 64, WRAP_SHEET = 65,
			WRONG_ICON = 66, BACK_BUTTON = 67, BAR_S = 68, BOMB_BG = 69, CONFIRM_BUTTON = 70,
			DIALOG_BACKGROUND = 71, DOWN_ARROW_ACTIVE = 72, DOWN_ARROW_IDLE = 73, FOOT = 74,
			GAME_OVER = 75, LETTER_DOWN_ARROW = 76, LETTER_UP_ARROW = 77, LOSE_TXT = 78, MENU_ROW = 79,
			MENU_SELECTED_ROW = 80, MENU_SELECTED_ROW_BLINK = 81, NEXT_BUTTON = 82,
			NUMBERS_SPRITE = 83, POINTER = 84, POPUP_BACKGROUND = 85, POPUP_PANEL = 86,
			RANK_SHEET = 87, RESULT_BACKGROUND = 88, RESULT_OVERLAY = 89, RESULT_PANEL = 90,
			SPINNER_BACKGROUND = 91, SPINNER_SHEET = 92, SPLASH = 93, UP_ARROW_ACTIVE = 94,
			UP_ARROW_IDLE = 95, WIN_TXT = 96;

	/**
	 * Holds one cached image per id from 0 to 96; an id outside that range makes every method here
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static final Image[] images = new Image[97];

	/**
	 * Loads on first use only, then returns the same Image object until the slot is cleared; if
	 * creation fails, the trace is printed, null is returned and the slot stays empty, so the next
	 * call tries again.
	 */
	public static Image loadImage(int id) {
		if (images[id] == null) {
			try {
				images[id] = Image.createImage("/img/" + id + ".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return images[id];
	}

	/**
	 * Clears only the cache reference, so a later loadImage for this id reads the file again.
	 */
	public static void releaseImage(int id) {
		images[id] = null;
	}

	public static void releaseAll() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
	}

	/**
	 * Goes through loadImage, so asking for a height also loads and caches the image.
	 */
	public static int imageHeight(int id) {
		return loadImage(id).getHeight();
	}

	/**
	 * Not cached: the MIDP call returns a new image of the given region with a Sprite transform
	 * applied.
	 */
	public static Image cropImage(Image image, int x, int y, int w, int h, int transform) {
		return Image.createImage(image, x, y, w, h, transform);
	}
}
