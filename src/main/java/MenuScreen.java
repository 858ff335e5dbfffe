/*
 * A menu-style screen whose constructor overload fixes its mode. An int array gives the title
 * screen (mode 0) and a String array the hill picker (mode 3). A boolean array with a hill index
 * gives mode 4, and a bare int rank gives mode 11. paint draws only while the game's current
 * screen equals this mode. Keys and commands call back into Game to navigate, start a hill or
 * advance. For modes 3 and 4, refreshRows builds the K-point and record lines for the selected
 * hill, and the hill picker re-runs it whenever the choice changes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class MenuScreen extends BaseScreen implements CommandListener {

	// Typed null arguments for choosing between the constructor overloads
	public static final String[] NO_ENTRIES = null;
	public static final int[] NO_VALUES = null;
	public static final boolean[] NO_OPTIONS = null;
	private Command nextCommand;
	private Command startCommand;
	private Command optionsCommand;
	private Command menuCommand;
	private Command backCommand;
	private Game gameState;
	/**
	 * Screen id compared with gameState.currentScreen in paint and used to pick the key and
	 * command handling.
	 */
	private int mode;
	/**
	 * Hill index shown in modes 3 and 4; mode 3 lets the player change it, and mode 4 takes it
	 * from the constructor.
	 */
	private int selectedIndex;
	/**
	 * Two label/value pairs: the K point first and the hill record second.
	 */
	private String[][] rows = new String[2][2];
	/**
	 * Colours for the label and value of each row in rows, passed alongside it to drawStrings.
	 */
	private int[][] rowColors = {
		/*0.*/{0x41d50, 0xffffff}, {0xffffff, 0xff6900}
	};
	/**
	 * One-based rank, drawn as frame rank - 1 so rank 1 uses frame 0.
	 */
	private int rank;

	/**
	 * Next is set first so fireCommand(0) sends Next, and Back becomes the command for
	 * fireCommand(1); the entries argument is unused.
	 */
	MenuScreen(Game gameState, Canvas canvas, String[] entries) {
		super(canvas);
		mode = 3;
		this.gameState = gameState;
		selectedIndex = 0;
		nextCommand = new Command(StringTable.getText(17), Command.SCREEN, 1);
		setCommand(nextCommand);
		backCommand = new Command(StringTable.getText(16), Command.SCREEN, 1);
		setCommand(backCommand);
		setCommandListener(this);
		refreshRows();
	}

	/**
	 * Mode 4 shows a fixed hill with Next and Menu; the options array is unused.
	 */
	MenuScreen(Game gameState, Canvas canvas, boolean[] options, int hillIndex) {
		super(canvas);
		mode = 4;
		this.gameState = gameState;
		selectedIndex = hillIndex;
		nextCommand = new Command(StringTable.getText(17), Command.SCREEN, 1);
		setCommand(nextCommand);
		menuCommand = new Command(StringTable.getText(19), Command.SCREEN, 1);
		setCommand(menuCommand);
		setCommandListener(this);
		refreshRows();
	}

	/**
	 * Image 0 is requested here, before paint draws it as the title background.
	 */
	MenuScreen(Game gameState, Canvas canvas, int[] entries) {
		super(canvas);
		mode = 0;
		this.gameState = gameState;
		RenderUtil.getImage(0);
		startCommand = new Command(StringTable.getText(7), Command.SCREEN, 1);
		setCommand(startCommand);
		optionsCommand = new Command(StringTable.getText(8), Command.SCREEN, 1);
		setCommand(optionsCommand);
		setCommandListener(this);
	}

	MenuScreen(Game gameState, Canvas canvas, int rank) {
		super(canvas);
		mode = 11;
		this.gameState = gameState;
		this.rank = rank;
		nextCommand = new Command(StringTable.getText(17), Command.SCREEN, 1);
		setCommand(nextCommand);
		setCommandListener(this);
	}

	/**
	 * The value is padded to 3 characters for K and 5 for the record distance, so the unit stays
	 * aligned. formatScore's second argument sets the number of decimals.
	 */
	private void refreshRows() {
		rows[0][0] = StringTable.getText(44);
		rows[0][1] = RenderUtil.padLeft(RenderUtil.formatScore(HillData.getPointK(selectedIndex), 0), 3, ' ') + StringTable.getText(48);
		rows[1][0] = StringTable.getText(45);
		// The record is the hill's first table entry, formatted with one decimal.
		rows[1][1] = RenderUtil.padLeft(RenderUtil.formatScore(gameState.getResults().getHillDistance(selectedIndex, 0), 1), 5, ' ') + StringTable.getText(48);
		canvas.repaint();
	}

	public void paint(Graphics g) {
		if (gameState.currentScreen == mode) {
			g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
			switch (mode) {
				case 0:
					g.drawImage(RenderUtil.getImage(0), 0, 0, Graphics.LEFT | Graphics.TOP);
					break;
				case 3:
				case 4:
					g.drawImage(RenderUtil.getImage(1), 0, 0, Graphics.LEFT | Graphics.TOP);
					RenderUtil.setFont(Font.FACE_SYSTEM);
					RenderUtil.drawStrings(g, rows[0], rowColors[0], canvas.getWidth() / 2, 40, Graphics.HCENTER | Graphics.TOP);
					RenderUtil.drawStrings(g, rows[1], rowColors[1], canvas.getWidth() / 2, 51, Graphics.HCENTER | Graphics.TOP);
					// The frame chosen by selectedIndex from image sheet 1 is drawn just above the
					// first row.
					RenderUtil.drawFrameAligned(g, 1, selectedIndex, canvas.getWidth() / 2, 40, Graphics.HCENTER | Graphics.BOTTOM);
					RenderUtil.drawImage(g, 9, 0, canvas.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
					if (mode == 3) {
						// Centres image 10 in the gap between image 9 at the left edge and image 8
						// at the right. For example, width 128 with both images 40 wide gives x =
						// 64.
						RenderUtil.drawImage(g, 10, (canvas.getWidth() + RenderUtil.getImageWidth(9) - RenderUtil.getImageWidth(8)) / 2, canvas.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
					}
					// Mode 4 swaps the right-hand icon to image 11, matching its Menu command in
					// place of Next.
					RenderUtil.drawImage(g, mode == 4 ? 11 : 8, canvas.getWidth(), canvas.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
					break;
				case 11:
					g.drawImage(RenderUtil.getImage(4), 0, 0, Graphics.LEFT | Graphics.TOP);
					RenderUtil.drawFrameAligned(g, 2, rank - 1, canvas.getWidth() / 2, 50, Graphics.HCENTER | Graphics.BOTTOM);
					RenderUtil.drawImage(g, 9, 0, canvas.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
					break;
			}
		}
	}

	/**
	 * On the title screen FIRE starts, and any other key opens options.
	 */
	public void keyPressed(int key) {
		if (mode == 0) {
			if (canvas.getGameAction(key) == Canvas.FIRE) {
				commandAction(startCommand, canvas);
			} else {
				commandAction(optionsCommand, canvas);
			}
		} else {
			switch (canvas.getGameAction(key)) {
				case Canvas.UP:
				case Canvas.LEFT:
					if (mode == 3) {
						// Stepping back from hill 0 wraps to the last hill (3 with four hills).
						if (--selectedIndex < 0) {
							selectedIndex = HillData.hillCount() - 1;
						}
						refreshRows();
					}
					break;
				case Canvas.DOWN:
				case Canvas.RIGHT:
					if (mode == 3) {
						// Modulo wraps forward, so with four hills 3 goes to 0.
						selectedIndex = (selectedIndex + 1) % HillData.hillCount();
						refreshRows();
					}
					break;
				case Canvas.FIRE:
					commandAction(nextCommand, canvas);
					break;
			}
		}
	}

	/**
	 * Each mode reacts only to the commands it created, so a command from another mode is ignored.
	 */
	public void commandAction(Command cmd, Displayable d) {
		switch (mode) {
			case 0:
				if (cmd == startCommand) {
					gameState.navigate(mode, 2);
				} else if (cmd == optionsCommand) {
					gameState.navigate(mode, 1);
				}
				break;
			case 3:
				if (cmd == nextCommand) {
					gameState.startHill(selectedIndex);
				} else if (cmd == backCommand) {
					gameState.navigate(mode, 2);
				}
				break;
			case 4:
				if (cmd == nextCommand) {
					gameState.nextScreen();
				} else if (cmd == menuCommand) {
					gameState.navigate(mode, 1);
				}
				break;
			case 11:
				if (cmd == nextCommand) {
					gameState.nextScreen();
				}
				break;
		}
	}
}
