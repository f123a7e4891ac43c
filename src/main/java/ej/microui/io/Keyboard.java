/*
 * Turns device words into keyboard events and hands each one straight to the listener, so the size
 * given to the constructor is not kept. The device word and the event both hold the action type
 * and the character in separate bytes.
 */
package ej.microui.io;

import ej.microui.Event;
import ej.microui.EventGenerator;
import ej.microui.Listener;
import ej.microui.Pump;

/**
 * A keyboard: each key sends an event whose data holds the type of the key action in its high byte
 * and the character in its low byte.
 * <p>
 * The device's input word holds the type in bits 23..16 and the character in bits 15..0.
 */
public class Keyboard extends EventGenerator {

	/**
	 * Creates a keyboard. Each key is handed to the listener at once: no key waits in a queue.
	 * @param size the number of keys that the board's input may queue for it
	 */
	public Keyboard(int size) {
	}

	/**
	 * The event type of keyboards.
	 */
	public int getEventType() {
		return Event.KEYBOARD;
	}

	/**
	 * Returns the type of the key action of an event: 0 char typed, 1 key down, 2 key up, and for a
	 * keypad 8 validated. The character is in the low byte of the event.
	 * @param event an event of a keyboard
	 * @return the type of the key action
	 */
	public static int getAction(int event) {
		return (event & 0xFF00) >>> 8;
	}

	/**
	 * Sends a key event to the listener.
	 * @param type the type of the key action
	 * @param key the character
	 */
	public void send(int type, char key) {
		// The field is read once, so the null check and the call use the same listener.
		Listener listener = this.listener;
		if (listener != null) {
			// Only the low 8 bits of the type and of the key survive: type 1 with 'x' (0x78) gives
			// data 0x0178.
			listener.performAction(Event.buildEvent(getEventType(), this, ((type & 0xFF) << 8) | (key & 0xFF)));
		}
	}

	/**
	 * Sets the characters of the keys; a plain keyboard has none.
	 * @param data the characters of each key
	 */
	public void setData(char[][] data) {
	}

	/**
	 * Sends the key of a device word.
	 */
	public void convert(Pump pump, int inputEvent) {
		// The word 0x05010078 gives type 1 from bits 23..16 and 'x' from the low bits.
		send((inputEvent >>> 16) & 0xFF, (char) inputEvent);
	}
}
