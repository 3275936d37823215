/*
 * Draws whichever screen GameLoop's state stack has on top, and forwards key and touch input to
 * Screen. paint switches on GameLoop.peekState(false) and delegates to the game view, the menus,
 * the text page, the chat view or StartupController's loading drawing. It then overlays up to
 * three short timed messages that showMessage queued. A touch is matched against Screen.cells and
 * replayed as a key press and release, and pressedKey holds the touched cell between the two. The
 * constructor publishes the static instance before it starts a GameLoop on it.
 */
package unnamed;

import Ast2Game.GameLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
	/**
	 * Set by the constructor. StartupController reaches the canvas, its menus and its views
	 * through this field.
	 */
	public static MainCanvas instance = null;

	public static int level = 0;
	public static int counter = 0;

	public MusicPlayer musicPlayer;

	public boolean musicOn = false;

	public static String okLabel = "确定";

	public static boolean dirty = false;
	public static long timestamp = 0;

	public Screen settings;
	public SudokuGame gameView;
	public Menu menu;
	public Menu settingsMenu;
	public Menu overlayMenu;
	public TextPage textPage;
	public ChatView dialog;
	public String[] lines;
	public int scrollY;
	public int scrollMin;
	public int phase;
	public int portrait;

	public boolean puzzleWon;
	public boolean puzzleOver;

	public String[] messages;
	public int[] messageTimers;
	public int messageIndex;

	public int textColor = 0xffffff;
	public int bgColor = 0;

	public MainCanvas(Screen cfg) {
		instance = this;
		this.settings = cfg;

		if ((Screen.fullScreen > 0) && (Screen.volume == 0)) {
			setFullScreenMode(true);
		}

		level = 0;
		// instance is assigned before this call because GameLoop receives it here, and other
		// classes read it statically from then on.
		new GameLoop(GameLet.instance, instance);
	}

	/**
	 * Keeps a ring of three slots and overwrites the oldest one, so a fourth message replaces the
	 * first. Resetting the slot's timer to 0 makes the new text visible for the full duration.
	 */
	public final void showMessage(String text) {
		if (messages == null) {
			messages = new String[3];
			messageTimers = new int[3];
			messageIndex = 0;
		}

		messageTimers[messageIndex] = 0;

		if (messages[messageIndex] != null) {
			messages[messageIndex] = null;
		}

		messages[messageIndex] = text;
		messageIndex++;
		if (messageIndex >= 3) {
			messageIndex = 0;
		}
	}

	/**
	 * Each paint adds 80 to every slot's timer, even for empty or expired slots. A message is
	 * drawn while its timer is below 1500, which is 19 paints (timer values 0 to 1440). Visible
	 * messages stack downward from the top, one font row each, so an expired slot leaves no gap.
	 */
	private void drawMessages(Graphics g) {
		int rowY = 0;
		if (messages == null) {
			return;
		}

		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		g.setFont(Screen.font);
		int index = 0;
		while (index < 3) {
			if ((messages[index] != null) && (messageTimers[index] < 1500)) {
				g.setColor(bgColor);
				g.fillRect(0, rowY, Screen.screenWidth, Screen.fontHeight);
				g.setColor(textColor);
				// Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the text is centred
				// horizontally on the strip.
				g.drawString(messages[index], Screen.halfWidth, rowY, 17);
				rowY += Screen.fontHeight;
			}

			messageTimers[index] += 80;
			++index;
		}

	}

	/**
	 * A state whose view is still null draws nothing, but the queued messages are still painted at
	 * the end.
	 */
	public final void paint(Graphics g) {
		switch (GameLoop.peekState(false)) {
			case 1:
			case 9:
				if (gameView == null) {
					break;
				}

				gameView.paint(g);
				break;
			case 4:
				StartupController.drawLoading(g);
				break;
			case 5:
			case 37: {
				SpriteCache.drawBox(g, 0, 0, Screen.screenWidth, Screen.screenHeight, 0xffffff, true);

				g.drawImage(StartupController.frameImage, Screen.halfWidth, Screen.halfHeight, 3);
			}
			break;
			case 6:
				if (menu == null) {
					break;
				}

				menu.paint(g);
				break;
			case 10:
			case 38:
				if (textPage == null) {
					break;
				}

				// TextPage.draw skips work once drawn is set, so after a resume the flag is
				// cleared here to force one full redraw.
				if (GameLoop.resumeFlag) {
					textPage.drawn = false;
				}

				textPage.draw(g);
				g.setFont(Screen.font);
				g.setColor(0xffffff);
				g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
				// The confirm label sits in the bottom-left corner (anchor 36, LEFT | BOTTOM)
				// unless the soft keys are swapped, in which case it goes bottom-right (anchor
				// 40).
				if (Screen.softKeysSwapped == 0) {
					g.drawString(okLabel, 20, Screen.screenHeight, 36);
				} else {
					g.drawString(okLabel, Screen.screenWidth - 20, Screen.screenHeight, 40);
				}
				break;
			case 11:
				if (settingsMenu == null) {
					break;
				}

				settingsMenu.paint(g);
				break;

			case 16: {
				SpriteCache.drawBox(g, 0, 0, Screen.screenWidth, Screen.screenHeight, 0x0, true);
				g.setColor(0xffffff);
				g.setFont(Screen.font);

				// The intro lines are drawn from scrollY downward, one font row apart. The black
				// strip drawn afterward keeps scrolled text from running into the skip label.
				int i = 0;
				while (i < lines.length) {
					g.drawString(lines[i], 5, scrollY + (i * Screen.fontHeight), 0);
					i++;
				}

				SpriteCache.drawBox(g, 0, Screen.screenHeight - Screen.fontHeight, Screen.screenWidth, Screen.fontHeight, 0x0, true);
				g.setColor(0xffffff);
				if (Screen.softKeysSwapped == 0) {
					g.drawString("跳过", 0, Screen.screenHeight, 36);
				} else {
					g.drawString("跳过", Screen.screenWidth, Screen.screenHeight, 40);
				}
			}
			break;
			case 22: {
				Rect frameRect = SpriteCache.getFrameRect(14, 0);
				int frameOffsetX = Screen.halfWidth - (frameRect.width >> 1);
				int frameOffsetY = Screen.halfHeight - (frameRect.height >> 1);
				SpriteCache.drawFrame(g, 14, 0, Screen.halfWidth, Screen.halfHeight, 3);

				int bracketFrame = 0;
				// Picks the frame of sprite set 14 by level: 0 gives 1, 1–7 give 2, 8–14 give 3,
				// 15–21 give 4, and anything else gives 5. For example, level 9 gives frame 3.
				// Sprite 6 is then drawn at that frame's rectangle plus its anchor point, shifted
				// so that frame 0 is centred, with counter added to y.
				switch (level) {
					case 0:
						bracketFrame = 1;
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						bracketFrame = 2;
						break;
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
						bracketFrame = 3;
						break;
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
						bracketFrame = 4;
						break;
					default:
						bracketFrame = 5;
						break;
				}

				Rect bracketRect = SpriteCache.getFrameRect(14, bracketFrame);
				Point bracketAnchor = SpriteCache.getFramePoint(14, bracketFrame);
				int bracketX = bracketRect.x + bracketAnchor.x + frameOffsetX;
				int bracketY = bracketRect.y + bracketAnchor.y + counter + frameOffsetY;
				SpriteCache.drawFrame(g, 6, 0, bracketX, bracketY, 3);

				// -1 means no portrait frame is drawn
				if (portrait == 8) {
					// Portrait 8 is drawn on the left and other portraits on the right. On screens
					// 160 pixels high or less it is drawn at the top; otherwise it sits on the top
					// edge of the dialog box.
					if (Screen.screenHeight <= 160) {
						SpriteCache.drawFrame(g, portrait, 0, 0, 0, 0);
					} else {
						SpriteCache.drawFrame(g, portrait, 0, 0, dialog.box.y, 36);
					}
				} else if (portrait != -1) {
					if (Screen.screenHeight <= 160) {
						SpriteCache.drawFrame(g, portrait, 0, Screen.screenWidth, 0, 24);
					} else {
						SpriteCache.drawFrame(g, portrait, 0, Screen.screenWidth, dialog.box.y, 40);
					}
				}

				dialog.draw(g);
			}
			break;

			case 32:
				if (overlayMenu == null) {
					break;
				}

				// The game view is painted first so the overlay menu appears on top of the board.
				gameView.paint(g);
				overlayMenu.paint(g);
				break;
			case 34:
				SpriteCache.drawBox(g, 0, 0, Screen.screenWidth, Screen.screenHeight, 0x0, true);

				if (dialog == null) {
					break;
				}

				dialog.draw(g);
				break;
		}

		// The flag is cleared after one paint so the forced redraw it triggers happens only once.
		if (GameLoop.resumeFlag) {
			GameLoop.resumeFlag = false;
		}

		drawMessages(g);
	}

	public final void keyPressed(int key) {
		Screen.pressKey(key);
	}

	public final void keyReleased(int key) {
		Screen.releaseKey(key);
	}

	/**
	 * Index of the touched cell in Screen.cells, or -1 when no touch is active. Only one touch is
	 * tracked at a time.
	 */
	public static int pressedKey = -1;

	/**
	 * A press is ignored while an earlier touch is still held. Cells are tested in order and the
	 * first hit wins. Indices 0–6 map to soft1, soft2, up, left, centre, right and down. A hit on
	 * a cell with a higher index still sets pressedKey but sends no key.
	 */
	public final void pointerPressed(int x, int y) {
		if (pressedKey != -1) {
			return;
		}


		int i = 0;
		while (i < Screen.cellCount) {
			if (MathUtil.pointInRect(x, y, Screen.cells[i])) {
				pressedKey = i;
				break;
			}
			++i;
		}

		switch (pressedKey) {
			case 0:
				keyPressed(Screen.keySoft1);
				return;
			case 1:
				keyPressed(Screen.keySoft2);
				return;
			case 2:
				keyPressed(Screen.keyUp);
				return;
			case 3:
				keyPressed(Screen.keyLeft);
				return;
			case 4:
				keyPressed(Screen.keyCenter);
				return;
			case 5:
				keyPressed(Screen.keyRight);
				return;
			case 6:
				keyPressed(Screen.keyDown);
				return;
			default:
				return;
		}
	}

	public final void pointerDragged(int x, int y) {

	}

	/**
	 * Releases the key that the matching press sent, then clears pressedKey so the next touch is
	 * accepted.
	 */
	public final void pointerReleased(int x, int y) {
		if (pressedKey != -1) {
			switch (pressedKey) {
				case 0:
					keyReleased(Screen.keySoft1);
					break;
				case 1:
					keyReleased(Screen.keySoft2);
					break;
				case 2:
					keyReleased(Screen.keyUp);
					break;
				case 3:
					keyReleased(Screen.keyLeft);
					break;
				case 4:
					keyReleased(Screen.keyCenter);
					break;
				case 5:
					keyReleased(Screen.keyRight);
					break;
				case 6:
					keyReleased(Screen.keyDown);
					break;
				default:
					break;
			}
			pressedKey = -1;
		}
	}

}
