/*
 * Opens the first puzzle's pause menu with the right soft key (state 32) and checks its two items.
 * 保存 writes level 2 to RPGLib and shows 保存成功. The right soft key closes the menu again, and 退出
 * drops the game view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class PauseMenuTest {
	@Test
	public void saveBackAndQuit() throws Throwable {
		GameHarness.run(PauseMenuTest.class, "pauseMenu");
	}

	public static void pauseMenu() throws Exception {
		GameHarness.startFirstPuzzle(false);
		GameHarness.press(GameHarness.SOFT2);
		GameHarness.waitState(32);
		assertEquals("保存", MainCanvas.instance.overlayMenu.labels[0]);
		assertEquals("退出", MainCanvas.instance.overlayMenu.labels[1]);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(9);
		byte[] saved = RecordStoreHelper.loadRecord("RPGLib");
		// The record reads back as one DataInputStream int, the layout GameHarness.saveLevel
		// writes.
		assertEquals(2, new DataInputStream(new ByteArrayInputStream(saved)).readInt());
		assertEquals("保存成功", MainCanvas.instance.messages[0]);

		// back closes the menu
		GameHarness.press(GameHarness.SOFT2);
		GameHarness.waitState(32);
		GameHarness.press(GameHarness.SOFT2);
		GameHarness.waitState(9);
		assertNull(MainCanvas.instance.overlayMenu);

		GameHarness.quitPuzzle();
		assertNull(MainCanvas.instance.gameView);
	}
}
