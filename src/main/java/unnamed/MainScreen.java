package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScreen {
	private GameCanvas game;
	public static int state;
	private static int stateResult; 
	private Dialog dialog;
	private String title;		
	private Strings texts;
	
	private String[] menuItems = null;
	private String[] optionItems = null;
	private String[] settingItems = null;
	private Image upArrowActive;
	private Image upArrowIdle;
	private Image downArrowActive;
	private Image downArrowIdle;
	private Image backButton;
	private Image nextButton;
	private Image letterUpArrow;
	private Image letterDownArrow;
	private int visibleRows = 3;
	private int rowGap = 10;
	private int marginY = 70;
	private int labelHeight;
	private int itemHeight;
	private int bulletWidth;
	private int itemWidth;
	public int selection = 0;
	private int drawIndex;
	public int subSelection = selection + 1;

	private String versionPrefix;
	private String versionNumber;
	private String versionText;
	private boolean keyHeld = false;
	private SpriteAnimation rankAnimation;
	private String scoreText;
	private int timeScale;
	private int timeAccumulator;
	public int timeScaleOffset = -320;
	private Settings gameScreen;
	private static String playerName;
	private HighScoreStore scores;
	private int score;
	private boolean initialized;
	private boolean blinkOn;
	private SpriteAnimation spinner;
	private Image spinSheet;
	private boolean spinning = true;
	public boolean exitRequested;	
	private String separator = " ";
	
	private int frameRemainder = 0;	
	
	private StringBuffer nameBuffer;
	private int cursorPos;
	private StringBuffer alphabet = new StringBuffer("_ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	private int[] letterIndexes = new int[6];
	private static String blankName = "______";
	private Dialog titleDialog;
	private static String nameMessage;
	static Dialog nameDialog;
	
	
	public MainScreen(GameCanvas game) {
		this.game = game;
		stateResult = -1;
		state = 0;
		if (scores == null) {
			scores = new HighScoreStore();
		}
		scores.resetToDefaults();		
		texts = Strings.getInstance();
	}
	public final void loadAssets() {
		
		this.downArrowActive = Images.get(Images.DOWN_ARROW_ACTIVE);
		this.upArrowActive = Images.get(Images.UP_ARROW_ACTIVE);
		upArrowIdle = Images.get(Images.UP_ARROW_IDLE);
		downArrowIdle = Images.get(Images.DOWN_ARROW_IDLE);
		this.letterDownArrow  = Images.get(Images.LETTER_DOWN_ARROW);
		letterUpArrow= Images.get(Images.LETTER_UP_ARROW);
		backButton = Images.get(Images.BACK_BUTTON);
		this.nextButton = Images.get(Images.NEXT_BUTTON);
		this.labelHeight = Images.get(Images.MENU_ROW).getHeight();
		this.itemHeight = Images.get(Images.MENU_SELECTED_ROW).getHeight();
		this.bulletWidth = Images.get(Images.MENU_ROW).getWidth();
		this.itemWidth = Images.get(Images.MENU_SELECTED_ROW).getWidth();
		menuItems = new String[7];
		menuItems[0] = texts.get(2);
		menuItems[1] = texts.get(20);
		menuItems[2] = texts.get(14);
		menuItems[3] = texts.get(15);
		menuItems[4] = texts.get(16);
		menuItems[5] = texts.get(17);	
		menuItems[6] = texts.get(18);	
		optionItems = new String[3];
		if(GameCanvas.soundEnabled) {
			optionItems[1] = texts.get(21) + separator + texts.get(23);
		} else {
			optionItems[1] = texts.get(21) + separator + texts.get(24);
		}
		if(GameCanvas.vibrationEnabled) {
			optionItems[2] = texts.get(22) + separator + texts.get(23);
		} else {
			optionItems[2] = texts.get(22) + separator + texts.get(24);

		}
		optionItems[0] = texts.get(28);
		title =  texts.get(7);
		settingItems = new String[4];
		settingItems[1] =  texts.get(38);
		if(GameCanvas.soundEnabled) {
			settingItems[3] = texts.get(21) + separator + texts.get(23);
		} else {
			settingItems[3] = texts.get(21) + separator + texts.get(24);
		}
		if(GameCanvas.vibrationEnabled) {
			settingItems[2] = texts.get(22) + separator + texts.get(23);
		} else {
			settingItems[2] = texts.get(22) + separator + texts.get(24);
		}
		settingItems[0] = texts.get(9);		
		
		this.timeScale = GameConfig.delayMillis;			
		gameScreen = new Settings(game);
		spinSheet = Images.get(Images.SPINNER_SHEET);
		spinner = new SpriteAnimation(spinSheet, spinSheet.getWidth() / 9, spinSheet.getHeight());
		spinSheet = null;
		timeScaleOffset  = -Images.imageHeight(Images.RESULT_BACKGROUND);
	}	
	private void drawSettingItems(Graphics graphics) {
		int labelY = marginY + (labelHeight - TextRenderer.fontHeight(9)) / 2;
		for(int i = selection; i < selection + visibleRows; i++) {
			drawIndex = i;
			if(i == 4)
				drawIndex = 0;
			if(i == 5)
				drawIndex = 1;	 		
			TextRenderer.drawString(graphics, settingItems[drawIndex], 120 - TextRenderer.stringWidth(settingItems[drawIndex], (byte)6) / 2, labelY, 6);
			labelY += itemHeight + rowGap - visibleRows;
		}
	}
	public final void handleInput() {
		
		switch (MainScreen.state) { 
		
			case 0:
				if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {	
					switch (subSelection)
					{
						case 0:
							MainScreen.stateResult = 0;
							MainScreen.state = 6;
							break;
					
						case 1:
							MainScreen.state = 7;
							break;
						case 3:
							MainScreen.stateResult = 0;
							MainScreen.state = 1;
							dialog = new Dialog(texts.get(10), (byte)9,0,0,200,208);		
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 2);
							break;
						case 4:						
							MainScreen.stateResult = 0;
							MainScreen.state = 2;
							initialized = false;
							break;
						case 5:
							selection = 0;
							subSelection = selection + 1;
							MainScreen.stateResult = 0;
							MainScreen.state = 3;
							break;
						case 2:
							MainScreen.stateResult = 0;
							MainScreen.state = 9;
							titleDialog = new Dialog(texts.get(29), (byte)7,240);
							titleDialog.setPosition(0, 106);
							nameBuffer = new StringBuffer(6);
							nameBuffer.append(blankName);
							break;						
						case 6:
							MainScreen.stateResult = 0;
							MainScreen.state = 4;
							versionPrefix = ""+ texts.get(26);
							versionNumber = GameMIDlet.instance.getAppProperty("MIDlet-Version");
							versionText = versionPrefix + " |" + "v" + versionNumber + texts.get(27);
							dialog = new Dialog(versionText, (byte)9,0,0,200,230);
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height<<1)/3);	
							dialog.style = (byte)9;
							break;
						case 7:						
							MainScreen.stateResult = 0;
							MainScreen.state = 5;
							dialog = new Dialog(texts.get(25), (byte)9,0,0,200,208);		
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 2);
							dialog.style = (byte)0;
							break;
						}
						GameCanvas.clearKeys();
					}						
					else  if((GameCanvas.isKeyDown(1) )|| GameCanvas.isKeyDown(128)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
						switch (selection) {
							case 0:
								selection = 6;
								break;
							case 1:
								selection --;		
								break;
							case 2:
								selection --;		
								break;
							case 3:
								selection --;
								break;
							case 4:
								selection --;
								break;
							case 5:
								selection --;	
								break;
							case 6:
								selection --;		
								break;
							
							}
							if(selection < 6)
								subSelection = selection + 1;
							else subSelection = 0;
						}
					else if((GameCanvas.isKeyDown(2)) || GameCanvas.isKeyDown(8192)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
					switch (selection){
					case 0:
						selection ++;
							break;
					case 1:
						selection ++;		
						break;
					case 2:
						selection ++;		
						break;
					case 3:
						selection ++;		
						break;
					case 4:
						selection ++;		
						break;
					case 5:
						selection ++;		
						break;
					case 6:
						selection = 0;		
						break;
					
					}
					if(subSelection < 6)
						subSelection = selection + 1;
					else subSelection = 0;
				}else keyHeld = false;

				break;
				
			case 1:
				if (GameCanvas.isKeyPressed(262144)) {
					stateResult = 1;
					state = 0;
					Images.release(Images.DIALOG_BACKGROUND);
					System.gc();
					GameCanvas.clearKeys();
					break;
				}
				if (GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(8192)) {
					dialog.scrollingDown = true;
				} else {
					dialog.scrollingDown = false;
				}
				if (GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(128)) {
					dialog.scrollingUp = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
				
			case 2:
				if(stateResult != 12) {
					if (GameCanvas.isKeyPressed(262144)) {
						subSelection = 4;
						selection = subSelection - 1;
						stateResult = 2;
						state = 0;
					}
				} else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
					subSelection = 1;
					selection = subSelection - 1;
					stateResult = 2;
					state = 0;				
				}
				GameCanvas.clearKeys();
				break;
				
			case 3:
				
					if (GameCanvas.isKeyPressed(262144)) {
						stateResult = 3;
						state = 0;
						subSelection = 5;
						selection = subSelection - 1;
						System.gc();
						break;
					}
					else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
						switch (subSelection) {							
							case 2:
								if(GameCanvas.vibrationEnabled == true){
									GameCanvas.vibrationEnabled = false;
									optionItems[subSelection] = texts.get(22) + separator + texts.get(24);
								}else {
									GameCanvas.vibrationEnabled = true;										
									optionItems[subSelection] = texts.get(22) + separator + texts.get(23);
									GameMIDlet.display.vibrate (200);
								}
							break;
							case 1:
								if(GameCanvas.soundEnabled){
									GameCanvas.soundEnabled = false;
									optionItems[subSelection] = texts.get(21) + separator +texts.get(24);
								} else {
									GameCanvas.soundEnabled = true;
									optionItems[subSelection] = texts.get(21) + separator + texts.get(23);
									game.gameScreen.load((byte)1);
									game.gameScreen.play((byte)1, 1);
								}
							break;
							case 0:
								dialog = new Dialog(texts.get(8), (byte)10,200);		
								dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 3);	
								stateResult = 3;
								state = 8;
							break;
						}
						GameCanvas.clearKeys();
					} else if ((GameCanvas.isKeyDown(1)) || GameCanvas.isKeyDown(128)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
						switch (selection) {
							case 0:
								selection = 2;
								break;
							case 1:
								selection --;		
								break;
							case 2:
								selection --;
								break;
							
						}
						if(selection < 2)
							subSelection = selection + 1;
						else subSelection = 0;
					}
					else if (GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(8192)) {
						if(keyHeld == false) {
							keyHeld = true;
						}else {
							return;
						}
						switch (selection){
							case 0:
								selection ++;
								break;
							case 1:
								selection ++;		
								break;
							case 2:
								selection = 0;		
								break;
	
						}
						if(subSelection < 2)
							subSelection = selection + 1;
						else subSelection = 0;
					} else keyHeld = false;
					break;
							
					
					
			case 4:
				if (GameCanvas.isKeyPressed(262144)) {
					dialog.release();
					stateResult = 4;
					state = 0;
					System.gc();
					GameCanvas.clearKeys();
					break;
				}
				if (GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(8192)) {
					dialog.scrollingDown = true;
				} else  {
					dialog.scrollingDown = false;
				}
				if (GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(128)) {
					dialog.scrollingUp = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
					
			case 5:
				if (GameCanvas.isKeyPressed(262144)) {
					stateResult = 5;
					state = 0;
					dialog.release();
					System.gc();
					GameCanvas.clearKey(262144);
					break;
				} if (GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(8192)) {
					dialog.scrollingDown = true;
				} else {
					dialog.scrollingDown = false;
				}if (GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(128)) {
					dialog.scrollingUp = true;
				} else {
					dialog.scrollingUp = false;
				}
				break;
				
			case 6:
				if (GameCanvas.isKeyPressed(262144)) {
					MainScreen.stateResult = 6;
					state = 0;
				}
				else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {		
					versionPrefix = ""+ texts.get(41) + " " + texts.get(26);
					versionNumber = GameMIDlet.instance.getAppProperty("MIDlet-Version");
					versionText = versionPrefix + " |" + "v" + versionNumber + texts.get(42);
					dialog = new Dialog(versionText, (byte)10,0,0,200,240);		
					dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 3);	
					 stateResult = 6;
					 state = 13;
				}
				GameCanvas.clearKeys();
				break;

			case 7:
				gameScreen.update();
				break;
				
			case 8:
				if (GameCanvas.isKeyPressed(262144)) {
					dialog.release();
					stateResult = 8;
					state = 3;
					System.gc();					
				}
				else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)){
					if (scores == null) {
						scores = new HighScoreStore();
					}
					scores.clear();
					stateResult = 8;
					state = 2;
					initialized = false;
				}
				GameCanvas.clearKeys();
				break;
				
			case 9:
				handleNameInput();
				break;
			
			case 10:
				
				if (GameCanvas.isKeyPressed(262144)) {
					// the back key is ignored on this screen
					break;
				}
				 else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
					switch (subSelection) {
					
						case 2:
							if(GameCanvas.vibrationEnabled == true){
								GameCanvas.vibrationEnabled = false;
								settingItems[subSelection] = texts.get(22) + separator + texts.get(24);
							}else {
								GameCanvas.vibrationEnabled = true;										
								settingItems[subSelection] = texts.get(22) + separator + texts.get(23);
								GameMIDlet.display.vibrate (200);
							}
						break;
						
						case 0:
							dialog = new Dialog(texts.get(39), (byte)10,200);		
							dialog.setPosition((240 - dialog.width) / 2, (320 - dialog.height) / 3);	
							stateResult = 10;
							state = 11;
						break;
						
						
						case 3:
							if(GameCanvas.soundEnabled){
								GameCanvas.soundEnabled = false;
								settingItems[subSelection] = texts.get(21) + separator + texts.get(24);
							} else {
								GameCanvas.soundEnabled = true;
								settingItems[subSelection] = texts.get(21) + separator + texts.get(23);
								game.gameScreen.load((byte)1);
								game.gameScreen.play((byte)1, 1);
							}
						break;
						
						case 1:
							try{
								game.screenId = 4;
								exitRequested = true;
								
							}catch(Exception vtExc){
								System.out.println("Exception in resume:  "+vtExc);
							}
							switch (game.scores.current) {
								case 5:
									if(GameScreen2.state == 5) {
										game.gameScreen.load((byte)3);
										game.gameScreen.play((byte)3, -1);
									}
								break;
								case 6:
									if(game.scores.menuScreen.state == 4) {
										game.gameScreen.load((byte)3);
										game.gameScreen.play((byte)3, -1);
									}
								break;
								case 7:
									if(game.scores.helpScreen.state == 4) {
										game.gameScreen.load((byte)3);
										game.gameScreen.play((byte)3, -1);
									}
								break;
								case 8:
									if(game.scores.resultScreen.state == 4) {
										game.gameScreen.load((byte)3);
										game.gameScreen.play((byte)3, -1);
									}
								break;
								
							
							}
	
						break;
						
						}
						GameCanvas.clearKeys();
						break;
					}
					else if (GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(128)) {
					if(keyHeld == false) {
						keyHeld = true;
					}else {
						break;
					}
					switch (selection) {
						case 0:
							selection = 3;
							break;
						case 1:
							selection --;		
							break;
						case 2:
							selection --;		
							break;
						case 3:
							selection --;
							break;
						
					}
					if(selection < 3)
						subSelection = selection + 1;
					else subSelection = 0;
					break;				
				} else if (GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(8192)) {
					if(keyHeld == false) {
						keyHeld = true;
					}else {
						break;
					}
					switch (selection){
					case 0:
						selection ++;
						break;
					case 1:
						selection ++;		
						break;
					case 2:
						selection ++;		
						break;
					case 3:
						selection = 0;		
						break;

					}
					if(subSelection < 3)
						subSelection = selection + 1;
					else subSelection = 0;
					break;					
				} else keyHeld = false;
				break;
				
			case 11:
				if (GameCanvas.isKeyPressed(262144)) {
					stateResult = 11;
					state = 10;
					selection = 0;
					subSelection = selection + 1;
					
				}
				else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)){
					initialized = false;
					stateResult = 11;
					state = 0;
					subSelection = 1;
					selection = subSelection - 1;
					cursorPos = 0;					
					GameCanvas.gameActive = false;
					if(Settings.levelSelected) {	
						Settings.levelSelected  = false;
					}
					
				}
				GameCanvas.clearKeys();
				break;
				
				case 12:
					
					if((GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) && timeScaleOffset >= 10) {
						loadAssets();
						stateResult = 12;
						if(scores.getLowestScore() < score && Settings.levelSelected == false) {
							state = 2;
						}else if(Settings.levelSelected){	
							state = 0;
							subSelection = 1;
							selection = subSelection - 1;
							Settings.levelSelected  = false;
						} else {
							state = 14;
							dialog = new Dialog(texts.get(54), (byte)9,0, 40, 230,75);
						}
						cursorPos = 0;
						initialized = false;
						rankAnimation = null;
						Images.release(Images.RESULT_BACKGROUND);
						Images.release(Images.RESULT_PANEL);
						Images.release(Images.RESULT_OVERLAY);
						Images.release(Images.RANK_SHEET);
						System.gc();						
					}
					GameCanvas.clearKeys();
					break;

					
													
				case 13:
					if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
						HighScoreStore.closeStore();
						GameMIDlet.instance.exitGame();
						System.gc();												
					}
					else if(GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(8192)) {
						dialog.scrollDown();
					} 
					else if(GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(128)) {
						dialog.scrollLine -= 1;
						if (dialog.scrollLine < 0) {
							dialog.scrollLine = 0;
						}
					}				
					GameCanvas.clearKeys();
					break;
				
					case 14:
						
						if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
							stateResult = 14;
							state = 0;							
							subSelection = 1;
							selection = subSelection - 1;
							spinning = true;
							cursorPos = 0;							
						}
						GameCanvas.clearKeys();
						break;
			
					
				
				
		}
	}
	public final void paint(Graphics graphics) {	
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		int index = 0;
		int scoreIndex = 0;
		switch (MainScreen.state) {
		
			case 0:
				//main screen
				graphics.drawImage(Images.get(Images.MENU_BACKGROUND), 0,0, 0);
				if(!GameCanvas.isKeyDown(2) && !GameCanvas.isKeyDown(8192)){
					graphics.drawImage(downArrowIdle, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);
				} else {
					graphics.drawImage(downArrowActive, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);
				}
				if(!GameCanvas.isKeyDown(1) && !GameCanvas.isKeyDown(128)){
					graphics.drawImage(upArrowIdle, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);
				} else {
					graphics.drawImage(upArrowActive, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);
				}
				graphics.drawImage(Images.get(Images.MENU_ROW), (240 - bulletWidth) / 2, marginY, 0);	
				if (blinkOn){
					graphics.drawImage(Images.get(Images.MENU_SELECTED_ROW_BLINK), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}else{
					graphics.drawImage(Images.get(Images.MENU_SELECTED_ROW), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}				
				graphics.drawImage(Images.get(Images.MENU_ROW), (240 - bulletWidth) / 2, marginY  + (rowGap << 1) + labelHeight + itemHeight, 0);	
				// three visible rows, wrapping past the last item back to the first ones
				int menuY = marginY + (labelHeight - TextRenderer.fontHeight(9)) / 2;
				for(int i = selection; i < selection + visibleRows; i++) {
					drawIndex = i;
					if(i == 7)
						drawIndex = 0;
					if(i == 8)
						drawIndex = 1;
					TextRenderer.drawString(graphics, menuItems[drawIndex], 120 - TextRenderer.stringWidth(menuItems[drawIndex], (byte)6) / 2, menuY, 6);
					menuY += itemHeight + rowGap - visibleRows;
				}
				graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
				break;
				
			case 1: 
				//help screen
				graphics.drawImage(Images.get(Images.DIALOG_BACKGROUND), 0, 0, 0);
				//text
				TextRenderer.drawString(graphics, texts.get(15), (240 - TextRenderer.stringWidth(texts.get(15), (byte)1)) / 2, 35 , 1);
				dialog.paint(graphics);				
				graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
				break;
			
			case 2:
				// high score screen
				graphics.drawImage(Images.get(Images.DIALOG_BACKGROUND), 0, 0, 0);				
				//text
				TextRenderer.drawString(graphics, texts.get(16), (240 - TextRenderer.stringWidth(texts.get(16), (byte)1)) / 2,45 , 1);
				if(stateResult != 12) {
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
				} else {
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);	
				}
				for(int i = 0; i < scores.getCount() && i < 5; i++) {
					//name					
					TextRenderer.drawString(graphics, scores.getName(i), 24, 40 + (2 + i) * 320 / 10, 6);
					//score					
					TextRenderer.drawString(graphics,  scores.getScoreText(i), 180, 40 + (2 + i) * 320 / 10, 6);
					graphics.drawLine(20, 40 + (2 + i) * 320 / 10 + TextRenderer.fontHeight(6) + 5 , 220, 40 + (2 + i) * 320 / 10 + TextRenderer.fontHeight(6) + 5);
				}
				
				break;
				
			case 3:
				
				//option screen
				graphics.drawImage(Images.get(Images.MENU_BACKGROUND), 0, 0, 0);
				//text
				TextRenderer.drawString(graphics, texts.get(17), (240 - TextRenderer.stringWidth(texts.get(17), (byte)2)) / 2,30 , 2);
				if(!GameCanvas.isKeyDown(2) && !GameCanvas.isKeyDown(8192)){
					graphics.drawImage(downArrowIdle, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);
				} else {
					graphics.drawImage(downArrowActive, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);	
				}
				if(!GameCanvas.isKeyDown(1) && !GameCanvas.isKeyDown(128)){
					graphics.drawImage(upArrowIdle, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);	
				} else {
					graphics.drawImage(upArrowActive, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);	
				}
				graphics.drawImage(Images.get(Images.MENU_ROW), (240 - bulletWidth) / 2, marginY, 0);	
				if (blinkOn){
					graphics.drawImage(Images.get(Images.MENU_SELECTED_ROW_BLINK), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}else{
					graphics.drawImage(Images.get(Images.MENU_SELECTED_ROW), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
				}
				graphics.drawImage(Images.get(Images.MENU_ROW), (240 - bulletWidth) / 2, marginY  + (rowGap << 1) + labelHeight + itemHeight, 0);	
				int labelY = marginY + (labelHeight - TextRenderer.fontHeight(9)) / 2;
				for(int i = selection; i < selection + visibleRows; i++) {
					drawIndex = i;
					if(i == 3)
						drawIndex = 0;
					if(i == 4)
						drawIndex = 1;
					if(drawIndex == 0) {
						TextRenderer.drawString(graphics, optionItems[drawIndex], 120 - TextRenderer.stringWidth(optionItems[drawIndex], (byte)6) / 2, labelY - 7, 6);	
						TextRenderer.drawString(graphics, texts.get(16), 120 - TextRenderer.stringWidth(texts.get(16), (byte)6) / 2, labelY + 6, 6);
					} else {
						TextRenderer.drawString(graphics, optionItems[drawIndex], 120 - TextRenderer.stringWidth(optionItems[drawIndex], (byte)6) / 2, labelY, 6);
					}
					labelY += itemHeight + rowGap - visibleRows;
				}
				graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
				graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);				
				break;
				
				case 4:
					graphics.drawImage(Images.get(Images.DIALOG_BACKGROUND), 0, 0, 0);
					//text
					TextRenderer.drawString(graphics, texts.get(18), (240 - TextRenderer.stringWidth(texts.get(18), (byte)1)) / 2, 35, 1);
					dialog.paint(graphics);				
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
					break;

				case 5:
					graphics.drawImage(Images.get(Images.DIALOG_BACKGROUND), 0, 0, 0);
					//text
					TextRenderer.drawString(graphics, texts.get(19), (240 - TextRenderer.stringWidth(texts.get(19), (byte)1)) / 2, 35, 1);
					dialog.paint(graphics);				
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
					break;
					
				case 6:
					
					graphics.drawImage(Images.get(Images.POPUP_BACKGROUND), 0, 0, 0);			
					TextRenderer.drawString(graphics, title, (240 - TextRenderer.stringWidth(title, (byte)10)) / 2, 106 - TextRenderer.fontHeight(10) + 15, 10);
					graphics.drawImage(Images.get(Images.CONFIRM_BUTTON), 240 - (Images.get(Images.CONFIRM_BUTTON).getWidth() + 2), 320 - Images.get(Images.CONFIRM_BUTTON).getHeight(), 0);	
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					
					break;	
				case 7: 
					gameScreen.paint(graphics);
					break;
				
				case 8:
					graphics.drawImage(Images.get(Images.POPUP_BACKGROUND), 0, 0, 0);
					//text
					dialog.paint(graphics);
					graphics.drawImage(Images.get(Images.CONFIRM_BUTTON), 240 - (Images.get(Images.CONFIRM_BUTTON).getWidth() + 2), 320 - Images.get(Images.CONFIRM_BUTTON).getHeight(), 0);	
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					break;
				case 9: // name screen
					
					graphics.drawImage(Images.get(Images.DIALOG_BACKGROUND), 0, 0, 0);
					titleDialog.paint(graphics);					
					int startX = (240 - letterDownArrow.getWidth()*6) / 2 ;
					graphics.drawImage(letterUpArrow, startX + cursorPos*letterUpArrow.getWidth(), 160 - TextRenderer.fontHeight(7) / 2 - 1, 0);
					graphics.drawImage(letterDownArrow, startX + cursorPos*letterDownArrow.getWidth(), 160 +  TextRenderer.fontHeight(7) + 1, 0);
					graphics.setColor(0xffffff);
					graphics.fillRect(startX, 160, 6*letterDownArrow.getWidth(), TextRenderer.fontHeight(7));
					for (index = 0; index < 6; index++) {
						TextRenderer.drawChar(nameBuffer.charAt(index), (byte)7,startX + (letterDownArrow.getWidth() - TextRenderer.charWidth(nameBuffer.charAt(index), (byte)7)) / 2 + index*letterDownArrow.getWidth(), 160);
					}
					TextRenderer.drawString(graphics, texts.get(43), (240 - TextRenderer.stringWidth(texts.get(43), (byte)7))/ 2 , 180 + 33, 7);
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					graphics.drawImage(nextButton, 240 - (nextButton.getWidth() + 2), 320 - nextButton.getHeight(), 0);
					break;
					
				case 10:
					//option screen
					graphics.drawImage(Images.get(Images.MENU_BACKGROUND), 0, 0, 0);	
					//text
					TextRenderer.drawString(graphics, texts.get(55), (240 - TextRenderer.stringWidth(texts.get(55), (byte)2)) / 2, 30, 2);
					if(!GameCanvas.isKeyDown(2) && !GameCanvas.isKeyDown(8192)){
						graphics.drawImage(downArrowIdle, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);				
					} else {
						graphics.drawImage(downArrowActive, (240 - downArrowActive.getWidth()) / 2, 320 - marginY, 0);								
					}
					if(!GameCanvas.isKeyDown(1) && !GameCanvas.isKeyDown(128)){
						graphics.drawImage(upArrowIdle, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);	
					} else {
						graphics.drawImage(upArrowActive, (240 - upArrowActive.getWidth()) / 2, marginY - upArrowActive.getHeight(), 0);
					}
					graphics.drawImage(Images.get(Images.MENU_ROW), (240 - bulletWidth) / 2, marginY, 0);	
					if (blinkOn){
						graphics.drawImage(Images.get(Images.MENU_SELECTED_ROW_BLINK), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
					}else{
						graphics.drawImage(Images.get(Images.MENU_SELECTED_ROW), (240 - itemWidth) / 2, marginY + rowGap + labelHeight , 0);	
					}
					graphics.drawImage(Images.get(Images.MENU_ROW), (240 - bulletWidth) / 2, marginY  + (rowGap << 1) + labelHeight + itemHeight, 0);	
					drawSettingItems(graphics);			
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);				
					break;
					
				case 11:

					graphics.drawImage(Images.get(Images.POPUP_BACKGROUND), 0, 0, 0);
					//text
					dialog.paint(graphics);
					graphics.drawImage(Images.get(Images.CONFIRM_BUTTON), 240 - (Images.get(Images.CONFIRM_BUTTON).getWidth() + 2), 320 - Images.get(Images.CONFIRM_BUTTON).getHeight(), 0);
					graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
					break;  
					
				case 12:
					// result screen
					graphics.drawImage(Images.get(Images.RESULT_BACKGROUND), 0, 0, 0);
					graphics.drawImage(Images.get(Images.RESULT_PANEL), 0, timeScaleOffset, 0);
					scoreIndex = 0;

					for (index = 0; index < 4; index++) {	
						
						scoreIndex = LevelScores.getScore(index);	
					
						if(Settings.levelSelected && scoreIndex == 0) {
							scoreText = "_";
						} else {
							scoreText = ""+ scoreIndex;
						}					
						TextRenderer.drawString(graphics, scoreText, 160, 100 + timeScaleOffset + index * 25, 6);
						
					}
					scoreText = "" + score;
					TextRenderer.drawString(graphics, scoreText, 160, 100 + timeScaleOffset + index * 25, 6);
					
					graphics.drawImage(Images.get(Images.RESULT_OVERLAY), 0, 0, 0);
					rankAnimation.setPosition(240 - rankAnimation.getWidth(), 320 - rankAnimation.getHeight());
					rankAnimation.paint(graphics);
					graphics.drawImage(Images.get(Images.BACK_BUTTON), 2, 320 - Images.get(Images.BACK_BUTTON).getHeight(), 0);
					break;	
					
					case 13:
						graphics.drawImage(Images.get(Images.POPUP_BACKGROUND), 0, 0, 0);
						//text
						dialog.paint(graphics);					
						graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
						break;
						
					
						
						case 14:
							graphics.drawImage(Images.get(Images.SPINNER_BACKGROUND), 0, 0, 0);
												//text
							dialog.paint(graphics);		

							spinner.setPosition( 182,  252);									
							spinner.paint(graphics);	
							graphics.drawImage(backButton, 2, 320 - backButton.getHeight(), 0);
											
							break;
							
				
			}
		
	}
	public final void animate(long frame) {
		switch (MainScreen.state) {
			case 0:
				frame += frameRemainder;
				long blinkDelay = frame / 250;
				frameRemainder = (int) (frame - blinkDelay * 250);				
				if (blinkDelay <= 0) {  
					return;
				}
				if (blinkOn == true) {  
					blinkOn = false;
				} else  {
					blinkOn = true;
				}
				break;
				
			case 1:
				dialog.update(frame);
				break;
				
			case 2:
				if(initialized == false) {
					if(LevelScores.isRunning && HighScoreStore.newHighScore && score != 0) {
						scores.resetToDefaults();
						int empty;
						if (scores.getCount() < 5) {
							empty = scores.getCount() + 1;
						} else {
							empty = 6;
						}
						scores.insert(empty, playerName, score);
						HighScoreStore.newHighScore = false;
					}
					scores.resetToDefaults();
					initialized = true;
				}
				break;
				
			case 3:
				frame += frameRemainder;
				long blinkDelay1 = frame / 250;
				frameRemainder = (int) (frame - blinkDelay1 * 250);	
				if (blinkDelay1 <= 0) {  
					return;
				}
				if (blinkOn == true) {  
					blinkOn = false;
				} else  {
					blinkOn = true;
				}
				break;
			
			case 4:
				dialog.update(frame);
				break;
				
			case 5:
				dialog.update(frame);
				break;
				
			case 6:
				break;
				
			
				
			case 7: 
				break;
				
			case 8:
				break;
				
				
			case 10:
				frame += frameRemainder;
				long blinkDelay2 = frame / 250;
				frameRemainder = (int) (frame - blinkDelay2 * 250);   //roundoff
				if (blinkDelay2 <= 0) {
					return;
				}
				if (blinkOn == true) {
					blinkOn = false;
				} else  {
					blinkOn = true;
				}
				break;
				
			case 12:
					timeAccumulator += FixedMath.mul(timeScale, FixedMath.fromInt((int)frame));
					frame = FixedMath.toInt(timeAccumulator);
					if(timeScaleOffset < 10) {
						timeScaleOffset += (int)frame;
						if(timeScaleOffset >= -Images.imageHeight(Images.RESULT_PANEL) + 160) {
							rankAnimation.frame =  1;
						}
					}
					timeAccumulator = FixedMath.sub(timeAccumulator, FixedMath.fromInt((int) frame)); //leftover delta time
					break;										
					
				
				case 14:
					if (spinning) {	
						frame += frameRemainder;
						long spinDelay = frame / 300;
						frameRemainder = (int) (frame - spinDelay * 300);				
						if (spinDelay <= 0) {
							break;
						}
						spinner.nextFrame();
						if (spinner.frame == 8) {
							spinner.frame = 0;
							spinning = false;
						}	
					}
					break;
					
					case 13:
			            break;
				
					default:
					
		}
	}
	private void handleNameInput() {
		if (GameCanvas.isKeyDown(129)) {
			if (nameBuffer.charAt(cursorPos) == '_') {
				letterIndexes[cursorPos] = alphabet.length() - 1;
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}else {
				letterIndexes[cursorPos] = letterIndexes[cursorPos] - 1;
				if (letterIndexes[cursorPos] < 0) {
					letterIndexes[cursorPos] = alphabet.length() - 1;
				}
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}
		} else if (GameCanvas.isKeyDown(8194)) {
			if (nameBuffer.charAt(cursorPos) == '_') {
				letterIndexes[cursorPos] = 1;
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}else {
				letterIndexes[cursorPos] = letterIndexes[cursorPos] + 1;
				if (letterIndexes[cursorPos] >= alphabet.length()) {
					letterIndexes[cursorPos] = 0;
				}
				nameBuffer.setCharAt(cursorPos, alphabet.charAt(letterIndexes[cursorPos]));
			}
		}else if (GameCanvas.isKeyPressed(520)) { // move left
			cursorPos = cursorPos - 1;
			if (cursorPos < 0) {
				cursorPos = 0;
			}					
		}else if (GameCanvas.isKeyPressed(2052)) {
			if(nameBuffer.charAt(cursorPos) != '_') {
				cursorPos = cursorPos + 1;
				if (cursorPos >= 6) {
					cursorPos = 5;
				}
			}
		}else if (GameCanvas.isKeyPressed(32768)) {
			nameBuffer.setCharAt(cursorPos, '_');
			nameBuffer.setLength(6);
			cursorPos = cursorPos - 1;
			if (cursorPos < 0) {
				cursorPos = 0;
			}
		}else if(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {	
			if(nameBuffer != null) {
				playerName = nameBuffer.toString();
				if(playerName.indexOf('_') > 0) {
					for (int i = 0; i < 6; i++) {
						if (nameBuffer.charAt(i) == '_') {
							nameBuffer.deleteCharAt(i);
							nameBuffer.insert(i, ' ');
						}
					}
				}
				playerName = nameBuffer.toString().trim();
			}
			if(playerName.equals("______")) {
				playerName = "BUDDY";
			}
			nameMessage = "Hi|~" + playerName +"|"+ " " + texts.get(30);
			nameDialog = new Dialog("" + nameMessage, (byte)11, 10,30, 220,75);
			nameDialog.setArrows(letterUpArrow, letterDownArrow);
			nameDialog.style = (byte) 0;
			game.screenId = 4;			
			game.scores.startLevel(1);
			MainScreen.stateResult = 9;
			game.scores.current = 5;	
			releaseAssets();
			System.gc();
			
		}else if (GameCanvas.isKeyPressed(262144)) {
			MainScreen.stateResult = 9;
			MainScreen.state = 0;
			cursorPos = 0;
			playerName = null;
			nameDialog = null;
			nameBuffer = null;			
		}
		
		GameCanvas.clearKeys();
	}

	public final void prepareResults() {
		timeAccumulator = 0;
		HighScoreStore.newHighScore = true;
		Image img = Images.get(Images.RANK_SHEET);
		rankAnimation = new SpriteAnimation(img, img.getWidth() / 2, img.getHeight());
		timeScaleOffset = -320;
		score = 0;
		for(int i = 0; i < 4; i++){	
			int levelScore = LevelScores.getScore(i);
			score += levelScore;
		}
	}
	private void releaseAssets() {
		for(int i = 0; i < menuItems.length; i++){
			menuItems[i] = null;
		}
		for(int i = 0; i < optionItems.length; i++){
			optionItems[i] = null;
		}
		upArrowActive = null;
		upArrowIdle = null;
		downArrowActive = null;
		downArrowIdle = null;
		backButton  = null;
		nextButton = null;
		letterUpArrow = null;
		letterDownArrow = null;
		versionPrefix = null;
		versionNumber  = null;
		versionText  = null;
		rankAnimation  = null;
		scoreText  = null;
		spinner  = null;	
	}
}
