package ej.microui;

import com.fenreren.tools.ArrayTools;

/**
 * Root class for all event generators pumps (EventGenerator and other).
 */
public abstract class Pump implements Runnable {

	/**
	 * Default priority for an event pump.
	 */
	public static final int DEFAULT_PRIORITY = Thread.NORM_PRIORITY;
	/**
	 * If we want to print the time necessary to find the next event for each
	 * generator
	 */
	public static final boolean GET_EVENT_MAX_TIME = false;

	/**
	 * List of pumps.
	 */
	private static Pump Pumps[];

	static {
		// The pump pool is allocated before the MicroUI infrastructure is initialized.
		clinit();
		MicroUI.clinit();// need to initialize the MicroUI infrastructure
	}

	/**
	 * Thread of the pump.
	 */
	public Thread thread;
	/**
	 * flag that stops the pump when set to false.
	 */
	public volatile boolean isRunning;
	/**
	 * flag that is true when the Pump is stopped and finished all treatments
	 */
	protected volatile boolean isDone;

	/**
	 * Constructor.
	 */
	public Pump() {
		isRunning = true;
		isDone = false;
		// The thread is created here but not started. getName() is called from this constructor,
		// so a subclass override runs before the subclass's own fields are assigned.
		thread = new Thread(this, getName());
	}

	/**
	 * Add this pump into the system pool. This will start automatically the
	 * pump (if MicroUI is started).
	 */
	public void addToSystemPool() {
		// The pool field is replaced by the array that ArrayTools.add returns. The loops in
		// startAll, stopAll and areAllPumpsStopped read the field once into a local and walk that
		// array.
		Pumps = (Pump[]) ArrayTools.add(Pumps, this);
		if (MicroUI.MicroUI.isRunning) {
			start(); // start the pump
		}
	}

	/**
	 * Remove from the system pool the calling generator to add.
	 * 
	 * This does not stop the pump.
	 */
	public void removeFromSystemPool() {
		Pumps = (Pump[]) ArrayTools.remove(Pumps, this);
	}

	/**
	 * Method that sets the priority of the pump.
	 * 
	 * @param priority
	 *            new priority (MIN_PRIORITY < priority <= MAX_PRIORITY).
	 */
	public void setPriority(int priority) {
		thread.setPriority(priority);
	}

	/**
	 * Method that gets the the priority of the pump.
	 * 
	 * @return the priority of the pump (MIN_PRIORITY < priority <=
	 *         MAX_PRIORITY).
	 */
	public int getPriority() {
		return thread.getPriority();
	}

	/**
	 * Start the pump.
	 * Call does nothing when pump is already running.
	 */
	public void start() {
		// A stopped pump cannot be restarted: once isRunning is false, this throws
		// IllegalArgumentException.
		if (isRunning) {
			try {
				// A Thread can be started only once. The IllegalThreadStateException from a second
				// call is swallowed, so repeated starts are harmless.
				thread.start(); // may throw an Error if the pump is running
			} catch (IllegalThreadStateException e) {
				// pump is already running
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Stop the pump.
	 */
	public void stop() {
		// On a pump that was never started, isRunning stays true, so a later start still works and
		// isStopping stays false.
		if (thread.isAlive()) {
			isRunning = false;
		}
	}

	/**
	 * Has this pump been stopped.
	 * @return true when the pump has been stopped (not if the pump has never been started).
	 */
	public boolean isStopping() {
		return !isRunning;
	}

	/**
	 * Get the next event.
	 * @return next event.
	 */
	public abstract int read();

	/**
	 * Dispatch the next event.
	 * @param event 
	 *            the event
	 */
	public abstract void execute(int event);

	/**
	 * Main function executed by the pump.
	 */
	public void run() {
		// The flag is only checked between iterations, so the pump exits after the current read()
		// and execute() return.
		while (isRunning) {
			try {
				pump(); // call the pump
			} catch (Throwable t) {
				// print error
				crash(t);
			}
		}
		// isDone is set only after the loop has ended, so it means no event is still being
		// executed.
		isDone = true;// now all generated events have been treated.
	}
	
	/**
	 * react to an error.
	 * 
	 * @param t
	 *            the throwable object that produced the error.
	 */
	protected void crash(Throwable t) {
		// crash runs on the pump's own thread, which is alive, so stop() clears isRunning and the
		// loop ends after this iteration.
		stop();
		MicroUI.MicroUI.errorLog(t);
	}

	/**
	 * clinit: instantiate the pump array.
	 */
	public static void clinit() {
		// Allocate system pump pools
		if (Pumps == null) {
			Pumps = new Pump[0];
		}
	}

	/**
	 * Method called at each loop of the pump.
	 */
	public void pump() {
		int event = read(); // get next event
		// The flag is checked again after read(), so an event read after stop() is dropped rather
		// than executed.
		if (isRunning) {
			execute(event);// do a treatment depending on the event
		}
	}

	/**
	 * Method used for stack usage analysis use.
	 */
	public static void printAllStackUsages() {
	}

	/**
	 * Method used for stack usage analysis use.
	 */
	public void printStackUsage() {
	}

	/**
	 * Test if the pump has been stopped and all generated events has been
	 * treated.
	 * 
	 * @return true when pump is completely stopped false else.
	 */
	public boolean isDone() {
		return isDone;
	}

	/**
	 * Start all the pumps.
	 */
	public static void startAll() {
		Pump[] pumps = Pumps;
		int i = pumps.length;
		while (--i >= 0) {
			pumps[i].start(); // start each pump
		}
	}

	/**
	 * Stop all the pumps.
	 */
	public static void stopAll() {
		Pump[] pumps = Pumps;
		int i = pumps.length;
		while (--i >= 0) {
			pumps[i].stop(); // stop each pump
		}
	}

	/**
	 * Check if all the pumps'treatments have finished.
	 * 
	 * @return true when all the treatments are done, false else.
	 */
	public static boolean areAllPumpsStopped() {
		Pump[] pumps = Pumps;
		int i = pumps.length;
		// An empty pool returns true.
		while (--i >= 0) {
			if (!pumps[i].isDone()) {
				return false;// return false as soon as one pump is still
				// running
			}
		}
		return true;// return true if all pumps has finished
	}

	public String getName() {
		return "Pump";
	}

}
