package com.evrotia.gopim.main.state;

/**
 * Screen size seen by MainActivity, and the index letters of the contact rulers and sections. The
 * set in use follows key_dial_language: 2 Korean, 5 Russian, 10 Polish, any other the Latin set.
 * Sections are keyed by the uppercase first letter of a name, "#" for the rest.
 */
public class IndexLetters {

	public static int screenWidth;

	public static int screenHeight;

	public static final String[] lettersDefault = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public static String[] letters = lettersDefault;

	public static final String[] lettersSet2 = { "#", "\u3131", "\u3134", "\u3137", "\u3139",
			"\u3141", "\u3142", "\u3145", "\u3147", "\u3148", "\u314a", "\u314b", "\u314c", "\u314d",
			"\u314e", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public static final String[] lettersSet5 = { "#", "\u0410", "\u0411", "\u0412", "\u0413",
			"\u0414", "\u0415", "\u0416", "\u0417", "\u0418", "\u041a", "\u041b", "\u041c", "\u041d",
			"\u041e", "\u041f", "\u0420", "\u0421", "\u0422", "\u0423", "\u0424", "\u0425", "\u0426",
			"\u0427", "\u0428", "\u0429", "\u042d", "\u042e", "\u042f", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	public static final String[] lettersSet10 = { "#", "A", "\u0104", "B", "C", "\u0106", "D", "E",
			"\u0118", "F", "G", "H", "I", "J", "K", "L", "\u0141", "M", "N", "\u0143", "O", "\u00d3",
			"P", "Q", "R", "S", "\u015a", "T", "U", "V", "W", "X", "Y", "Z", "\u0179", "\u017b" };
}
