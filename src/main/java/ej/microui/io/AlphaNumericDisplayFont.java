package ej.microui.io;

import com.fenreren.tools.ArrayTools;

import ej.microui.Immortal;

/**
 * A font for {@link AlphaNumericDisplay}. This font reports that it is monospaced and that
 * {@link #charsWidth(char[], int, int)} is the length of the converted array of chars.
 */
public abstract class AlphaNumericDisplayFont extends Font {

	/**
	 * Set once at construction. The private constructor leaves it null, but subclasses can only
	 * reach the public constructor.
	 */
	public final AlphaNumericDisplay display;

	private AlphaNumericDisplayFont() {
		this(null, 0);
	}

	/**
	 * Returns the alphaNumeric display on which the font is linked.
	 * 
	 * @return the alphaNumeric display on which the font is linked
	 */
	public AlphaNumericDisplay getAlphaNumericDisplay() {
		return display;
	}

	/**
	 * Returns <code>true</code>.
	 * 
	 * @return <code>true</code>.
	 */
	@Override
	public boolean isMonospaced() {
		// Every converted char takes one display cell. This is what lets basicCharsWidth return
		// the converted length.
		return true;
	}

	/**
	 * Get the encoding of the given <code>String</code> according to this <code>AlphaNumericDisplayFont</code>'s
	 * encoding. This method is used to clean
	 * <code>String</code> or chars before displayed on the screen.<br>
	 * User can override <code>basicConvertChars</code> method in order to
	 * set its own encoding.
	 * 
	 * @param str
	 *            <code>String</code> to process
	 * @return the clean <code>String</code>
	 * @throws NullPointerException
	 *             if <code>str</code> is <code>null</code>.
	 */
	public char[] convertString(String str) {
		int length = str.length();
		// Both the chars and the offset come from Immortal for the same string, so the converted
		// range covers its length chars. An empty string passes length 0.
		return basicConvertChars(Immortal.getStringChars(str, 0, length), Immortal.getStringOffset(str), length);
	}

	/**
	 * Gets the encoding of the given substring according to this <code>AlphaNumericDisplayFont</code>'s encoding.
	 * This method is used to clean
	 * <code>String</code> or chars before displayed on the screen.<br>
	 * User can override <code>basicConvertChars</code> method in order to
	 * set its own encoding.
	 * 
	 * @param str
	 *            the string to process.
	 * @param offset
	 *            the staring offset in the string.
	 * @param length
	 *            the number of characters in the substring.
	 * @return the clean <code>char[]</code>
	 * @throws IndexOutOfBoundsException
	 *             if copying would cause access of data outside array bounds.
	 */
	public char[] convertSubstring(String str, int offset, int length) {
		// Checked against the string's own length before the offset is shifted by
		// Immortal.getStringOffset, so the bounds are those of the string, not of the array from
		// getStringChars.
		ArrayTools.checkStringBounds(str.length(), offset, length);
		return basicConvertChars(Immortal.getStringChars(str, offset, length),
				Immortal.getStringOffset(str) + offset, length);
	}

	/**
	 * Get the encoding of the given array of <code>char</code>s according to this <code>AlphaNumericDisplayFont</code>'s
	 * encoding. This method is used to clean
	 * the <code>char</code>s before displayed on the screen.<br>
	 * User can override <code>basicConvertChars</code> method in order to
	 * set its own encoding.
	 * 
	 * @param chars
	 *            <code>char[]</code> to process.
	 * @param charOffset
	 *            the starting offset in the array of char
	 * @param length
	 *            the number of characters in the array
	 * @return the clean <code>char[]</code>
	 * @throws IndexOutOfBoundsException
	 *             if charOffset, length or both arguments are negative, or if
	 *             charOffset + length is greater than chars.length
	 * @throws NullPointerException
	 *             if <code>chars</code> is <code>null</code>.
	 * @see #basicCharsWidth(char[], int, int)
	 */
	public char[] convertChars(char[] chars, int charOffset, int length) {
		// No check of its own. basicConvertChars validates the range, so an override of it must do
		// the same.
		return basicConvertChars(chars, charOffset, length);
	}

	/**
	 * Get the encoding of the given character according to this <code>AlphaNumericDisplayFont</code>'s encoding. This
	 * method is used to clean
	 * the chars before displayed on the screen.<br>
	 * User can override <code>basicConvertChars</code> method in order to
	 * set its own encoding.
	 * 
	 * @param chr
	 *            The character to process.
	 * @return the clean character, or the given character if the conversion gives no character.
	 * @see #basicConvertChars(char[], int, int)
	 */
	public char convertChar(char chr) {
		// A one-char array at offset 0 reuses the array path, so an override of basicConvertChars
		// also governs single chars.
		char[] chars = basicConvertChars(new char[] { chr }, 0, 1);
		// A null or empty result keeps the original char. Converted chars beyond the first are
		// dropped.
		if ((chars != null) && (chars.length > 0)) {
			return chars[0];
		}
		return chr;
	}

	/**
	 * Constructs a new <code>AlphaNumericDisplayFont</code> for the given display and style.
	 * 
	 * @param display
	 *            the alphaNumeric display on which create the font.
	 * @param style
	 *            the style of the font.
	 */
	public AlphaNumericDisplayFont(AlphaNumericDisplay display, int style) {
		super(style);
		this.display = display;
	}

	/**
	 * Gets the encoding of the given <code>char</code>s according to this <code>AlphaNumericDisplayFont</code>'s
	 * encoding. This method is used to clean the chars before displayed on the screen.<br>
	 * User can override this method in order to
	 * set its own encoding.
	 * 
	 * @param chars
	 *            <code>char[]</code> to process.
	 * @param charOffset
	 *            the starting offset in the array of char
	 * @param length
	 *            the number of characters in the array
	 * @return the clean <code>char[]</code>
	 * @see #convertChars(char[], int, int)
	 */
	public char[] basicConvertChars(char[] chars, int charOffset, int length) {
		// Validating here means getCharsRepresentation only sees ranges inside chars. A null array
		// throws NullPointerException on chars.length.
		ArrayTools.checkArrayBounds(chars.length, charOffset, length);
		return getCharsRepresentation(chars, charOffset, length);
	}

	/**
	 * 
	 * Get the display representation of the given array of chars.
	 *
	 * @param chars
	 *            <code>char[]</code> to process.
	 * @param charOffset
	 *            the starting offset in the array of char
	 * @param length
	 *            the number of characters in the array
	 * @return the representation of the chars
	 */
	public abstract char[] getCharsRepresentation(char[] chars, int charOffset, int length);

	/**
	 * Returns the length of the given array of chars converted by {@link #convertChars(char[], int, int)}.
	 * 
	 * @param chars
	 *            The characters.
	 * @param offset
	 *            The offset in the array.
	 * @param length
	 *            The number of characters.
	 * @return the number of converted characters.
	 * @throws IndexOutOfBoundsException
	 *             If offset < 0 or offset+length > chars.length.
	 */
	@Override
	protected int basicCharsWidth(char[] chars, int offset, int length) {
		// Width is counted in display cells, not pixels. For example, a conversion of three chars
		// into four returns 4.
		return convertChars(chars, offset, length).length;
	}
}
