/*
 * Plays one looping MIDI track at a time. play stops any current Player, loadTrack maps track 1 or
 * 2 to a resource and creates a Player, and play then starts it. Errors are swallowed, so a failed
 * load leaves player null and play does nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer
{
	public Player player = null;

	private void loadTrack(int trackId)
	{
		if (player != null) {
			stop();
		}
		String resourcePath = null;

		switch (trackId) {
		case 1:
			resourcePath = "/play.mid";
			break;

		case 2:
			resourcePath = "/fire.mid";
		}

		if (resourcePath == null) {
			return;
		}

		try
		{
			player = Manager.createPlayer(resourcePath.getClass().getResourceAsStream(resourcePath), "audio/midi");

			// A loop count of -1 repeats the track until it is stopped.
			player.setLoopCount(-1);
		} catch (Exception e) {
		}
	}

	public final void play(int trackId)
	{
		if (player != null) {
			stop();
		}
		loadTrack(trackId);
		if (player == null) {
			return;
		}
		try
		{
			player.start();
		} catch (Exception e) {
		}
	}

	public final void stop()
	{
		if (player == null) {
			return;
		}
		player.deallocate();
		player.close();
		player = null;
		System.gc();
	}
}
