/*
 * Drives the game through MicroEmulator's headless phone, launched once by start, which caches the
 * midlet, display and canvas in static fields shared by every test. Tests run in name order, so
 * each job starts from the state the last one left: canvas thread running, a sound playing or
 * stopped, then Exit. await polls a condition every 20 ms and fails after ten seconds.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs the game in MicroEmulator's headless phone, one job a test, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AleaMIDletTest
{
	private static AleaMIDlet midlet = null;
	private static DisplayAccess display = null;
	private static MainCanvas canvas = null;

	@BeforeClass
	public static void start()
	{
		Headless.main(new String[] { "--usesystemclassloader", "AleaMIDlet" });
		midlet = (AleaMIDlet)MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		await(() -> display.getCurrent() instanceof MainCanvas);
		canvas = (MainCanvas)display.getCurrent();
	}

	private static void await(BooleanSupplier condition)
	{
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
	}

	private static long canvasThreads()
	{
		// Matches any frame of MainCanvas.run, so a canvas thread is counted whether it is
		// sleeping or playing.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
			.anyMatch(f -> f.getClassName().equals("MainCanvas") && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void job1Start() throws Exception
	{
		await(() -> canvasThreads() == 1);
		// A second startApp must keep the same canvas and leave exactly one canvas thread, as the
		// asserts below check.
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Thread.sleep(200);
		assertSame(canvas, display.getCurrent());
		assertEquals(1, canvasThreads());
	}

	@Test
	public void job2Play() throws Exception
	{
		display.keyPressed(Canvas.KEY_NUM0);
		await(() -> canvas.sound.getState() == Player.STARTED);
		// sound 0 loops: still started after its one-second track has ended twice
		Thread.sleep(2500);
		assertEquals(Player.STARTED, canvas.sound.getState());
		display.keyPressed(Canvas.KEY_NUM3);
		await(() -> canvas.sound.getSoundId() == 3 && canvas.sound.getState() == Player.STARTED);
		// Unlike looping sound 0, sound 3 is expected to end by itself with its player closed.
		await(() -> canvas.sound.getState() == Player.CLOSED);
		display.keyPressed(Canvas.KEY_NUM7);
		await(() -> canvas.sound.getSoundId() == 7);
		// longer than the half second that playSound takes to start a sound
		Thread.sleep(1000);
		// Sound 7 is expected to report -1 rather than a player state even after playSound has had
		// time to start it.
		assertEquals(-1, canvas.sound.getState());
	}

	@Test
	public void job3Stop()
	{
		display.keyPressed(Canvas.KEY_NUM0);
		await(() -> canvas.sound.isPlaying());
		// The pound key is not a number key, so keyPressed stops the sound.
		display.keyPressed(Canvas.KEY_POUND);
		await(() -> canvas.sound.getState() == -1);
		assertFalse(canvas.sound.isPlaying());
	}

	@Test
	public void job4Quit()
	{
		display.commandAction(canvas.exitCommand, canvas);
		await(() -> canvasThreads() == 0);
		// After quit, the emulator is expected to return to its launcher.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
