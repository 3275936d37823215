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
		GameHarness.saveLevel(level);
		GameHarness.choose(1);
		GameHarness.waitState(9);
		TileMap board = MainCanvas.instance.gameView.tileMap;
		assertEquals(map, board.mapPath);
		GameHarness.fillSolution(board, GameHarness.solution(board));
		GameHarness.press(GameHarness.SOFT1);
		assertEquals(4, MainCanvas.instance.gameView.state);
		GameHarness.press(GameHarness.SELECT);
	}

	public static void wholeRun() throws Exception {
		GameHarness.toMainMenu(false);
		// the last puzzle of chapter 1: its success story, then chapter 2's story and first puzzle
		solveSaved(6, "/maps/2");
		GameHarness.waitChat(15);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(16);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(17);
		assertEquals(8, MainCanvas.level);
		GameHarness.pageStory();
		GameHarness.waitState(9);
		assertEquals(9, MainCanvas.level);
		assertEquals("/maps/3", MainCanvas.instance.gameView.tileMap.mapPath);
		GameHarness.quitPuzzle();

		// the last puzzle: the ending story, then the main menu
		solveSaved(27, "/maps/11");
		GameHarness.waitChat(44);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(45);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(6);
		assertEquals(28, MainCanvas.level);
	}
}
