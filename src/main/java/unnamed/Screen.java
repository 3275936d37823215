/*
 * Holds global display and input state, all of it static. The constructor reads a settings
 * resource once, which supplies the screen size, a few option bytes and the device key codes, then
 * splits the screen into seven rectangles on a grid of thirds. pressKey and releaseKey turn a raw
 * key code into bits of keyFlags. checkAction and consumeKey let callers test those bits for the
 * four directions and confirm, and can clear every held key once one is consumed.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

public final class Screen
{
	public static short screenWidth;
	public static short halfWidth;
	public static short screenHeight;
	public static short halfHeight;

	/**
	 * Read from the header; 0 makes confirm accept soft key 1, and any other value makes it accept
	 * soft key 2.
	 */
	public static byte softKeysSwapped;
	public static byte volume;
	public static byte fullScreen;
	/**
	 * Device key codes read from the header as signed bytes; pressKey and releaseKey compare raw
	 * codes against them.
	 */
	public static byte keySoft1;
	public static byte keySoft2;
	public static byte keyCenter;
	public static byte keyUp;
	public static byte keyDown;
	public static byte keyLeft;
	public static byte keyRight;
	public static byte keySoftLeft;
	public static byte keyNum2;
	public static byte keyClear;
	public static byte keyNum4;
	public static byte keyNum5;
	public static byte keyNum6;
	public static byte keyBack;
	public static byte keyNum8;
	public static byte keySelect;
	public static byte keyExtraA;
	public static byte keyAction;
	public static byte keyExtraB;
	/**
	 * Bit set of currently held keys, with one bit per mapped key as given by the KEY_ constants.
	 */
	public static int keyFlags = 0;

	public static Font font;

	public static int fontHeight;
	public static int rotation;
	public static int renderMode;

	/**
	 * Set to 7 in the static initialiser; the constructor's seven cell assignments rely on that.
	 */
	public static int cellCount;
	public static Rect[] cells;

	// which chat of the level is shown, and the chat that holds the intro text
	public static int counter = 0;
	public static int introIndex = 1;

	private static final int KEY_BACK = 0x4000;
	private static final int KEY_SELECT = 0x10000;
	private static final int KEY_ACTION = 0x80;
	static final int KEY_SOFT1 = 0x20;
	static final int KEY_SOFT2 = 0x40;
	static final int KEY_CENTER = 0x10;

	private static final int KEY_UP = 1;
	private static final int KEY_DOWN = 2;
	private static final int KEY_LEFT = 4;
	private static final int KEY_RIGHT = 8;

	private static final int KEY_NUM4 = 0x800;
	static final int KEY_NUM5 = 0x1000;
	private static final int KEY_NUM6 = 0x2000;
	private static final int KEY_NUM8 = 0x8000;
	private static final int KEY_SOFT_LEFT = 0x100;
	private static final int KEY_NUM2 = 0x200;

	private static final int KEY_EXTRA_B = 0x40000;
	private static final int KEY_EXTRA_A = 0x20000;

	public Screen(String resourceName)
	{
		// The header is read and its stream closed before the cells are built, since every cell is
		// sized from the screenWidth and screenHeight that readHeader sets.
		DataInputStream stream = TextUtil.openResource(resourceName);
		readHeader(stream);
		TextUtil.closeQuietly(stream);
		cells = new Rect[cellCount];
		// The cells split the screen in thirds: 0 bottom-left, 1 bottom-right, 2 the full-width
		// top band, 3 middle-left, 4 centre, 5 middle-right, 6 bottom-middle. On a 240x320 screen
		// a third is 80 wide and 106 high, so the bottom cells start at y = 214 and the right
		// cells at x = 160.
		cells[0] = new Rect(0, screenHeight - screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[1] = new Rect(screenWidth - screenWidth / 3, screenHeight - screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[2] = new Rect(0, 0, screenWidth, screenHeight / 3);
		cells[3] = new Rect(0, screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[4] = new Rect(screenWidth / 3, screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[5] = new Rect(screenWidth - screenWidth / 3, screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[6] = new Rect(screenWidth / 3, screenHeight - screenHeight / 3, screenWidth / 3, screenHeight / 3);
	}

	/**
	 * The first key field equal to the code wins, so if two fields hold the same code, only the
	 * earlier one's bit is set. Returns 1 when the code matches no mapped key and 0 otherwise;
	 * pressing a key that is already held leaves keyFlags unchanged.
	 */
	public static int pressKey(int key)
	{
		int result = 0;

		if (key == keyAction) {
			keyFlags |= KEY_ACTION;
		} else if (key == keySoftLeft) {
			keyFlags |= KEY_SOFT_LEFT;
		} else if (key == keyNum2) {
			keyFlags |= KEY_NUM2;
		} else if (key == keyUp) {
			keyFlags |= KEY_UP;
		} else if (key == keyNum8) {
			keyFlags |= KEY_NUM8;
		} else if (key == keyDown) {
			keyFlags |= KEY_DOWN;
		} else if (key == keyNum4) {
			keyFlags |= KEY_NUM4;
		} else if (key == keyLeft) {
			keyFlags |= KEY_LEFT;
		} else if (key == keyNum6) {
			keyFlags |= KEY_NUM6;
		} else if (key == keyRight) {
			keyFlags |= KEY_RIGHT;
		} else if (key == keySoft1) {
			keyFlags |= KEY_SOFT1;
		} else if (key == keyNum5) {
			keyFlags |= KEY_NUM5;
		} else if (key == keyCenter) {
			keyFlags |= KEY_CENTER;
		} else if (key == keyClear) {
			keyFlags |= 0x400;
		} else if (key == keySoft2) {
			keyFlags |= KEY_SOFT2;
		} else if (key == keyExtraA) {
			keyFlags |= KEY_EXTRA_A;
		} else if (key == keyExtraB) {
			keyFlags |= KEY_EXTRA_B;
		} else if (key == keyBack) {
			keyFlags |= KEY_BACK;
		} else if (key == keySelect) {
			keyFlags |= KEY_SELECT;
		} else {
			result = 1;
		}

		return result;
	}

	/**
	 * Mirrors pressKey: clears the matching bit and returns 1 for an unmapped code. Releasing a
	 * key that is not held changes nothing.
	 */
	public static int releaseKey(int key)
	{
		int result = 0;

		if (key == keyAction) {
			keyFlags &= ~KEY_ACTION;
		} else if (key == keySoftLeft) {
			keyFlags &= ~KEY_SOFT_LEFT;
		} else if (key == keyNum2) {
			keyFlags &= ~KEY_NUM2;
		} else if (key == keyUp) {
			keyFlags &= ~KEY_UP;
		} else if (key == keyNum8) {
			keyFlags &= ~KEY_NUM8;
		} else if (key == keyDown) {
			keyFlags &= ~KEY_DOWN;
		} else if (key == keyNum4) {
			keyFlags &= ~KEY_NUM4;
		} else if (key == keyLeft) {
			keyFlags &= ~KEY_LEFT;
		} else if (key == keyNum6) {
			keyFlags &= ~KEY_NUM6;
		} else if (key == keyRight) {
			keyFlags &= ~KEY_RIGHT;
		} else if (key == keyNum5) {
			keyFlags &= ~KEY_NUM5;
		} else if (key == keyCenter) {
			keyFlags &= ~KEY_CENTER;
		} else if (key == keySoft1) {
			keyFlags &= ~KEY_SOFT1;
		} else if (key == keyClear) {
			keyFlags &= ~0x400;
		} else if (key == keySoft2) {
			keyFlags &= ~KEY_SOFT2;
		} else if (key == keyExtraA) {
			keyFlags &= ~KEY_EXTRA_A;
		} else if (key == keyExtraB) {
			keyFlags &= ~KEY_EXTRA_B;
		} else if (key == keyBack) {
			keyFlags &= ~KEY_BACK;
		} else if (key == keySelect) {
			keyFlags &= ~KEY_SELECT;
		} else {
			result = 1;
		}

		return result;
	}

	public static boolean anyKeyPressed()
	{
		boolean result = false;

		if (keyFlags != 0) {
			result = true;
		}

		return result;
	}

	/**
	 * Every bit of flag must be set, so a multi-bit mask matches only when all of those keys are
	 * held.
	 */
	private static boolean isFlagSet(int flag)
	{
		boolean result = false;

		if ((keyFlags & flag) == flag) {
			result = true;
		}

		return result;
	}

	/**
	 * When isAction is true, a hit clears all held keys, not only flag, so the press is reported
	 * once and any other held keys are dropped as well.
	 */
	public static boolean consumeKey(int flag, boolean isAction)
	{
		boolean result = false;

		if (isFlagSet(flag)) {
			if (isAction) {
				clearKeys();
			}
			result = true;
		}

		return result;
	}

	/**
	 * Ids 0, 1, 2, 4 and 8 mean up, down, left, right and confirm. Each direction also accepts the
	 * matching number key (2, 8, 4, 6), and confirm accepts the centre key, 5 or one soft key; any
	 * other id returns false. The else-if chain stops at the first hit, so when isActive is set,
	 * only one consumeKey call can clear the flags.
	 */
	public static boolean checkAction(int id, boolean isActive)
	{
		boolean result = false;

		switch (id) {  
		case 0:  
			if (consumeKey(KEY_UP, isActive)) {
				result = true;
			} else if (consumeKey(KEY_NUM2, isActive)) {
				result = true;
			}
			break;

		case 1:  
			if (consumeKey(KEY_DOWN, isActive)) {
				result = true;
			} else if (consumeKey(KEY_NUM8, isActive)) {
				result = true;
			}
			break;

		case 2:  
			if (consumeKey(KEY_LEFT, isActive)) {
				result = true;
			} else if (consumeKey(KEY_NUM4, isActive)) {
				result = true;
			}
			break;

		case 4:  
			if (consumeKey(KEY_RIGHT, isActive)) {
				result = true;
			} else if (consumeKey(KEY_NUM6, isActive)) {
				result = true;
			}
			break;

		case 8:  
			if (consumeKey(KEY_CENTER, isActive)) {
				result = true;
			} else if (consumeKey(KEY_NUM5, isActive)) {
				result = true;
			}
			else if (softKeysSwapped == 0) {  
				if (consumeKey(KEY_SOFT1, isActive)) {
					result = true;
				}
			}
			else if (consumeKey(KEY_SOFT2, isActive)) {
				result = true;
			}
			break;
		}

		return result;
	}

	public static void clearKeys()
	{
		keyFlags = 0;
	}

	/**
	 * The fields are read in order: four skipped bytes, a string, width and height as shorts,
	 * three option bytes, one skipped byte, then nineteen key-code bytes. A read error is
	 * swallowed, so later fields keep their previous values, which are zero on the first load.
	 */
	private static void readHeader(DataInputStream in)
	{
		try
		{
			// four leading header bytes are skipped
			in.readByte();
			in.readByte();
			in.readByte();
			in.readByte();
			TextUtil.readString(in);
			screenWidth = in.readShort();
			screenHeight = in.readShort();

			// The halves are derived once here; a width of 240 gives a halfWidth of 120.
			halfWidth = (short)(screenWidth >> 1);
			halfHeight = (short)(screenHeight >> 1);

			softKeysSwapped = in.readByte();
			volume = in.readByte();
			fullScreen = in.readByte();
			in.readByte();
			keySoft1 = in.readByte();
			keySoft2 = in.readByte();
			keyCenter = in.readByte();
			keyUp = in.readByte();
			keyDown = in.readByte();
			keyLeft = in.readByte();
			keyRight = in.readByte();
			keySoftLeft = in.readByte();
			keyNum2 = in.readByte();
			keyClear = in.readByte();
			keyNum4 = in.readByte();
			keyNum5 = in.readByte();
			keyNum6 = in.readByte();
			keyBack = in.readByte();
			keyNum8 = in.readByte();
			keySelect = in.readByte();
			keyExtraA = in.readByte();
			keyAction = in.readByte();
			keyExtraB = in.readByte();
		} catch (Exception e) {
		}
	}

	static
	{
		// Runs before any use of Screen, so fontHeight and cellCount are ready when Menu and the
		// Screen constructor read them.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		rotation = 0;
		cellCount = 7;
	}
}
