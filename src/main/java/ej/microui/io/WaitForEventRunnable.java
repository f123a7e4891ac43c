/*
 * Holds the thread captured when the wait began, and interrupts it when the display thread runs
 * this runnable.
 */
package ej.microui.io;

/**
 * Run by the display thread, wakes the thread that waits in {@link Display#waitForEvent()}.
 */
public class WaitForEventRunnable implements Runnable {

	private final Thread waiting;

	/**
	 * @param waiting the thread to wake
	 */
	public WaitForEventRunnable(Thread waiting) {
		this.waiting = waiting;
	}

	/**
	 * Wakes the waiting thread.
	 */
	public void run() {
		waiting.interrupt();
	}
}
