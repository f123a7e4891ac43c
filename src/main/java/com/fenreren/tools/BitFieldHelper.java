/*
 * Packs several boolean flags into one int, each flag named by a mask of one or more bits.
 */
package com.fenreren.tools;

/**
 * Boolean properties stored as bits of an int.
 */
public class BitFieldHelper {

	/**
	 * Sets or clears the bits of a mask.
	 * @param field the bit field
	 * @param value true sets the bits, false clears them
	 * @param mask the bits of the property
	 * @return the new bit field
	 */
	public static int setBooleanProperty(int field, boolean value, int mask) {
		return value ? field | mask : field & ~mask;
	}

	/**
	 * Reads the bits of a mask.
	 * @param field the bit field
	 * @param mask the bits of the property
	 * @return true when all the bits of the mask are set
	 */
	public static boolean getBooleanProperty(int field, int mask) {
		// All bits of the mask must be set: field 0b0101 with mask 0b0110 gives false, and a zero
		// mask always gives true.
		return (field & mask) == mask;
	}
}
