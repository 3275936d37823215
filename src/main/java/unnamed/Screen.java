package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

public final class Screen
{
	public static short screenWidth;
	public static short halfWidth;
	public static short screenHeight;
	public static short halfHeight;

	public static byte difficulty;
	public static byte volume;
	public static byte lives;
	public static byte keyFire;
	public static byte keyBomb;
	public static byte keyPause;
	public static byte keyUp;
	public static byte keyDown;
	public static byte keyLeft;
	public static byte keyRight;
	public static byte keySoftLeft;
	public static byte keySoftRight;
	public static byte keyClear;
	public static byte keyStar;
	public static byte keyHash;
	public static byte keyMenu;
	public static byte keyBack;
	public static byte keyHelp;
	public static byte keySelect;
	public static byte keyExtraA;
	public static byte keyAction;
	public static byte keyExtraB;
	public static int keyFlags = 0;

	public static Font font;

	public static int fontHeight;
	public static int rotation;
	public static int renderMode;

	public static int cellCount;
	public static Rect[] cells;

	// which chat of the level is shown, and the chat that holds the intro text
	public static int counter = 0;
	public static int introIndex = 1;

	private static final int KEY_BACK = 0x4000;
	private static final int KEY_SELECT = 0x10000;
	private static final int KEY_ACTION = 0x80;
	private static final int KEY_FIRE = 0x20;
	private static final int KEY_BOMB = 0x40;
	private static final int KEY_PAUSE = 0x10;

	private static final int KEY_UP = 1;
	private static final int KEY_DOWN = 2;
	private static final int KEY_LEFT = 4;
	private static final int KEY_RIGHT = 8;

	private static final int KEY_A = 0x800;
	private static final int KEY_B = 0x1000;
	private static final int KEY_C = 0x2000;
	private static final int KEY_HELP = 0x8000;
	private static final int KEY_SOFT_LEFT = 0x100;
	private static final int KEY_SOFT_RIGHT = 0x200;

	private static final int KEY_EXTRA_B = 0x40000;
	private static final int KEY_EXTRA_A = 0x20000;

