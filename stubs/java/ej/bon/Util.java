/*
 * Stand-in for the board's virtual machine library (ej.bon): the platform time and the raising of
 * an exception in another thread, done by the stand-in device's library (JVMTI StopThread).
 */
package ej.bon;

/**
 * Platform utilities.
 */
public class Util {

	/**
	 * Returns the platform time.
	 * @return the time in milliseconds
	 */
	public static long platformTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Raises an exception in a thread, wherever it is, busy or sleeping.
	 * @param e the exception to raise
	 * @param t the thread that receives it
	 */
	public static native void throwExceptionInThread(Throwable e, Thread t);
}
