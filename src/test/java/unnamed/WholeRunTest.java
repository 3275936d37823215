package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WholeRunTest {
	@Test
	public void nextChapterThenEnding() throws Throwable {
		GameHarness.run(WholeRunTest.class, "wholeRun");
	}

	// continue from a saved level, its board solved (the picker is SolveTest's), submitted
	private static void solveSaved(int level, String map) throws Exception {
		// The level goes straight into the save, so the puzzles before it are skipped.
		GameHarness.saveLevel(level);
		GameHarness.choose(1);
		GameHarness.waitState(9);
		TileMap board = MainCanvas.instance.gameView.tileMap;
		assertEquals(map, board.mapPath);
		// The board is filled directly, not through the picker, then submitted with SOFT1.
		GameHarness.fillSolution(board, GameHarness.solution(board));
		GameHarness.press(GameHarness.SOFT1);
		assertEquals(4, MainCanvas.instance.gameView.state);
		GameHarness.press(GameHarness.SELECT);
	}

	// the last puzzle of a chapter: its two-chat success story, then the next chapter's story and first puzzle
	private static void nextChapter(int level, int chat, String map, String nextMap) throws Exception {
		solveSaved(level, map);
		GameHarness.waitChat(chat);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(chat + 1);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(chat + 2);
		// The level rises by 2 across the success story and by one more when the next puzzle
		// starts, e.g. 6, 8, 9.
		assertEquals(level + 2, MainCanvas.level);
		GameHarness.pageStory();
		GameHarness.waitState(9);
		assertEquals(level + 3, MainCanvas.level);
		assertEquals(nextMap, MainCanvas.instance.gameView.tileMap.mapPath);
		// Back to the main menu, so the next call can continue from its own save with item 1.
		GameHarness.quitPuzzle();
	}

	public static void wholeRun() throws Exception {
		GameHarness.toMainMenu(false);
		nextChapter(6, 15, "/maps/2", "/maps/3");
		nextChapter(20, 31, "/maps/8", "/maps/9");

		// the last puzzle: the ending story, then the main menu
		solveSaved(27, "/maps/11");
		GameHarness.waitChat(44);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(45);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(6);
		// The ending leaves the level at 28, one past the last puzzle's 27.
		assertEquals(28, MainCanvas.level);
	}
}
