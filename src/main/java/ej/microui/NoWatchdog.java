/*
 * Every watchdog call returns at once, so nothing is ever timed or interrupted.
 */
package ej.microui;

/**
 * A watchdog that watches nothing (a time-out of zero or less).
 */
class NoWatchdog extends Watchdog {

	public void start() {
	}

	public void stop() {
	}

	public void pause() {
	}

	public void run() {
	}
}
