import java.util.Random;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet and the controller that every screen and SkiJumper call. Screens are numbered as the
 * code uses them, and SkiJumper's states carry the numbers of their screens: 0 title, 1 main menu,
 * 2 game type, 3 hill choice, 4 hill intro, 5 jump, 6 best players, 7 hill records, 11 medal, 12
 * series results, 13 ranking, 14 not qualified.
 */
public class Game extends MIDlet implements CommandListener {

	/**
	 * Text ids of the main menu's entries; Resume game (9) is shown only while a championship is
	 * unfinished.
	 */
	private static final int[] MENU = {9, 1, 2, 3, 4, 5, 6};
	public int currentScreen = -1;
	private Display display;
	private JumpCanvas canvas;
	private ResultsTable results;
	private Settings settings;
	private JumpView view;
	private SkiJumper jumper;
	private Command backCommand;
	private Command okCommand;

	/**
	 * A championship that was unfinished when the MIDlet last ended is read back from its own
	 * record store.
	 */
	protected void startApp() {
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		StringTable.loadTexts(this, null, null);
		RenderUtil.init(this, null, null);
		results = new ResultsTable();
		settings = new Settings(true, true);
		view = new JumpView(display);
		view.applySettings(settings);
		canvas = new JumpCanvas();
		backCommand = new Command(StringTable.getText(16), Command.BACK, 1);
		okCommand = new Command(StringTable.getText(18), Command.OK, 1);
		try {
			RecordStore store = RecordStore.openRecordStore("SavedGame", false);
			SkiJumper saved = new SkiJumper(this, view);
			saved.fromBytes(store.getRecord(1));
			store.closeRecordStore();
			jumper = saved;
		} catch (Exception e) {
		}
		navigate(-1, 0);
	}

	protected void pauseApp() {
	}

	/**
	 * Writes an unfinished championship over the saved one; otherwise the saved one is removed.
	 */
	protected void destroyApp(boolean unconditional) {
		canvas.setScreen(null);
		try {
			RecordStore.deleteRecordStore("SavedGame");
		} catch (Exception e) {
		}
		if (jumper != null && jumper.isReady()) {
			try {
				RecordStore store = RecordStore.openRecordStore("SavedGame", true);
				byte[] data = jumper.toBytes();
				store.addRecord(data, 0, data.length);
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * min inclusive, max exclusive.
	 */
	public static int randomInRange(Random random, int min, int max) {
		return min + random.nextInt(max - min);
	}

	public ResultsTable getResults() {
		return results;
	}

	/**
	 * Shows screen to. A canvas screen is created anew and started; the one before it stops.
	 */
	public void navigate(int from, int to) {
		canvas.setScreen(null);
		currentScreen = to;
		BaseScreen screen;
		switch (to) {
			case 0:
				screen = new MenuScreen(this, canvas, MenuScreen.NO_VALUES);
				break;
			case 1:
				List menu = new List(StringTable.getText(20), List.IMPLICIT);
				for (int i = canResume() ? 0 : 1; i < MENU.length; i++) {
					menu.append(StringTable.getText(MENU[i]), null);
				}
				menu.setCommandListener(this);
				display.setCurrent(menu);
				return;
			case 2:
				List type = new List(StringTable.getText(1), List.IMPLICIT);
				type.append(StringTable.getText(10), null);
				type.append(StringTable.getText(11), null);
				show(type, backCommand);
				return;
			case 3:
				screen = new MenuScreen(this, canvas, MenuScreen.NO_ENTRIES);
				break;
			case 4:
				screen = new MenuScreen(this, canvas, MenuScreen.NO_OPTIONS, jumper.getHillIndex());
				break;
			case 5:
				screen = new JumpScreen(this, canvas, jumper);
				break;
			case 6:
			case 7:
				screen = new ResultsScreen(this, canvas, results, to);
				break;
			case 11:
				screen = new MenuScreen(this, canvas, jumper.getRank(0));
				break;
			default:
				screen = new ResultsScreen(this, canvas, jumper, to);
				break;
		}
		screen.start();
		display.setCurrent(canvas);
	}

	/**
	 * SkiJumper's states are screens of the same number.
	 */
	public void changeState(int prev, int next) {
		navigate(prev, next);
	}

	/**
	 * A training jump on a new SkiJumper.
	 */
	public void startHill(int hill) {
		jumper = new SkiJumper(this, view);
		jumper.begin(hill);
	}

	public void nextScreen() {
		jumper.tick();
	}

	public void back() {
		jumper.backOut();
	}

	/**
	 * FIRE once the jumper stands: a training jump goes back to the hill choice, a championship
	 * goes on to its results.
	 */
	public void returnToMenu() {
		if (jumper.getPlayerType() == 0) {
			nextScreen();
		} else {
			navigate(5, 3);
		}
	}

	private boolean canResume() {
		return jumper != null && jumper.isReady();
	}

	/**
	 * Shows a plain lcdui screen with Back, and with OK when ok is given.
	 */
	private void show(Screen screen, Command ok) {
		if (ok != null) {
			screen.addCommand(ok);
		}
		screen.addCommand(backCommand);
		screen.setCommandListener(this);
		display.setCurrent(screen);
	}

	private Form form(int title, int text) {
		Form form = new Form(StringTable.getText(title));
		form.append(StringTable.getText(text));
		return form;
	}

	/**
	 * Back from the name goes to the game type and from every other screen to the main menu.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			navigate(currentScreen, d instanceof TextBox ? 2 : 1);
		} else if (c == okCommand && d instanceof TextBox) {
			settings.setPlayerName(((TextBox) d).getString());
			settings.saveSettings();
			jumper = new SkiJumper(this, view);
			jumper.newGame(settings.getPlayerName());
		} else if (c == okCommand) {
			ChoiceGroup flags = (ChoiceGroup) ((Form) d).get(0);
			settings.setSoundOn(flags.isSelected(0));
			settings.setVibrationOn(flags.isSelected(1));
			settings.saveSettings();
			view.applySettings(settings);
			navigate(currentScreen, 1);
		} else if (currentScreen == 2) {
			if (((List) d).getSelectedIndex() == 0) {
				navigate(2, 3);
			} else {
				show(new TextBox(StringTable.getText(13), settings.getPlayerName(), 16, TextField.ANY), okCommand);
			}
		} else {
			select(MENU[((List) d).getSelectedIndex() + (canResume() ? 0 : 1)]);
		}
	}

	private void select(int item) {
		switch (item) {
			case 9:
				navigate(1, jumper.getState());
				break;
			case 1:
				navigate(1, 2);
				break;
			case 2:
				navigate(1, 6);
				break;
			case 3:
				Form form = new Form(StringTable.getText(3));
				ChoiceGroup flags = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[]{StringTable.getText(14), StringTable.getText(15)}, null);
				flags.setSelectedIndex(0, settings.isSoundAvailable());
				flags.setSelectedIndex(1, settings.isVibrationAvailable());
				form.append(flags);
				show(form, okCommand);
				break;
			case 4:
				show(form(4, 21), null);
				break;
			case 5:
				Form about = form(5, 22);
				about.append(StringTable.getText(23));
				show(about, null);
				break;
			case 6:
				destroyApp(true);
				notifyDestroyed();
				break;
		}
	}
}
