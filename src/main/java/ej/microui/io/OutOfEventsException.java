package ej.microui.io;

/**
 * Thrown when an event cannot be queued because the display's queue is full.
 */
public class OutOfEventsException extends RuntimeException {

	/**
	 * Creates the exception.
	 */
	public OutOfEventsException() {
	}
}
