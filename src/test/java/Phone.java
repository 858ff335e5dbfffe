import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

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
	 * Starts Game in the emulator's own class loader, which serves its resources as a phone does;
	 * the tests reach the game's classes by name.
	 */
	static MIDlet start() {
		MIDletAccess running = MIDletBridge.getMIDletAccess();
		if (running != null) {
			try {
				running.destroyApp(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Headless.main(new String[]{"--quiet", "Game"});
		settle(MIDletBridge.getCurrentMIDlet());
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Closes the game as the phone does (destroyApp) and starts it again on the same record stores.
	 */
	static MIDlet restart(MIDlet game) throws Exception {
		Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
		start.setAccessible(true);
		start.invoke(instance.get(null), game.getClass(), MIDletBridge.getMIDletAccess(game));
		settle(MIDletBridge.getCurrentMIDlet());
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Presses and releases the phone's button of that key code, as the emulator's window does.
	 */
	static void press(MIDlet game, int key) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object each : DeviceFactory.getDevice().getButtons()) {
			J2SEButton button = (J2SEButton) each;
			if (button.getKeyCode() == key) {
				input.buttonPressed(button, '\0');
				input.buttonReleased(button, '\0');
				settle(game);
				return;
			}
		}
		throw new IllegalArgumentException("no button " + key);
	}

	/**
	 * Waits until the display has handled every event before this call, and the events that
	 * those put in its queue (a new screen is shown by a second event); a display that has
	 * ended handles none, so the wait has a limit.
	 */
	static void settle(MIDlet game) {
		waitForEvents(game);
		waitForEvents(game);
	}

	private static void waitForEvents(MIDlet game) {
		if (MIDletBridge.getMIDletContext(game) == null) {
			return;
		}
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
				if (!done[0]) {
					done.wait(2000);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static int screen(MIDlet game) throws Exception {
		return ((Integer) field(game, "currentScreen")).intValue();
	}

	/**
	 * A field of the game's classes, such as the SkiJumper that Game plays.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Calls the method of that name and number of arguments; on a class, its static method.
	 */
	static Object call(Object owner, String name, Object... args) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(owner instanceof Class ? null : owner, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static int number(Object owner, String name, Object... args) throws Exception {
		return ((Integer) call(owner, name, args)).intValue();
	}

	static Class<?> type(MIDlet game, String className) throws Exception {
		return game.getClass().getClassLoader().loadClass(className);
	}

	/**
	 * A new object of one of the game's classes, made as the game makes it.
	 */
	static Object make(MIDlet game, String className, Object... args) throws Exception {
		Constructor<?> constructor = type(game, className).getDeclaredConstructors()[0];
		constructor.setAccessible(true);
		return constructor.newInstance(args);
	}
}
