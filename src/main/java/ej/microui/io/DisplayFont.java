package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.BitFieldHelper;

import ej.bon.Immortals;
import ej.error.Message;
import ej.microui.Immortal;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.MicroUIProperties;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

import java.io.IOException;

/**
 * The class {@link DisplayFont} represents the fonts families,
 * sizes, and styles that are available for display.
 * <p>
 * Note that the default font is initially set to the first 
 * font loaded from the paths listed in the property <code>ej.microui.system.fonts</code>. 
 * 
 * @see ej.microui.io.Font#PLAIN
 * @see ej.microui.io.Font#BOLD
 * @see ej.microui.io.Font#ITALIC
 * @see ej.microui.io.Font#UNDERLINED
 */
public final class DisplayFont extends Font {

	/**
	 * 
	 * MicroUI property that contains the list of user fonts' paths,
	 * separated by {@link #USER_FONT_SEPARATOR}.
	 *
	 */
	public static final String	MICROUI_USERFONTS			= "ej.microui.user.fonts";

	/**
	 * User font separator
	 */
	public static final char	USER_FONT_SEPARATOR			= ':';

	/**
	 * System identifier for the array of supported identifiers.
	 */
	static final int ARRAY_IDENTIFIER = 0;
	
	/**
	 * System identifier for the array of registry descriptors.
	 */
	private static final int ARRAY_DESCRIPTOR = 1;
	
	/**
	 * Invalid font file.
	 */
	private static final int INVALID_FILE = -3;
	
	/**
	 * Invalid font path.
	 */
	private static final int INVALID_PATH = -4;
	
	/**
	 * Out of memory.
	 */
	private static final int OUT_OF_MEMORY = -5;
	
	/**
	 * Right font slot flag (non proportional mode mask value)
	 */
	private static final int FLAGS_MONOSPACE = 1;
	
	/**
	 * Right font slot flag (external resource).
	 */
	private static final int FLAGS_EXTERNAL = 2;
	
	/**
	 * Shared internal data.
	 */
	private final DisplayFontsData data;
	
	/**
	 * System attributes of this font.
	 */
	private final int systemFontAttributes;
	
	/**
	 * Initial horizontal dilation ratio.
	 */
	private float xInitialRatio;
	
	/**
	 * Initial vertical dilation ratio.
	 */
	private float yInitialRatio;
	
	/**
	 * Current horizontal dilation ratio.
	 */
	private float xRatio;
	
	/**
	 * Current vertical dilation ratio.
	 */
	private float yRatio;
	
	/**
	 * Index of the default font.
	 */
	static private int defaultFontIndex;

	/**
	 * Static array of fonts.
	 */
	static private DisplayFont[] Fonts;

	/**
	 * may not be instantiated
	 */
	@SuppressWarnings("unused")
	private DisplayFont() {
		this(0, 0, 0, null);
	}
	
	/**
	 * Tests if this font equals an other one.
	 *
	 * @param obj
	 *            the other font.
	 * @return true if this font equals an other one.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DisplayFont) {
			return systemFontAttributes == (((DisplayFont)obj).systemFontAttributes);
		}
		return false;
	}

	/**
	 * Returns a hashcode of this font objet.
	 *
	 * @return a hashcode of this font objet.
	 */
	public int hashCode() {
		return systemFontAttributes;
	}

	/**
	* Returns all uni-code characters identifiers supported by this font.
	*
	* @return all the uni-code characters identifiers supported by this font.
	*/
	public int[] getIdentifiers() {
		return data.identifiers;
	}
	
	/**
	 * Returns the registry font descriptor.
	 *
	 * @return the registry font descriptor.
	 */
	public String getDescriptor() {
		return data.descriptor;
	}
	
	/**
	 * Returns true when the font is monospaced. A font
	 * is monospaced when all its characters have the same width.
	 * 
	 * @return true when the font is monospaced, false otherwise.
	 */
	public boolean isMonospaced() {
		return BitFieldHelper.getBooleanProperty(data.flags, FLAGS_MONOSPACE);
	}

