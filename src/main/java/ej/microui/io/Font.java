package ej.microui.io;

import com.fenreren.tools.ArrayTools;

import ej.bon.Immortals;
import ej.microui.Immortal;
import ej.microui.ImmortalArrayAction;

/**
 * The {@link Font} class describes a font: a style and the set of script
 * identifiers it supports, and allows to measure characters and strings.
 */
public abstract class Font {

	/**
	 * The plain style constant.
	 */
	public static final int STYLE_PLAIN = 0;

	/**
	 * The bold style constant. This value can be combined with the other style
	 * constants.
	 */
	public static final int STYLE_BOLD = 1 << 0;

	/**
	 * The italicized style constant. This value can be combined with the other
	 * style constants.
	 */
	public static final int STYLE_ITALIC = 1 << 1;

	/**
	 * The underlined style constant. This value can be combined with the other
	 * style constants.
	 */
	public static final int STYLE_UNDERLINED = 1 << 2;

	/**
	 * The plain style, equal to {@link #STYLE_PLAIN}.
	 */
	public static final int PLAIN = STYLE_PLAIN;

	/**
	 * The bold style, equal to {@link #STYLE_BOLD}.
	 */
	public static final int BOLD = STYLE_BOLD;

	/**
	 * The italicized style, equal to {@link #STYLE_ITALIC}.
	 */
	public static final int ITALIC = STYLE_ITALIC;

	/**
	 * The underlined style, equal to {@link #STYLE_UNDERLINED}.
	 */
	public static final int UNDERLINED = STYLE_UNDERLINED;

	/**
	 * This bit is outside FONT_STYLE_MASK (0x07), so getStyle and isPlain ignore it.
	 */
	public static final int STYLE_RESIZED = 1 << 3;

	/**
	 * Script identifiers run from 1 to 80 with no gaps. getIdentifiers returns values from this
	 * set.
	 */
	public static final int ARABIC = 1;

	public static final int ARMENIAN = 2;

	public static final int BALINESE = 3;

	public static final int BENGALI = 4;

	public static final int BOPOMOFO = 5;

	public static final int BRAILLE = 6;

	public static final int BUGINESE = 7;

	public static final int BUHID = 8;

	public static final int CANADIAN_ABORIGINAL = 9;

	public static final int CHEROKEE = 10;

	public static final int COPTIC = 11;

	public static final int CUNEIFORM = 12;

	public static final int CYPRIOT = 13;

	public static final int CYRILLIC = 14;

	public static final int DESERET = 15;

	public static final int DEVANAGARI = 16;

	public static final int ETHIOPIC = 17;

	public static final int GEORGIAN = 18;

	public static final int GLAGOLITIC = 19;

	public static final int GOTHIC = 20;

	public static final int GREEK = 21;

	public static final int GUJARATI = 22;

	public static final int GURMUKHI = 23;

	public static final int HAN = 24;

	public static final int HANGUL = 25;

	public static final int HANUNOO = 26;

	public static final int HEBREW = 27;

	public static final int HIRAGANA = 28;

	public static final int KANNADA = 29;

	public static final int KATAKANA = 30;

	public static final int KHAROSHTHI = 31;

	public static final int KHMER = 32;

	public static final int LAO = 33;

	public static final int LATIN = 34;

	public static final int LIMBU = 35;

	public static final int MALAYALAM = 36;

	public static final int MONGOLIAN = 37;

	public static final int MYANMAR = 38;

	public static final int NEW_TAI_LUE = 39;

	public static final int NKO = 40;

	public static final int OGHAM = 41;

	public static final int ORIYA = 42;

	public static final int OSMANYA = 43;

	public static final int PHAGS_PA = 44;

	public static final int PHOENICIAN = 45;

	public static final int RUNIC = 46;

	public static final int SHAVIAN = 47;

	public static final int SINHALA = 48;

	public static final int SYLOTI_NAGRI = 49;

	public static final int SYRIAC = 50;

	public static final int TAGALOG = 51;

	public static final int TAGBANWA = 52;

	public static final int TAI_LE = 53;

	public static final int TAMIL = 54;

	public static final int TELUGU = 55;

