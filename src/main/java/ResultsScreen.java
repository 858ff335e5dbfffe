/*
 * A table screen for best scores (6), per-hill records (7), series results (12), the ranking (13)
 * and the failed-qualification notice (14). refresh picks a title, lays out three columns with
 * addColumn, and fills up to 30 rows of text cells. It also resets frameCount, which the inherited
 * run loop raises each frame through update. paintTable uses that count to slide the five visible
 * rows in from the right. start and stop control the animation thread. Keys change hills in mode 7
 * and scroll in modes 12 and 13, and commands go back to Game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class ResultsScreen extends BaseScreen implements CommandListener {

	private String title;
	private int columnCount;
	private String[] labels = new String[3];
	private int[] colors = new int[3];
	/**
	 * The wider of the label and the sample value, used to place the next column.
	 */
	private short[] columnWidths = new short[3];
	/**
	 * Width of the sample value; right-aligned cells end at columnX plus this width.
	 */
	private short[] valueWidths = new short[3];
	/**
	 * Left edge of each column; the first is at 3 and each later one follows the previous width
	 * plus 1.
	 */
	private short[] columnX = new short[3];
	private byte[] alignments = new byte[3];
	private int rowTotal;
	/**
	 * Room for 30 rows of three cells; the build methods write row i directly.
	 */
	private String[][] cells = new String[30][3];
	/**
	 * Index of the first of the five visible rows.
	 */
	private int scrollOffset;
	/**
	 * Row drawn in white, or -1 for none.
	 */
	private int selectedRow = -1;
	private Command backCommand;
	private Command nextCommand;
	private Command menuCommand;
	private Game gameState;
	/**
	 * Frames since the last refresh; it drives the slide-in progress.
	 */
	private int frameCount;
	private int screenMode = -1;
	private int hillIndex;
	private ResultsTable results;
	private SkiJumper jumpData;

	ResultsScreen(Game gameState, Canvas canvas, ResultsTable results, int screen) {
		super(canvas);
		this.gameState = gameState;
		this.results = results;
		screenMode = screen;
		nextCommand = new Command(StringTable.getText(17), Command.SCREEN, 1);
		setCommand(nextCommand);
		backCommand = new Command(StringTable.getText(16), Command.BACK, 1);
		setCommand(backCommand);
		setCommandListener(this);
		refresh();
	}

	/**
	 * Mode 13 after the second attempt gets Back. Modes 12 and 14, and any mode after the first
	 * attempt, get Menu in its place. Next is set first either way, so it stays event 0.
	 */
	ResultsScreen(Game gameState, Canvas canvas, SkiJumper jumper, int screen) {
		super(canvas);
		this.gameState = gameState;
		this.jumpData = jumper;
		screenMode = screen;
		nextCommand = new Command(StringTable.getText(17), Command.SCREEN, 1);
		setCommand(nextCommand);
		if (screen != 14 && screen != 12 && jumper.getAttempt() == 2) {
			backCommand = new Command(StringTable.getText(16), Command.BACK, 1);
			setCommand(backCommand);
		} else {
			menuCommand = new Command(StringTable.getText(19), Command.SCREEN, 1);
			setCommand(menuCommand);
		}
		setCommandListener(this);
		refresh();
	}

	/**
	 * The sample strings fix column widths: "00." for a two-digit rank and "000" for points. The
	 * empty sample makes the name column as wide as its label.
	 */
	private void buildBestHeader() {
		clearRows();
		addColumn(StringTable.getText(26), "00.", 0xffffff, 0);
		addColumn(StringTable.getText(27), "000", 0xff6900, 1);
		addColumn(StringTable.getText(29), "", 0x41d50, 0 /* name column */);
	}

	private void buildBestRows() {
		resetSelection();
		for (int i = 0; i < results.getCount(); i++) {
			nextRow();
			// Rank numbers are zero-padded, so row 0 shows "01.".
			setCell(i, 0, RenderUtil.padLeft(Integer.toString(i + 1), 2, '0') + ".");
			setCell(i, 1, Integer.toString(results.getScore(i)));
			setCell(i, 2, results.getName(i));
		}
	}

	private void buildHillHeader() {
		clearRows();
		addColumn(StringTable.getText(26), "00.", 0xffffff, 0);
		addColumn(StringTable.getText(28), "000.0", 0xff6900, 1);
		addColumn(StringTable.getText(29), "", 0x41d50, 0 /* name column */);
	}

	private void buildHillRows() {
		resetSelection();
		for (int i = 0; i < results.getHillCount(hillIndex); i++) {
			nextRow();
			setCell(i, 0, RenderUtil.padLeft(Integer.toString(i + 1), 2, '0') + ".");
			setCell(i, 1, RenderUtil.formatScore(results.getHillDistance(hillIndex, i), 1));
			setCell(i, 2, results.getHillName(hillIndex, i));
		}
	}

	private void buildRankingHeader() {
		clearRows();
		addColumn(StringTable.getText(33), "00.", 0xffffff, 0);
		addColumn(StringTable.getText(34), "000", 0xff6900, 1);
		addColumn(StringTable.getText(37), "", 0x41d50, 0 /* name column */);
	}

	/**
	 * getRanks gives competitor indexes in display order. The row holding competitor 0 is marked,
	 * and rowTotal - 1 is the row just added, equal to i.
	 */
	private void buildRankingRows() {
		resetSelection();
		int[] order = jumpData.getRanks();
		for (int i = 0; i < order.length; i++) {
			int idx = order[i];
			nextRow();
			if (idx == 0) {
				setSelectedRow(rowTotal - 1);
			}
			setCell(i, 0, RenderUtil.padLeft(Integer.toString(i + 1), 2, '0') + ".");
			setCell(i, 1, Integer.toString(jumpData.getPoints(idx)));
			setCell(i, 2, jumpData.getName(idx));
		}
	}

	private void buildSeriesHeader() {
		clearRows();
		addColumn(StringTable.getText(33), "00.", 0xffffff, 0);
		addColumn(StringTable.getText(35), "000", 0xff6900, 1);
		addColumn(StringTable.getText(37), "", 0x41d50, 0 /* name column */);
	}

	/**
	 * Same as the ranking rows, but ordered by getFinalists and showing the score with no
	 * decimals.
	 */
	private void buildSeriesRows() {
		resetSelection();
		int[] order = jumpData.getFinalists();
		for (int i = 0; i < order.length; i++) {
			int idx = order[i];
			nextRow();
			if (idx == 0) {
				setSelectedRow(rowTotal - 1);
			}
			setCell(i, 0, RenderUtil.padLeft(Integer.toString(i + 1), 2, '0') + ".");
			setCell(i, 1, RenderUtil.formatScore(jumpData.getScore(idx), 0));
			setCell(i, 2, jumpData.getName(idx));
		}
	}

	/**
	 * Progress reaches 100 after 20 frames, about one second at the 50 ms frame rate. The lock
	 * stops paint from reading a table while refresh is rebuilding it.
	 */
	public void paint(Graphics g) {
		if (gameState.currentScreen == screenMode) {
			g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
			g.drawImage(RenderUtil.getImage(2), 0, 0, Graphics.LEFT | Graphics.TOP);

			synchronized (this) {
				paintTable(g, Math.min(frameCount * 5, 100));
			}

			if (screenMode == 14) {
				// The notice box is nine-tenths of the screen wide, tall enough for two text
				// lines, and centred.
				int pw = 9 * canvas.getWidth() / 10;
				int ph = 2 * RenderUtil.getFontHeight() + 5;
				int px = (canvas.getWidth() - pw) / 2;
				int py = (canvas.getHeight() - ph) / 2;
				g.setColor(0xfb6100);
				g.fillRect(px, py, pw, ph);
				g.setColor(0x000000);
				g.drawRect(px, py, pw, ph);
				g.setColor(0xffffff);
				RenderUtil.drawString(g, "Nie udało Ci się", canvas.getWidth() / 2, py + 2, Graphics.HCENTER | Graphics.TOP);
				RenderUtil.drawString(g, "przejść do 2. serii.", canvas.getWidth() / 2, py + RenderUtil.getFontHeight() + 3, Graphics.HCENTER | Graphics.TOP);
			}
			RenderUtil.drawImage(g, 9, 0, canvas.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			if (screenMode == 7) {
				RenderUtil.drawImage(g, 10, (canvas.getWidth() + RenderUtil.getImageWidth(9) - RenderUtil.getImageWidth(8)) / 2, canvas.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
			}
			switch (screenMode) {
				case 6:
				case 7:
					RenderUtil.drawImage(g, 8, canvas.getWidth(), canvas.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
					break;
				case 12:
				case 13:
				case 14:
					// The same test as the constructor, so the icon is 8 when Back exists and 11
					// when Menu does.
					RenderUtil.drawImage(g, screenMode != 14 && screenMode != 12 && jumpData.getAttempt() == 2 ? 8 : 11, canvas.getWidth(), canvas.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
					break;
			}
		}
	}

	/**
	 * Mode 14 sets only a title and builds no table. Zeroing frameCount replays the slide-in after
	 * each rebuild, such as a hill change.
	 */
	private synchronized void refresh() {
		switch (screenMode) {
			case 6:
				setTitle(StringTable.getText(24));
				buildBestHeader();
				buildBestRows();
				break;
			case 7:
				// The K point is fixed-point, and >> 8 drops the fraction for the K label.
				setTitle(StringTable.getText(25) + RenderUtil.toUpperCase(HillData.hillName(hillIndex)) + " K" + (HillData.getPointK(hillIndex) >> 8));
				buildHillHeader();
				buildHillRows();
				break;
			case 12:
				// The attempt number sits between the two title strings.
				setTitle(StringTable.getText(30) + jumpData.getAttempt() + StringTable.getText(31));
				buildSeriesHeader();
				buildSeriesRows();
				break;
			case 13:
				setTitle(StringTable.getText(32));
				buildRankingHeader();
				buildRankingRows();
				break;
			case 14:
				setTitle(StringTable.getText(30) + "1" + StringTable.getText(31));
				break;
		}
		frameCount = 0;
		canvas.repaint();
	}

	/**
	 * Wraps past the last hill to 0, then rebuilds the table for the new hill.
	 */
	private void nextHill() {
		hillIndex = (hillIndex + 1) % HillData.hillCount();
		refresh();
	}

	private void previousHill() {
		if (--hillIndex < 0) {
			hillIndex = HillData.hillCount() - 1;
		}
		refresh();
	}

	/**
	 * Next toggles between the best-scores view and the per-hill records view through Game.
	 */
	private void switchView() {
		switch (screenMode) {
			case 6:
				gameState.navigate(screenMode, 7);
				break;
			case 7:
				gameState.navigate(screenMode, 6);
				break;
		}
	}

	/**
	 * FIRE always acts as Next. Arrows change hills in mode 7 and scroll in modes 12 and 13; other
	 * keys do nothing.
	 */
	public void keyPressed(int key) {
		int gameKey;
		if ((gameKey = canvas.getGameAction(key)) == Canvas.FIRE) {
			commandAction(nextCommand, canvas);
		} else if (screenMode == 7) {
			switch (gameKey) {
				case Canvas.UP:
				case Canvas.LEFT:
					previousHill();
					break;
				case Canvas.DOWN:
				case Canvas.RIGHT:
					nextHill();
					break;
			}
		} else if (screenMode == 12 || screenMode == 13) {
			switch (gameKey) {
				case Canvas.UP:
					scrollUp();
					break;
				case Canvas.DOWN:
					scrollDown();
					break;
			}
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		switch (screenMode) {
			case 6:
			case 7:
				if (cmd == backCommand) {
					gameState.navigate(screenMode, 1);
				} else if (cmd == nextCommand) {
					switchView();
				}
				break;
			case 12:
			case 13:
			case 14:
				if (cmd == menuCommand) {
					gameState.navigate(screenMode, 1);
				} else if (cmd == nextCommand) {
					gameState.nextScreen();
				} else if (cmd == backCommand) {
					gameState.back();
				}
				break;
		}
	}

	public void update() {
		frameCount++;
	}

	/**
	 * run keeps looping only while thread still holds this new Thread.
	 */
	public void start() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Clearing thread ends the loop. The notify wakes a pending wait so the thread exits without
	 * finishing its sleep.
	 */
	public void stop() {
		thread = null;
		synchronized (this) {
			notify();
		}
	}

	void clearRows() {
		columnCount = 0;
		resetSelection();
	}

	/**
	 * For example, widths 15 and 20 place columns at x = 3, then 3 + 15 + 1 = 19, then 19 + 20 + 1
	 * = 40.
	 */
	void addColumn(String label, String sample, int color, int align) {
		labels[columnCount] = label;
		colors[columnCount] = color;
		valueWidths[columnCount] = (short) RenderUtil.stringWidth(sample);
		columnWidths[columnCount] = (short) Math.max(RenderUtil.stringWidth(label), valueWidths[columnCount]);
		if (columnCount == 0) {
			columnX[columnCount] = 3;
		} else {
			columnX[columnCount] = (short) (columnX[columnCount - 1] + columnWidths[columnCount - 1] + 1);
		}
		alignments[columnCount] = (byte) align;
		columnCount++;
	}

	void nextRow() {
		rowTotal++;
	}

	void setCell(int row, int column, String value) {
		cells[row][column] = value;
	}

	void setSelectedRow(int row) {
		selectedRow = row;
	}

	/**
	 * It also empties the row count, so each build starts from row 0.
	 */
	void resetSelection() {
		selectedRow = -1;
		rowTotal = 0;
	}

	void setTitle(String caption) {
		title = caption;
	}

	void scrollUp() {
		if (scrollOffset > 0) {
			scrollOffset--;
			canvas.repaint();
		}
	}

	void scrollDown() {
		// It stops once the last five rows are shown; 18 rows allow offsets up to 13.
		if (scrollOffset < rowTotal - 5) {
			scrollOffset++;
			canvas.repaint();
		}
	}

	/**
	 * The title is always drawn, and mode 14 skips the column labels and rows.
	 */
	void paintTable(Graphics g, int progress) {
		RenderUtil.setFont(Font.FACE_SYSTEM);
		g.setColor(0x41d50);
		RenderUtil.drawString(g, title, 3, 2, Graphics.LEFT | Graphics.TOP);
		if (screenMode != 14) {
			g.setColor(0xffffff);
			for (int i = 0; i < columnCount; i++) {
				RenderUtil.drawString(g, labels[i], columnX[i], 11, Graphics.LEFT | Graphics.TOP);
			}
			int width = canvas.getWidth() - columnX[0];
			int y = 23;
			for (int r = scrollOffset; r < Math.min(rowTotal, scrollOffset + 5); r++) {
				// idx runs from 5 for the top visible row down to 1 for the bottom one.
				int idx = 5 - (r - scrollOffset);
				// At progress 0 every row is shifted right by width. Larger idx reaches 0 sooner,
				// so top rows arrive first. For example, with width 125 at progress 50 the top row
				// is at 0 and the bottom row at 125 - 130 × 50 / 100 = 60.
				int dx = Math.max(width - (width + width * (idx * idx) / 25) * progress / 100, 0);
				for (int c = 0; c < columnCount; c++) {
					g.setColor(r == selectedRow ? 0xffffff : colors[c]);
					// An alignment of 1 right-aligns the cell to the end of its sample width, so the
					// numbers line up.
					if (alignments[c] == 1) {
						RenderUtil.drawString(g, cells[r][c], columnX[c] + dx + valueWidths[c], y, Graphics.RIGHT | Graphics.TOP);
					} else {
						RenderUtil.drawString(g, cells[r][c], columnX[c] + dx, y, Graphics.LEFT | Graphics.TOP);
					}
				}
				// Each row is 9 pixels below the last, starting at y = 23.
				y += 9;
			}
		}
	}
}
