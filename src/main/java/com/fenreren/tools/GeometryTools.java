/*
 * Bounds-checks a rectangle of pixels read row by row from a flat array, where the rows may run
 * forward or backward.
 */
package com.fenreren.tools;

/**
 * Geometry helpers.
 */
public class GeometryTools {

	/**
	 * Checks that every index <code>offset + r * scanlength + c</code>, for r below height and c
	 * below width, lies in an array.
	 * @param length the length of the array
	 * @param offset the index of the first pixel
	 * @param scanlength the distance between two rows
	 * @param width the number of pixels of a row
	 * @param height the number of rows
	 * @throws ArrayIndexOutOfBoundsException when an index lies outside the array
	 */
	public static void checkScanBounds(int length, int offset, int scanlength, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		// The long keeps the product from overflowing. With a negative scanlength the last row
		// lies before offset and gives the lowest index; only the two extreme row starts matter.
		long lastRow = (long) (height - 1) * scanlength;
		long min = offset + Math.min(0, lastRow);
		long max = offset + Math.max(0, lastRow) + width - 1;
		if (min < 0 || max >= length) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
}
