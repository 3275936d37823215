/*
 * Runs the game's frame loop on its own thread and drives a small state machine held in
 * stateStack. The constructor seeds the stack and starts the thread. run then dispatches each
 * frame on the current state to a handler, repaints the canvas and pads the frame to about 80 ms,
 * and it ends the application once the current state is 3. Handlers read keys from Screen, change
 * shared MainCanvas fields (menus, dialog, level, puzzle flags) and switch state only through
 * pushState, pushStates and popState. Each method except the constructor first compares one guard
 * token with GuardTable.tokens and returns early on a mismatch.
 */
package unnamed;

import Ast2Game.GameLet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class GameLoop implements Runnable {
	// state history: [0] current, [1] previous, [2] kept while state 2 is active
	public static byte[] stateStack = new byte[3];
	public GameLet game;
	public MainCanvas canvas;
	/**
	 * Set by the constructor; handleMenuChoice reaches showSoundMenu through it.
	 */
	public static GameLoop instance;
	/**
	 * Stamped by markTick; states 5 and 37 wait until timeoutMillis have passed since this moment.
	 */
	public static long lastTickTime;
	public static long timeoutMillis = 1500L;
	/**
	 * Set to true each time state 2 is pushed; nothing in this class clears it.
	 */
	public static boolean resumeFlag;

	// integrity values checked against GuardTable.tokens
	public static int guardToken0 = 0x884B, guardToken1 = 0x2CFD, guardToken2 = 0xA349, guardToken3 = 0xCA4E,
					guardToken4 = 0xA349, guardToken5 = 0x9F3A, guardToken6 = 0xF9F8, guardToken7 = 0x41CA;

	/**
	 * pushStates(5, 4) runs before the thread starts, so the first frame sees state 4 current and
	 * state 5 previous.
	 */
	public GameLoop(GameLet game, MainCanvas canvas) {
		this.game = game;
		this.canvas = canvas;
		instance = this;
		pushStates((byte) 5, (byte) 4);
		new Thread(this).start();
	}

	public final void run() {
		if (guardToken4 != GuardTable.tokens[4]) { return; }
		while (stateStack[0] != 3) {
			long l = System.currentTimeMillis();
			// If the guard check fails, peekState returns 0, which matches no case, so the frame
			// only repaints.
			switch (peekState(false)) {
				case 4:
					StartupController.updateState();
					break;

				case 5:
					// With the default 1500 ms, state 5 holds until 1.5 s after the last markTick,
					// then hands control back to state 4 with 5 as previous.
					if (System.currentTimeMillis() - lastTickTime >= timeoutMillis) {
						pushStates((byte) 5, (byte) 4);
					}
					break;

				case 6:
					handleMenuChoice();
					break;

				case 10:
					handleTextPage();
					break;

				case 1:
				case 9:
					// A set dirty flag is dropped 3000 ms after MainCanvas.timestamp, before the
					// puzzle updates in the same frame.
					if (MainCanvas.dirty) {
						long now = System.currentTimeMillis();
						if (now - MainCanvas.timestamp >= 3000L) {
							MainCanvas.dirty = false;
						}
					}

					updatePuzzle();
					break;

				case 16: {
					// Scroll text upward at speed
					canvas.scrollY -= canvas.phase;
					// Check if scrolled to target (or any key pressed to skip)
					if (canvas.scrollY <= canvas.scrollMin || Screen.checkAction(8, true)) {
						// Once scrolling ends, or action 8 skips it, the dialog and its lines are
						// released before story state 22 takes over.
						canvas.dialog.release();
						canvas.dialog = null;
						canvas.lines = null;
						System.gc();
						pushStates((byte) 22, (byte) 4);
					}
					break;
				}

				case 22:
					advanceStory();
					break;

				case 32:
					handlePauseMenu();
					break;

				case 11:
					handleSoundMenu();
					break;

				case 34:
					if (Screen.anyKeyPressed()) {
						Screen.clearKeys();
						// A key press only moves to state 9 once advanceScroll reports true.
						// Otherwise the same dialog keeps scrolling on later presses.
						if (this.canvas.dialog.advanceScroll()) {
							pushStates((byte) 9, (byte) 4);
						}
					}
					break;

				case 35:
					if (Screen.anyKeyPressed()) {
						Screen.clearKeys();
						popState();
					}
					break;

				case 37:
					if (System.currentTimeMillis() - lastTickTime >= timeoutMillis) {
						StartupController.frameImage = null;
						System.gc();
						pushStates((byte) 6, (byte) 11);
					}
					break;

				case 38:
					handleTextPage();
					break;

				// Trace with current 39 and previous 9: popState gives [9, 9], then pushState(4)
				// gives [4, 9]. State 4 runs next with 9 remembered.
				case 39:
					releaseResources();
					popState();
					pushState((byte) 4);
					break;
			}

			canvas.repaint();
			long elapsed = System.currentTimeMillis() - l;
			// Pads each frame to 80 ms. For example, 30 ms of work sleeps 50 ms, and 90 ms of work
			// does not sleep.
			if (elapsed < 80L) {
				try {
					Thread.sleep(80L - elapsed);
				} catch (Exception ignored) {
				}
			}
		}

		// Reached only after a handler makes 3 the current state.
		game.destroyApp(true);
		game.notifyDestroyed();
	}

	public static void markTick() {
		if (guardToken4 != GuardTable.tokens[4]) { return; }
		lastTickTime = System.currentTimeMillis();
	}

	/**
	 * The confirm key set depends on softKeysSwapped: SOFT1 when unswapped, SOFT2 when swapped,
	 * and NUM5 or CENTER either way. Kinds other than 15 and 16 leave musicOn unchanged.
	 */
	private void handleSoundMenu() {
		if (guardToken6 != GuardTable.tokens[6]) { return; }
		byte kind;
		if (Screen.checkAction(0, true)) {
			canvas.settingsMenu.selectPrevious();
		} else if (Screen.checkAction(1, true)) {
			canvas.settingsMenu.selectNext();
		}
		if (Screen.softKeysSwapped == 0 && Screen.consumeKey(Screen.KEY_SOFT1, true)
				|| Screen.softKeysSwapped != 0 && Screen.consumeKey(Screen.KEY_SOFT2, true)
				|| Screen.consumeKey(Screen.KEY_NUM5, true) || Screen.consumeKey(Screen.KEY_CENTER, true)) {
			if ((kind = this.canvas.settingsMenu.kinds[this.canvas.settingsMenu.selectedIndex]) == 15) {
				this.canvas.musicOn = true;
			} else if (kind == 16) {
				this.canvas.musicOn = false;
				if (MainCanvas.instance.musicPlayer != null) {
					MainCanvas.instance.musicPlayer.stop();
				}
			}

			// Exit depends on the state beneath this menu. From 1 or 9 it restarts music if
			// enabled and pops back. From 6 it pops back only while the main menu still exists,
			// and otherwise rebuilds through state 4. Other previous states keep the menu open.
			switch (peekState(true)) {
				case 1:
				case 9:
					if (MainCanvas.instance.musicOn) {
						if (MainCanvas.instance.musicPlayer == null) {
							MainCanvas.instance.musicPlayer = new MusicPlayer();
						}

						MainCanvas.instance.musicPlayer.play(1);
					}

					if (this.canvas.settingsMenu != null) {
						this.canvas.settingsMenu.release();
						this.canvas.settingsMenu = null;
						System.gc();
					}

					popState();
					break;

				case 6:
					if (this.canvas.menu == null) {
						if (this.canvas.settingsMenu != null) {
							this.canvas.settingsMenu.release();
							this.canvas.settingsMenu = null;
							System.gc();
						}

						pushStates((byte) 6, (byte) 4);
					} else {
						if (this.canvas.settingsMenu != null) {
							this.canvas.settingsMenu.release();
							this.canvas.settingsMenu = null;
							System.gc();
						}

						popState();
					}
			}
		}
	}

	/**
	 * Shared by states 10 and 38. Up and down page through textPage, and action 8 disposes it and
	 * returns through state 4 with 6 as previous.
	 */
	private void handleTextPage() {
		if (guardToken0 != GuardTable.tokens[0]) { return; }
		if (Screen.checkAction(0, true)) {
			canvas.textPage.prevPage();
		} else if (Screen.checkAction(1, true)) {
			canvas.textPage.nextPage();
		} else if (Screen.checkAction(8, true)) {
			canvas.textPage.dispose();
			canvas.textPage = null;
			pushStates((byte) 6, (byte) 4);
		}
	}

	/**
	 * Lazily builds the overlay menu once. Its kinds 12 and 4 match the save and release branches
	 * of handlePauseMenu.
	 */
	public final void showPauseMenu() {
		if (guardToken7 != GuardTable.tokens[7]) { return; }
		if (canvas.overlayMenu == null) {
			canvas.overlayMenu = new Menu();
			canvas.overlayMenu.framed = true;
			canvas.overlayMenu.setAlignment(3);
			canvas.overlayMenu.addItem("保存", (byte) 12);
			canvas.overlayMenu.addItem("退出", (byte) 4);
			canvas.overlayMenu.maxWidth += 20;
		}
	}

	private void advanceStory() {
		if (guardToken0 != GuardTable.tokens[0]) { return; }
		// Cycles MainCanvas.counter 0, 1, 2, 3, 0. At 3 the test 3 > 2 passes and the value
		// resets.
		if (MainCanvas.counter++ > 2) {
			MainCanvas.counter = 0;
		}

		// The && means advanceScroll is only called on frames where action 8 was pressed.
		if (Screen.checkAction(8, true) && canvas.dialog.advanceScroll()) {
			++Screen.counter;
			int frame;
			// Screen.counter is incremented before the lookup, so after a reset the first press
			// asks for step 1. For level 0 that yields frames 3, 4, 5, 6, and then -1 at step 5.
			if ((frame = this.nextChat(Screen.counter)) == -1) {
				// A lost puzzle goes back to the menu without clearing the flags or the dialog.
				// Every other end of a chat clears both before choosing where to go.
				if (canvas.puzzleOver && !canvas.puzzleWon) {
					pushStates((byte) 6, (byte) 4);
					return;
				} else {
					canvas.puzzleOver = false;
					canvas.puzzleWon = false;
					canvas.dialog.release();
					canvas.dialog = null;
					// Level 28 ends in the menu. Levels 0, 7, 14 and 21 advance and stay in story
					// state 22. All other levels advance into state 9.
					if (MainCanvas.level == 28) {
						pushStates((byte) 6, (byte) 4);
					} else if (MainCanvas.level == 0
							|| MainCanvas.level == 7
							|| MainCanvas.level == 14
							|| MainCanvas.level == 21) {
						MainCanvas.level++;
						Screen.counter = 0;
						pushStates((byte) 22, (byte) 4);
					} else {
						++MainCanvas.level;
						Screen.counter = 0;
						pushStates((byte) 9, (byte) 4);
					}
					return;
				}
			} else {
				// Places the dialog 30 px in from each side and two font lines plus 30 px above
				// the bottom edge.
				canvas.dialog.show(frame, 30, Screen.screenHeight - (Screen.fontHeight << 1) - 30, Screen.screenWidth - 60, 2, 16777215);
				canvas.portrait = portraitFor(canvas.dialog.chat.values[0]);
			}
		}
	}

	/**
	 * The back soft key is the opposite of the confirm soft key, and this also flips when
	 * softKeysSwapped is non-zero.
	 */
	private void handlePauseMenu() {
		if (guardToken7 != GuardTable.tokens[7]) { return; }
		if (Screen.checkAction(0, true)) {
			canvas.overlayMenu.selectPrevious();
		} else if (Screen.checkAction(1, true)) {
			canvas.overlayMenu.selectNext();
		} else if (Screen.softKeysSwapped == 0 && Screen.consumeKey(Screen.KEY_SOFT2, true)
				|| Screen.softKeysSwapped != 0 && Screen.consumeKey(Screen.KEY_SOFT1, true)) {
			// Back gesture: dismiss menu, return to game.
			canvas.overlayMenu.release();
			canvas.overlayMenu = null;
			popState();
		} else if (Screen.softKeysSwapped == 0 && Screen.consumeKey(Screen.KEY_SOFT1, true)
				|| Screen.softKeysSwapped != 0 && Screen.consumeKey(Screen.KEY_SOFT2, true)
				|| Screen.consumeKey(Screen.KEY_CENTER, true) || Screen.consumeKey(Screen.KEY_NUM5, true)) {
			byte kind = canvas.overlayMenu.kinds[canvas.overlayMenu.selectedIndex];
			if (kind == 5) {
				this.showSoundMenu();
				// Pushing 9 beneath 11 makes the sound menu later pop back to state 9.
				pushStates((byte) 9, (byte) 11);
			} else if (kind == 4) {
				releaseResources();
				pushStates((byte) 6, (byte) 4);
			} else if (kind == 12) {
				// save the current level
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(stream);
				try {
					out.writeInt(MainCanvas.level);
					RecordStoreHelper.saveRecord("RPGLib", stream.toByteArray());
					out.close();
					stream.close();
					MainCanvas.instance.showMessage("保存成功");
				} catch (Exception e) {
					MainCanvas.instance.showMessage("保存失败");
				}
				System.gc();
				popState();
			}
		}
	}

	/**
	 * Builds the two-item music menu once. It preselects index 1 when music is off, so the
	 * highlight matches the current setting.
	 */
	public final void showSoundMenu() {
		if (guardToken5 != GuardTable.tokens[5]) { return; }
		if (canvas.settingsMenu == null) {
			canvas.settingsMenu = new Menu();
			canvas.settingsMenu.setAlignment(3);
			canvas.settingsMenu.addItem("音乐 开", (byte) 15);
			canvas.settingsMenu.addItem("音乐 关", (byte) 16);
			if (!canvas.musicOn) {
				canvas.settingsMenu.selectedIndex = 1;
			}

		}
	}

	/**
	 * Each of gameView, overlayMenu and dialog is disposed only if present and then nulled, so
	 * repeated calls are harmless.
	 */
	public final void releaseResources() {
		if (guardToken1 != GuardTable.tokens[1]) { return; }
		if (canvas.gameView != null) {
			canvas.gameView.dispose();
			canvas.gameView = null;
		}

		if (canvas.overlayMenu != null) {
			canvas.overlayMenu.release();
			canvas.overlayMenu = null;
		}

		if (canvas.dialog != null) {
			canvas.dialog.release();
			canvas.dialog = null;
		}

		System.gc();
	}

	/**
	 * The menu is released before the switch, so every choice leaves canvas.menu null. A kind
	 * outside 0 to 5 changes no state.
	 */
	private void handleMenuChoice() {
		if (guardToken2 != GuardTable.tokens[2]) { return; }
		if (Screen.checkAction(0, true)) {
			canvas.menu.selectPrevious();
		} else if (Screen.checkAction(1, true)) {
			canvas.menu.selectNext();
		} else if (Screen.checkAction(8, true)) {
			byte choice = MainCanvas.instance.menu.kinds[MainCanvas.instance.menu.selectedIndex];
			MainCanvas.instance.menu.release();
			MainCanvas.instance.menu = null;
			System.gc();
			// Choice 0 starts a new game at level 0 with cleared puzzle flags, entering the
			// scrolling intro in state 16 by way of state 4.
			switch (choice) {
				case 0:
					canvas.puzzleOver = false;
					canvas.puzzleWon = false;
					MainCanvas.level = 0;
					Screen.counter = 0;
					pushStates((byte) 16, (byte) 4);
					return;
				case 1:
					pushStates((byte) 14, (byte) 4);
					return;
				case 2:
					pushStates((byte) 10, (byte) 4);
					return;
				case 3:
					pushStates((byte) 38, (byte) 4);
					return;
				case 4:
					pushStates((byte) 3, (byte) 4);
					return;
				case 5:
					instance.showSoundMenu();
					pushStates((byte) 6, (byte) 11);
					return;
			}
		}
	}

	/**
	 * Always returns false, and run ignores the result.
	 */
	private boolean updatePuzzle() {
		if (guardToken7 != GuardTable.tokens[7]) { return false; }
		if (this.canvas.gameView != null) {
			this.canvas.gameView.update();
		}
		return false;
	}

	/**
	 * Maps a dialogue index to its frame list. Puzzle levels choose between won and lost lists.
	 * Indices not listed give null.
	 */
	public final int[] getChatIds(int index) {
			if (guardToken6 != GuardTable.tokens[6]) { return null; }
			int[] frames = null;
	
			switch (index) {
				case 0:  frames = new int[]{2, 3, 4, 5, 6}; break;
				case 1:  frames = new int[]{7, 8, 9}; break;
	
				case 3:  if (canvas.puzzleWon) { frames = new int[]{11}; } else { frames = new int[]{10}; }; break;
				case 5:  if (canvas.puzzleWon) { frames = new int[]{13}; } else { frames = new int[]{12}; }; break;
				case 7:  if (canvas.puzzleWon) { frames = new int[]{15, 16}; } else { frames = new int[]{14}; }; break;
	
				case 8:  frames = new int[]{17, 18, 19, 20, 21}; break;
	
				case 10: if (canvas.puzzleWon) { frames = new int[]{22}; } else { frames = new int[]{10}; }; break;
				case 12: if (canvas.puzzleWon) { frames = new int[]{23}; } else { frames = new int[]{12}; }; break;
				case 14: if (canvas.puzzleWon) { frames = new int[]{24, 25}; } else { frames = new int[]{14}; }; break;
	
				case 15: frames = new int[]{26, 27, 28}; break;
	
				case 17: if (canvas.puzzleWon) { frames = new int[]{29}; } else { frames = new int[]{10}; }; break;
				case 19: if (canvas.puzzleWon) { frames = new int[]{30}; } else { frames = new int[]{12}; }; break;
				case 21: if (canvas.puzzleWon) { frames = new int[]{31, 32}; } else { frames = new int[]{14}; }; break;
	
				case 22: frames = new int[]{33, 34, 35, 36, 37, 38}; break;
	
				case 24: if (canvas.puzzleWon) { frames = new int[]{40}; } else { frames = new int[]{39}; }; break;
	
				case 26: if (canvas.puzzleWon) { frames = new int[]{42}; } else { frames = new int[]{41}; }; break;
	
				case 28: if (canvas.puzzleWon) { frames = new int[]{44, 45}; } else { frames = new int[]{43}; }; break;
			}
	
			return frames;
		}

	/**
	 * Returns base + step while it stays below that level's limit, and -1 once the chat is
	 * finished. For level 3 not won, the base is 10 and the limit 11, so step 1 already gives -1.
	 * Levels not listed give 0.
	 */
	public final int nextChat(int step) {
			if (guardToken3 != GuardTable.tokens[3]) { return 0; }
			int frame = 0;
	
			switch (MainCanvas.level) {
				case 0:
					frame = 2 + step >= 7 ? -1 : 2 + step; break;
	
				case 1:
					frame = 7 + step >= 10 ? -1 : 7 + step; break;
	
				case 3:
					if (canvas.puzzleWon) { frame = 11 + step >= 12 ? -1 : 11 + step; }
					else { frame = 10 + step >= 11 ? -1 : 10 + step; }; break;
				case 5:
					if (canvas.puzzleWon) { frame = 13 + step >= 14 ? -1 : 13 + step; }
					else { frame = 12 + step >= 13 ? -1 : 12 + step; }; break;
				case 7:
					if (canvas.puzzleWon) { frame = 15 + step >= 17 ? -1 : 15 + step; }
					else { frame = 14 + step >= 15 ? -1 : 14 + step; }; break;
				case 8:
					frame = 17 + step >= 22 ? -1 : 17 + step; break;
				case 10:
					if (canvas.puzzleWon) { frame = 22 + step >= 23 ? -1 : 22 + step; }
					else { frame = 10 + step >= 11 ? -1 : 10 + step; }; break;
				case 12:
					if (canvas.puzzleWon) { frame = 23 + step >= 24 ? -1 : 23 + step; }
					else { frame = 12 + step >= 13 ? -1 : 12 + step; }; break;
				case 14:
					if (canvas.puzzleWon) { frame = 24 + step >= 26 ? -1 : 24 + step; }
					else { frame = 14 + step >= 15 ? -1 : 14 + step; }; break;
				case 15:
					frame = 26 + step >= 29 ? -1 : 26 + step; break;
				case 17:
					if (canvas.puzzleWon) { frame = 29 + step >= 30 ? -1 : 29 + step; }
					else { frame = 10 + step >= 11 ? -1 : 10 + step; }; break;
				case 19:
					if (canvas.puzzleWon) { frame = 30 + step >= 31 ? -1 : 30 + step; }
					else { frame = 12 + step >= 13 ? -1 : 12 + step; }; break;
				case 21:
					if (canvas.puzzleWon) { frame = 31 + step >= 33 ? -1 : 31 + step; }
					else { frame = 14 + step >= 15 ? -1 : 14 + step; }; break;
				case 22:
					frame = 33 + step >= 39 ? -1 : 33 + step; break;
				case 24:
					if (canvas.puzzleWon) { frame = 40 + step >= 41 ? -1 : 40 + step; }
					else { frame = 39 + step >= 40 ? -1 : 39 + step; }; break;
				case 26:
					if (canvas.puzzleWon) { frame = 42 + step >= 43 ? -1 : 42 + step; }
					else { frame = 41 + step >= 42 ? -1 : 41 + step; }; break;
				case 28:
					if (canvas.puzzleWon) { frame = 44 + step >= 46 ? -1 : 44 + step; }
					else { frame = 43 + step >= 44 ? -1 : 43 + step; }; break;
			}
	
			return frame;
		}

	/**
	 * Maps speaker codes 0 to 5 to a portrait value. Any other code gives -1.
	 */
	public static int portraitFor(int code) {
		if (guardToken3 != GuardTable.tokens[3]) { return 0; }
		switch (code) {
			case 0:
				return 8;
			case 1:
				return 11;
			case 2:
				return 7;
			case 3:
				return 13;
			case 4:
				return 5;
			case 5:
				return 9;
			default:
				return -1;
		}
	}

	/**
	 * Pushing 2 shifts all three slots, so the two states below it survive. It also stops music.
	 * Any other push overwrites previous with current and drops the older value.
	 */
	public static void pushState(byte state) {
		if (guardToken5 != GuardTable.tokens[5]) { return; }
		if (state == 2) {
			stateStack[2] = stateStack[1];
			stateStack[1] = stateStack[0];
			stateStack[0] = state;
			resumeFlag = true;
			if (MainCanvas.instance.musicPlayer != null) {
				MainCanvas.instance.musicPlayer.stop();
			}
		} else {
			stateStack[1] = stateStack[0];
			stateStack[0] = state;
		}
	}

	/**
	 * s2 becomes current and s1 previous. For example, pushStates(6, 11) runs the sound menu with
	 * 6 beneath it.
	 */
	public static void pushStates(byte s1, byte s2) {
		if (guardToken4 != GuardTable.tokens[4]) { return; }
		pushState(s1);
		pushState(s2);
	}

	public static byte peekState(boolean previous) {
		if (guardToken0 != GuardTable.tokens[0]) { return 0; }
		return previous ? stateStack[1] : stateStack[0];
	}

	/**
	 * Popping 2 restores both lower slots: [2, 6, 4] becomes [6, 4, 4]. Any other pop copies
	 * previous into current and leaves previous unchanged, so a second pop does nothing.
	 */
	public static void popState() {
		if (guardToken3 != GuardTable.tokens[3]) { return; }
		if (stateStack[0] == 2) {
			stateStack[0] = stateStack[1];
			stateStack[1] = stateStack[2];
		} else {
			stateStack[0] = stateStack[1];
		}
	}
}
