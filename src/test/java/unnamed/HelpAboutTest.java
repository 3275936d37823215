/*
 * Opens main menu item 2 (help, state 10) and item 3 (about, state 38). For each it checks the
 * page's title and first wrapped line, then that SELECT returns to the main menu in state 6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {
	@Test
	public void pagedHelpAndAbout() throws Throwable {
		GameHarness.run(HelpAboutTest.class, "helpAndAbout");
	}

	public static void helpAndAbout() throws Exception {
		GameHarness.toMainMenu(false);
		GameHarness.choose(2);
		GameHarness.waitState(10);
		TextPage help = MainCanvas.instance.textPage;
		assertEquals("帮助", help.title);
		assertEquals("按键:", help.wrappedLines[0]);
		assertTrue(help.pageCount > 1);
		GameHarness.press(GameHarness.DOWN);
		assertEquals(1, help.pageIndex);
		// DOWN moved to page 1. Now the first UP goes back to page 0 and the second wraps to the
		// last page, from which DOWN wraps back to page 0.
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.UP);
		assertEquals(help.pageCount - 1, help.pageIndex);
		GameHarness.press(GameHarness.DOWN);
		assertEquals(0, help.pageIndex);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(6);

		GameHarness.choose(3);
		GameHarness.waitState(38);
		assertEquals("关于", MainCanvas.instance.textPage.title);
		assertEquals("数独大冒险", MainCanvas.instance.textPage.wrappedLines[0]);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(6);
	}
}
