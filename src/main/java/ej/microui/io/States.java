package ej.microui.io;

import ej.microui.Event;
import ej.microui.EventGenerator;

public class States extends EventGenerator {
	/**
	 * An event packs the state id in bits 0-7 and the value in bits 8-15. For example, state 3
	 * with value 2 gives 0x0203.
	 */
	public static final int VALUE_MASK = 0xFF00;
	public static final int VALUE_SHIFT = 8;
	public static final int STATEID_MASK = 0xFF;
	public static final int STATEID_SHIFT = 0;

	public static int stateID(int event) {
		return ((event & STATEID_MASK) >>> STATEID_SHIFT);
	}

	public static int getStateID(int event) {
		return stateID(event);
	}

	public static int stateValue(int event) {
		return ((event & VALUE_MASK) >>> VALUE_SHIFT);
	}

	public static int getStateValue(int event) {
		return stateValue(event);
	}

	protected byte[] states;
	protected byte[] nbValues;

	/**
	 * Create List of States. Initialize each state with the corresponding initial value.
	 * 
	 * @param nbValues
	 *            list of numbers of values each state can be set to.
	 * @param initialValues
	 *            list of initial value for each state.
	 */
	public States(int[] nbValues, int[] initialValues) {

		int length;
		if ((length = initialValues.length) != nbValues.length) {
			// if arrays don't have the same size
			throw new IllegalArgumentException();
		}
		// At most 255 states, so every id fits in the 8-bit id field.
		if (length > 0xFF) {
			throw new IndexOutOfBoundsException();
		}

		// allocate states and nbValues arrays
		this.states = new byte[length];
		this.nbValues = new byte[length];

		// initialize arrays
		for (int i = length; --i >= 0;) {
			int nb = nbValues[i];
			// Up to 255 values fit in a byte; readers mask with 0xFF, so 200 reads back as 200. A
			// count of 0 always fails the initial-value check below.
			if (nb < 0 || nb > 0xFF) {
				// if number of values is out of bounds
				throw new IndexOutOfBoundsException();
			}
			this.nbValues[i] = (byte) nb;

			int init = initialValues[i];
			if (init < 0 || init >= nb) {
				// if initial value is out of bounds
				throw new IndexOutOfBoundsException();
			}
			this.states[i] = (byte) init;
		}
	}

	public int getEventType() {
		return Event.STATE;
	}

	public int nbValues(int stateID) {
		// Masking undoes the sign extension of counts above 127.
		return nbValues[stateID] & 0xFF;
	}

	public int getNumberOfValues(int stateID) {
		return nbValues(stateID);
	}

	public int currentValue(int stateID) {
		return states[stateID] & 0xFF;
	}

	public int getCurrentValue(int stateID) {
		return currentValue(stateID);
	}

	public int nbStates() {
		return states.length;
	}

	public int getNumberOfStates() {
		return nbStates();
	}

	/**
	 * Set the state value and generate a corresponding MicroUI event if a
	 * listener is set.
	 * 
	 * 
	 * @param stateID
	 *            state index in @see nbValues array (first is id 0).
	 * @param value
	 *            to change state.
	 */
	public void send(int stateID, int value) {

		// check value and stateID indexes
		if (value < 0 || value >= nbValues(stateID)) {
			// An invalid stateID fails earlier, on the array access inside nbValues().
			throw new IndexOutOfBoundsException();
		}

		// send event
		states[stateID] = (byte) value;
		// The value is stored even when no listener is set.
		if (listener != null) {
			int microUIevent = Event.buildEvent(getEventType(), this,
					(stateID << STATEID_SHIFT) | (value << VALUE_SHIFT));
			listener.performAction(microUIevent);
		}
	}

}
