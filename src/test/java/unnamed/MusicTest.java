/*
 * Starts the first puzzle with music on and checks the player has started. It then quits, opens
 * main menu item 4, chooses the second settings item, and checks that music is off and the player
 * released.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
	@Test
	public void musicOnPlaysThenOffStops() throws Throwable {
		GameHarness.run(MusicTest.class, "music");
	}

	public static void music() throws Exception {
		GameHarness.startFirstPuzzle(true);
		assertTrue(MainCanvas.instance.musicOn);
		assertEquals(Player.STARTED, MainCanvas.instance.musicPlayer.player.getState());

		// 退出 from the pause menu, then 音乐 关 through 游戏设置
		GameHarness.quitPuzzle();
		GameHarness.choose(4);
		GameHarness.waitState(11);
		// DOWN moves from 音乐 开 to 音乐 关.
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(6);
		assertFalse(MainCanvas.instance.musicOn);
		assertNull(MainCanvas.instance.musicPlayer.player);
	}
}