	public static final int THAANA = 56;

	public static final int THAI = 57;

	public static final int TIBETAN = 58;

	public static final int TIFINAGH = 59;

	public static final int UGARITIC = 60;

	public static final int YI = 61;

	public static final int COMMON = 62;

	public static final int INHERITED = 63;

	public static final int SUNDANESE = 64;

	public static final int LEPCHA = 65;

	public static final int OL_CHIKI = 66;

	public static final int VAI = 67;

	public static final int SAURASHTRA = 68;

	public static final int KAYAH_LI = 69;

	public static final int REJANG = 70;

	public static final int CHAM = 71;

	public static final int TAI_THAM = 72;

	public static final int TAI_VIET = 73;

	public static final int SAMARITAN = 74;

	public static final int LISU = 75;

	public static final int BAMUM = 76;

	public static final int JAVANESE = 77;

	public static final int MEETEI_MAYEK = 78;

	public static final int BATAK = 79;

	public static final int MANDAIC = 80;

	/** INTERNAL. Mask of {@link Font} ID. */
	public static final int FONT_ID_MASK = 0xFF000000;

	/** INTERNAL. Shift of {@link Font} ID. */
	public static final int FONT_ID_SHIFT = 24;

	/** INTERNAL. Mask of {@link Font} Style. */
	public static final int FONT_STYLE_MASK = 0x07;

	/** INTERNAL. Shift of {@link Font} Style. */
	public static final int FONT_STYLE_SHIFT = 0;

	/**
	 * Return the script identifiers supported by the {@link Font}, as the
	 * <code>static int</code> constants defined in the {@link Font} class.
	 * 
	 * @return the supported identifiers.
	 */
	public abstract int[] getIdentifiers();

	/**
	 * Same as {@link #isIdentifierSupported(int)}.
	 */
	public boolean supportIdentifiers(int identifier) {
		return this.isIdentifierSupported(identifier);
	}

	/**
	 * Test if an identifier is supported by the {@link Font}. It returns true
	 * if one of the {@link Font}'s supported identifiers is
	 * <code>identifier</code>.
	 * 
	 * @param identifier
	 *            the identifier to test.
	 * @return true if the associated {@link Font} supports the given
	 *         identifier.
	 */
	public boolean isIdentifierSupported(int identifier) {

		// Linear scan from the end; an empty array gives false.
		int[] identifiers = this.getIdentifiers();
		int i = identifiers.length;
		// test all identifiers
		while (--i >= 0) {
			if (identifiers[i] == identifier) {
				return true;
			}
		}
		return false;
	}

	public int getStyle() {
		// Keeps only bold, italic and underlined. E.g. style 0x9 (bold plus resized) gives 1.
		return style & FONT_STYLE_MASK;
	}

	/**
	 * Return the String describing the {@link Font}.
	 * 
	 * @return the descriptor of the {@link Font}.
	 */
	public abstract String getDescriptor();

	/** INTERNAL. The style of the Font. */
	public final int style;

	Font() {
		// Package-private default with plain style.
		this(STYLE_PLAIN);
	}

	/**
	 * Creates a font with the given style.
	 * 
	 * @param style
	 *            it is the style of the {@link Font}.
	 */
	public Font(int style) {
		this.style = style;
	}

	public boolean isPlain() {
		// True even when STYLE_RESIZED is set, because that bit is outside the mask.
		return (style & FONT_STYLE_MASK) == STYLE_PLAIN;
	}

	public boolean isBold() {
		return (style & STYLE_BOLD) != 0;
	}

	public boolean isItalic() {
		return (style & STYLE_ITALIC) != 0;
	}

	public boolean isUnderlined() {
		return (style & STYLE_UNDERLINED) != 0;
	}

	/**
	 * Return if the {@link Font} is monospaced or proportional.
	 * 
	 * @return true if the glyphs data is monospaced, false if not.
	 */
	public abstract boolean isMonospaced();

