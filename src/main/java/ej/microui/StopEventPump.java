/*
 * Runs the second part of the MicroUI stop on whichever thread executes this runnable.
 */
package ej.microui;

/**
 * Ends the stop of MicroUI in a thread of its own (see {@link MicroUI#stop()}).
 */
public class StopEventPump implements Runnable {

	/**
	 * Waits for the pumps to end and closes MicroUI.
	 */
	public void run() {
		MicroUI.MicroUI.secondPartStop();
	}
}