	/**
	 * Gets the default font currently used by microui
	 * 
	 * @return the default font currently used by microui, or <code>null</code> if no font is available.
	 */
	public static DisplayFont getDefaultFont() {
		DisplayFont[] fonts = getFonts();
		
		if ((fonts== null) || (fonts.length == 0))
			return null;
		return new DisplayFont(fonts[defaultFontIndex]);
	}

	/**
	 * Returns all available fonts in microui. 
	 *
	 * @return all available fonts in microui, or an empty array if no font is available.
	 */
	public static DisplayFont[] getAllFonts() {
		DisplayFont[] fonts = getFonts();
		int nbFonts = fonts.length;
		DisplayFont[] copy = new DisplayFont[nbFonts];
		System.arraycopy(fonts, 0, copy, 0, nbFonts);
		return copy;
	}

	/**
	 * Gets a <code>Font</code> object for an identifier and a font size.
	 *
	 * @param identifier
	 *            the character to look for.
	 * @param height
	 *            the requested font size.
	 * @param style
	 *            the style of the font.
	 * @return the font supporting this identifier and matching the requested
	 *         size.
	 */
	public static DisplayFont getFont(int identifier, int height, int style) {
		DisplayFont[] fonts = getFonts();
		if ((fonts== null) || (fonts.length == 0))
			return null;

		DisplayFont result = getFont(fonts, identifier, height, style);
		int resultHeight = result.getHeight();
		
		// dynamic style: scale a copy of the font to the requested height
		if (((style & STYLE_RESIZED)!=0) && (resultHeight != height) ) {
			result = new DisplayFont(result);
			float ratio = height / (float)resultHeight;
			result.xInitialRatio = ratio;
			result.yInitialRatio = ratio;
			result.setRatios(ratio, ratio);
		}
		
		return result;
	}

