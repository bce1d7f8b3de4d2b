import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: number keys queue a sound, any other key stops it, and its thread plays what
 * is queued.
 */
public class MainCanvas extends Canvas implements Runnable, CommandListener
{
	private AleaMIDlet midlet = null;
	SoundPlayer sound = null;
	Command exitCommand = null;

	// Cleared by the Exit command to end the canvas thread
	private volatile boolean running = true;

	public MainCanvas(AleaMIDlet midlet)
	{
		this.midlet = midlet;
		sound = new SoundPlayer(this);
		exitCommand = new Command("Exit", Command.EXIT, 1);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	/**
	 * The canvas thread: plays the queued sound and repaints until Exit.
	 */
	public void run()
	{
		while (running)
		{
			sound.playSound();
			repaint();
			// About twenty passes a second; an interrupt only cuts one pause short, since only
			// running ends the loop.
			try { Thread.sleep(50); } catch (InterruptedException e) {}
		}
	}

	/**
	 * A number key queues that sound id; any other key stops the sound.
	 */
	protected void keyPressed(int keyCode)
	{
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			// Key codes KEY_NUM0 to KEY_NUM9 are consecutive, so KEY_NUM3 gives sound id 3.
			sound.setSoundId(keyCode - KEY_NUM0);
			sound.queueSound();
		}
		else
			sound.stopSound();
	}

	/**
	 * Draw the sound id and whether it plays.
	 */
	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString("Sound " + sound.getSoundId(), 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(sound.isPlaying() ? "Playing" : "Stopped", 0, 20, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Exit ends the canvas thread, stops the sound and quits the game.
	 */
	public void commandAction(Command c, Displayable d)
	{
		// Matched by identity, so only this canvas's own Exit command quits.
		if (c == exitCommand)
		{
			// Cleared first so the loop ends at its next check.
			running = false;
			sound.stopSound();
			midlet.quit();
		}
	}
}
