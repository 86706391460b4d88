/*
 * Owns the four mini-game screens and a four-slot score table. It paints whichever screen screenId
 * selects and overlays a badge image when that screen's state field is 3. Screens are built and
 * torn down by index through createScreen and destroyScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas implements Settings {

	public static boolean isRunning;
	Input input;
	public int screenId;
	
	GameScene codeGame;	
	GameScreen2 operatorsGame;
	GameScreen sortGame;
	ShellGameScreen cupsGame;
	/**
	 * Static, so one table serves every instance and screens can write to it through setScore;
	 * reset replaces it with four zeros.
	 */
	private static int[] scores;
	private Image badgeImage;
	
	public GameCanvas(Input input) {
		this.input = input;
		screenId = 5;
		AudioManager.getInstance();
		initState();
	}

	private void initState() {
		scores = new int[4];
		for (int i = 0; i < 4; i++) scores[i] = 0;
		badgeImage = Assets.loadImage(Assets.BADGE_IMAGE);
	}

	/**
	 * An index outside 0 to 3 matches no slot and yields 0 instead of throwing.
	 */
	public static int getScore(int levelIdx) {
		for (int i = 0; i < 4; i++) {
			if (i == levelIdx) return scores[i];
		}
		return 0;
	}

	/**
	 * An index outside 0 to 3 is silently ignored.
	 */
	public static void setScore(int levelIdx, int score) {
		for (int i = 0; i < 4; i++) {
			if (i == levelIdx) scores[i] = score;
		}
	}

	public final void reset() {
		scores = new int[4];
		for (int i = 0; i < 4; i++) scores[i] = 0;
		badgeImage = Assets.loadImage(Assets.BADGE_IMAGE);
	}

	/**
	 * screenId values 5, 6, 7 and 8 paint the screens made by createScreen indexes 1, 2, 3 and 4;
	 * any other value paints nothing.
	 */
	public final void paint(Graphics g) {
		switch (screenId) {
			case 5:
				operatorsGame.paint(g);
				if (GameScreen2.state == 3) {
					// Places the badge flush with the bottom of a 240-by-320 area and 2 pixels in
					// from its right edge.
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break; 
			case 6:
				cupsGame.render(g);
				if (cupsGame.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break; 
			case 7:
				codeGame.paint(g);
				if (codeGame.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break; 
			case 8:
				sortGame.paint(g);
				if (sortGame.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break;
		} 
	}

	public final void createScreen(int idx) {
		switch(idx) {
			case 1: operatorsGame = new GameScreen2(this); break;
			case 2: cupsGame = new ShellGameScreen(this); break;
			case 3: codeGame = new GameScene(this); break;
			case 4: sortGame = new GameScreen(this); break;
		}
	}

	/**
	 * The screen for idx must exist, since release is called on it before the field is cleared.
	 */
	public final void destroyScreen(int idx) {
		switch(idx) {
			case 1: operatorsGame.release(); operatorsGame = null; break;
			case 2: cupsGame.release(); cupsGame = null; break;
			case 3: codeGame.release(); codeGame = null; break;
			case 4: sortGame.release(); sortGame = null; break;
		}
		System.gc();
	}

}
