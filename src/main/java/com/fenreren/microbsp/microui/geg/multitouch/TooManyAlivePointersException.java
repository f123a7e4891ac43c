package com.fenreren.microbsp.microui.geg.multitouch;

/**
 * Thrown when a finger is created while all the pointers are in use.
 */
public class TooManyAlivePointersException extends RuntimeException {

	/**
	 * Creates the exception.
	 */
	public TooManyAlivePointersException() {
	}
}
