/*
 * Starts the game in the emulator and checks the title screen: a canvas with a known colour at the
 * centre of a 176 by 220 shot, and FIRE leading on to the game type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {

	@Test
	public void startsOnTheTitleScreenWithItsArt() throws Exception {
		MIDlet game = Phone.start();
		assertEquals(0, Phone.screen(game));
		assertTrue(Display.getDisplay(game).getCurrent() instanceof Canvas);
		Image shot = Image.createImage(176, 220);
		MIDletBridge.getMIDletAccess(game).getDisplayAccess().paint(shot.getGraphics());
		int[] pixel = new int[1];
		// The shot's centre pixel, 88 by 110.
		shot.getRGB(pixel, 0, 1, 88, 110, 1, 1);
		assertEquals(0x6088b8, pixel[0] & 0xffffff);
		Phone.press(game, Phone.FIRE);
		assertEquals(2, Phone.screen(game));
	}
}
