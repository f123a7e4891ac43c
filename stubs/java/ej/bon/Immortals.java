/*
 * Stand-in for the board's virtual machine library (ej.bon): on the board, immortal objects are
 * never moved nor collected. Here an object is only marked, so that the library can tell the
 * objects it may hand to the natives directly.
 */
package ej.bon;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Marks objects as immortal.
 */
public class Immortals {

	private static final Map Marked = new IdentityHashMap();

	/**
	 * Marks an object as immortal.
	 * @param o the object to mark
	 * @return the object itself
	 */
	public static Object setImmortal(Object o) {
		synchronized (Marked) {
			Marked.put(o, o);
		}
		return o;
	}

	/**
	 * Tells whether an object has been marked by {@link #setImmortal(Object)}.
	 * @param o the object to test
	 * @return true only for a marked object
	 */
	public static boolean isImmortal(Object o) {
		synchronized (Marked) {
			return Marked.containsKey(o);
		}
	}
}
