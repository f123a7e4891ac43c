package ej.microui.io;

import ej.microui.Event;

public class PointerButtons extends Buttons {
	private Pointer pointer;

	public PointerButtons(Pointer p) {
		pointer = p;
	}

	/**
	 * Creates a new instance of Buttons that can be bound to a pointer instance.
	 * 
	 * @param nbButtons
	 *            The number of buttons.
	 * @param p
	 *            The pointer instance.
	 */
	public PointerButtons(int nbButtons, Pointer p) {
		super(nbButtons);
		pointer = p;
	}

	public Pointer getPointer() {
		return pointer;
	}

	/**
	 * Identifies pointer buttons.
	 */
	public int getEventType() {
		// Type 6 separates pointer buttons from other event generators.
		return Event.POINTER_BUTTON;
	}
}
