package ej.microui.io;

import ej.error.Message;
import ej.microui.MicroUIException;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * This class is a font brush using a DisplayFont and a character.
 *
 */
public class FontBrush {

	/**
	 * Font to use for drawing.
	 */
	private final DisplayFont font;

	/**
	 * Character to use for drawing.
	 */
	private final char c;
	
	/**
	 * Create the font brush. It is based on the specific DisplayFont, which must not be external.
	 * @param font target font of the brush.
	 * @param c character to use for drawing
	 */
	public FontBrush(DisplayFont font, char c) {
		// External fonts are rejected before any field is set, so a brush never holds one. A null
		// font fails on this call with NullPointerException.
		if(font.isExternal()) {
			// message 23: only internal fonts are allowed
			throw new MicroUIException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.FontBrushError));
		}
		this.font = font;
		this.c = c;
	}
	
	/**
	 * Return the DisplayFont of this brush.
	 * @return the DisplayFont
	 */
	public DisplayFont getFont(){
		return this.font;
	}
	
	/**
	 * Return the character of this brush.
	 * @return the character
	 */
	public char getChar(){
		return this.c;
	}
}
