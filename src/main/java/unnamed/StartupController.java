/*
 * Performs the loading work for each transitional state on GameLoop's stack and draws the loading
 * screen. updateState is called once per tick, peeks at the top state and runs one step. The
 * shared progress counter marks completion once it passes 100, and the final block then pops the
 * state and resets the counter. Building the menu, a puzzle or a story runs in a single call, with
 * repaint and serviceRepaints between stages so that drawLoading can show the progress arc. Every
 * method returns without acting unless its guard field equals its entry in GuardTable.guards.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StartupController {
	/**
	 * Runs from 0 to 100 while loading. A value above 100, usually 110, signals that the current
	 * state's work is finished.
	 */
	public static int progress = 0;
	public static int imageIndex = 0;
	public static Image frameImage = null;
	public static Image[] logoImages = null;
	public static int frameCount = 0;

	public static int guardLoad = 0x884b;
	public static int guardStart = 0xe390;
	public static int guardMenu = 0x1da8;
	public static int guardGame = 0x8031;


	public final static void updateState() {
		if (guardGame != GuardTable.guards[17]) {
			return;
		}
		// Pending keys are cleared so that presses made during loading are not acted on afterward.
		Screen.clearKeys();
		switch (GameLoop.peekState(true)) {
			case 3:
				// Adds 10 per call. Starting from 0, the eleventh call reaches 110, and the block
				// at the end of this method pops the state.
				if (progress > 100) {
					logoImages = null;
					System.gc();
					GameLoop.popState();
					return;
				}
				progress += 10;
				break;
			case 5:
				// Each call loads the next numbered image, starting at /0.png. /0.png to /2.png
				// each pop back after one image. The call that loads /3.png, or any image that
				// fails to load, goes instead to the sound menu and pushes states 6 and 11.
				if (frameImage != null) {
					frameImage = null;
					System.gc();
				}
				frameImage = SpriteCache.loadImage(new StringBuffer("/").append(imageIndex).append(".png").toString());
				imageIndex++;

				if ((frameImage != null) && (imageIndex < 4)) {
					GameLoop.markTick();
					GameLoop.popState();
					progress = 0;
				} else {
					logoImages = null;
					GameLoop.instance.showSoundMenu();
					progress = 0;
					GameLoop.pushStates((byte) 6, (byte) 11);
					return;
				}
				break;
			case 6:
				// showMenu, startPuzzle, showHelp and showAbout each finish by setting progress to
				// 110, so the final block pops this state in the same call.
				showMenu();
				break;
			case 9:
				startPuzzle();
				break;
			case 10:
				showHelp();
				break;
			case 14:
				// When progress passes 100, state 9 is pushed on top rather than popping back.
				advanceLoad();
				if (progress > 100) {
					logoImages = null;
					System.gc();
					GameLoop.pushState((byte) 9);
					progress = 0;
					return;
				}
				break;
			case 16:
				// Intro text that scrolls up from the bottom of the screen
				MainCanvas.instance.dialog = new ChatView();
				MainCanvas.instance.dialog.load(Screen.introIndex);
				// The text is wrapped to the screen width minus 10, matching the 5-pixel x offset
				// used when it is drawn.
				MainCanvas.instance.lines = TextUtil.wrapText(Screen.font, MainCanvas.instance.dialog.getChat(Screen.introIndex).name, Screen.screenWidth - 10);
				MainCanvas.instance.scrollY = Screen.screenHeight;
				// Equals -(lines - 1) × fontHeight, the scroll position at which the last line
				// reaches the top. For example, 5 lines at fontHeight 12 give -48.
				MainCanvas.instance.scrollMin = -MainCanvas.instance.lines.length * Screen.fontHeight + Screen.fontHeight;
				MainCanvas.instance.phase = 2;
				progress = 0;
				logoImages = null;
				System.gc();
				GameLoop.popState();
				return;
			case 18:
				if (progress > 100) {
					progress = 0;
					logoImages = null;
					System.gc();
					GameLoop.pushState((byte) 1);
					return;
				}
				break;
			case 22:
				startStory();
				break;
			case 30:
				advanceLoad();
				if (progress > 100) {
					logoImages = null;
					System.gc();
					GameLoop.pushState((byte) 1);
					progress = 0;
					return;
				}
				break;
			case 38:
				showAbout();
				break;
			default:
				break;
		}

		// Common completion path for every state whose step pushed progress above 100 without
		// returning.
		if (progress > 100) {
			progress = 0;
			logoImages = null;
			System.gc();
			GameLoop.popState();
		}
	}

	/**
	 * At progress 0, chooses between resuming and starting fresh. If the store holds a record, it
	 * reads the saved level and pushes states 9 and 4; otherwise it resets level to 0 and pushes
	 * 22 and 4. Either way progress stays at 0. At other values, progress jumps 10 to 20, 20 to 40
	 * and 40 to 50, and otherwise rises by 10.
	 */
	private final static void advanceLoad() {
		if (guardLoad != GuardTable.guards[14]) {
			return;
		}
		switch (progress) {
			case 0:
				if (RecordStoreHelper.hasRecords("RPGLib")) {

					byte[] recordData = RecordStoreHelper.loadRecord("RPGLib");
					ByteArrayInputStream byteStream = new ByteArrayInputStream(recordData);
					DataInputStream dataStream = new DataInputStream(byteStream);
					try {
						// The level is the first int of the saved record. A read failure leaves
						// the previous level in place.
						MainCanvas.level = dataStream.readInt();
						dataStream.close();
						byteStream.close();
					} catch (Exception ignored) {
					}

					MainCanvas.instance.puzzleOver = false;
					MainCanvas.instance.puzzleWon = false;
					Screen.counter = 0;

					GameLoop.pushStates((byte) 9, (byte) 4);
					return;
				} else {
					MainCanvas.instance.puzzleOver = false;
					MainCanvas.instance.puzzleWon = false;
					MainCanvas.level = 0;
					Screen.counter = 0;

					GameLoop.pushStates((byte) 22, (byte) 4);
					return;
				}

			case 10:
				progress = 20;
				return;

			case 20:
				progress = 40;
				return;

			case 40:
				progress = 50;
				return;
		}
		progress += 10;
	}

	private final static void showHelp() {
		if (guardMenu != GuardTable.guards[16]) {
			return;
		}
		// Builds a full-screen page from the help resource. Setting progress to 110 then finishes
		// the state.
		MainCanvas.instance.textPage = new TextPage("帮助", "/help.txt", new Rect(0, 0, Screen.screenWidth, Screen.screenHeight));
		progress = 110;
		return;
	}

	private final static void showAbout() {
		if (guardMenu != GuardTable.guards[16]) {
			return;
		}
		MainCanvas.instance.textPage = new TextPage("关于", "/about.txt", new Rect(0, 0, Screen.screenWidth, Screen.screenHeight));
		progress = 110;
		return;
	}

	/**
	 * Stops any music and releases the previous resources before creating the puzzle for the
	 * current level. Sprite sets load in stages, with a repaint after each stage so the loading
	 * arc advances. Level 0 adds set 9, 1–3 add set 11, 4–6 add set 7, 7–9 add set 13, and 10–12
	 * add set 5; other levels add none of these.
	 */
	private final static void startPuzzle() {
		if (guardStart != GuardTable.guards[15]) {
			return;
		}
		if (MainCanvas.instance.musicPlayer != null) {
			MainCanvas.instance.musicPlayer.stop();
		}

		GameLoop.instance.releaseResources();
		SpriteCache.releaseAll();
		System.gc();
		MainCanvas.instance.gameView = new SudokuGame(MainCanvas.level);
		progress = 10;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		progress = 20;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		SpriteCache.load(8);

		switch (MainCanvas.level) {
			case 0:
				SpriteCache.load(9);
				break;
			case 1:
			case 2:
			case 3:
				SpriteCache.load(11);
				break;
			case 4:
			case 5:
			case 6:
				SpriteCache.load(7);
				break;
			case 7:
			case 8:
			case 9:
				SpriteCache.load(13);
				break;
			case 10:
			case 11:
			case 12:
				SpriteCache.load(5);
				break;
		}

		progress = 30;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		SpriteCache.load(2);
		SpriteCache.load(3);
		SpriteCache.load(4);
		SpriteCache.load(6);
		SpriteCache.load(12);
		SpriteCache.load(14);
		SpriteCache.load(15);
		SpriteCache.load(16);
		SpriteCache.load(17);
		SpriteCache.load(18);
		SpriteCache.load(19);

		if (MainCanvas.instance.musicOn) {
			if (MainCanvas.instance.musicPlayer == null) {
				MainCanvas.instance.musicPlayer = new MusicPlayer();
			}
			MainCanvas.instance.musicPlayer.play(1);
		}

		progress = 70;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		progress = 80;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		// Starting from 80, two 10-point steps with 80 ms pauses bring progress to 100 before it
		// is set to 110.
		while (progress < 100) {
			progress += 10;

			MainCanvas.instance.repaint();
			MainCanvas.instance.serviceRepaints();

			try {
				Thread.sleep(80);
			} catch (Exception ignored) {
			}
		}

		progress = 110;
	}

	/**
	 * Loads every chat entry listed for the level and shows the first one in a box. The box is
	 * inset 30 pixels from each side, and its y is two font rows plus 30 above the bottom. The
	 * portrait comes from the first value of the shown chat. After this, five 80 ms steps carry
	 * progress from 50 to 100.
	 */
	private final static void startStory() {
		if (guardGame != GuardTable.guards[17]) {
			return;
		}
		GameLoop.instance.releaseResources();

		SpriteCache.releaseAll();

		if (MainCanvas.instance.musicPlayer != null) {
			MainCanvas.instance.musicPlayer.stop();
		}

		System.gc();

		int[] frames = null;
		if ((frames = GameLoop.instance.getChatIds(MainCanvas.level)) != null) {
			if (MainCanvas.instance.dialog == null) {
				MainCanvas.instance.dialog = new ChatView();
			}

			for (int i = 0; i < frames.length; i++) {
				MainCanvas.instance.dialog.load(frames[i]);
			}
		}

		progress = 10;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		// 加载精灵
		SpriteCache.load(14);

		progress = 20;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		SpriteCache.load(6);

		progress = 30;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		Screen.counter = 0;
		MainCanvas.instance.dialog.show(GameLoop.instance.nextChat(Screen.counter), 30, Screen.screenHeight - (Screen.fontHeight << 1) - 30, Screen.screenWidth - 60, 2, 0xffffff);
		MainCanvas.instance.portrait = GameLoop.portraitFor(MainCanvas.instance.dialog.chat.values[0]);

		progress = 40;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		if (MainCanvas.instance.musicOn) {
			if (MainCanvas.instance.musicPlayer == null) {
				MainCanvas.instance.musicPlayer = new MusicPlayer();
			}
			MainCanvas.instance.musicPlayer.play(1);
		}

		progress = 50;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();
		while (progress < 100) {
			progress += 10;
			MainCanvas.instance.repaint();
			MainCanvas.instance.serviceRepaints();

			try {
				Thread.sleep(80);
			} catch (Exception ignored) {
			}
		}

		progress = 110;
		return;
	}

	private final static void showMenu() {
		if (guardMenu != GuardTable.guards[16]) {
			return;
		}
		// Alignment 3 is passed to Menu as is. The items are then added with ids 0, 1, 2, 3, 5 and
		// 4, so the ids do not follow display order. The widest entry is padded by 10.
		MainCanvas.instance.menu = new Menu();
		MainCanvas.instance.menu.setAlignment(3);


		progress = 10;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		MainCanvas.instance.menu.addItem("新的游戏", (byte) 0);
		progress = 20;
		MainCanvas.instance.repaint();
		MainCanvas.instance.serviceRepaints();

		MainCanvas.instance.menu.addItem("继续游戏", (byte) 1);
		progress = 30;

		MainCanvas.instance.menu.addItem("游戏帮助", (byte) 2);
		progress = 40;

		MainCanvas.instance.menu.addItem("游戏关于", (byte) 3);
		progress = 50;

		MainCanvas.instance.menu.addItem("游戏设置", (byte) 5);
		progress = 60;

		MainCanvas.instance.menu.addItem("退出游戏", (byte) 4);
		MainCanvas.instance.menu.maxWidth += 10;
		progress = 70;

		while (progress < 100) {
			progress += 10;

			MainCanvas.instance.repaint();
			MainCanvas.instance.serviceRepaints();


			try {
				Thread.sleep(80);
				continue;
			} catch (Exception ignored) {
			}
		}

		progress = 110;
		return;
	}

	/**
	 * Draws nothing for states 17, 7, 36 and 5. Any other state lazily loads the two loading
	 * images. It then draws a red disc behind the logo and a grey arc from -40 degrees, whose span
	 * is 360 minus MathUtil.scaleValue of progress.
	 */
	public final static void drawLoading(Graphics g) {
		if (guardLoad != GuardTable.guards[14]) {
			return;
		}

		switch (GameLoop.peekState(true)) {
			case 17:
				break;
			case 7:
			case 36:
				break;
			case 5:
				break;
			default:
				if (logoImages == null) {
					logoImages = new Image[2];
					logoImages[0] = SpriteCache.loadImage("/loadtext.png");
					logoImages[1] = SpriteCache.loadImage("/logo2.png");
				}

				g.setColor(0x0);
				g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);

				if ((logoImages != null) && (logoImages[0] != null) && (logoImages[1] != null)) {
					g.setColor(0xcc0000);
					g.fillArc(Screen.halfWidth - (logoImages[1].getWidth() >> 1), Screen.halfHeight - (logoImages[1].getHeight() >> 1), logoImages[1].getWidth(), logoImages[1].getHeight(), 0, 360);
					g.drawImage(logoImages[1], Screen.halfWidth, Screen.halfHeight, 3);
					g.setColor(0x333333);
					g.fillArc(Screen.halfWidth - (logoImages[1].getWidth() >> 1), Screen.halfHeight - (logoImages[1].getHeight() >> 1), logoImages[1].getWidth(), logoImages[1].getHeight(), -40, 360 - MathUtil.scaleValue(progress, 100, 360, 100));
					g.drawImage(logoImages[1], Screen.halfWidth, Screen.halfHeight, 3);

					// frameCount rises on each paint and resets after passing 2, so the loading
					// text at the bottom appears on three of every four paints and blinks.
					if (frameCount++ > 2) {
						frameCount = 0;
						break;
					}

					g.drawImage(logoImages[0], Screen.halfWidth, Screen.screenHeight, 33);
				}

				break;
		}
	}
}
