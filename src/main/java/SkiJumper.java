/*
 * Simulates a ski jump one tick at a time and, in career mode, runs a championship over every hill
 * with two attempts per hill, filling in the rivals' results at random. advance() steps the jump
 * through numbered phases: intro, inrun, flight, final descent, outrun and stop. Key handlers
 * collect a bitmask that processFlags consumes at the start of each advance(). tick() reacts to
 * the game-level state: it starts jumps, closes attempts and rounds, and moves to the next hill.
 * Every state change goes through setState, which reports the old and new value to the game.
 * toBytes and fromBytes must keep the same field order, and playerType decides whether the round
 * tables are included.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Holds one jump's physics and, for a career game (playerType 0), the whole round table of names,
 * scores, distances, points and ranks; toBytes and fromBytes save and restore all of it.
 */
class SkiJumper {

	/**
	 * Only indices 1 to 29 are dealt out by newGame; the final entry is a spare that replaces a
	 * rival whose abbreviated name equals the player's name.
	 */
	private static final String[] competitorNames = {
			"", "Adam Ma\u0142y",
			"Andreas Gontberger",
			"Thomas Morgenstain",
			"Robert Nadolny",
			"Marcin Bochleda",
			"Tomasz Chowa\u0142a",
			"Rajmund Wagarek",
			"Darek Siwiecki",
			"Wies\u0142aw Lotnik",
			"Tomasz Wichura",
			"Piotr Zielonka",
			"Marcin Supron",
			"Witek Bielecki",
			"Rados\u0142aw Modrzew",
			"Przemek Kowalski",
			"Andrzej Zdanowicz",
			"Janusz Wajs",
			"Grzegorz Nowak",
			"Stanis\u0142aw Lej",
			"Dariusz Kol\u0119da",
			"Tomasz Ma\u0142opolski",
			"Mateusz Rojewski",
			"Zbigniew Bijas",
			"Karol Sarenko",
			"Kamil Wieruta",
			"Tomasz Wilkiewicz",
			"Robert Spirka",
			"Bartosz Cymerys",
			"Kajetan Paw\u0142owski",
			"Zygmunt Pestek"
	};
	
	private final Random random = new Random();
	
	private Game game;
	private JumpView view;
	
	/**
	 * Holds the keyToFlag bits of keys held down; key-up clears each bit except fire, which
	 * processFlags clears after each tick.
	 */
	private int pendingInputs;
	/**
	 * Starts at -1 until the first setState; tick() dispatches on this value.
	 */
	private int state = -1;
	
	private boolean finished;
	/**
	 * 0 is a career game with round tables and 1 is a single jump started by begin; the value also
	 * picks the save layout.
	 */
	private int playerType;
	/**
	 * Starts at -1 so that the first nextHill increment gives hill 0.
	 */
	private int hillIndex = -1;
	private int attempt = -1;
	/**
	 * Every round array is indexed by competitor, and slot 0 is always the player; ranks and
	 * finalists hold competitor indices rather than values.
	 */
	private String[] names;
	private int[] points;
	private int[] scores;
	private int[] prevScores;
	private int[] distances;
	private int[] prevDistances;
	private int[] ranks;
	private int[] finalists;
	private int phase;
	private int phaseTicks;
	/**
	 * Ranges from -256 to 256; it follows the inrun position until fire is pressed and then stays
	 * fixed for launch.
	 */
	private int tilt;
	private boolean takeoffPressed;
	/**
	 * Set when the jumper leaves the inrun without pressing fire; it disables left and right
	 * balance input for the flight.
	 */
	private boolean gustActive;
	/**
	 * Balance is clamped to -256..256 and drifts toward a target of ±256; the sum of its absolute
	 * value and the sample count give the style average.
	 */
	private int balance;
	private int balanceTarget;
	private int balanceVelocity;
	private int balanceSum;
	private int balanceSamples;
	private int position;
	private int height;
	private int speed;
	private int verticalSpeed;
	private int acceleration;
	/**
	 * Fixed at launch, so the landed distance does not change during the outrun.
	 */
	private int landingPosition;
	private boolean fallen;
	private int fallDistance;
	/**
	 * Wind selects the launch multiplier, and windStrength is only scaled for display through
	 * getWindStrength.
	 */
	private int wind;
	private int windStrength;

