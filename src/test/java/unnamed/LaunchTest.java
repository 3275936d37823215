/*
 * Watches the start-up. Each logo index seen in state 5 with its frame image loaded is recorded
 * once, in order, until state 11 shows the music menu with its two items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest {
	@Test
	public void logosThenMusicMenu() throws Throwable {
		GameHarness.run(LaunchTest.class, "launch");
	}

	public static void launch() throws Exception {
		// the logos /0.png, /1.png, /2.png, each shown in state 5 in turn
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < 400 && GameLoop.peekState(false) != 11; i++) {
			int logo = StartupController.imageIndex;
			// The indexOf check records a logo only the first time, though the poll sees it on
			// many 20 ms ticks.
			if (GameLoop.peekState(false) == 5 && StartupController.frameImage != null
					&& shown.toString().indexOf(String.valueOf(logo)) < 0) {
				shown.append(logo);
			}
			Thread.sleep(20);
		}
		assertEquals("123", shown.toString());
		GameHarness.waitState(11);
		Menu music = MainCanvas.instance.settingsMenu;
		assertEquals(2, music.itemCount);
		assertEquals("音乐 开", music.labels[0]);
		assertEquals("音乐 关", music.labels[1]);
	}
}
