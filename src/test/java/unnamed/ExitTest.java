package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitDestroysTheMidlet() throws Throwable {
		GameHarness.run(ExitTest.class, "mainMenu");
		// the host's record of the running MIDlet, seen from the test's side
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		assertNotNull(MIDletBridge.getMIDletContext(game));
		GameHarness.run(ExitTest.class, "exit");
		// Polls up to 100 × 50 ms = 5 s for the host to drop the MIDlet's context.
		for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(game) != null; i++) {
			Thread.sleep(50);
		}
		assertNull(MIDletBridge.getMIDletContext(game));
	}

	public static void mainMenu() throws Exception {
		GameHarness.toMainMenu(false);
	}

	// the loading circle runs (state 4 on its way to 3), then the loop ends in state 3
	public static void exit() throws Exception {
		GameHarness.choose(5);
		boolean loading = false;
		// Sampled every 20 ms for up to 4 s, so a brief loading phase is still caught.
		for (int i = 0; i < 200 && GameLoop.peekState(false) != 3; i++) {
			// peekState(true) reads the state just under the top, so this sees 4 running over 3.
			loading |= GameLoop.peekState(false) == 4 && GameLoop.peekState(true) == 3;
			Thread.sleep(20);
		}
		assertTrue(loading);
		GameHarness.waitState(3);
	}
}
