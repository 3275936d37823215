/*
 * Checks that a host pause and resume keep the running puzzle. The checks run in three calls into
 * the game, with the host's pause and resume between them. The static fields carry the puzzle and
 * its seconds from one call to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class InterruptionTest {
	private static SudokuGame game;
	private static int seconds;

	@Test
	public void pauseFreezesAndResumeGoesOn() throws Throwable {
		GameHarness.run(InterruptionTest.class, "inPuzzle");
		// the host pauses and resumes the MIDlet
		MIDletAccess host = MIDletBridge.getMIDletAccess();
		// GameLet.pauseApp pushes state 2 over the puzzle's state 9.
		host.pauseApp();
		GameHarness.run(InterruptionTest.class, "frozen");
		host.startApp();
		GameHarness.run(InterruptionTest.class, "resumed");
	}

	public static void inPuzzle() throws Exception {
		game = GameHarness.startFirstPuzzle(true);
		assertEquals(Player.STARTED, MainCanvas.instance.musicPlayer.player.getState());
	}

	public static void frozen() throws Exception {
		assertEquals(2, GameLoop.peekState(false));
		// While paused, the music player is released and the countdown must not move.
		assertNull(MainCanvas.instance.musicPlayer.player);
		seconds = game.secondsLeft;
		// More than a second passes, so a running countdown would have changed secondsLeft.
		Thread.sleep(1500);
		assertEquals(seconds, game.secondsLeft);
	}

	public static void resumed() throws Exception {
		assertEquals(9, GameLoop.peekState(false));
		assertSame(game, MainCanvas.instance.gameView);
		Thread.sleep(1500);
		// After startApp pops state 2, the same game's countdown moves again.
		assertTrue(seconds != game.secondsLeft);
	}
}