	/**
	 * Gets a <code>Font</code> object for an identifier and a font size. <br>
	 * This algorithm first try to find font that support this specific
	 * identifier (keep all fonts, it's still possible to get the same font
	 * result later). <br>
	 * Then algorithm will find the fonts which is the closest to the
	 * requested size from previous found fonts. <br>
	 * Finally, if there are more than 1 font left, this algorithm will use the
	 * style of the font to filter fonts (keep fonts that match the requested
	 * style).
	 *
	 * @param fonts
	 *            the fonts to search in.
	 * @param identifier
	 *            the character to look for.
	 * @param height
	 *            the requested font size.
	 * @param style
	 *            the style of the font.
	 * @return the font supporting this identifier and matching the requested
	 *         size.
	 */
	private static DisplayFont getFont(DisplayFont[] fonts, int identifier, int height, int style) {
		int count = fonts.length;
		boolean[] matches = new boolean[count];
		int lastMatchIndex = -1;
		// init all fonts to valid
		int nbMatches = count;
		int initIndex = count;
		while (--initIndex >= 0) {
			matches[initIndex] = true;
		}
		// filter the font : keep font with the wanted identifier
		int filterIndex = count;
		while (--filterIndex >= 0) {
			DisplayFont font = fonts[filterIndex];
			if (!font.isIdentifierSupported(identifier)) {
				matches[filterIndex] = false;
				nbMatches--;
			} else {
				lastMatchIndex = filterIndex;
			}
		}
		// Early return.
		if (nbMatches == 0) {
			return getDefaultFont();
		} 
		if (nbMatches == 1) {
			return fonts[lastMatchIndex];
		}
		// find the font which has an height closest to the requested height
		int bestDiff = Integer.MAX_VALUE;
		int heightIndex = count; 
		while (--heightIndex >= 0) {
			if (matches[heightIndex]) {
				int fontHeight = fonts[heightIndex].getHeight();
				bestDiff = Math.min(bestDiff, Math.abs(fontHeight - height));
			}
		}
		// filter the fonts using the best difference
		int diffIndex = count; 
		while (--diffIndex >= 0) {
			if (matches[diffIndex]) {
				int diff = Math.abs(fonts[diffIndex].getHeight() - height);
				if (diff != bestDiff) {
					matches[diffIndex] = false;
					nbMatches--;
				} else {
					lastMatchIndex = diffIndex;
				}
			}
		}
		// early return
		if (nbMatches == 0) {
			return getDefaultFont();
		} 
		if (nbMatches == 1) {
			return fonts[lastMatchIndex];
		}
		// Filter by style.
		boolean bold = ((style & BOLD) != 0);
		boolean italic = ((style & ITALIC) != 0);
		boolean underlined = ((style & UNDERLINED) != 0);
		boolean plain = !bold && !italic && !underlined;
		int bestScore = -1;
		int bestScoreIndex = -1;
		// find the font with the best match style
		int styleIndex = count;
		while (--styleIndex >= 0) {
			if (matches[styleIndex]) {
				DisplayFont font = fonts[styleIndex];
				int fstyle = font.style;
				boolean fbold = ((fstyle & BOLD) != 0);
				boolean fitalic = ((fstyle & ITALIC) != 0);
				boolean funderlined = ((fstyle & UNDERLINED) != 0);
				boolean fplain = !fbold && !fitalic && !funderlined;
				
				int fScore = 0;
				if (plain && fplain) {
					fScore = 3;
				} else {
					
					if (italic == fitalic) {
						fScore++;	
					}
					
					if (bold == fbold) {
						fScore++;	
					}

					if (underlined == funderlined) {
						fScore++;	
					}
					
				}
				if (fScore > 0) {
					if (bestScoreIndex != -1) {
						if (fScore > bestScore) {
							matches[bestScoreIndex] = false;
							nbMatches--;
							// propagate to new best score
							bestScoreIndex = styleIndex;
							bestScore = fScore;
						} else if (fScore < bestScore) {
							matches[styleIndex] = false;
							nbMatches--;
						}
					} else {
						bestScoreIndex = styleIndex;
						bestScore = fScore;
					}
				} else {
					matches[styleIndex] = false;
					nbMatches--;
				}
			}
		}
		// early return
		if (nbMatches == 0) {
			return fonts[lastMatchIndex];
		} 
		if (nbMatches == 1) {
			return fonts[bestScoreIndex];
		}
		
		return fonts[bestScoreIndex];
	}
	
	/**
	 * Sets the horizontal and vertical dilation ratios of this font.
	 *  
	 * @param xRatioValue
	 *            The horizontal dilation ratio of this font.
	 * @param yRatioValue
	 *            The vertical dilation ratio of this font.
	 */
	public void setRatios(float xRatioValue, float yRatioValue) {
		xRatio = xRatioValue;
		yRatio = yRatioValue;
	}
	
	
	/**
	 * Returns the horizontal dilation ratio.
	 *  
	 * @return The horizontal dilation ratio.
	 */
	public float getXRatio() {
		return xRatio;
	}
	
	/**
	 * Returns the vertical dilation ratio.
	 *  
	 * @return The vertical dilation ratio.
	 */
	public float getYRatio() {
		return yRatio;
	}
	
	/**
	 * Restores initial dilation ratios.
	 */
	public void resetRatios() {
		xRatio = xInitialRatio;
		yRatio = yInitialRatio;
	}
	
	/**
	 * Returns the height of this font.
	 * 
	 * @return The height of this font.
	 */
	public int getHeight() {
		return data.height;
	}
	
	/**
	 * Returns the position of the baseline of this font.
	 * The baseline position is the vertical position relative to the top
	 * of the bounding box surrounding a drawn String.
	 * 
	 * @return The font baseline.
	 */
	public int getBaselinePosition() {
		return data.baseline;
	}
	
	/**
	 * Returns the system font attributes (handle).
	 *  
	 * @return The system font attributes (handle).
	 */
	public int getFontSystemAttributes() {
		return systemFontAttributes;
	}
	
