/*
 * Runs the game as a MIDlet. The first startApp builds the Screen from /settings, a SpriteCache
 * and a MainCanvas, then shows the canvas. pauseApp pushes game state 2, and each later startApp
 * pops that state instead of rebuilding.
 */
package Ast2Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;
import unnamed.MainCanvas;
import unnamed.Screen;
import unnamed.SpriteCache;

public final class GameLet extends MIDlet {
	public static GameLet instance;
	private boolean started = false;

	public GameLet() {
		instance = this;
	}

	protected void startApp() {
		if (started) {
			GameLoop.popState();
			return;
		}
		started = true;
		Screen screen = new Screen("/settings");
		new SpriteCache();
		Display.getDisplay(this).setCurrent(new MainCanvas(screen));
	}

	protected void pauseApp() {
		GameLoop.pushState((byte) 2);
	}

	public void destroyApp(boolean unconditional) {
	}
}
