package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game as its host does (MicroEmulator, headless) and runs a test's checks inside it:
// the test class is loaded again by the MIDlet's class loader, so its checks see the running game.
// The other members are used by those checks: keys and taps as the device sends them.
public final class GameHarness {
	public static final int SOFT1 = -6, SOFT2 = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	private static ClassLoader loader;

	public static synchronized void run(Class<?> test, String checks) throws Throwable {
		// The game starts once per JVM; later runs reuse this loader and find the game as earlier
		// checks left it.
		if (loader == null) {
			Headless.main(new String[] { "Ast2Game.GameLet" });
			// Waits up to 10 s (200 × 50 ms) for the host to create the MIDlet.
			for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
				Thread.sleep(50);
			}
			loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
		try {
			// Checks must be public, static and take no arguments. The reloaded class has its own
			// statics, shared by every run of that class.
			loader.loadClass(test.getName()).getMethod(checks).invoke(null);
		} catch (InvocationTargetException e) {
			// Rethrows the check's own failure, so JUnit reports the assertion and not the
			// reflection wrapper.
			throw e.getCause();
		}
	}

	// held past a tick of the game loop (80 ms), then released
	public static void press(int key) throws InterruptedException {
		MainCanvas.instance.keyPressed(key);
		Thread.sleep(120);
		MainCanvas.instance.keyReleased(key);
		// The wait after release keeps two presses of the same key apart.
		Thread.sleep(100);
	}

	public static void tap(int x, int y) throws InterruptedException {
		MainCanvas.instance.pointerPressed(x, y);
		Thread.sleep(120);
		MainCanvas.instance.pointerReleased(x, y);
		Thread.sleep(100);
	}

	public static void waitState(int state) throws InterruptedException {
		// Up to 15 s (300 × 50 ms) before failing with the state actually reached.
		for (int i = 0; i < 300 && GameLoop.peekState(false) != state; i++) {
			Thread.sleep(50);
		}
		if (GameLoop.peekState(false) != state) {
			fail("state " + GameLoop.peekState(false) + ", expected " + state);
		}
	}

	// the music menu after the logos (音乐 开 or 音乐 关), then the main menu
	public static void toMainMenu(boolean music) throws InterruptedException {
		waitState(11);
		press(music ? UP : DOWN);
		press(SELECT);
		waitState(6);
	}

	public static void choose(int item) throws InterruptedException {
		for (int i = 0; i < item; i++) {
			press(DOWN);
		}
		// The menu opens on item 0, so item DOWN presses land on the item; the assert catches a
		// menu that opened elsewhere.
		assertTrue(MainCanvas.instance.menu.selectedIndex == item);
		press(SELECT);
	}

	// the story (state 22) showing chat id
	public static void waitChat(int id) throws InterruptedException {
		// Waits for the chat itself, because state 22 stays the same while one chat gives way to
		// the next.
		for (int i = 0; i < 300 && !(GameLoop.peekState(false) == 22 && MainCanvas.instance.dialog != null
				&& MainCanvas.instance.dialog.currentId == id); i++) {
			Thread.sleep(50);
		}
		waitState(22);
		assertEquals(id, MainCanvas.instance.dialog.currentId);
	}

	// 退出 from the pause menu of a puzzle, back to the main menu
	public static void quitPuzzle() throws InterruptedException {
		press(SOFT2);
		waitState(32);
		press(DOWN);
		press(SELECT);
		waitState(6);
	}

	// select through the story shown in state 22 until the game leaves it
	public static void pageStory() throws InterruptedException {
		waitState(22);
		while (GameLoop.peekState(false) == 22) {
			int shown = MainCanvas.instance.dialog.currentId;
			press(SELECT);
			// Waits until the shown chat changes or the story ends, so each press moves one chat.
			for (int i = 0; i < 100 && GameLoop.peekState(false) == 22 && MainCanvas.instance.dialog != null
					&& MainCanvas.instance.dialog.currentId == shown; i++) {
				Thread.sleep(50);
			}
			// Waits out a loading state 4 before checking whether the story goes on.
			while (GameLoop.peekState(false) == 4) {
				Thread.sleep(50);
			}
		}
	}

	// new game, intro skipped, the story paged into the first puzzle (level 2)
	public static SudokuGame startFirstPuzzle(boolean music) throws InterruptedException {
		toMainMenu(music);
		choose(0);
		// State 16 is the intro; SELECT skips it.
		waitState(16);
		press(SELECT);
		pageStory();
		waitState(9);
		return MainCanvas.instance.gameView;
	}

	// a save of the level in "RPGLib", as the pause menu's 保存 writes it
	public static void saveLevel(int level) throws IOException {
		ByteArrayOutputStream save = new ByteArrayOutputStream();
		new DataOutputStream(save).writeInt(level);
		RecordStoreHelper.saveRecord("RPGLib", save.toByteArray());
	}

	// the solution's digits placed in every empty cell, as the picker places them; returns the last such cell
	public static int fillSolution(TileMap map, byte[] solution) {
		int last = -1;
		// Cells are row-major, index = row × 9 + column. Type -1 is empty, type 10 a placed digit,
		// and tileImages holds the digit.
		for (int i = 0; i < 81; i++) {
			if (map.tileTypes[i] == -1) {
				map.tileTypes[i] = 10;
				map.tileImages[i] = solution[i];
				last = i;
			}
		}
		return last;
	}

	// the board's solution: givens and empty cells (type -1) as TileMap holds them
	public static byte[] solution(TileMap map) {
		byte[] cells = new byte[81];
		for (int i = 0; i < 81; i++) {
			// Givens keep their digit, and empty cells become 0 for fill.
			cells[i] = map.tileTypes[i] == -1 ? 0 : map.tileImages[i];
		}
		// Fails if the givens admit no solution. With several solutions, the first found in cell
		// and digit order is used.
		assertTrue(fill(cells, 0));
		return cells;
	}

	/**
	 * Backtracking in cell order; a dead end puts 0 back and returns false, so the caller tries
	 * its next digit.
	 */
	private static boolean fill(byte[] cells, int at) {
		if (at == 81) {
			return true;
		}
		if (cells[at] != 0) {
			return fill(cells, at + 1);
		}
		for (byte digit = 1; digit <= 9; digit++) {
			boolean free = true;
			for (int i = 0; i < 9 && free; i++) {
				// At cell 40 (row 4, column 4) the box starts at row 3 and column 3: i = 0 gives
				// cell 30, i = 8 gives cell 50.
				int box = (at / 27 * 3 + i / 3) * 9 + at % 9 / 3 * 3 + i % 3;
				// The row cell is at / 9 × 9 + i, and the column cell is i × 9 + at % 9.
				free = cells[at / 9 * 9 + i] != digit && cells[i * 9 + at % 9] != digit && cells[box] != digit;
			}
			if (free) {
				cells[at] = digit;
				if (fill(cells, at + 1)) {
					return true;
				}
			}
		}
		cells[at] = 0;
		return false;
	}
}
