/*
 * Runs the native scroll step over and over on a thread that is made at construction but not
 * started here.
 */
package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemAlphaNumericDisplay;

/**
 * Moves the scrolls of an alphanumeric display until it is stopped. Its thread is started by
 * {@link ReflectionANDisplay#startAll()}.
 */
public class AlphaScrollThread implements Runnable {

	/** The thread that moves the scrolls. */
	public final Thread thread;

	private final int platformId;

	/**
	 * The flag is volatile so that stop() called from another thread is seen by the loop, which
	 * ends after the native call in progress returns.
	 */
	private volatile boolean isRunning = true;

	/**
	 * @param platformId the platform id of the display
	 */
	public AlphaScrollThread(int platformId) {
		this.platformId = platformId;
		// Until this thread is started, isDone already reports true.
		thread = new Thread(this, "ANscroll");
	}

	/**
	 * Moves the scrolls until {@link #stop()}.
	 */
	public void run() {
		while (isRunning) {
			NSystemAlphaNumericDisplay.moveScrolls(platformId);
		}
	}

	/**
	 * Asks the thread to end.
	 */
	public void stop() {
		isRunning = false;
	}

	/**
	 * @return true when the thread has ended or was never started
	 */
	public boolean isDone() {
		return !thread.isAlive();
	}
}