	/**
	 * Return the width of a <code>char</code>. The width of a <code>char</code>
	 * will depend on the properties of its associated {@link Font}.
	 * 
	 * @param ch
	 *            is the <code>char</code> to measure.
	 * @return the width of the <code>char</code> in the current {@link Font}.
	 */
	public int charWidth(char ch) {
		int width;
		// shared immortal buffer, guarded by its own lock
		char[] immortalData = Immortal.Chars;
		// Immortal.Chars is one buffer shared by every caller, so the write and the measure must
		// both happen under its lock.
		synchronized (immortalData) {
			immortalData[0] = ch;
			width = this.basicCharsWidth(immortalData, 0, 1);
		}
		return width;
	}

	/**
	 * Return the total width of the given buffer of <code>char[0..n]</code>,
	 * from the given <code>offset</code> of length <code>length</code>. If the
	 * characters were rendered consecutively, the width would be the addition
	 * of the {@link #charWidth(char)}.
	 * 
	 * @param ch
	 *            chars buffer to be used to measure its width.
	 * @param offset
	 *            index of the first char to measure.
	 * @param length
	 *            number of chars to measure.
	 * @return the total consecutive width of the <code>char[]</code>.
	 * @see #charWidth(char)
	 */
	public int charsWidth(char[] ch, int offset, int length) {
		if (ch == null)
			throw new NullPointerException();

		// Checks offset and length against the array before any measuring.
		ArrayTools.checkArrayBounds(ch.length, offset, length);
		// Immortal arrays are measured in place. Any other array goes through Immortal.useArray,
		// with 0 as the starting width passed in param.
		if (!Immortals.isImmortal(ch)) {

			return Immortal.useArray(ch, offset, length, 0, new ImmortalArrayAction() {
				@Override
				public int action(char[] imArray, int imLength, int srcOffset, int srcLength, int param) {
					// Adds this call's width to the param it receives.
					return param + basicCharsWidth(imArray, 0, imLength);
				}
			});

		} else if (length > 0) {
			return this.basicCharsWidth(ch, offset, length);
		} else {
			return 0;
		}
	}

	/**
	 * Return the total width of the given {@link String}. If the characters
	 * were rendered consecutively, the width would be the addition of the
	 * {@link #charWidth(char)}.
	 * 
	 * @param str
	 *            string to be used to measure its width.
	 * @return the total consecutive width of the <code>String</code>.
	 * @see #charWidth(char)
	 */
	public int stringWidth(String str) {
		// A null string throws NullPointerException here.
		int len = str.length();
		// The chars come from Immortal.getStringChars and the start index from
		// Immortal.getStringOffset, not from 0.
		return this.charsWidth(Immortal.getStringChars(str, 0, len), Immortal.getStringOffset(str), len);
	}

	/**
	 * Return the total width of the sub-String defined by a
	 * <code>(offset, length)</code> couple in the given {@link String}. If the
	 * characters were rendered consecutively, the width would be the addition
	 * of the {@link #charWidth(char)}.
	 * 
	 * @param str
	 *            string to be used to get its width.
	 * @param offset
	 *            start of the sub-string data to be used while calculating its
	 *            associated width.
	 * 
	 * @param len
	 *            length of the sub-string to be calculated.
	 * 
	 * @return the total consecutive width of the sub-string.
	 * @see #charWidth(char)
	 */
	public int substringWidth(String str, int offset, int len) {
		try {
			// An ArrayIndexOutOfBoundsException from resolving or measuring the range is reported
			// as StringIndexOutOfBoundsException.
			return this.charsWidth(Immortal.getStringChars(str, offset, len), Immortal.getStringOffset(str) + offset, len);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new StringIndexOutOfBoundsException();
		}
	}

	/**
	 * Return the total width of the given buffer of <code>char[0..n]</code>,
	 * from the given <code>offset</code> of length <code>length</code>. If the
	 * characters were rendered consecutively, the width would be the addition
	 * of the {@link #charWidth(char)}.
	 * 
	 * @param chars
	 *            chars buffer to be used to measure its width.
	 * @param offset
	 *            index of the first char to measure.
	 * @param length
	 *            number of chars to measure.
	 * @return the total consecutive width of the <code>char[]</code>.
	 * @see #charWidth(char)
	 */
	protected abstract int basicCharsWidth(char[] chars, int offset, int length);

}