	/**
	 * Set the default font.
	 * 
	 * @param font
	 *            the font to use by default.
	 * @throws NullPointerException
	 *             if font is <code>null</code>.
	 * @throws IllegalArgumentException
	 *             if font is not in the list of available fonts.
	 */
	public static void setDefaultFont(DisplayFont font) {
		DisplayFont[] fonts = getFonts();
		if (font == null) {
			throw new NullPointerException();
		}
		int index = fonts.length;
		while ((--index >= 0)) {
			if (fonts[index] == font) {
				defaultFontIndex = index;
				return;
			}
		}
		throw new IllegalArgumentException(); 
	}
	
	protected int basicCharsWidth(char[] chars, int offset, int length) {
		return checkFontRuntimeError(NSystemDisplay.charsWidth(systemFontAttributes, chars, offset, length));
	}
	
	public boolean isExternal() {
		return BitFieldHelper.getBooleanProperty(data.flags, FLAGS_EXTERNAL);
	}

	// ----------------------------------------------------------------------
	// Inner functions
	// ----------------------------------------------------------------------
	private static synchronized DisplayFont[] getFonts() {
		if (Fonts == null) {
			Fonts = initializeAllFonts();
			// keep it immortal in the all immortals array.
			Fonts = (DisplayFont[]) Immortals.setImmortal(Fonts);
		}
		return Fonts;
	}
	
	/**
	 * Creates a font bound to the specified system identifier, style and filter.
	 * 
	 * @param fontAttributes Font system identifier.
	 * @param style Font style.
	 * @param filters Font style filters.
	 * @param data Fonts' shared data.
	 */
	private DisplayFont(int fontAttributes, int style, int filters, DisplayFontsData data) {
		super(style);
		style = style & filters;
		this.systemFontAttributes = fontAttributes | (style & FONT_STYLE_MASK); 
		this.data = data;
		this.xInitialRatio = 1.0F;
		this.yInitialRatio = 1.0F;
		resetRatios();
	}

	private DisplayFont(DisplayFont font) {
		super(font.style);
		this.systemFontAttributes = font.systemFontAttributes;
		this.data = font.data;
		this.xInitialRatio = font.xInitialRatio;
		this.yInitialRatio = font.yInitialRatio;
		resetRatios();	
	}

	/**
	 * @return the new font array or existing font array.
	 */
	private static DisplayFont[] initializeAllFonts() {
		DisplayFont[] microUIFonts = new DisplayFont[0];
		// add the resource fonts from microui
		if (Display.getAllDisplays().length > 0) {
			String prop = MicroUIProperties
					.getProperty("ej.microui.system.fonts");

			microUIFonts = addMicroUIFonts(prop, microUIFonts);
			// add the user fonts from microui
			prop = MicroUIProperties
					.getProperty(MICROUI_USERFONTS);
			microUIFonts = addMicroUIFonts(prop, microUIFonts);
			// set default font index as the first font in array
			defaultFontIndex = 0;
		}
		return microUIFonts;
	}

	/**
	 * Loads all fonts listed in a property value.
	 * @param fontProperty font paths separated by {@link #USER_FONT_SEPARATOR}, may be <code>null</code>.
	 * @param microUIFonts Already loaded fonts.
	 * @return a new array with all loaded fonts.
	 */
	private static DisplayFont[] addMicroUIFonts(String fontProperty,
			DisplayFont[] microUIFonts) {

		if (fontProperty != null) {
			fontProperty = fontProperty.trim();

			// adds the suffix ':' if it's needed
			int length = fontProperty.length();
			if (fontProperty.length() > 0) {
				char ch = fontProperty.charAt(length - 1);
				if (ch != USER_FONT_SEPARATOR) {
					fontProperty = fontProperty + USER_FONT_SEPARATOR;
				}
			}

			int index = 0, sepIndex;
			do {
				// find font paths
				sepIndex = fontProperty.indexOf(USER_FONT_SEPARATOR, index);
				if (sepIndex == -1) {
					break;
				}
				String path = fontProperty.substring(index, sepIndex);
				microUIFonts = addMicroUIFonts(microUIFonts, path);
				index = sepIndex + 1;
			} while (true);
		}

		return microUIFonts;
	}
	
