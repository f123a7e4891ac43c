/*
 * Abstract alphanumeric display font whose subclasses map a text slice, given by offset and
 * length, to a char array.
 */
package com.fenreren.microbsp.microui.io;

import ej.microui.io.AlphaNumericDisplay;
import ej.microui.io.AlphaNumericDisplayFont;

public abstract  class SystemAlphaNumericDisplayFont extends AlphaNumericDisplayFont {


	public SystemAlphaNumericDisplayFont(AlphaNumericDisplay display, int style) {
		super(display, style);
	}

	public abstract char[] getCharsRepresentation(char[] text, int textOffset, int textLength);
}
