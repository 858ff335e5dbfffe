/*
 * Checks that a championship left on screen 12 resumes there, first in the same running game with
 * the very same jumper object, then after a restart with a new jumper whose standings match those
 * captured before leaving.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ResumeTest {

	/**
	 * Builds one string from the hill index, the attempt and 30 name=score pairs, so two jumpers
	 * can be compared by content.
	 */
	private static String table(Object jumper) throws Exception {
		StringBuffer table = new StringBuffer();
		table.append(Phone.number(jumper, "getHillIndex")).append('/').append(Phone.number(jumper, "getAttempt"));
		for (int i = 0; i < 30; i++) {
			table.append(' ').append(Phone.call(jumper, "getName", i)).append('=').append(Phone.number(jumper, "getScore", i));
		}
		return table.toString();
	}

	/**
	 * Resume game is the main menu's first entry while the championship is unfinished.
	 */
	private static void resume(MIDlet game) throws Exception {
		assertEquals(1, Phone.screen(game));
		List menu = (List) MenuTest.current(game);
		assertEquals(7, menu.size());
		assertEquals("Wznów grę", menu.getString(0));
		Phone.press(game, Phone.FIRE);
	}

	@Test
	public void championshipLeftForTheMenuAndClosedResumesOnTheSameScreenWithTheSameTable() throws Exception {
		MIDlet game = Phone.start();
		Object jumper = ChampionshipTest.newChampionship(game, "Tester");
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.FIRE);
		ChampionshipTest.quickJump(game, false);
		assertEquals(12, Phone.screen(game));
		// The snapshot is taken before leaving the screen.
		String table = table(jumper);
		Phone.press(game, Phone.SOFT_RIGHT);
		resume(game);
		assertEquals(12, Phone.screen(game));
		// Resuming without a restart must reuse the exact instance.
		assertSame(jumper, Phone.field(game, "jumper"));
		game = Phone.restart(game);
		Phone.press(game, Phone.RIGHT);
		resume(game);
		assertEquals(12, Phone.screen(game));
		// After the restart the object differs, so the matching snapshot is what shows the state
		// was restored.
		assertNotSame(jumper, Phone.field(game, "jumper"));
		assertEquals(table, table(Phone.field(game, "jumper")));
	}
}
