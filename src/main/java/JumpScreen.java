/*
 * Draws the jump and drives it: update advances the SkiJumper one step per frame of the screen's
 * thread, paint reads the jumper's position, phase and scores back out, and the keys reach the
 * jumper as game actions. The view follows the jumper but is clamped so it never scrolls past the
 * hill's landing point or before the origin. Next and Menu hand control back to Game, which picks
 * the following screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The jump, state 5. Each frame runs SkiJumper.advance, and the keys reach the jumper as game
 * actions. Positions are 8.8 fixed point, so >> 8 gives pixels; the view follows the jumper inside
 * the hill's extent, which ends at the landing point.
 */
class JumpScreen extends BaseScreen implements CommandListener {

	/**
	 * One colour per string of drawResult's pair: the label in white, the value in orange.
	 */
	private static final int[] LABEL_COLORS = {0xffffff, 0xff6900};
	private Command nextCommand;
	private Command menuCommand;
	private Game gameState;
	private SkiJumper jumper;

	/**
	 * Next and Menu as on the hill intro (MenuScreen mode 4), with the same icons.
	 */
	JumpScreen(Game gameState, Canvas canvas, SkiJumper jumper) {
		super(canvas);
		this.gameState = gameState;
		this.jumper = jumper;
		nextCommand = new Command(StringTable.getText(17), Command.SCREEN, 1);
		setCommand(nextCommand);
		menuCommand = new Command(StringTable.getText(19), Command.SCREEN, 1);
		setCommand(menuCommand);
		setCommandListener(this);
	}

	public void paint(Graphics g) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		int hill = jumper.getHillIndex();
		// Centres the jumper, then caps the left edge so the right edge stops at the landing
		// point; max last means a hill narrower than the screen gives 0. Example, w 176 and
		// landing at 400 px: jumper at 300 px gives min(212, 224) = 212; at 390 px, min(302, 224)
		// = 224.
		int viewX = Math.max(Math.min((jumper.getPosition() >> 8) - w / 2, (HillData.getLandingX(hill) >> 8) - w), 0);
		int viewY = Math.max(Math.min((jumper.getHeight() >> 8) - h / 2, (HillData.getLandingY(hill) >> 8) - h), 0);
		g.setClip(0, 0, w, h);
		g.setColor(0x10204a);
		g.fillRect(0, 0, w, h);
		g.setColor(0xc8d8f0);
		for (int x = 0; x < w; x++) {
			// Each column is filled from the hill's surface down to the bottom; + binds tighter
			// than <<, so (viewX + x) is turned into 8.8 before the lookup.
			g.drawLine(x, (HillData.interpolateLimit(hill, viewX + x << 8) >> 8) - viewY, x, h);
		}
		// Bottom-centre anchoring puts the jumper's feet on its position.
		RenderUtil.drawFrameAligned(g, 3, jumper.getJumperFrame(), (jumper.getPosition() >> 8) - viewX, (jumper.getHeight() >> 8) - viewY, Graphics.HCENTER | Graphics.BOTTOM);
		RenderUtil.setFont(Font.FACE_SYSTEM);
		// The wind: its direction as a frame of sheet 0, its strength as a value beside it.
		RenderUtil.drawFrameAligned(g, 0, jumper.getWind(), w - 3, 3, Graphics.RIGHT | Graphics.TOP);
		g.setColor(0xffffff);
		RenderUtil.drawString(g, RenderUtil.formatScore(jumper.getWindStrength(), 1), w - 6 - RenderUtil.getFrameWidth(0), 3, Graphics.RIGHT | Graphics.TOP);
		int phase = jumper.getPhase();
		if (phase == 0) {
			RenderUtil.drawFrameAligned(g, 7, jumper.getIntroFrame(), w / 2, 20, Graphics.HCENTER | Graphics.TOP);
		}
		// The tilt bar and the balance bar share one row, so they overlap if both apply at once.
		if (jumper.isAtTakeoff()) {
			drawBar(g, jumper.getTilt(), h - 30);
		}
		if (phase == 2 || phase == 3) {
			drawBar(g, jumper.getBalance(), h - 30);
		}
		if (phase == 5) {
			int y = 30;
			// Results lines are one font height plus 2 pixels apart.
			int line = RenderUtil.getFontHeight() + 2;
			// For player type 0 the first line holds the earlier distance only on attempt 2 and
			// stays empty otherwise; distances carry text 48 as their unit.
			if (jumper.getPlayerType() != 0) {
				g.setColor(0xffffff);
				RenderUtil.drawString(g, StringTable.getText(38), w / 2, y, Graphics.HCENTER | Graphics.TOP);
			} else if (jumper.getAttempt() == 2) {
				drawResult(g, 40, RenderUtil.formatScore(jumper.getPreviousDistance(0), 1) + StringTable.getText(48), y);
			}
			drawResult(g, 39, RenderUtil.formatScore(jumper.getJumpDistance(), 1) + StringTable.getText(48), y + line);
			drawResult(g, 42, RenderUtil.formatScore(jumper.getStylePoints(), 1), y + 2 * line);
			drawResult(g, 43, RenderUtil.formatScore(jumper.getJumpScore(), 1), y + 3 * line);
		}
		// Icons for the two commands, which the soft keys fire, in the bottom corners.
		RenderUtil.drawImage(g, 9, 0, h, Graphics.LEFT | Graphics.BOTTOM);
		RenderUtil.drawImage(g, 11, w, h, Graphics.RIGHT | Graphics.BOTTOM);
	}

	private void drawResult(Graphics g, int label, String value, int y) {
		RenderUtil.drawStrings(g, new String[]{StringTable.getText(label), value}, LABEL_COLORS, canvas.getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * A bar 81 pixels wide, centred, with a marker for a value from -256 to 256.
	 */
	private void drawBar(Graphics g, int value, int y) {
		int x = canvas.getWidth() / 2;
		g.setColor(0xffffff);
		g.drawRect(x - 40, y, 80, 6);
		g.setColor(0xff6900);
		// Scales -256..256 to -40..40 pixels around the centre; the 5-pixel marker starts 2 left.
		// Example: 128 gives x + 20 - 2. Integer division truncates toward zero, so -1 to -6 stay
		// at the centre.
		g.fillRect(x + value * 40 / 256 - 2, y - 2, 5, 11);
	}

	public void keyPressed(int key) {
		// getGameAction turns raw key codes into FIRE, LEFT and RIGHT whatever the keypad.
		jumper.onKeyDown(canvas.getGameAction(key));
	}

	public void keyReleased(int key) {
		jumper.onKeyUp(canvas.getGameAction(key));
	}

	public void commandAction(Command cmd, Displayable d) {
		if (cmd == nextCommand) {
			gameState.nextScreen();
		} else if (cmd == menuCommand) {
			// Leaves for the main menu, keeping the jumper in Game's field.
			gameState.navigate(5, 1);
		}
	}

	public void update() {
		jumper.advance();
	}

	public void start() {
		// Each start makes a new thread running this screen.
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		// The reference is cleared before notify, which wakes anything waiting on this screen's
		// monitor.
		thread = null;
		synchronized (this) {
			notify();
		}
	}
}
