/*
 * Walks the main menu and the canvas menus by pressed keys, reading the current screen and the
 * selection indexes from the game's fields by reflection. Checks that need a fresh state start the
 * game again with Phone.start before opening another entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	static Displayable current(MIDlet game) {
		return Display.getDisplay(game).getCurrent();
	}

	/**
	 * Opens an entry of the main menu, reached from the title screen by a key other than FIRE.
	 */
	static void openMenuEntry(MIDlet game, int entry) throws Exception {
		// RIGHT on the title opens the main menu; with no unfinished championship, entry 0 is New
		// game.
		Phone.press(game, Phone.RIGHT);
		assertEquals(1, Phone.screen(game));
		for (int i = 0; i < entry; i++) {
			Phone.press(game, Phone.DOWN);
		}
		Phone.press(game, Phone.FIRE);
	}

	private static Object canvasScreen(MIDlet game) throws Exception {
		return Phone.field(Phone.field(game, "canvas"), "screen");
	}

	@Test
	public void mainMenuEntriesReachTheirScreensAndBackLeadsToTheMenu() throws Exception {
		MIDlet game = Phone.start();
		openMenuEntry(game, 0);
		assertEquals(2, Phone.screen(game));
		assertEquals(2, ((List) current(game)).size());
		// Entries 2 to 4 open forms with these titles, and the left soft key (Back) returns to the
		// six-entry menu.
		String[] titles = {"Ustawienia", "Instrukcje", "O programie"};
		for (int i = 0; i < titles.length; i++) {
			game = Phone.start();
			openMenuEntry(game, 2 + i);
			assertEquals(titles[i], current(game).getTitle());
			Phone.press(game, Phone.SOFT_LEFT);
			assertEquals(6, ((List) current(game)).size());
		}
		game = Phone.start();
		openMenuEntry(game, 5);
		// The last entry ends the MIDlet, so the emulator drops its context.
		assertNull(MIDletBridge.getMIDletContext(game));
	}

	@Test
	public void recordsViewsSwitchAndTheHillsGoRound() throws Exception {
		MIDlet game = Phone.start();
		openMenuEntry(game, 1);
		assertEquals(6, Phone.screen(game));
		// The left soft key switches the best players to the hill records, screen 7.
		Phone.press(game, Phone.SOFT_LEFT);
		assertEquals(7, Phone.screen(game));
		Phone.press(game, Phone.RIGHT);
		assertEquals(1, Phone.field(canvasScreen(game), "hillIndex"));
		// The hill index wraps: 1, 0, then 3.
		Phone.press(game, Phone.LEFT);
		Phone.press(game, Phone.LEFT);
		assertEquals(3, Phone.field(canvasScreen(game), "hillIndex"));
		Phone.press(game, Phone.FIRE);
		assertEquals(6, Phone.screen(game));
		Phone.press(game, Phone.SOFT_RIGHT);
		assertEquals(1, Phone.screen(game));
	}

	@Test
	public void hillChoiceGoesRoundTheFourHills() throws Exception {
		MIDlet game = Phone.start();
		openMenuEntry(game, 0);
		Phone.press(game, Phone.FIRE);
		assertEquals(3, Phone.screen(game));
		// LEFT from hill 0 wraps to 3, and DOWN from 3 wraps to 0.
		Phone.press(game, Phone.LEFT);
		assertEquals(3, Phone.field(canvasScreen(game), "selectedIndex"));
		Phone.press(game, Phone.DOWN);
		assertEquals(0, Phone.field(canvasScreen(game), "selectedIndex"));
		Phone.press(game, Phone.SOFT_RIGHT);
		assertEquals(2, Phone.screen(game));
	}

	@Test
	public void settingsStaySavedAcrossARestart() throws Exception {
		MIDlet game = Phone.start();
		openMenuEntry(game, 2);
		((ChoiceGroup) ((Form) current(game)).get(0)).setSelectedIndex(0, false);
		Phone.press(game, Phone.SOFT_RIGHT);
		assertEquals(1, Phone.screen(game));
		// The restart runs destroyApp and then startApp on the same stores, so the flags come back
		// from the saved settings.
		game = Phone.restart(game);
		openMenuEntry(game, 2);
		ChoiceGroup flags = (ChoiceGroup) ((Form) current(game)).get(0);
		assertFalse(flags.isSelected(0));
		assertTrue(flags.isSelected(1));
	}
}
