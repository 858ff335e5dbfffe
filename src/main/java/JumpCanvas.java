import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas of the canvas screens. Each screen registers itself here as it is
 * created; the canvas paints the latest one and hands it the keys. The soft keys (-6 left, -7
 * right) fire its commands, whose icons the screens draw in the bottom corners.
 */
class JumpCanvas extends Canvas implements JumpEvents {

	private BaseScreen screen;

	JumpCanvas() {
		setFullScreenMode(true);
	}

	/**
	 * Stops the screen shown until now; null leaves the canvas without a screen.
	 */
	public void setScreen(BaseScreen next) {
		if (screen != null) {
			screen.stop();
		}
		screen = next;
		repaint();
	}

	protected void paint(Graphics g) {
		BaseScreen current = screen;
		if (current != null) {
			current.paint(g);
		}
	}

	protected void keyPressed(int key) {
		BaseScreen current = screen;
		if (current == null) {
			return;
		}
		switch (key) {
			case -6:
				current.fireCommand(0);
				break;
			case -7:
				current.fireCommand(1);
				break;
			default:
				current.keyPressed(key);
				break;
		}
	}

	protected void keyReleased(int key) {
		BaseScreen current = screen;
		if (current != null) {
			current.keyReleased(key);
		}
	}
}
