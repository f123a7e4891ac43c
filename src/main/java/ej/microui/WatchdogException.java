package ej.microui;

/**
 * Raised by a watchdog in the thread that it watches when its time-out is over.
 */
public class WatchdogException extends RuntimeException {

	/**
	 * Creates the exception.
	 */
	public WatchdogException() {
	}
}