	SkiJumper(Game game, JumpView view) {
		this.game = game;
		this.view = view;
	}

	public boolean isReady() {
		return playerType == 0 && !finished;
	}

	public boolean isWaiting() {
		return playerType == 0 && !finished;
	}

	public boolean isNotPaused() {
		return !finished;
	}



	/**
	 * pendingInputs is not written, so a restored jump starts with no keys held.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		out.writeInt(state);
		out.writeBoolean(finished);
		out.writeInt(playerType);
		if (playerType == 0) {
			writeRound(out);
		} else {
			out.writeInt(hillIndex);
		}
		out.writeInt(phase);
		out.writeInt(phaseTicks);
		out.writeInt(tilt);
		out.writeBoolean(takeoffPressed);
		out.writeBoolean(gustActive);
		out.writeInt(balance);
		out.writeInt(balanceTarget);
		out.writeInt(balanceVelocity);
		out.writeInt(balanceSum);
		out.writeInt(balanceSamples);
		out.writeInt(position);
		out.writeInt(height);
		out.writeInt(speed);
		out.writeInt(verticalSpeed);
		out.writeInt(acceleration);
		out.writeInt(landingPosition);
		out.writeInt(fallDistance);
		out.writeBoolean(fallen);
		out.writeInt(windStrength);
		out.writeInt(wind);
		// Closing flushes the data stream into buffer before the bytes are taken.
		out.close();

		return buffer.toByteArray();
	}
	
	/**
	 * Each array is written as its length followed by its elements; all of them must be non-null,
	 * which newGame ensures.
	 */
	private void writeRound(DataOutputStream stream) throws IOException {
		stream.writeInt(hillIndex);
		stream.writeInt(attempt);
		writeStrings(stream, names);
		writeInts(stream, points);
		writeInts(stream, scores);
		writeInts(stream, prevScores);
		writeInts(stream, distances);
		writeInts(stream, prevDistances);
		writeInts(stream, ranks);
		writeInts(stream, finalists);
	}

