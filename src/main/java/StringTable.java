import javax.microedition.midlet.MIDlet;

/**
 * Holds the UI texts. getText must not be called before loadTexts, otherwise texts is still null.
 */
class StringTable {

	private static String[] texts;

	/**
	 * The parameters are not read; the same texts are built for every locale and variant.
	 */
	public static void loadTexts(MIDlet midlet, String locale, String variant) {
		// Callers address entries by fixed index, for example 17 for the Next command and 48 for
		// the distance unit. Inserting or removing an entry shifts every later index. Some entries
		// repeat on purpose so that each screen keeps its own index.
		texts = new String[]{/* The order of these strings should not be changed! */
		/*(0) !English:Next */ "Dalej",
		/*(1) !English:New game */ "Nowa gra",
		/*(2) !English:Records */ "Rekordy",
		/*(3) !English:Settings */ "Ustawienia",
		/*(4) !English:Instructions */ "Instrukcje",
		/*(5) !English:About the program */ "O programie",
		/*(6) !English:Exit */ "Wyjdź",
		/*(7) !English:Start */ "Start",
		/*(8) !English:Options */ "Opcje",
		/*(9) !English:Resume game */ "Wznów grę",
		/*(10) !English:Training */ "Trening",
		/*(11) !English:Championship */ "Mistrzostwa",
		/*(12) !English:Name */ "Imię",
		/*(13) !English:Enter name: */ "Podaj imię:",
		/*(14) !English:Sounds */ "Dźwięki",
		/*(15) !English:Vibration */ "Wibracje",
		/*(16) !English:Back */ "Wróć",
		/*(17) !English:Next */ "Dalej",
		/*(18) !English:OK */ "Ok",
		/*(19) !English:Menu */ "Menu",
		/*(20) !English:Ski Jumping Championship */ "Skoki Mistrzostwa",
		/*(21) !English:Instructions text */ "1. MENU\nWybór opcji - klawisze sterujące.\nZatwierdzanie wszystkich opcji w menu - przycisk \"AKCJA\".\n\n2. NA SKOCZNI\nPo zapaleniu się zielonego światła rozpoczynasz zjazd przyciskiem \"AKCJA\". W dolnej części rozbiegu naciśnij przycisk \"AKCJA\", aby się wybić. Naciśnięcie przycisku w odpowiednim momencie ma kluczowe znaczenie dla długości skoku.\nPodczas lotu pojawia się pasek, odpowiadający za styl lotu. Aby noty były jak najwyższe, koryguj położenie celownika poruszając PRAWO/LEWO, by utrzymać go jak najbliżej środka.\n\nPo zakończonym skoku naciśnij przycisk \"AKCJA\", aby przejść do tabeli wyników.\n\nW trakcie mistrzostw do drugiej serii skoków zostaje zakwalifikowanych tylko 18 najlepszych skoczków.",
		/*(22) !English:About text */ "Skoki Mistrzostwa 1.1.1\n\nDla firmy Example Publisher sp. z o.o. grę wyprodukował Sample Studio.\n",
		/*(23) !English:Credits */ "www.sample-studio.example\n\nProjekt:\nJan Kowalski\nProgramowanie:\nAdam Nowak",
		/*(24) !English:THE BEST */ "NAJLEPSI",
		/*(25) !English: */ "",
		/*(26) !English:NUM. */ "LP.",
		/*(27) !English:POINTS */ "PKT.",
		/*(28) !English:DIST. */ "ODL.",
		/*(29) !English:COMPETITOR */ "ZAWODNIK",
		/*(30) !English:RESULTS */ "WYNIKI ",
		/*(31) !English:. SERIES */ ". SERII",
		/*(32) !English:RANKING */ "KLASYFIKACJA",
		/*(33) !English:NUM. */ "LP.",
		/*(34) !English:POINTS */ "PKT.",
		/*(35) !English:POINTS */ "PKT.",
		/*(36) !English:DIST. */ "ODL.",
		/*(37) !English:COMPETITOR */ "ZAWODNIK",
		/*(38) !English:TRAINING */ "TRENING",
		/*(39) !English:DIST.: */ "ODL.: ",
		/*(40) !English:1. JUMP: */ "1. SKOK: ",
		/*(41) !English:EXCLUSION */ "WYKLUCZENIE",
		/*(42) !English:STYLE: */ "STYL: ",
		/*(43) !English:POINTS: */ "PKT.: ",
		/*(44) !English:K point: */ "punkt K: ",
		/*(45) !English:record: */ "rekord: ",
		/*(46) !English:JUMP */ "SKOK",
		/*(47) !English:STYLE */ "STYL",
		/*(48) !English:m */ "m",
		/*(49) !English:Choose competitor: */ "Wybierz zawodnika:"};
	}

	/**
	 * No bounds check: an id outside 0..49 throws.
	 */
	public static String getText(int textId) {
		return texts[textId];
	}
}
