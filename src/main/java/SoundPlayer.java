import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI resource at a time: queueSound stops the current player and records the id, and a
 * later playSound loads and starts it.
 */
public final class SoundPlayer
{
	private Player player = null;
	private Player secondPlayer = null;

	private int soundId = -1;
	private MainCanvas host = null;
	private int queuedSound = -1;

	public SoundPlayer(MainCanvas uihandler)
	{
		host = uihandler;
	}

	/**
	 * Activate playing a sound
	 */
	public final void queueSound()
	{
		try
		{
			// stop the current song
			stopSound();
			// set the sound id to start playing
			queuedSound = soundId;
		}
		catch (Exception e)
		{
				e.printStackTrace();
				System.out.println("ERROR: " + e.toString());
		}
	}
	
	/**
	 * Load and play a sound (MIDI file) from the resource location within the JAR file
	 */
	public final void playSound()
	{
		// Only ids 0 to 4 play, loaded from "/snd/<id>.mid", so id 3 loads "/snd/3.mid"; -1 means
		// nothing is queued.
		if (queuedSound < 0 || queuedSound > 4) return;

		try
		{
			if (player != null) stopSound();
			player = Manager.createPlayer(getClass().getResourceAsStream("/snd/" + queuedSound + ".mid"), "audio/midi");
			player.realize();
			// This blocks the caller for at least half a second.
			Thread.sleep (500);
			if (player.getState() != Player.UNREALIZED)
			{
				VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
				vc.setLevel(75);
			}
			if (player.getState() != Player.STARTED)
			{
				// Sound 0 loops until stopped; every other id plays once.
				if (queuedSound == 0)
					player.setLoopCount(-1);
				else
					player.setLoopCount(1);
			}
			player.start();
			// Cleared only after start succeeds, so a failed load stays queued and the next call
			// retries it.
			queuedSound = -1;
		}
		catch (MediaException e)
		{
			e.printStackTrace();
			System.out.println("ERROR: " + e.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("ERROR: " + e.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("ERROR: " + e.toString());
		}
	}
	
	/**
	 * Stop playing a sound
	 */
	public final void stopSound()
	{
		try
		{
			if (player != null)
			{
				while (player.getState () != Player.CLOSED)
				{
					player.stop ();
					player.deallocate ();
					player.close ();
				}
				player = null;
			}
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("ERROR: " + e.toString());
		}
	}
	
	/**
	 * Is sound playing?
	 * 
	 * @return true if the player is started or prefetched, false otherwise
	 */
	public final boolean isPlaying()
	{
		// A player also returns to PREFETCHED when a one-shot sound ends, so this stays true until
		// stopSound.
		return (player != null && (player.getState() == Player.STARTED || player.getState() == Player.PREFETCHED));
	}
	
	/**
	 * Set the sound identifier 
	 * 
	 * @param snd sound identifier to be activated
	 */
	public final void setSoundId(int snd)
	{
		// This does not queue the sound; queueSound must follow.
		soundId = snd;
	}

	/**
	 * Get the current sound id
	 * 
	 * @return the id of the current sound
	 */
	public final int getSoundId() { return soundId; }

	/**
	 * Get the player state
	 * 
	 * @return the state of the current player
	 */
	public final int getState()
	{
		// -1 means no player and matches no Player state constant.
		return (player != null)? player.getState() : -1;
	}

}
