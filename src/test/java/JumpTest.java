import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class JumpTest {

	/**
	 * The player presses FIRE while the lights are on, and, when timed, at the middle of the
	 * take-off zone.
	 */
	private static boolean firesNow(Object jumper, int phase, boolean timed) throws Exception {
		return phase == 0 || timed && phase == 1 && (Boolean) Phone.call(jumper, "isAtTakeoff") && Phone.number(jumper, "getTilt") >= -40;
	}

	/**
	 * Plays a jump in the jump screen through the phone's keys: FIRE after the green light, and,
	 * when timed, FIRE again at the middle of the take-off zone. Returns the distance.
	 */
	static int jumpByKeys(MIDlet game, boolean timed) throws Exception {
		Object jumper = Phone.field(game, "jumper");
		long end = System.currentTimeMillis() + 60000;
		while (Phone.number(jumper, "getPhase") != 5 && System.currentTimeMillis() < end) {
			int phase = Phone.number(jumper, "getPhase");
			if (firesNow(jumper, phase, timed)) {
				Phone.press(game, Phone.FIRE);
			}
			Thread.sleep(phase == 0 ? 100 : 5);
		}
		assertEquals(5, Phone.number(jumper, "getPhase"));
		return Phone.number(jumper, "getJumpDistance");
	}

	/**
	 * A training jump on the hill, chosen from the title screen or the main menu, its screen's
	 * loop stopped (the player went on to the menu) so that the test runs the jump tick by tick.
	 */
	static Object stoppedJump(MIDlet game, int hill) throws Exception {
		if (Phone.screen(game) == 0) {
			Phone.press(game, Phone.RIGHT);
		}
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.FIRE);
		for (int i = 0; i < hill; i++) {
			Phone.press(game, Phone.RIGHT);
		}
		Phone.press(game, Phone.FIRE);
		assertEquals(hill, Phone.number(Phone.field(game, "jumper"), "getHillIndex"));
		Phone.press(game, Phone.SOFT_RIGHT);
		assertEquals(1, Phone.screen(game));
		Object jumper = Phone.field(game, "jumper");
		Phone.call(jumper, "reset");
		return jumper;
	}

	/**
	 * Runs the jump to its end as jumpByKeys plays it; with balance, LEFT or RIGHT counters the
	 * drift in flight.
	 */
	static void play(Object jumper, boolean timed, boolean balance) throws Exception {
		for (int tick = 0; tick < 2000 && Phone.number(jumper, "getPhase") != 5; tick++) {
			int phase = Phone.number(jumper, "getPhase");
			if (firesNow(jumper, phase, timed)) {
				Phone.call(jumper, "onKeyDown", Canvas.FIRE);
			}
			if (phase == 2 && balance) {
				boolean right = Phone.number(jumper, "getBalance") < 0;
				Phone.call(jumper, "onKeyUp", right ? Canvas.LEFT : Canvas.RIGHT);
				Phone.call(jumper, "onKeyDown", right ? Canvas.RIGHT : Canvas.LEFT);
			}
			Phone.call(jumper, "advance");
		}
		assertEquals(5, Phone.number(jumper, "getPhase"));
	}

	private static int pointK(MIDlet game, int hill) throws Exception {
		return Phone.number(Phone.type(game, "HillData"), "getPointK", hill);
	}

	@Test
	public void trainingJumpTimedAtTheTakeOffLandsFurtherThanOneWithNoPress() throws Exception {
		MIDlet game = Phone.start();
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.FIRE);
		assertEquals(5, Phone.screen(game));
		assertEquals(1, Phone.number(Phone.field(game, "jumper"), "getHillIndex"));
		int timed = jumpByKeys(game, true);
		Phone.press(game, Phone.SOFT_LEFT);
		int late = jumpByKeys(game, false);
		assertTrue(timed + " against " + late, timed > late);
		Phone.press(game, Phone.FIRE);
		assertEquals(3, Phone.screen(game));
	}

	@Test
	public void timedJumpLandsNearThePointKOfEveryHill() throws Exception {
		MIDlet game = Phone.start();
		for (int hill = 0; hill < 4; hill++) {
			Object jumper = stoppedJump(game, hill);
			play(jumper, true, true);
			int distance = Phone.number(jumper, "getJumpDistance");
			int k = pointK(game, hill);
			assertTrue(hill + ": " + distance, distance > 9 * k / 10 && distance < 5 * k / 4);
			assertEquals(12, Phone.number(jumper, "getJumperFrame"));
		}
	}

	@Test
	public void takeOffWithNoPressIsMistimedShortAndAFall() throws Exception {
		MIDlet game = Phone.start();
		Object jumper = stoppedJump(game, 0);
		play(jumper, false, true);
		assertTrue(Phone.number(jumper, "getJumpDistance") < 65 * pointK(game, 0) / 100);
		assertTrue(Phone.number(jumper, "getJumperFrame") >= 13);
	}

	@Test
	public void keepingTheBalanceInFlightGivesABetterStyle() throws Exception {
		MIDlet game = Phone.start();
		Object jumper = stoppedJump(game, 2);
		play(jumper, true, true);
		int balanced = Phone.number(jumper, "getStylePoints");
		Phone.call(jumper, "reset");
		play(jumper, true, false);
		assertTrue(balanced + " against " + Phone.number(jumper, "getStylePoints"), balanced > Phone.number(jumper, "getStylePoints"));
	}
}
