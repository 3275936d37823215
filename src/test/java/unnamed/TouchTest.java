/*
 * Taps on the main menu move and choose its items. Two bottom taps reach item 2, a top tap goes
 * back to 1, another bottom tap returns to 2, and a centre tap opens the help page in state 10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTest {
	@Test
	public void tapsMoveAndChooseInMenu() throws Throwable {
		GameHarness.run(TouchTest.class, "touch");
	}

	public static void touch() throws Exception {
		GameHarness.toMainMenu(false);
		Menu menu = MainCanvas.instance.menu;
		// the screen is 176x220: top third up, bottom middle down, centre select
		GameHarness.tap(88, 200);
		GameHarness.tap(88, 200);
		assertEquals(2, menu.selectedIndex);
		GameHarness.tap(88, 20);
		assertEquals(1, menu.selectedIndex);
		GameHarness.tap(88, 200);
		GameHarness.tap(88, 110);
		GameHarness.waitState(10);
	}
}
