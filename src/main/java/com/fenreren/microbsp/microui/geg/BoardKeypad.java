/*
 * Gives the board's twelve-key keypad its only language, English, and maps a key label to its
 * characters through the key table set on it.
 */
package com.fenreren.microbsp.microui.geg;

/**
 * The board's 12-key keypad, in English: keys 1 to 9, then '*', '0' and '#'.
 */
public class BoardKeypad extends SystemKeypad {

	/** The characters of the 12 keys, in key order. */
	public static final char[][] KEYS = { ".,?!1".toCharArray(), "abc2".toCharArray(), "def3".toCharArray(),
			"ghi4".toCharArray(), "jkl5".toCharArray(), "mno6".toCharArray(), "pqrs7".toCharArray(),
			"tuv8".toCharArray(), "wxyz9".toCharArray(), "*".toCharArray(), " 0".toCharArray(),
			"#".toCharArray() };

	private static final String LANGUAGE = "en";

	/**
	 * {@inheritDoc}
	 */
	public void setLanguage(String lang) {
		if (!LANGUAGE.equals(lang)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLanguage() {
		return LANGUAGE;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getSupportedLanguages() {
		return new String[] { LANGUAGE };
	}

	/**
	 * {@inheritDoc}
	 */
	public char[] getAssignment(char key) {
		// The label's place in this string is the row of the table, so '2' gives index 1, whose
		// characters are "abc2"; a label outside the string is refused.
		int index = "123456789*0#".indexOf(key);
		if (index < 0) {
			throw new IllegalArgumentException();
		}
		// Returns a copy, so a caller that changes the result leaves the key table as it was.
		return DATA[index].clone();
	}
}
