package com.fenreren.microbsp.microui.geg;

import ej.microui.io.Keyboard;

/**
 * Keyboard with no conversion of its own; only fixes the queue size.
 */
public class SystemKeyboard extends Keyboard {

	/**
	 * Creates a keyboard with a queue of the specified size.
	 * @param size the size of the input queue
	 * @see ej.microui.io.Keyboard#Keyboard(int)
	 */
	public SystemKeyboard(int size) {
		super(size);
	}

}
