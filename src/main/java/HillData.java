/**
 * Fixed geometry for four hills in fixed-point units, indexed by hill number. Paired arrays hold
 * two values per hill at 2h and 2h+1, and segmentBounds holds four start/end pairs per hill.
 * interpolateLimit turns x into a piecewise-linear height, and segmentType returns a code for the
 * same x ranges. Both compare x in turn with takeoff X, takeoff Y, slope Y, gate X and gate Y as
 * thresholds. In the first and third ramps they interpolate between the start/breakpoint and
 * limitA/limitB values. hillCount is the bound that the menu and results screens use to wrap hill
 * selection. The long casts keep products such as hill 0's 85504 × 41728 (about 3.57 billion) from
 * overflowing int. For example, hill 0 at x = 30000 lies between 7680 and 52224. It gives 10240 +
 * 22320 × 43776 / 44544 = 10240 + 21935 = 32175. segmentBounds for hill 1, segment 2 reads index 8
 * + 4 = 12, giving start 6 and end 16.
 */
class HillData {

	private static final String[] hillNames = {
		/*0.*/"Planica", "Zakopane", "Harrachov", "Villach"
	};
	private static final int[] startPoints = {
		/*0-1.*/7680, 10240, 7680, 10240, 7680, 10240, 7680, 10240
	};
	private static final int[] landingPoints = {
		/*0-1.*/188416, 114688, 172032, 106496, 188416, 114688, 155648, 98304
	};
	private static final int[] takeoffPoints = {
		/*0-1.*/7680, 52224, 7680, 43264, 7680, 52224, 7680, 37120
	};
	private static final int[] breakpoints = {
		/*0.*/54016, 45824, 54016, 38400
	};
	private static final int[] slopePoints = {
		/*0-1.*/52224, 64256, 43264, 56064, 52224, 64256, 35072, 47872
	};
	private static final int[] limitA = {
		/*0.*/59648, 51456, 59648, 43264
	};
	private static final int[] limitB = {
		/*0.*/101376, 93184, 101376, 76800
	};
	private static final int[] laneWidths = {
		/*0.*/24, 24, 24, 24
	};
	private static final int[] gatePoints = {
		/*0-1.*/68352, 153856, 60160, 145664, 68352, 153856, 51968, 121088
	};
	/**
	 * Shifted right by 8 in ResultsScreen to give the whole-number K shown in a title, so 47360 >>
	 * 8 gives K185.
	 */
	private static final int[] pointK = {
		/*0.*/47360, 30720, 47360, 23040
	};
	/**
	 * Where the K point lies on the hill: a jump that lands there is K long.
	 */
	private static final int[] pointKX = {
		/*0.*/127488, 119296, 127488, 102912
	};
	private static final int[] segmentBounds = {
		/*0-3.*/8, 21, 6, 18, 6, 19, 7, 20, 9, 22, 6, 15, 6, 16, 7, 17, 8, 21, 6, 18, 6, 19, 7, 20, 10, 23, 6, 12, 6, 13, 7, 14
	};

	public static int hillCount() {
		return hillNames.length;
	}

	public static String hillName(int hill) {
		return hillNames[hill];
	}

	public static int getLandingX(int hill) {
		return landingPoints[hill * 2];
	}

	public static int getLandingY(int hill) {
		return landingPoints[hill * 2 + 1];
	}

	public static int getStartX(int hill) {
		return startPoints[hill * 2];
	}

	public static int getStartY(int hill) {
		return startPoints[hill * 2 + 1];
	}

	public static int getTakeoffX(int hill) {
		return takeoffPoints[hill * 2];
	}

	public static int getTakeoffY(int hill) {
		return takeoffPoints[hill * 2 + 1];
	}

	public static int getSlopeX(int hill) {
		return slopePoints[hill * 2];
	}

	public static int getSlopeY(int hill) {
		return slopePoints[hill * 2 + 1];
	}

	public static int getBreakpoint(int hill) {
		return breakpoints[hill];
	}

	public static int getGateX(int hill) {
		return gatePoints[hill * 2];
	}

	public static int getGateY(int hill) {
		return gatePoints[hill * 2 + 1];
	}

	public static int getLimitA(int hill) {
		return limitA[hill];
	}

	public static int getLimitB(int hill) {
		return limitB[hill];
	}

	public static int getPointK(int hill) {
		return pointK[hill];
	}

	public static int getPointKX(int hill) {
		return pointKX[hill];
	}

	public static int getLaneWidth(int hill) {
		return laneWidths[hill];
	}

	public static int getSegmentStart(int hill, int segment) {
		return segmentBounds[hill * 8 + segment * 2];
	}

	public static int getSegmentEnd(int hill, int segment) {
		return segmentBounds[hill * 8 + segment * 2 + 1];
	}

	public static int interpolateLimit(int hill, int x) {
		if (x <= getTakeoffX(hill)) {
			return getStartY(hill);
		}
		if (x <= getTakeoffY(hill)) {
			return (int) (getStartY(hill) + (long) (x - getTakeoffX(hill)) * (getBreakpoint(hill) - getStartY(hill)) / (getTakeoffY(hill) - getTakeoffX(hill)));
		}
		if (x <= getSlopeY(hill)) {
			return getBreakpoint(hill);
		}
		if (x <= getGateX(hill)) {
			return getLimitA(hill);
		} else if (x <= getGateY(hill)) {
			return (int) (getLimitA(hill) + (long) (x - getGateX(hill)) * (getLimitB(hill) - getLimitA(hill)) / (getGateY(hill) - getGateX(hill)));
		} else {
			return getLimitB(hill);
		}
	}

	public static int segmentType(int hill, int x) {
		if (x <= getTakeoffX(hill)) {
			return 0;
		}
		if (x <= getTakeoffY(hill)) {
			return 1;
		}
		if (x <= getSlopeY(hill)) {
			return 4;
		}
		if (x <= getGateX(hill)) {
			return 4;
		}
		if (x <= getGateY(hill)) {
			return 10;
		} else {
			return 11;
		}
	}
}
