/*
 * Plays championships through the emulated phone's keys and checks them by reflection: series and
 * hill counts, who reaches the second series, points by rank, the medal and the best players at
 * the end, and the stored tables. newChampionship reaches the opening ranking, quickJump or
 * JumpTest.jumpByKeys plays each jump, and playOn presses Next until the best players or the main
 * menu appear, recording every screen passed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ChampionshipTest {

	/**
	 * From the title screen: New game, Championship, the name, OK.
	 */
	static Object newChampionship(MIDlet game, String name) throws Exception {
		// FIRE on the title opens the game type, DOWN picks its second entry and FIRE opens the
		// name box.
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.DOWN);
		Phone.press(game, Phone.FIRE);
		TextBox box = (TextBox) MenuTest.current(game);
		assertEquals("Podaj imię:", box.getTitle());
		box.setString(name);
		// The right soft key gives OK; the new championship opens on the ranking, screen 13.
		Phone.press(game, Phone.SOFT_RIGHT);
		assertEquals(13, Phone.screen(game));
		return Phone.field(game, "jumper");
	}

	/**
	 * The player's jump, run tick by tick while the player waits in the menu, then resumed and
	 * taken on to the series results.
	 */
	static void quickJump(MIDlet game, boolean timed) throws Exception {
		assertEquals(5, Phone.screen(game));
		// Leaving for the menu stops the jump screen's loop, so play can step the jumper alone
		// without that thread racing it.
		Phone.press(game, Phone.SOFT_RIGHT);
		JumpTest.play(Phone.field(game, "jumper"), timed, true);
		// With the championship unfinished, Resume heads the menu, and FIRE returns to the
		// jumper's state, the jump screen.
		Phone.press(game, Phone.FIRE);
		assertEquals(5, Phone.screen(game));
		Phone.press(game, Phone.FIRE);
	}

	/**
	 * Plays on with Next (FIRE) until the championship ends, jumping as jump says; returns the
	 * screens seen, one letter each ('a' + screen).
	 */
	static String playOn(MIDlet game, boolean timed, boolean byKeys) throws Exception {
		StringBuffer seen = new StringBuffer();
		int screen;
		// Ends on the best players (6) or the main menu (1).
		while ((screen = Phone.screen(game)) != 6 && screen != 1) {
			// One letter per screen: series results 12 are 'm', the medal 11 is 'l', the best
			// players 6 are 'g'.
			seen.append((char) ('a' + screen));
			if (screen != 5) {
				Phone.press(game, Phone.FIRE);
			} else if (byKeys) {
				JumpTest.jumpByKeys(game, timed);
				Phone.press(game, Phone.FIRE);
			} else {
				quickJump(game, timed);
			}
		}
		// The last screen is appended too, so seen ends in 'g' when the best players were shown.
		return seen.append((char) ('a' + screen)).toString();
	}

	private static int count(String seen, int screen) {
		int n = 0;
		for (int i = 0; i < seen.length(); i++) {
			n += seen.charAt(i) == 'a' + screen ? 1 : 0;
		}
		return n;
	}

	@Test
	public void championshipOverFourHillsAndTwoSeriesEndsAndIsNotOfferedAgain() throws Exception {
		MIDlet game = Phone.start();
		Object jumper = newChampionship(game, "Tester");
		String seen = playOn(game, true, true);
		// Four hill intros, two series results per hill, and five rankings: the opening one
		// counts, since playOn starts on it.
		assertEquals(seen, 4, count(seen, 4));
		assertEquals(seen, 8, count(seen, 12));
		assertEquals(seen, 5, count(seen, 13));
		assertEquals(seen, Phone.number(jumper, "getRank", 0) <= 3, seen.indexOf('a' + 11) >= 0);
		assertFalse((Boolean) Phone.call(jumper, "isReady"));
		// From the final screen the right soft key reaches the menu; six entries mean Resume is
		// hidden, and it stays hidden after a restart, where RIGHT leaves the title.
		Phone.press(game, Phone.SOFT_RIGHT);
		assertEquals(1, Phone.screen(game));
		assertEquals(6, ((javax.microedition.lcdui.List) MenuTest.current(game)).size());
		game = Phone.restart(game);
		Phone.press(game, Phone.RIGHT);
		assertEquals(6, ((javax.microedition.lcdui.List) MenuTest.current(game)).size());
	}

	private static int[] finalists(Object jumper) throws Exception {
		return (int[]) Phone.call(jumper, "getFinalists");
	}

	/**
	 * The first hill's first series, then the second: the player jumps again only from the top
	 * 60 percent (18 of 30), and only those 18 jump.
	 */
	@Test
	public void secondSeriesTakesTheTopSixtyPercentOfTheFirst() throws Exception {
		// Attempt 0 is untimed and attempt 1 timed, to cover both a failed and a good
		// qualification.
		for (int attempt = 0; attempt < 2; attempt++) {
			boolean timed = attempt == 1;
			MIDlet game = Phone.start();
			Object jumper = newChampionship(game, "Tester");
			// Ranking to hill intro, then to the jump.
			Phone.press(game, Phone.FIRE);
			Phone.press(game, Phone.FIRE);
			quickJump(game, timed);
			assertEquals(12, Phone.screen(game));
			int[] first = finalists(jumper);
			assertEquals(30, first.length);
			// The player is jumper 0; binarySearch needs the first 18 sorted.
			boolean qualified = Arrays.binarySearch(sorted(first, 18), 0) >= 0;
			Phone.press(game, Phone.FIRE);
			// A qualified player jumps again; otherwise the not-qualified screen is passed with
			// FIRE.
			assertEquals(qualified ? 5 : 14, Phone.screen(game));
			if (qualified) {
				quickJump(game, timed);
			} else {
				Phone.press(game, Phone.FIRE);
			}
			assertEquals(12, Phone.screen(game));
			// The same 18 as a set; the order may differ, hence both are sorted.
			assertArrayEquals(sorted(first, 18), sorted(finalists(jumper), 18));
		}
	}

	/**
	 * Works on a copy of the first length entries, so the finalists array stays untouched.
	 */
	private static int[] sorted(int[] values, int length) {
		int[] copy = new int[length];
		System.arraycopy(values, 0, copy, 0, length);
		Arrays.sort(copy);
		return copy;
	}

	@Test
	public void aHillGivesPointsByRankAndTheRankingFollowsThePoints() throws Exception {
		MIDlet game = Phone.start();
		Object jumper = newChampionship(game, "Tester");
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.FIRE);
		quickJump(game, false);
		Phone.press(game, Phone.FIRE);
		// The untimed jump is expected to miss qualification.
		assertEquals(14, Phone.screen(game));
		Phone.press(game, Phone.FIRE);
		int[] points = new int[30];
		for (int i = 0; i < points.length; i++) {
			points[i] = Phone.number(jumper, "getPoints", i);
		}
		Arrays.sort(points);
		// Each of the 30 jumpers gets a different value of the points table, from 1 up to 100.
		int[] expected = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 20, 22, 24, 26, 29, 32, 36, 40, 45, 50, 60, 80, 100};
		assertArrayEquals(expected, points);
		int[] ranks = (int[]) Phone.call(jumper, "getRanks");
		// Ranks run by non-increasing points.
		for (int i = 1; i < ranks.length; i++) {
			assertTrue(Phone.number(jumper, "getPoints", ranks[i - 1]) >= Phone.number(jumper, "getPoints", ranks[i]));
		}
	}

	/**
	 * Timed jumps end on the podium as a rule, late ones far behind: the medal comes for ranks 1
	 * to 3 alone, and the end shows the best players only when the points entered them.
	 */
	@Test
	public void theEndShowsAMedalForTheTopThreeAndTheBestPlayersWhenThePointsEnterThem() throws Exception {
		for (int attempt = 0; attempt < 2; attempt++) {
			MIDlet game = Phone.start();
			Object jumper = newChampionship(game, "Tester");
			String seen = playOn(game, attempt == 0, false);
			int rank = Phone.number(jumper, "getRank", 0);
			// The screen the game ended on is the jumper's state.
			assertEquals(seen, Phone.screen(game), Phone.number(jumper, "getState"));
			assertEquals(seen, rank <= 3, seen.indexOf('a' + 11) >= 0);
			Object results = Phone.field(game, "results");
			boolean listed = false;
			for (int i = 0; i < Phone.number(results, "getCount"); i++) {
				listed |= Phone.call(results, "getName", i).equals("Tester");
			}
			// The best players are shown, ending seen with 'g', exactly when Tester entered the
			// table.
			assertEquals(seen, listed, seen.endsWith("g"));
		}
	}

	@Test
	public void bestPlayersKeepEightInOrderWithTiesAfterAndAreStored() throws Exception {
		MIDlet game = Phone.start();
		Object table = Phone.make(game, "ResultsTable");
		// The returned index shows ties go after: 300 lands at 3, behind the existing 300; 200
		// ties the last and does not enter, so eight remain.
		assertEquals(3, Phone.number(table, "addEntry", "Nowy", 300));
		assertEquals(-1, Phone.number(table, "addEntry", "Slaby", 200));
		// A fresh table reads back what the record store holds.
		Object reread = Phone.make(game, "ResultsTable");
		String[] names = {"A. Skoczek", "B. Zjazd", "C. Rampa", "Nowy", "D. Narta", "E. Kijek", "F. Wiatr", "G. Zimny"};
		int[] scores = {350, 325, 300, 300, 275, 250, 225, 200};
		assertEquals(8, Phone.number(reread, "getCount"));
		// Record 1 holds the count, then a UTF name and an int score per entry.
		DataInputStream stored = record("BestPlayers", 1);
		assertEquals(8, stored.readInt());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], Phone.call(reread, "getName", i));
			assertEquals(scores[i], Phone.number(reread, "getScore", i));
			assertEquals(names[i], stored.readUTF());
			assertEquals(scores[i], stored.readInt());
		}
	}

	/**
	 * A null record reads as an empty stream.
	 */
	private static DataInputStream record(String store, int id) throws Exception {
		RecordStore records = RecordStore.openRecordStore(store, false);
		byte[] data = records.getRecord(id);
		records.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
	}

	/**
	 * On hill 1 (K 120, 30720 in 8.8) a first record must pass 105 percent of K (32256); later
	 * entries need not, eight are kept, and the hill choice shows the first.
	 */
	@Test
	public void hillRecordsStartAboveTheThresholdKeepEightAndShowInTheHillChoice() throws Exception {
		MIDlet game = Phone.start();
		Object results = Phone.field(game, "results");
		// 32256 only equals 105 percent of K and is refused; 32384, 128 more (half a metre), opens
		// the table at rank 0.
		assertEquals(-1, Phone.number(results, "addHillEntry", 1, "Pierwszy", 32256));
		assertEquals(0, Phone.number(results, "addHillEntry", 1, "Pierwszy", 32384));
		for (int i = 0; i < 8; i++) {
			// The seven entries from 30000 down to 29994 take ranks 1 to 7; the eighth, 29993,
			// falls out, as eight are kept.
			assertEquals(i + 1 < 8 ? i + 1 : -1, Phone.number(results, "addHillEntry", 1, "Drugi", 30000 - i));
		}
		// 40000 would rank first, but findHillRank adds nothing, so the count below stays 8.
		assertEquals(0, Phone.number(results, "findHillRank", 1, "Nowy", 40000));
		Object reread = Phone.make(game, "ResultsTable");
		assertEquals(8, Phone.number(reread, "getHillCount", 1));
		assertEquals(0, Phone.number(reread, "getHillCount", 0));
		assertEquals(29994, Phone.number(reread, "getHillDistance", 1, 7));
		// Hill 1 is stored as record 2, and hill 0's record 1 is empty.
		DataInputStream stored = record("SkiJumpRecords", 2);
		assertEquals(8, stored.readInt());
		assertEquals("Pierwszy", stored.readUTF());
		assertEquals(32384, stored.readInt());
		assertEquals(0, record("SkiJumpRecords", 1).available());
		// Title to game type, training to the hill choice, RIGHT to hill 1, whose first record
		// 32384 / 256 shows as 126.5m.
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.FIRE);
		Phone.press(game, Phone.RIGHT);
		String[][] rows = (String[][]) Phone.field(Phone.field(Phone.field(game, "canvas"), "screen"), "rows");
		assertEquals("126.5m", rows[1][1].trim());
	}
}
