/*
 * Builds new or grown Object arrays for callers that keep lists in plain arrays, always creating
 * them through newArray so the runtime component type matches the given array. add and remove with
 * an element return a fresh array, while add at an index may write into the given array, so
 * callers must keep the returned reference. The range checks share one test that cannot overflow,
 * and they differ only in the exception they throw.
 */
package com.fenreren.tools;

import java.lang.reflect.Array;

/**
 * Array helpers. Every returned array has the component type of the given one, so that callers may
 * cast it back to its own type.
 */
public class ArrayTools {

	/**
	 * Appends an element.
	 * @param array the array
	 * @param element the element to append
	 * @return a new array, one longer, ending with the element
	 */
	public static Object[] add(Object[] array, Object element) {
		int length = array.length;
		Object[] result = newArray(array, length + 1);
		System.arraycopy(array, 0, result, 0, length);
		result[length] = element;
		return result;
	}

	/**
	 * Sets an element, growing the array first when the index is past its end.
	 * @param array the array
	 * @param element the element to set
	 * @param index where to set it
	 * @return the array, or a longer copy of it, holding the element at the index
	 */
	public static Object[] add(Object[] array, Object element, int index) {
		int length = array.length;
		// The length at least doubles, so copies are spread over many adds: length 4 with index 5
		// gives max(6, 8) = 8, and length 0 with index 0 gives 1. Slots between the old end and
		// the index stay null.
		if (index >= length) {
			Object[] result = newArray(array, Math.max(index + 1, length << 1));
			System.arraycopy(array, 0, result, 0, length);
			array = result;
		}
		// When the index is within the length, the given array is changed in place and returned.
		array[index] = element;
		return array;
	}

	/**
	 * Removes the first element that is the given one (compared by identity).
	 * @param array the array
	 * @param element the element to remove, may be null
	 * @return a new array without the element, or the array itself when the element is absent
	 */
	public static Object[] remove(Object[] array, Object element) {
		int length = array.length;
		for (int i = -1; ++i < length;) {
			// The test is identity, not equals, so an equal but distinct object is not removed.
			// With [a, b, c] and b, the two copies take a and then c, giving [a, c].
			if (array[i] == element) {
				Object[] result = newArray(array, length - 1);
				System.arraycopy(array, 0, result, 0, i);
				System.arraycopy(array, i + 1, result, i, length - i - 1);
				return result;
			}
		}
		return array;
	}

	/**
	 * Copies an array.
	 * @param array the array
	 * @return a copy of the array
	 */
	public static Object[] copy(Object[] array) {
		// An empty array gives ptr -1 and therefore an empty copy.
		return copy(array, array.length - 1);
	}

	/**
	 * Copies the start of an array.
	 * @param array the array
	 * @param ptr the index of the last element to copy; -1 gives an empty array
	 * @return a copy of the elements 0 to ptr
	 */
	public static Object[] copy(Object[] array, int ptr) {
		Object[] result = newArray(array, ptr + 1);
		System.arraycopy(array, 0, result, 0, ptr + 1);
		return result;
	}

	/**
	 * Checks that a range lies in an array.
	 * @param length the length of the array
	 * @param offset the start of the range
	 * @param count the length of the range
	 * @throws ArrayIndexOutOfBoundsException when the range does not lie in the array
	 */
	public static void checkArrayBounds(int length, int offset, int count) {
		if (outOfBounds(length, offset, count)) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * Same as {@link #checkArrayBounds(int, int, int)}.
	 * @param length the length of the array
	 * @param offset the start of the range
	 * @param count the length of the range
	 */
	public static void checkBounds(int length, int offset, int count) {
		checkArrayBounds(length, offset, count);
	}

	/**
	 * Checks that a range lies in a string.
	 * @param length the length of the string
	 * @param offset the start of the range
	 * @param count the length of the range
	 * @throws StringIndexOutOfBoundsException when the range does not lie in the string
	 */
	public static void checkStringBounds(int length, int offset, int count) {
		if (outOfBounds(length, offset, count)) {
			throw new StringIndexOutOfBoundsException();
		}
	}

	private static boolean outOfBounds(int length, int offset, int count) {
		// count is tested before length - count is computed, so the subtraction runs only with
		// count >= 0 and cannot overflow the way offset + count could. Length 10, offset 8, count
		// 3 gives 8 > 7, which is out of bounds.
		return offset < 0 || count < 0 || offset > length - count;
	}

	private static Object[] newArray(Object[] model, int length) {
		return (Object[]) Array.newInstance(model.getClass().getComponentType(), length);
	}
}
