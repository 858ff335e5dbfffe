/*
 * Base for the game's canvas screens. The constructor registers the screen with its canvas as a
 * JumpEvents, so the canvas must implement that type. It also keeps the first and latest command
 * passed to setCommand and routes numbered events to the listener. run repeats update and repaint
 * about every 50 ms for as long as the thread field still names the running thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

abstract class BaseScreen implements Runnable {

	protected volatile Thread thread;
	protected final Canvas canvas;
	private Command firstCommand;
	private Command currentCommand;
	private CommandListener commandListener;

	BaseScreen(Canvas canvas) {
		this.canvas = canvas;
		((JumpEvents) canvas).setScreen(this);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * The first command ever set is kept for event 0, and each later call only replaces the
	 * command used for event 1.
	 */
	public void setCommand(Command command) {
		if (firstCommand == null) {
			currentCommand = command;
			firstCommand = command;
		} else {
			currentCommand = command;
		}
	}

	public void setCommandListener(CommandListener listener) {
		commandListener = listener;
	}

	public abstract void paint(Graphics g);

	public void keyPressed(int key) {
	}

	public void keyReleased(int key) {
	}

	/**
	 * Event 0 fires the first command and event 1 the latest; other values, or a missing listener,
	 * do nothing.
	 */
	public void fireCommand(int event) {
		if (commandListener != null) {
			switch (event) {
				case 0:
					commandListener.commandAction(firstCommand, canvas);
					break;
				case 1:
					commandListener.commandAction(currentCommand, canvas);
					break;
			}
		}
	}

	public void start() {
	}

	public void stop() {
	}

	public void update() {
	}

	/**
	 * Waiting on this monitor, rather than sleeping, lets a notify wake the loop early. For
	 * example, a 20 ms frame waits 30 ms, and a frame of 50 ms or more only yields.
	 */
	public void run() {
		Thread current = Thread.currentThread();
		while (current == thread) {
			long start = System.currentTimeMillis();
			update();
			canvas.repaint();
			long elapsed;
			if ((elapsed = System.currentTimeMillis() - start) < 50L) {
				try {
					synchronized (this) {
						wait(50L - elapsed);
					}
				} catch (Exception ex) {
				}
			} else {
				Thread.yield();
			}
		}
	}
}
