package ej.microui.io;

import ej.microui.MicroUI;

public class ReflectionANDisplay extends AlphaNumericDisplay {

	/**
	 * Shared across instances: 0 start, 1 stop, 2 wait for completion; any later value is logged
	 * as an error.
	 */
	private static int State;

	private ReflectionANDisplay(boolean fake) {
		super(fake);
	}

	public static void createReflectionANDisplay() {
		new ReflectionANDisplay(false);
	}

	/**
	 * Each instantiation advances a state machine over the scroll threads of
	 * all alphanumeric displays: start them, stop them, then wait until all are
	 * done.
	 */
	public ReflectionANDisplay() {
		super(false);

		switch (State) {
		case 0:
			// start all the scroll threads
			startAll();
			break;
		case 1:
			// stop all the scroll threads
			stop1All();
			break;
		case 2:
			// stay in this state until all the scroll threads are done
			stop2All();
			// Stays in state 2 until allDone is set, because the decrement cancels the increment
			// below.
			if (!MicroUI.MicroUI.allDone) {
				State--;
			}
			break;
		default:
			MicroUI.MicroUI.errorLog("STATE AN");
			break;
		}
		State++;
	}

	public static void startAll() {
		AlphaNumericDisplay[] displays = Displays;
		if (displays != null) {
			int i = displays.length;
			while (--i >= 0) {
				AlphaScrollThread t = displays[i].scrollThread;
				if (t != null) {
					t.thread.start();
				}
			}
		}
	}

	public static void stop1All() {
		AlphaNumericDisplay[] displays = Displays;
		if (displays != null) {
			int i = displays.length;
			while (--i >= 0) {
				AlphaScrollThread t = displays[i].scrollThread;
				if (t != null) {
					t.stop();
				}
			}
		}
	}

	/**
	 * Sets allDone to false and stops scanning at the first scroll thread not yet done. It never
	 * sets the flag to true.
	 */
	public static void stop2All() {
		AlphaNumericDisplay[] displays = Displays;
		if (displays != null) {
			int i = displays.length;
			while (--i >= 0) {
				AlphaScrollThread t = displays[i].scrollThread;
				if (t != null) {
					if (!t.isDone()) {
						MicroUI.MicroUI.allDone = false;
						break;
					}
				}
			}
		}
	}

}
