import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator with no window, as org.microemu.app.Headless starts it, with
 * record stores in memory, and presses the phone's keys through the emulator's display.
 */
class Phone {

	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	/**
	 * The game in the emulator's own class loader, which serves its resources as a phone does.
	 */
	static MIDlet startAsLoaded() {
		return launch(new String[]{"--quiet", "Game"});
	}

	/**
	 * The game in the tests' class loader, so that a test can reach its classes.
	 */
	static Game start() {
		return (Game) launch(new String[]{"--quiet", "--appclassloader", "system", "Game"});
	}

	private static MIDlet launch(String[] args) {
		MIDletAccess running = MIDletBridge.getMIDletAccess();
		if (running != null) {
			try {
				running.destroyApp(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Headless.main(args);
		settle(MIDletBridge.getCurrentMIDlet());
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Closes the game as the phone does (destroyApp) and starts it again on the same record stores.
	 */
	static Game restart(Game game) throws Exception {
		Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
		start.setAccessible(true);
		start.invoke(instance.get(null), Game.class, MIDletBridge.getMIDletAccess(game));
		return (Game) MIDletBridge.getCurrentMIDlet();
	}

	static void press(MIDlet game, int key) {
		MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(key);
		MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyReleased(key);
		settle(game);
	}

	/**
	 * Waits until the display has handled every event before this call.
	 */
	static void settle(MIDlet game) {
		final boolean[] done = new boolean[1];
		Display.getDisplay(game).callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notify();
				}
			}
		});
		synchronized (done) {
			try {
				while (!done[0]) {
					done.wait(5000);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A private field of the game's classes, such as the SkiJumper that Game plays.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
