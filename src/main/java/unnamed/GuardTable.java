/*
 * Holds one shared table of integer constants, reachable through four public names.
 */
package unnamed;

// integrity values: [0..7] GameLoop, [8..13] SudokuGame, [14..17] StartupController, [18..19] SpriteCache
public final class GuardTable {
	public static int[] tokens = { 0x884B, 0x2CFD, 0xA349, 0xCA4E, 0xA349, 0x9F3A, 0xF9F8, 0x41CA,
			157, 5829, 28109, 43357, 63843, 34863,
			0x884b, 0xe390, 0x1da8, 0x8031,
			51790, 64257 };
	/**
	 * Assigns the same array object rather than a copy, so a write through any of the four names
	 * changes them all.
	 */
	public static int[] guards = tokens;
	public static int[] values = tokens;
	public static int[] checks = tokens;
}
