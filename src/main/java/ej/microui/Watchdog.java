package ej.microui;

public abstract class Watchdog implements Runnable {

	/**
	 * starts or restarts the counter.
	 */
	public abstract void start();
	/**
	 * stop the watchdog counter.
	 */
	public abstract void stop();

	/**
	 * pause the watchdog count.
	 */
	public abstract void pause();

	
	/**
	 * Get an instance of a Watchdog
	 * @param thread 
	 * @param timeout
	 * @return NoWatchdog if the requested timeout is 0 or less, a BasicWatchdog otherwise
	 */
	public static Watchdog getWatchdog(Thread thread, long timeout) {
		// A timeout of zero or less gets a NoWatchdog, which disables watching.
		if (timeout <= 0) {
			return new NoWatchdog();
		}
		return new BasicWatchdog(thread, timeout);
	}
}
