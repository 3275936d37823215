/*
 * Checks single game classes inside the running emulator: SudokuGame's board check, countdown,
 * cursor and picker; Screen's key mapping; GameLoop's state stack; ScriptLine and TextUtil text
 * splitting; and RecordStoreHelper. Each check first holds the loop in state 2. Private SudokuGame
 * methods are reached by reflection, and moves are driven by writing key bits into
 * Screen.keyFlags.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

// The rules the jobs rest on, checked inside the running game with its loop held in state 2.
public class RulesTest {
	@Test
	public void sudokuRules() throws Throwable {
		GameHarness.run(RulesTest.class, "sudoku");
	}

	@Test
	public void keyAndStateRules() throws Throwable {
		GameHarness.run(RulesTest.class, "keysAndStates");
	}

	@Test
	public void textRules() throws Throwable {
		GameHarness.run(RulesTest.class, "text");
	}

	@Test
	public void recordStoreRules() throws Throwable {
		GameHarness.run(RulesTest.class, "recordStore");
	}

	/**
	 * Pushes state 2 only if it is not already on top, so later checks in the same emulator skip
	 * the wait for the music menu.
	 */
	private static void freeze() throws InterruptedException {
		if (GameLoop.peekState(false) != 2) {
			GameHarness.waitState(11);
			GameLoop.pushState((byte) 2);
		}
	}

	/**
	 * Invokes a private no-argument boolean method of SudokuGame by name; setAccessible lets the
	 * reflective call past its private access.
	 */
	private static boolean call(SudokuGame game, String name) throws Exception {
		Method method = SudokuGame.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return ((Boolean) method.invoke(game)).booleanValue();
	}

	/**
	 * One update with the given key bits. lastMoveMs is cleared before every call, and each key
	 * step in sudoku is checked right after one such update.
	 */
	private static void update(SudokuGame game, int keys) {
		Screen.keyFlags = keys;
		game.lastMoveMs = 0;
		game.update();
	}

	public static void sudoku() throws Exception {
		freeze();
		SudokuGame game = new SudokuGame(2);
		TileMap map = game.tileMap;
		// GameHarness.solution fills the empty cells by backtracking, keeping the givens.
		byte[] solution = GameHarness.solution(map);
		// The cursor starts on the board's first empty cell, which the first check below reports.
		int first = game.cursorCell;

		// the check: an empty cell, then a good board, a repeat in a row, in a column, in a 3x3 box
		assertTrue(call(game, "findConflict"));
		assertEquals(first, game.conflictCellA);
		assertEquals(-1, game.conflictCellB);
		int last = GameHarness.fillSolution(map, solution);
		// conflictFound is reset before every call, so each check starts unflagged.
		game.conflictFound = false;
		assertFalse(call(game, "findConflict"));
		// Cell 0 takes cell 1's digit, so row 0 holds that digit twice, reported as cells 0 and 1.
		map.tileImages[0] = solution[1];
		game.conflictFound = false;
		assertTrue(call(game, "findConflict"));
		assertEquals(0, game.conflictCellA);
		assertEquals(1, game.conflictCellB);
		// Cell 1 takes cell 0's old digit, so row 0 and box 0 are whole again. Column 0 now holds
		// cell 0's new digit twice, at 0 and at a cell further down.
		map.tileImages[1] = solution[0];
		game.conflictFound = false;
		assertTrue(call(game, "findConflict"));
		assertEquals(0, game.conflictCellA % 9);
		assertEquals(0, game.conflictCellB % 9);
		assertTrue(game.conflictCellB > 0);
		// Each cell holds (row + column) % 9 + 1, so every row and column is a permutation. Box 0
		// repeats 2 at cell 1 (0 + 1 + 1) and cell 9 (1 + 0 + 1).
		for (int i = 0; i < 81; i++) {
			map.tileImages[i] = (byte) ((i / 9 + i % 9) % 9 + 1);
		}
		game.conflictFound = false;
		assertTrue(call(game, "findConflict"));
		assertEquals(1, game.conflictCellA);
		assertEquals(9, game.conflictCellB);

		// the countdown H:MM:SS rolls over, and ends at 0:00:00
		game.hoursLeft = 1;
		game.minutesLeft = 0;
		game.secondsLeft = 0;
		// From 1:00:00 a tick rolls over to 0:59:59 and reports not ended; from 0:00:00 it reports
		// ended.
		assertFalse(call(game, "tickCountdown"));
		assertEquals(0, game.hoursLeft);
		assertEquals(59, game.minutesLeft);
		assertEquals(59, game.secondsLeft);
		game.minutesLeft = 0;
		game.secondsLeft = 0;
		assertTrue(call(game, "tickCountdown"));

		// the cursor wraps over givens: right from the last empty cell, up within the column
		for (int i = 0; i < 81; i++) {
			if (map.tileExtras[i] == 0) {
				map.tileTypes[i] = -1;
			}
		}
		// The countdown is set back off 0:00:00, where it had just ended.
		game.minutesLeft = 30;
		game.cursorCell = last;
		// Right (bit 8) from the last empty cell wraps to the first empty cell.
		update(game, 8);
		assertEquals(first, game.cursorCell);
		// first + 72 is eight rows below first in its column. The loop climbs past givens, for
		// example from 74 to 65, to the lowest empty cell, which is where up (bit 1) wraps to.
		int above = first + 72;
		while (map.tileExtras[above] != 0) {
			above -= 9;
		}
		update(game, 1);
		assertEquals(above, game.cursorCell);

		// the picker's digits cycle: slot 8 up to slot 0, which places 9; slot 0 down to 8
		game.state = 2;
		game.cursorSprite.finished = true;
		game.cursorSprite.setFrame(5); // past the picker's five frames: left as it is
		assertTrue(game.cursorSprite.finished);
		game.inputDigit = 8;
		update(game, 1);
		assertEquals(0, game.inputDigit);
		// Select (bit 16) writes the digit into the cursor's cell as type 10 and goes back to
		// state 1.
		update(game, 16);
		assertEquals(1, game.state);
		assertEquals(10, map.tileTypes[above]);
		assertEquals(9, map.tileImages[above]);
		game.state = 2;
		update(game, 2);
		assertEquals(8, game.inputDigit);
		// dispose and clearKeys leave no game or key bits behind for the other checks sharing this
		// emulator.
		game.dispose();
		Screen.clearKeys();
	}

	public static void keysAndStates() throws Exception {
		freeze();
		// select: left soft key under softKeysSwapped 0, right soft key under 1; keypad 2 8 4 6 5 as arrows and select
		Screen.softKeysSwapped = 0;
		Screen.pressKey(Screen.keySoft1);
		// A check with false leaves the press in place for the next check; after a check with
		// true, no key is reported pressed.
		assertTrue(Screen.checkAction(8, false));
		assertTrue(Screen.checkAction(8, true));
		assertFalse(Screen.anyKeyPressed());
		Screen.pressKey(Screen.keySoft2);
		assertFalse(Screen.checkAction(8, true));
		Screen.softKeysSwapped = 1;
		assertTrue(Screen.checkAction(8, true));
		Screen.pressKey(Screen.keySoft1);
		assertFalse(Screen.checkAction(8, true));
		Screen.softKeysSwapped = 0;
		int[] keypad = { '2', '8', '4', '6', '5' };
		int[] actions = { 0, 1, 2, 4, 8 };
		for (int i = 0; i < keypad.length; i++) {
			Screen.clearKeys();
			Screen.pressKey(keypad[i]);
			assertTrue(Screen.checkAction(actions[i], true));
		}
		// an extra key is let go like the others
		Screen.keyExtraA = 100;
		Screen.pressKey(100);
		Screen.releaseKey(100);
		assertFalse(Screen.anyKeyPressed());
		Screen.keyExtraA = 0;

		// the state stack, without and with the pause state 2
		byte[] held = GameLoop.stateStack;
		// A stack with 12 at the bottom; held puts the game's own stack back afterwards.
		GameLoop.stateStack = new byte[] { 12, 0, 0 };
		// peekState(true) reads the state under the top one: 12 under the pushed 7.
		GameLoop.pushState((byte) 7);
		assertEquals(12, GameLoop.peekState(true));
		GameLoop.popState();
		assertEquals(12, GameLoop.peekState(false));
		GameLoop.pushState((byte) 8);
		// Popping after the pause state 2 leaves 8 on top of 12, as before the push.
		GameLoop.pushState((byte) 2);
		GameLoop.popState();
		assertEquals(8, GameLoop.peekState(false));
		assertEquals(12, GameLoop.peekState(true));
		GameLoop.stateStack = held;
	}

	public static void text() throws Exception {
		freeze();
		// The name is the text before $, and the values after | split at '-' or ','. A line with a
		// name only leaves values null.
		ScriptLine dashes = new ScriptLine("甲$SA|1-2-3");
		assertEquals("甲", dashes.name);
		assertArrayEquals(new int[] { 1, 2, 3 }, dashes.values);
		assertArrayEquals(new int[] { 4, 5 }, new ScriptLine("乙$BM|4,5").values);
		assertNull(new ScriptLine("丙").values);

		// An empty field between two separators is kept as an empty string.
		assertArrayEquals(new String[] { "a", "b", "", "c" }, TextUtil.split("a|b||c", '|'));
		// A width of 1000 leaves only the | separator to break this text.
		assertArrayEquals(new String[] { "ab", "cd" }, TextUtil.wrapText(Screen.font, "ab|cd", 1000));
		// A width of exactly two characters wraps 一二三四五 into pairs, with the fifth character alone
		// on the last line.
		int twoChars = Screen.font.stringWidth("一二");
		assertArrayEquals(new String[] { "一二", "三四", "五" }, TextUtil.wrapText(Screen.font, "一二三四五", twoChars));
	}

	public static void recordStore() throws Exception {
		freeze();
		// A later save replaces what loadRecord returns: { 3 } alone after { 1, 2 }.
		assertFalse(RecordStoreHelper.hasRecords("rules"));
		RecordStoreHelper.saveRecord("rules", new byte[] { 1, 2 });
		assertTrue(RecordStoreHelper.hasRecords("rules"));
		assertArrayEquals(new byte[] { 1, 2 }, RecordStoreHelper.loadRecord("rules"));
		RecordStoreHelper.saveRecord("rules", new byte[] { 3 });
		assertArrayEquals(new byte[] { 3 }, RecordStoreHelper.loadRecord("rules"));
	}
}
