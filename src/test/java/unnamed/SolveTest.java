/*
 * Plays the first puzzle through the keys. It submits with empty cells, then fills each empty cell
 * with its solution digit through the picker. After a final submit, it follows the win story from
 * chat 11 into the next puzzle, level 4 on /maps/1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SolveTest {
	@Test
	public void solvePuzzleThroughThePicker() throws Throwable {
		GameHarness.run(SolveTest.class, "solve");
	}

	public static void solve() throws Exception {
		SudokuGame game = GameHarness.startFirstPuzzle(false);
		assertEquals(2, MainCanvas.level);
		assertEquals("/maps/0", game.tileMap.mapPath);
		byte[] solution = GameHarness.solution(game.tileMap);
		int first = game.cursorCell;
		assertEquals(0, game.tileMap.tileExtras[first]);

		// submitted with empty cells: the first is outlined and the puzzle goes on
		GameHarness.press(GameHarness.SOFT1);
		assertTrue(game.conflictFound);
		assertEquals(first, game.conflictCellA);
		assertEquals(1, game.state);
		assertEquals(9, GameLoop.peekState(false));

		// each empty cell in turn: right skips the givens, the picker places the digit
		int empty = 0;
		for (int i = 0; i < 81; i++) {
			if (game.tileMap.tileTypes[i] == -1) {
				empty++;
			}
		}
		for (int n = 0; n < empty; n++) {
			int cell = game.cursorCell;
			assertEquals(-1, game.tileMap.tileTypes[cell]);
			GameHarness.press(GameHarness.SELECT);
			assertEquals(2, game.state);
			// Keys are sent only once the picker's cursor sprite has finished.
			while (!game.cursorSprite.finished) {
				Thread.sleep(20);
			}
			// Picker slots 1 to 8 hold their own digits and slot 0 holds 9, so a 9 is aimed at
			// slot 0.
			int slot = solution[cell] == 9 ? 0 : solution[cell];
			while (game.inputDigit != slot) {
				// (slot - inputDigit + 9) % 9 counts the UP steps, and DOWN is taken when more
				// than 4 are needed. From slot 7 to slot 2 that is (2 - 7 + 9) % 9 = 4, so UP goes
				// 8, 0, 1, 2.
				GameHarness.press((slot - game.inputDigit + 9) % 9 <= 4 ? GameHarness.UP : GameHarness.DOWN);
			}
			GameHarness.press(GameHarness.SELECT);
			assertEquals(1, game.state);
			assertEquals(10, game.tileMap.tileTypes[cell]);
			assertEquals(solution[cell], game.tileMap.tileImages[cell]);
			// RIGHT skips the givens to the next empty cell; after the last one it wraps to the
			// first.
			GameHarness.press(GameHarness.RIGHT);
		}

		// With every cell filled from the solution, submit ends the puzzle in state 4 as a win.
		GameHarness.press(GameHarness.SOFT1);
		assertEquals(4, game.state);
		assertTrue(MainCanvas.instance.puzzleWon);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(22);
		assertEquals(11, MainCanvas.instance.dialog.currentId);
		GameHarness.pageStory();
		GameHarness.waitState(9);
		assertEquals(4, MainCanvas.level);
		assertEquals("/maps/1", MainCanvas.instance.gameView.tileMap.mapPath);
	}
}
