/*
 * Checks main menu item 1 both ways: with level 4 saved, it opens the puzzle on /maps/1 at level
 * 4; without the save, it starts the story at chat 2 with level 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ContinueTest {
	@Test
	public void savedPuzzleOrStoryFromStart() throws Throwable {
		GameHarness.run(ContinueTest.class, "continueGame");
	}

	public static void continueGame() throws Exception {
		GameHarness.toMainMenu(false);
		GameHarness.saveLevel(4);
		GameHarness.choose(1);
		GameHarness.waitState(9);
		assertEquals(4, MainCanvas.level);
		assertEquals("/maps/1", MainCanvas.instance.gameView.tileMap.mapPath);

		GameHarness.quitPuzzle();
		// With the RPGLib store deleted, the same item starts the story from its beginning
		// instead.
		RecordStore.deleteRecordStore("RPGLib");
		GameHarness.choose(1);
		GameHarness.waitChat(2);
		assertEquals(0, MainCanvas.level);
	}
}
