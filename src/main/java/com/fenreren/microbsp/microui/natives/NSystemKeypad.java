/*
 * Native keypad settings: a per-keypad delay and a data-size int array.
 */
package com.fenreren.microbsp.microui.natives;

public abstract class NSystemKeypad {

	
	public static native void setKeypadDelay(int id, int delay);
	public static native void setKeypadDatasSize(int id, int[] kds);
}
