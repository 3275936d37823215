/*
 * Lets the countdown run out on the first puzzle. The game enters state 4 without a win and the
 * level becomes 3. SELECT then shows chat 10, and a second SELECT returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TimeOutTest {
	@Test
	public void countdownEndFailsThePuzzle() throws Throwable {
		GameHarness.run(TimeOutTest.class, "timeOut");
	}

	public static void timeOut() throws Exception {
		SudokuGame game = GameHarness.startFirstPuzzle(false);
		// H:MM:SS at 0:00:01
		game.minutesLeft = 0;
		game.secondsLeft = 1;
		// 60 polls of 50 ms give the last second up to three seconds to run out.
		for (int i = 0; i < 60 && game.state != 4; i++) {
			Thread.sleep(50);
		}
		assertEquals(4, game.state);
		assertFalse(MainCanvas.instance.puzzleWon);
		assertEquals(3, MainCanvas.level);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitChat(10);
		GameHarness.press(GameHarness.SELECT);
		GameHarness.waitState(6);
		assertNotNull(MainCanvas.instance.menu);
	}
}
