/*
 * Turns text into characters the board's alphanumeric display can show, replacing anything outside
 * printable ASCII, and names the set Latin and "ASCII".
 */
package com.fenreren.microbsp.microui.io;

import ej.microui.io.AlphaNumericDisplay;
import ej.microui.io.Font;

/**
 * The character set of the board's alphanumeric display: the printable ASCII characters; any other
 * character is shown as '?'.
 */
public class BoardAlphaNumericDisplayFont extends SystemAlphaNumericDisplayFont {

	/**
	 * @param display the display of the font
	 * @param style the style of the font
	 */
	public BoardAlphaNumericDisplayFont(AlphaNumericDisplay display, int style) {
		super(display, style);
	}

	/**
	 * {@inheritDoc}
	 */
	public char[] getCharsRepresentation(char[] text, int textOffset, int textLength) {
		char[] shown = new char[textLength];
		for (int i = textLength; --i >= 0;) {
			char c = text[textOffset + i];
			// Space to tilde is 0x20 to 0x7E, so 'A' passes while a tab or 'é' becomes '?'; result
			// index i holds text[textOffset + i].
			shown[i] = (c >= ' ' && c <= '~') ? c : '?';
		}
		return shown;
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] getIdentifiers() {
		return new int[] { Font.LATIN };
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescriptor() {
		return "ASCII";
	}
}