	/**
	 * Loads a font file to system-level, and returns an extended array with
	 * all available styles and styles filters.
	 * @param microUIFonts Already loaded fonts.
	 * @param path font's file path
	 * @return a new array with all loaded fonts.
	 */
	private static DisplayFont[] addMicroUIFonts(DisplayFont[] microUIFonts, String path) {
		path = path.trim();
		// handle empty path (no font declared)
		if (path.length() == 0) {
			return microUIFonts;
		}
		// the path must be absolute
		if (path.charAt(0) != '/') {
			MicroUI.MicroUI.errorLog(new IOException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.FontNotAbsolutePath)));
			return microUIFonts;
		}
		synchronized(Immortal.Bytes) {
			// retrieving internal font id
			boolean isExternal = false;
			int internalFontId = loadFont(path, isExternal);
			// not loadable as an internal resource: retry as an external one
			if (internalFontId < 0) {
				isExternal = true;
				internalFontId = loadFont(path, isExternal);
			}
			if (internalFontId < 0) {
				return microUIFonts;
			}
			
			return addMicroUIFonts(microUIFonts, internalFontId, isExternal);
		}
	}

	/**
	 * Shared resource loader method.
	 * @param name Resource's full path.
	 * @param nullTerminated Whether a null-terminated zero byte should be added or not (mandatory for external resources).
	 * @return System-level resource id, or a negative error code.
	 */
	private static int loadFont(String name, boolean nullTerminated) {
		StringBuffer buffer = new StringBuffer().append(name);
		if (nullTerminated) {
			buffer.append('\u0000');
		}
		// copying the path in the bytes array
		int length = Immortal.copyPath(buffer.toString());
		if (length == -1) {
			MicroUI.MicroUI.errorLog(new MicroUIException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.FontPathTooLong)));
			return INVALID_PATH;
		}
		// Loading resource to system level
		int internalFontId = NSystemDisplay.addInternalFont(Immortal.Bytes, 0, length, nullTerminated);
		if (internalFontId == INVALID_PATH) {
			if (nullTerminated) {
				MicroUI.MicroUI.errorLog(new IOException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.FontInvalidPath)));
			}
		} else {
			if (internalFontId == OUT_OF_MEMORY) {
				MicroUI.MicroUI.errorLog(new IOException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.FontOutOfMemory)));
			}
		}
		return internalFontId;
	}

	/**
	 * Clones given font array, and append all styles and filters given a system-level resource.
	 * @param microUIFonts Current fonts.
	 * @param internalFontId System-level id.
	 * @param isExternal External resource identifier.
	 * @return An expanded font array containing previous fonts and new ones.
	 */
	private static DisplayFont[] addMicroUIFonts(DisplayFont[] microUIFonts, int internalFontId, boolean isExternal) {
		// retrieving font styles and system flag
		final int STYLES_SHIFT = 4, STYLES_MASK = (15 << (STYLES_SHIFT));
		final int FILTER_SHIFT = 0, FILTER_MASK = (15 << (FILTER_SHIFT));
		final int MONO_MASK = 1 << (8);
		
		int stylesAndFilters = NSystemDisplay.getFontStylesAndFilters(internalFontId);
		
		// decoding styles and style filters
		int styles = (stylesAndFilters & STYLES_MASK) >> STYLES_SHIFT;
		int filters = (stylesAndFilters & FILTER_MASK) >> FILTER_SHIFT;
		int flags = 0;
		
		flags = BitFieldHelper.setBooleanProperty(flags,  (stylesAndFilters & MONO_MASK) == MONO_MASK, FLAGS_MONOSPACE);
		flags = BitFieldHelper.setBooleanProperty(flags, isExternal, FLAGS_EXTERNAL);
		
		// get system identifier and font attributes
		int fontAttributes = internalFontId << 24;
		int[] identifiers = getIdentifiers(fontAttributes);
		byte[] descriptor = getDescriptor(fontAttributes);
		
		// create micro ui font from external font file
		if (identifiers == null || descriptor == null) {
			return microUIFonts;
		}
		
				
		boolean plain = (styles & 8)!=0;
		boolean underlined = (styles & UNDERLINED)!=0;
		boolean italic = (styles & ITALIC)!=0;
		boolean bold = (styles & BOLD)!=0;
		
		int nbStyles = 0;
		styles &= (BOLD | ITALIC | UNDERLINED);
		while (styles!=0) {
			nbStyles += styles & 1;
			styles >>>= 1;
		}
		int nbFonts = 0;
		// adjust nb fonts to add
		if (nbStyles==2) {
			nbFonts = 3;
		} else if (nbStyles==3) {
			nbFonts = 7;
		} else {
			nbFonts = nbStyles;
		} 
		if (plain) nbFonts++;		
		
		// copy current fonts into an enlarged array
		int microUIFontsLength = microUIFonts.length;		

		DisplayFont[] tmp = new DisplayFont[microUIFontsLength+nbFonts];
		System.arraycopy(microUIFonts, 0, tmp, 0, microUIFontsLength);
		microUIFonts = tmp;

		// create a shared data
		DisplayFontsData data = new DisplayFontsData(fontAttributes, flags, identifiers, descriptor);
		
		if (plain) 
			microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, 0, filters, data);
		
		if (bold) {
			microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, BOLD,filters, data);
			if (italic) {
				microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, BOLD|ITALIC, filters, data);		
				if (underlined) {
					microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, BOLD|ITALIC|UNDERLINED, filters, data);
				}
			}
			if (underlined) {
				microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, BOLD|UNDERLINED, filters, data);
			}
		}
		
		if (italic) {
			microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, ITALIC, filters, data);		
			if (underlined) {
				microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, ITALIC|UNDERLINED, filters, data);
			}
		}
		
		if (underlined) {
			microUIFonts[microUIFontsLength++] = new DisplayFont(fontAttributes, UNDERLINED, filters, data);	
		}
		
		return microUIFonts;
	}

	/**
	 * Get the font identifiers
	 * 
	 * @return the identifiers
	 */
	private static int[] getIdentifiers(int fontAttributes) {
		int[] array;
		int size = NSystemDisplay.getArraySize(fontAttributes, ARRAY_IDENTIFIER);
		if (size > 0) {
			array = new int[size];
			int ret = NSystemDisplay.getFontIdentifiers(fontAttributes, array);
			return (int[]) checkArray(ret, array);
		}
		
		return new int[] {LATIN};
	}
	
	/**
	 * Get the font descriptor.
	 * 
	 * @return the descriptor
	 */
	private static byte[] getDescriptor(int fontAttributes) {
		byte[] array;
		int size = NSystemDisplay.getArraySize(fontAttributes, ARRAY_DESCRIPTOR);
		if (size > 0) {
			array = new byte[size];
			int ret = NSystemDisplay.getFontDescriptor(fontAttributes, array);
			return (byte[]) checkArray(ret, array);
		}
		
		return new byte[0];
	}

	private static Object checkArray(int ret, Object array) {
		try {
			checkFontRuntimeError(ret);
			return array;
		}  catch (MicroUIException e) {
			MicroUI.MicroUI.errorLog(e);
			return null;
		}
	}
	
	/**
	 * Generates font error.
	 * @param ret Error code.
	 * @return the given code when it is not an error.
	 * @throws MicroUIException
	 */
	static int checkFontRuntimeError(int ret) {
		if (ret == INVALID_FILE) {
			throw new MicroUIException(Message.at(
					new MicroUIErrorMessages(),
					ErrorMessagesNames.InvalidFontData));
		}
		if (ret == OUT_OF_MEMORY) {
			throw new MicroUIException(Message.at(
					new MicroUIErrorMessages(),
					ErrorMessagesNames.FontDataOutOfMemory));
		}
		
		return ret;
	}

}