	/**
	 * Must read in exactly the order toBytes writes; playerType is read before the branch so the
	 * right layout follows.
	 */
	public void fromBytes(byte[] rms) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rms));
		state = in.readInt();
		finished = in.readBoolean();
		playerType = in.readInt();
		if (playerType == 0) {
			readRound(in);
		} else {
			hillIndex = in.readInt();
		}
		phase = in.readInt();
		phaseTicks = in.readInt();
		tilt = in.readInt();
		takeoffPressed = in.readBoolean();
		gustActive = in.readBoolean();
		balance = in.readInt();
		balanceTarget = in.readInt();
		balanceVelocity = in.readInt();
		balanceSum = in.readInt();
		balanceSamples = in.readInt();
		position = in.readInt();
		height = in.readInt();
		speed = in.readInt();
		verticalSpeed = in.readInt();
		acceleration = in.readInt();
		landingPosition = in.readInt();
		fallDistance = in.readInt();
		fallen = in.readBoolean();
		windStrength = in.readInt();
		wind = in.readInt();
		in.close();
	}

	private void readRound(DataInputStream in) throws IOException {
		hillIndex = in.readInt();
		attempt = in.readInt();
		names = readStrings(in);
		points = readInts(in);
		scores = readInts(in);
		prevScores = readInts(in);
		distances = readInts(in);
		prevDistances = readInts(in);
		ranks = readInts(in);
		finalists = readInts(in);
	}



	public int getState() {
		return state;
	}

	/**
	 * state already holds newState when game.changeState runs.
	 */
	private void setState(int newState) {
		final int prev = state;
		state = newState;
		game.changeState(prev, newState);
	}



	/**
	 * Marks the championship as finished, then goes to state 6 if the player's points enter the
	 * score table, otherwise to state 1.
	 */
	public void endChampionship() {
		finished = true;
		if (game.getResults().addEntry(getName(0), getPoints(0)) != -1) {
			setState(6);
		} else {
			setState(1);
		}
	}



	/**
	 * Runs once per game-level tick: state 4 starts a jump, 5 waits for the jumper to stop, 12 and
	 * 13 move between attempts and hills, and 14 closes a round the player sat out.
	 */
	public void tick() {
		switch (state) {
		case 4:
			reset();
			break;

		case 5:
			if (phase == 5) {
				if (playerType == 0) {
					game.getResults().addHillEntry(hillIndex, getName(0),
							getJumpDistance());
					// Five cached images are released and a collection is requested before the
					// round work allocates.
					RenderUtil.releaseImage(6);
					RenderUtil.releaseImage(3);
					RenderUtil.releaseImage(8);
					RenderUtil.releaseImage(9);
					RenderUtil.releaseImage(10);
					System.gc();
					// The player's result is stored before finishRound so that collectFinalists
					// sees a nonzero distance; a jump measured at 0 leaves the player out of the
					// finalists.
					setResult(0, getJumpScore(), getJumpDistance());
					finishRound();
				} else {
					// A single jump simply restarts on the same hill.
					reset();
				}
			}
			break;
			
		case 11:
			endChampionship();
			break;
			
		case 12:
			if (getAttempt() == 1) {
				nextAttempt();
			} else {
				setState(13);
			}
			break;
			
		case 13:
			nextHill();
			break;
			
		case 14:
			finishRound();
			break;
		}
	}

	/**
	 * Only state 13 can step back, to 12; every other state ignores the call.
	 */
	public void backOut() {
		switch (state) {
		case 13:
			setState(12);
			break;
		}
	}



	public void begin(int hillIndex) {
		playerType = 1;
		this.hillIndex = hillIndex;
		reset();
	}

	/**
	 * setState(5) is skipped when already in state 5, so a repeated jump does not notify the game
	 * again.
	 */
	public void reset() {
		setPhase(0);
		position = HillData.getStartX(hillIndex);
		height = HillData.getStartY(hillIndex);
		verticalSpeed = 0;
		speed = 0;
		takeoffPressed = false;
		gustActive = false;
		fallen = false;
		fallDistance = 0;
		wind = randomInRange(0, 8);
		windStrength = randomInRange(0, 256);
		if (state != 5) {
			setState(5);
		}
	}



	public int getPlayerType() {
		return playerType;
	}

	public int getHillIndex() {
		return hillIndex;
	}



	private void setPhase(int newPhase) {
		phase = newPhase;
		phaseTicks = 0;
	}

	public int getPhase() {
		return phase;
	}

	public int getPosition() {
		return position;
	}

	public int getHeight() {
		return height;
	}

	public int getJumperFrame() {
		if (fallen) {
			// A fall cycles frames 13 to 15 as the body slides; for example, fallDistance 600
			// gives 600 >> 8 = 2, which is frame 15.
			return 13 + (fallDistance >> 8) % 3;
		}
		switch (phase) {
		case 1:
			return HillData.segmentType(hillIndex, position);
		case 2:
			if (balance < -128) {
				return 6;
			}
			if (balance > 128) {
				return 8;
			}
			return 7;
		case 3:
			return 9;
		case 4:
			return HillData.segmentType(hillIndex, position);
		case 5:
			return 12;
		}
		return 0;
	}



	/**
	 * Scales the distance's offset from the K point by 1.8 around 15360 (60 points); for example a
	 * distance 100 above K gives 15360 + 180 = 15540.
	 */
	public int distancePoints(int distance) {
		return 15360 + (int)(18L * (distance - HillData.getPointK(hillIndex)) / 10L);
	}



	/**
	 * Averages absolute balance over the flight samples; balanceSamples must be nonzero, so this
	 * is only valid after at least one phase 2 tick. The score is clamped to 0 to 256, cut to a
	 * quarter after a fall, then scaled by 60.
	 */
	public int getStylePoints() {
		int stability = Math.max(Math.min(256 - balanceSum / balanceSamples,
				256), 0);
		if (fallen) {
			stability /= 4;
		}
		return 60 * stability;
	}

	public int getJumpScore() {
		// distancePoints goes negative for jumps far short of K, so the total is floored at 0.
		return Math.max(getStylePoints() + distancePoints(getJumpDistance()), 0);
	}

	/**
	 * Once landed (phase 4 or 5) the frozen landingPosition is used, so sliding down the outrun
	 * does not change the result. Never negative.
	 */
	public int getJumpDistance() {
		final int current = (phase == 4 || phase == 5 ?
				landingPosition : position) - HillData.getSlopeY(hillIndex);
		final int total = HillData.getPointKX(hillIndex) - HillData.getSlopeY(hillIndex);
		// Scaling uses a long so the product cannot overflow; for example, current equal to total
		// gives exactly K, and half of total gives K / 2.
		return Math.max((int)((long)current * HillData.getPointK(hillIndex) / total), 0);
	}

	public boolean isAtTakeoff() {
		return position >= HillData.getSlopeX(hillIndex) && phase == 1
				&& !takeoffPressed;
	}

	public int getTilt() {
		return tilt;
	}

	public int getBalance() {
		return balance;
	}

	public boolean isGustActive() {
		return gustActive;
	}

	public int getWind() {
		return wind;
	}

	public int getWindStrength() {
		// Maps 0..255 onto 128 upward; for example, 128 gives 128 + (98304 >> 8) = 512.
		return 128 + (windStrength * 768 >> 8);
	}



	/**
	 * In the intro, ticks 0 to 30 show frame 2 and ticks 31 to 70 show frame 1; after that the
	 * frame alternates every 5 ticks, so ticks 71 to 74 show 0, ticks 75 to 79 show 1, and tick 80
	 * shows 0 again.
	 */
	public int getIntroFrame() {
		if (phase == 0) {
			if (phaseTicks > 70) {
				if ((phaseTicks - 70) / 5 % 2 == 0) {
					return 0;
				} else {
					return 1;
				}
			} else if (phaseTicks > 30) {
				return 1;
			} else {
				return 2;
			}
		}
		return 0;
	}



	/**
	 * Fire only leaves the intro after 30 ticks and only launches while isAtTakeoff holds; left
	 * wins over right when both are held.
	 */
	private void processFlags() {
		if ((pendingInputs & 0x10) != 0) {
			switch (phase) {
			case 0:
				if (phaseTicks >= 30) {
					setPhase(1);
				}
				break;
			case 1:
				if (isAtTakeoff()) {
					takeoffPressed = true;
					launch();
				}
				break;
			}
		}

		if (phase == 2 && !gustActive) {
			if ((pendingInputs & 0x04) != 0) {
				// A push of 6 outweighs the drift of 4 per tick that advance applies, so holding a
				// key can win against the random target.
				balanceVelocity -= 6;
			} else {
				if ((pendingInputs & 0x08) != 0) {
					balanceVelocity += 6;
				}
			}
		}

		// the fire flag acts once per press
		pendingInputs &= ~0x10;
	}

	/**
	 * The jump's distance lies between 0.5 and 1.2 times K, chosen by the gust factor out of 256. A
	 * good tilt and wind raise the factor; jumping without a press (takeoffPressed false) sets a
	 * gust with a factor below 32.
	 */
	private void launch() {
		final int minDistance = 5 * HillData.getPointK(hillIndex) / 10;
		final int maxDistance = 12 * HillData.getPointK(hillIndex) / 10;
		// A centred tilt gives 256 and a tilt of ±256 gives 0.
		int gust = 256 - Math.abs(getTilt());
		// Wind values without a case, such as 3, leave gust unchanged; the multipliers can push
		// gust past 256, which the Math.min below caps.
		switch (wind) {
		case 0:
		case 2:
			gust = 11 * gust / 10;
			break;
		case 1:
			gust = 12 * gust / 10;
			break;
		case 4:
		case 6:
			gust = 9 * gust / 10;
			break;
		case 5:
			gust = 8 * gust / 10;
			break;
		}
		if (!takeoffPressed) {
			gustActive = true;
			gust = randomInRange(0, 32);
		}
		
		// With gust at 256 this gives maxDistance; with 128 it gives the midpoint.
		final int distance = minDistance + (
				(maxDistance - minDistance) * Math.min(gust, 256) >> 8);
		
		// Converts the distance to horizontal units with the factor (pointKX - slopeY) / K, the
		// inverse of the scale getJumpDistance applies.
		final int flightLength = (int)((long)distance
				* (HillData.getPointKX(hillIndex) - HillData.getSlopeY(hillIndex))
				/ HillData.getPointK(hillIndex));
		landingPosition = position + flightLength;
		// fixed-point (8.8) flight time and the acceleration that reaches the landing height
		final int ratio = (flightLength << 8) / speed;
		final int nextH = height + (verticalSpeed * ratio >> 8);
		final int landingHeight = HillData.interpolateLimit(hillIndex,
				landingPosition)
				- 1280;
		int heightToClimb = landingHeight - nextH;
		// The take-off vertical speed comes from the hill's lane width, scaled by speed in 8.8
		// fixed point.
		verticalSpeed = -speed * HillData.getLaneWidth(hillIndex) >> 8;
		heightToClimb -= verticalSpeed * ratio >> 8;
		// Doubled and shifted so that acceleration lands the jumper 1280 above the hill at
		// landingPosition after ratio ticks.
		heightToClimb *= 512;
		acceleration = heightToClimb / (ratio * ratio >> 8);
		
		setPhase(2);
		// Clearing the balance sums makes the style average cover this flight only.
		balance = 0;
		balanceTarget = 0;
		balanceVelocity = 0;
		balanceSum = 0;
		balanceSamples = 0;
	}

	public void advance() {
		// Kept so that a fall can measure how far the jumper moved this tick.
		int oldPosition = position;
		phaseTicks++;
		
		if (phase == 0 && phaseTicks == 30) {
			// Fires once, at the same tick count that processFlags requires before fire starts the
			// inrun.
			view.onEvent(0);
		}
		// Input runs before the physics, so a launch this tick already moves under phase 2 rules
		// in the switch below.
		processFlags();
		switch (phase) {
		case 1:
			speed += 32;
			position += speed;
			// Passing the slope end without pressing fire still launches, but with takeoffPressed
			// false, so the jump counts as mistimed.
			if (position >= HillData.getSlopeY(hillIndex)) {
				launch();
				break;
			}
			height = HillData.interpolateLimit(hillIndex, position);
			break;
		case 2:
			position += speed;
			// Acceleration is added to vertical speed before the speed is added to height.
			height += verticalSpeed += acceleration;
			// Past the gate and within 2560 of the hill, the jump enters the final descent, and a
			// fall is decided here.
			if (position > HillData.getGateX(hillIndex)
					&& height > HillData.interpolateLimit(hillIndex, position) - 2560) {
				// Marks the jump as a fall when it was mistimed or the balance is off by 128 or
				// more.
				if (!takeoffPressed || Math.abs(getBalance()) >= 128) {
					fallen = true;
				}
				setPhase(3);
			}
			break;
		case 3:
			position += speed;
			height += verticalSpeed += acceleration;
			// Touchdown uses the same 1280 offset that launch aimed for.
			if (height > HillData.interpolateLimit(hillIndex, position) - 1280) {
				int result = -1;
				if (playerType == 0) {
					result = game.getResults().findHillRank(hillIndex,
							getName(0), getJumpDistance());
				}
				// Single jumps always send event 1; in a career game, event 2 is sent when
				// findHillRank returns 0.
				view.onEvent(result == 0 ? 2 : 1);
				if (fallen) {
					view.showFall();
				}
				setPhase(4);
			}
			break;
		case 4:
			// Braking removes 87 per tick, floored at 0; for example, speed 400 reaches 0 on the
			// fifth tick.
			if (position > HillData.getGateY(hillIndex)) {
				speed -= 87;
				speed = Math.max(0, speed);
			}
			position += speed;
			height = HillData.interpolateLimit(hillIndex, position);
			// Stops one eighth of the way back from landingX toward gateY; for example, 8000 and
			// 4000 give 7500.
			final int stopPosition = HillData.getLandingX(hillIndex)
					- (HillData.getLandingX(hillIndex) - HillData.getGateY(hillIndex)) / 8;
			if (position > stopPosition) {
				position = stopPosition;
				speed = 0;
			}
			if (speed == 0) {
				setPhase(5);
			}
			break;
		}
		if (phase == 1 && !takeoffPressed) {
			final int slopeX = HillData.getSlopeX(hillIndex);
			final int slopeY = HillData.getSlopeY(hillIndex);
			// Example: slopeX 1000 and slopeY 2000 give mid 1500, and position 1750 gives (250 <<
			// 8) / 500 = 128; the clamp keeps the result within ±256.
			final int p = Math.min(Math.max(position, slopeX), slopeY);
			final int mid = (slopeX + slopeY) / 2;
			tilt = (p - mid << 8) / (mid - slopeX);
		}
		if (phase == 2) {
			// Every 5 flight ticks the target jumps at random to one extreme, and balance drifts
			// toward it.
			if (phaseTicks % 5 == 0) {
				if (randomInRange(0, 2) == 0) {
					balanceTarget = -256;
				} else {
					balanceTarget = 256;
				}
			}
			if (balance > balanceTarget) {
				balanceVelocity -= 4;
			} else {
				balanceVelocity += 4;
			}
			balanceVelocity = Math.max(Math.min(balanceVelocity, 15), -15);
			balance = Math.min(Math.max(balance + balanceVelocity, -256), 256);
			balanceSum += Math.abs(balance);
			balanceSamples++;
		}
		if (fallen) {
			// Only a quarter of the movement counts toward the fall animation.
			fallDistance += (position - oldPosition) * 64 >> 8;
		}
	}

	// maps a key code to its input bit
	private static int keyToFlag(int key) {
		switch (key) {
		case Canvas.UP:
			return 0x01;
		case Canvas.DOWN:
			return 0x02;
		case Canvas.LEFT:
			return 0x04;
		case Canvas.RIGHT:
			return 0x08;
		case Canvas.FIRE:
			return 0x10;
		}
		// Keys without a mapping give 0, so they change nothing.
		return 0x00;
	}

	public void onKeyDown(int key) {
		// Once the jumper has stopped, fire leaves for the menu instead of setting a bit.
		if (key == Canvas.FIRE && phase == 5) {
			game.returnToMenu();
		} else {
			pendingInputs |= keyToFlag(key);
		}
	}

	public void onKeyUp(int key) {
		// The mask 0xef keeps the fire bit, so a quick release cannot cancel a press before
		// processFlags has seen it.
		pendingInputs &= ~(keyToFlag(key) & 0xef);
	}



	public int randomInRange(int min, int max) {
		return Game.randomInRange(random, min, max);
	}



	private static void writeStrings(DataOutputStream stream,
			String[] strings) throws IOException {
		stream.writeInt(strings.length);
		for (int i = 0; i < strings.length; i++) {
			stream.writeUTF(strings[i]);
		}
	}

	private static void writeInts(DataOutputStream stream, int[] ints)
			throws IOException {
		stream.writeInt(ints.length);
		for (int i = 0; i < ints.length; i++) {
			stream.writeInt(ints[i]);
		}
	}

	private static String[] readStrings(DataInputStream stream)
			throws IOException {
		// The array size comes from the stored length prefix.
		final String[] strings = new String[stream.readInt()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = stream.readUTF();
		}
		return strings;
	}

	private static int[] readInts(DataInputStream stream) throws IOException {
		final int[] ints = new int[stream.readInt()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = stream.readInt();
		}
		return ints;
	}



	/**
	 * The player takes slot 0 and rivals fill slots 1 to 29; shuffling starts at 1 so the player
	 * stays at 0, and state 13 makes the next tick call nextHill.
	 */
	public void newGame(String pName) {
		playerType = 0;
		names = new String[30];
		names[0] = pName;
		for (int i = 1; i < names.length; i++) {
			names[i] = RenderUtil.abbreviateName(competitorNames[i]);
		}
		for (int i = 1; i < names.length; i++) {
			if (names[i].equals(pName)) {
				names[i] = competitorNames[competitorNames.length - 1];
				break;
			}
		}
		shuffle(names, 1, names.length);
		points = new int[names.length];
		scores = new int[names.length];
		prevScores = new int[names.length];
		distances = new int[names.length];
		prevDistances = new int[names.length];
		finalists = new int[0];
		ranks = new int[names.length];
		fillIdentity(ranks);
		setState(13);
	}



	public int getAttempt() {
		return attempt;
	}

	/**
	 * This attempt's scores and distances move into the previous arrays and are cleared; the
	 * player jumps again only as a finalist, and otherwise state 14 finishes the round at once.
	 */
	public void nextAttempt() {
		attempt++;
		System.arraycopy(scores, 0, prevScores, 0, scores.length);
		System.arraycopy(distances, 0, prevDistances, 0, distances.length);
		for (int i = 0; i < names.length; i++) {
			scores[i] = 0;
			distances[i] = 0;
		}
		if (isFinalist(0)) {
			reset();
		} else {
			setState(14);
		}
	}

	private boolean isFinalist(int pIndex) {
		// The top 60 percent jump again; for example, 30 finalists give 18 and 29 give 17.
		final int finalistCount = 6 * finalists.length / 10;
		for (int i = 0; i < finalistCount; i++) {
			if (finalists[i] == pIndex) {
				return true;
			}
		}
		return false;
	}

	/**
	 * While hills remain, a new hill starts at attempt 1; after the last hill only a rank of 1 to
	 * 3 goes to state 11.
	 */
	public void nextHill() {
		hillIndex++;
		if (hillIndex < HillData.hillCount()) {
			attempt = 1;
			setState(4);
		} else {
			int myRank = getRank(0);
			// Ranks 1 to 3 go to state 11; any other rank, or none, ends the championship at once.
			if (myRank < 1 || myRank > 3) {
				endChampionship();
			} else {
				setState(11);
			}
		}
	}

	public String getName(int index) {
		return names[index];
	}

	public int getPoints(int index) {
		return points[index];
	}

	public int getScore(int index) {
		return scores[index];
	}

	public int getPreviousDistance(int index) {
		return prevDistances[index];
	}

	public int[] getRanks() {
		return ranks;
	}

	public int getRank(int index) {
		// ranks is ordered by points, so the position plus one is the standing, and -1 is returned
		// when the competitor is absent.
		int rank = indexOf(ranks, index);
		if (rank == -1) {
			return -1;
		}
		return rank + 1;
	}

	public int[] getFinalists() {
		return finalists;
	}



	private void simulateJump(int index) {
		// Rivals land between 0.7 and 1.2 times K and get a random addition of 2560 to 14081 on
		// top of distancePoints, floored at 0.
		final int target = randomInRange(
				7 * HillData.getPointK(hillIndex) / 10,
				12 * HillData.getPointK(hillIndex) / 10);
		setResult(index, Math.max(distancePoints(target)
				+ randomInRange(2560, 14081), 0), target);
	}

	private int pointsForRank(int rank) {
		// Ranks past 15 get 31 minus the rank; for example, 16 gets 15 and 30 gets 1.
		if (rank > 15) {
			return 15 + (16 - rank);
		}
		switch (rank) {
		case 1:
			return 100;
		case 2:
			return 80;
		case 3:
			return 60;
		case 4:
			return 50;
		case 5:
			return 45;
		case 6:
			return 40;
		case 7:
			return 36;
		case 8:
			return 32;
		case 9:
			return 29;
		case 10:
			return 26;
		case 11:
			return 24;
		case 12:
			return 22;
		case 13:
			return 20;
		case 14:
			return 18;
		case 15:
			return 16;
		default:
			return 0;
		}
	}

	/**
	 * Points go by the two-attempt total score, then ranks are re-sorted by total points.
	 */
	private void rankRound() {
		int[] totals;
		int[] sorted;
		totals = new int[names.length];
		for (int i = 0; i < totals.length; i++) {
			totals[i] = scores[i] + prevScores[i];
		}
		fillIdentity(sorted = new int[totals.length]);
		sortByValueDesc(sorted, totals);
		for (int i = 0; i < sorted.length; i++) {
			// sorted[i] holds the competitor in place i, so the leader of the two-attempt total
			// gains 100 points.
			points[sorted[i]] += pointsForRank(i + 1);
		}
		// ranks is re-sorted in place, starting from its previous order.
		sortByValueDesc(ranks, points);
	}

	/**
	 * Only competitors with a nonzero distance count, ordered by this attempt's score; after
	 * attempt 2 these are the ones who jumped again.
	 */
	private void collectFinalists() {
		int count = 0;
		for (int i = 0; i < names.length; i++) {
			if (distances[i] != 0) {
				count++;
			}
		}
		finalists = new int[count];
		int index = 0;
		for (int i = 0; i < names.length; i++) {
			if (distances[i] != 0) {
				finalists[index++] = i;
			}
		}
		sortByValueDesc(finalists, scores);
	}

	/**
	 * Attempt 1 simulates every rival; attempt 2 simulates only the top 60 percent of finalists;
	 * points are awarded only after attempt 2, and state 12 follows either way.
	 */
	public void finishRound() {
		if (getAttempt() == 1) {
			for (int i = 0; i < names.length; i++) {
				if (i != 0 && distances[i] == 0) {
					simulateJump(i);
				}
			}
		} else {
			final int finalistCount = 6 * finalists.length / 10;
			for (int i = 0; i < finalistCount; i++) {
				final int pIdx;
				if ((pIdx = finalists[i]) != 0 && distances[pIdx] == 0) {
					simulateJump(pIdx);
				}
			}
		}
		collectFinalists();
		if (getAttempt() == 2) {
			rankRound();
		}
		setState(12);
	}



	public void setResult(int pIndex, int score, int distance) {
		scores[pIndex] = score;
		distances[pIndex] = distance;
	}



	public static int indexOf(int[] haystack, int needle) {
		for (int i = 0; i < haystack.length; i++) {
			if (haystack[i] == needle) {
				return i;
			}
		}
		return -1;
	}

	private static void fillIdentity(int[] array) {
		for (int i = 0; i < array.length; i++) {
			array[i] = i;
		}
	}

	/**
	 * An exchange sort in O(n²) that reorders only the index array, in descending order of
	 * values[index].
	 */
	private static void sortByValueDesc(int[] indices, int[] values) {
		for (int i = 0; i < indices.length; i++) {
			for (int j = i + 1; j < indices.length; j++) {
				if (values[indices[i]] < values[indices[j]]) {
					final int t = indices[i];
					indices[i] = indices[j];
					indices[j] = t;
				}
			}
		}
	}

	/**
	 * Each slot from from to to - 1 is swapped with a slot drawn by randomInRange(from, to); slots
	 * below from never move.
	 */
	private void shuffle(Object[] values, int from, int to) {
		for (int i = from; i < to; i++) {
			final int j = randomInRange(from, to);
			final Object t = values[i];
			values[i] = values[j];
			values[j] = t;
		}
	}
}
