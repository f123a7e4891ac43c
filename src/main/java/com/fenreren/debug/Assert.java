/*
 * Throws an Error carrying the message whenever a checked condition is false, and returns with no
 * effect when it holds.
 */
package com.fenreren.debug;

/**
 * Internal checks.
 */
public class Assert {

	/**
	 * Throws an Error when a condition does not hold.
	 * @param message the text of the error
	 * @param condition the condition that must hold
	 */
	public static void check(String message, boolean condition) {
		if (!condition) {
			throw new Error(message);
		}
	}
}
