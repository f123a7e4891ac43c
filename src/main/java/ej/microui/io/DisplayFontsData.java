package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

/**
 * Data shared by all the styles of a same system-level font.
 *
 */
class DisplayFontsData {
	/**
	 * Font descriptor.
	 */
	public final String descriptor;
	
	/**
	 * Identifiers supported by this font.
	 */
	public final int[] identifiers;
	
	/**
	 * Font top to down height.
	 */
	public final int height; 
	
	/**
	 * Font baseline position.
	 */
	public final int baseline;
	
	/**
	 * Font flags.
	 */
	public final int flags;
	
	/**
	 * Creates an initializes a font shared data.
	 * @param fontAttributes Font system-level identifier.
	 * @param flags Font flags.
	 * @param identifiers Unicode identifiers supported by this font.
	 * @param descriptor Font descriptor.
	 */
	public DisplayFontsData(int fontAttributes, int flags, int[] identifiers, byte[] descriptor) {
		// Bytes are decoded with the platform default charset, once per system font.
		this.descriptor = new String(descriptor);
		this.identifiers = identifiers;
		this.flags = flags;
		// Height and baseline are read once here and shared by every style of this font; dilation
		// ratios set on a DisplayFont never change them.
		this.height = NSystemDisplay.getFontHeight(fontAttributes);
		this.baseline = NSystemDisplay.getFontBaseline(fontAttributes);
	}
	
}
