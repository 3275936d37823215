/*
 * Walks a new game from main menu item 0. The intro appears in state 16, then story chats 2 to 9,
 * then the first puzzle on /maps/0. The level goes 0, 1, 2 along the way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void introThenStoryIntoFirstPuzzle() throws Throwable {
		GameHarness.run(NewGameTest.class, "newGame");
	}

	public static void newGame() throws Exception {
		GameHarness.toMainMenu(false);
		GameHarness.choose(0);
		GameHarness.waitState(16);
		// the intro chat's text, wrapped into the scrolling lines
		String intro = MainCanvas.instance.dialog.getChat(Screen.introIndex).name;
		StringBuffer lines = new StringBuffer();
		for (int i = 0; i < MainCanvas.instance.lines.length; i++) {
			lines.append(MainCanvas.instance.lines[i]);
		}
		assertEquals("序幕", MainCanvas.instance.lines[0]);
		// Joined together, the wrapped lines equal the chat text with its | separators removed.
		assertEquals(intro.replace("|", ""), lines.toString());

		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(2);
		assertEquals(0, MainCanvas.level);
		assertEquals("序章 剧情 2", MainCanvas.instance.dialog.lines[0]);
		// Each SELECT moves the story on by exactly one chat, 3 through 9, and the level reaches 1
		// by chat 9.
		for (int chat = 3; chat <= 9; chat++) {
			GameHarness.press(GameHarness.SELECT);
			GameHarness.waitChat(chat);
		}
		assertEquals(1, MainCanvas.level);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(9);
		assertEquals(2, MainCanvas.level);
		assertEquals("/maps/0", MainCanvas.instance.gameView.tileMap.mapPath);
	}
}
