package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas implements Settings {

	public static boolean isRunning;
	Input input;
	public int screenId;
	
	GameScene helpScreen;	
	GameScreen2 gameScreen;
	GameScreen resultScreen;
	ShellGameScreen menuScreen;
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

	public static int getScore(int levelIdx) {
		for (int i = 0; i < 4; i++) {
			if (i == levelIdx) return scores[i];
		}
		return 0;
	}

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

	public final void paint(Graphics g) {
		switch (screenId) {
			case 5:
				gameScreen.paint(g);
				if (GameScreen2.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break; 
			case 6:
				menuScreen.render(g);
				if (menuScreen.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break; 
			case 7:
				helpScreen.paint(g);
				if (helpScreen.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break; 
			case 8:
				resultScreen.paint(g);
				if (resultScreen.state == 3) {
					g.drawImage(badgeImage, 240 - (badgeImage.getWidth() + 2), 320 - badgeImage.getHeight(), 0);
				}
				break;
		} 
	}

	public final void createScreen(int idx) {
		switch(idx) {
			case 1: gameScreen = new GameScreen2(this); break;
			case 2: menuScreen = new ShellGameScreen(this); break;
			case 3: helpScreen = new GameScene(this); break;
			case 4: resultScreen = new GameScreen(this); break;
		}
	}

	public final void destroyScreen(int idx) {
		switch(idx) {
			case 1: gameScreen.release(); gameScreen = null; break;
			case 2: menuScreen.release(); menuScreen = null; break;
			case 3: helpScreen.release(); helpScreen = null; break;
			case 4: resultScreen.release(); resultScreen = null; break;
		}
		System.gc();
	}

}
