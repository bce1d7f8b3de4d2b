import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AleaMIDlet extends MIDlet
{
	// The canvas to render the game
	private MainCanvas canvas = null;

	// Flag to indicate whether the game has been started
	private boolean started = false;

	/**
	 * Start the game.
	 */
	protected void startApp()
	{
		// startApp is called again on every resume from pause; the flag stops a second canvas and
		// thread from being created.
		if (!started)
		{
			started = true;
			// create the game handler
			canvas = new MainCanvas(this);
			// set the canvas
			Display.getDisplay(this).setCurrent(canvas);
			// start the canvas thread
			// The canvas runs on its own thread so startApp returns promptly.
			new Thread(canvas).start();
		}
	}

	/**
	 * Pause the game
	 */
	protected void pauseApp()
	{
	}

	/**
	 * Destroy (terminate) the game
	 */
	protected void destroyApp(boolean unconditional)
	{
	}

	/***
	 * Close (quit) the game.
	 */
	public final synchronized void quit()
	{
		// notifyDestroyed does not call destroyApp, so cleanup is run first.
		try { destroyApp(false); notifyDestroyed(); } catch (Exception e) {}
	}

}