	public Screen(String resourceName)
	{
		DataInputStream stream = TextUtil.openResource(resourceName);
		readHeader(stream);
		TextUtil.closeQuietly(stream);
		cells = new Rect[cellCount];
		cells[0] = new Rect(0, screenHeight - screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[1] = new Rect(screenWidth - screenWidth / 3, screenHeight - screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[2] = new Rect(0, 0, screenWidth, screenHeight / 3);
		cells[3] = new Rect(0, screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[4] = new Rect(screenWidth / 3, screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[5] = new Rect(screenWidth - screenWidth / 3, screenHeight / 3, screenWidth / 3, screenHeight / 3);
		cells[6] = new Rect(screenWidth / 3, screenHeight - screenHeight / 3, screenWidth / 3, screenHeight / 3);
	}

	public static int pressKey(int key)
	{
		int result = 0;

		if (key == keyAction) {
			keyFlags |= KEY_ACTION;
		} else if (key == keySoftLeft) {
			keyFlags |= KEY_SOFT_LEFT;
		} else if (key == keySoftRight) {
			keyFlags |= KEY_SOFT_RIGHT;
		} else if (key == keyUp) {
			keyFlags |= KEY_UP;
		} else if (key == keyHelp) {
			keyFlags |= KEY_HELP;
		} else if (key == keyDown) {
			keyFlags |= KEY_DOWN;
		} else if (key == keyStar) {
			keyFlags |= KEY_A;
		} else if (key == keyLeft) {
			keyFlags |= KEY_LEFT;
		} else if (key == keyMenu) {
			keyFlags |= KEY_C;
		} else if (key == keyRight) {
			keyFlags |= KEY_RIGHT;
		} else if (key == keyFire) {
			keyFlags |= KEY_FIRE;
		} else if (key == keyHash) {
			keyFlags |= KEY_B;
		} else if (key == keyPause) {
			keyFlags |= KEY_PAUSE;
		} else if (key == keyClear) {
			keyFlags |= 0x400;
		} else if (key == keyBomb) {
			keyFlags |= KEY_BOMB;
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

	public static int releaseKey(int key)
	{
		int result = 0;

		if (key == keyAction) {
			keyFlags &= ~KEY_ACTION;
		} else if (key == keySoftLeft) {
			keyFlags &= ~KEY_SOFT_LEFT;
		} else if (key == keySoftRight) {
			keyFlags &= ~KEY_SOFT_RIGHT;
		} else if (key == keyUp) {
			keyFlags &= ~KEY_UP;
		} else if (key == keyHelp) {
			keyFlags &= ~KEY_HELP;
		} else if (key == keyDown) {
			keyFlags &= ~KEY_DOWN;
		} else if (key == keyStar) {
			keyFlags &= ~KEY_A;
		} else if (key == keyLeft) {
			keyFlags &= ~KEY_LEFT;
		} else if (key == keyMenu) {
			keyFlags &= ~KEY_C;
		} else if (key == keyRight) {
			keyFlags &= ~KEY_RIGHT;
		} else if (key == keyHash) {
			keyFlags &= ~KEY_B;
		} else if (key == keyPause) {
			keyFlags &= ~KEY_PAUSE;
		} else if (key == keyFire) {
			keyFlags &= ~KEY_FIRE;
		} else if (key == keyClear) {
			keyFlags &= ~0x400;
		} else if (key == keyBomb) {
			keyFlags &= ~KEY_BOMB;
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

	private static boolean isFlagSet(int flag)
	{
		boolean result = false;

		if ((keyFlags & flag) == flag) {
			result = true;
		}

		return result;
	}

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

	public static boolean checkAction(int id, boolean isActive)
	{
		boolean result = false;

		switch (id) {  
		case 0:  
			if (consumeKey(KEY_UP, isActive)) {
				result = true;
			} else if (consumeKey(KEY_SOFT_RIGHT, isActive)) {
				result = true;
			}
			break;

		case 1:  
			if (consumeKey(KEY_DOWN, isActive)) {
				result = true;
			} else if (consumeKey(KEY_HELP, isActive)) {
				result = true;
			}
			break;

		case 2:  
			if (consumeKey(KEY_LEFT, isActive)) {
				result = true;
			} else if (consumeKey(KEY_A, isActive)) {
				result = true;
			}
			break;

		case 4:  
			if (consumeKey(KEY_RIGHT, isActive)) {
				result = true;
			} else if (consumeKey(KEY_C, isActive)) {
				result = true;
			}
			break;

		case 8:  
			if (consumeKey(KEY_PAUSE, isActive)) {
				result = true;
			} else if (consumeKey(KEY_B, isActive)) {
				result = true;
			}
			else if (difficulty == 0) {  
				if (consumeKey(KEY_FIRE, isActive)) {
					result = true;
				}
			}
			else if (consumeKey(KEY_BOMB, isActive)) {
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

			halfWidth = (short)(screenWidth >> 1);
			halfHeight = (short)(screenHeight >> 1);

			difficulty = in.readByte();
			volume = in.readByte();
			lives = in.readByte();
			in.readByte();
			keyFire = in.readByte();
			keyBomb = in.readByte();
			keyPause = in.readByte();
			keyUp = in.readByte();
			keyDown = in.readByte();
			keyLeft = in.readByte();
			keyRight = in.readByte();
			keySoftLeft = in.readByte();
			keySoftRight = in.readByte();
			keyClear = in.readByte();
			keyStar = in.readByte();
			keyHash = in.readByte();
			keyMenu = in.readByte();
			keyBack = in.readByte();
			keyHelp = in.readByte();
			keySelect = in.readByte();
			keyExtraA = in.readByte();
			keyAction = in.readByte();
			keyExtraB = in.readByte();
		} catch (Exception e) {
		}
	}

	static
	{
		font = Font.getFont(0, 0, 8);
		fontHeight = font.getHeight();
		rotation = 0;
		cellCount = 7;
	}
}
