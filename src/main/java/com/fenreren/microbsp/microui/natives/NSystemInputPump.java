package com.fenreren.microbsp.microui.natives;

/**
 * Native part of the input pump: the device's input words.
 */
public abstract class NSystemInputPump {

	/**
	 * @return true when the device's input is ready
	 */
	public static native boolean initialize();

	/**
	 * Blocks until the next input word.
	 * @return the word; its bits 31..24 are the pool id of the target generator
	 */
	public static native int getEvent();

	/**
	 * Wakes a blocked {@link #getEvent()}.
	 */
	public static native void interrupt();
}
