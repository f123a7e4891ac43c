package com.fenreren.microbsp.microui.geg;

import com.fenreren.microbsp.microui.natives.NSystemStates;

import ej.microui.Pump;
import ej.microui.io.States;

/**
 * Gets the event Id (State Id) and State value in the input event to post the states
 * event in the MicroUI Pump.
 */
public class SystemStates extends States {

	
	/**
	 * Value is on bits 15 to 8.
	 * @see #DRIVER_VALUE_SHIFT
	 */
	public static final int DRIVER_VALUE_MASK = 0xFF00;
	/**
	 * Shift to get the value.
	 * @see #DRIVER_VALUE_MASK
	 */
	public static final int DRIVER_VALUE_SHIFT = 8;
	/**
	 * State Id is 8-bit field.
	 * @see #DRIVER_STATE_SHIFT
	 */
	public static final int DRIVER_STATE_MASK = 0x00FF;
	/**
	 * Shift to get the state Id.
	 * @see #DRIVER_STATE_MASK
	 */
	public static final int DRIVER_STATE_SHIFT = 0;

	/**
	 * True only when built without initial values; they are then fetched from native code on
	 * registration.
	 */
	private boolean haveToInitialize;

	/**
	 * Constructor.
	 *
	 * @param nbStates number of values of each state.
	 * @param initialValues initial value of each state.
	 * @see States#States(int[], int[])
	 */
	public SystemStates(int[] nbStates, int[] initialValues) {
		super(nbStates, initialValues);
	}

	
	
	/**
	 * Converts the state Id and the state value in the input event to post the states
	 * event in the MicroUI Pump.
	 * @param pump the MicroUI <code>Pump</code>.
	 * @param input The states input event.
	 * @see #DRIVER_VALUE_MASK
	 * @see #DRIVER_VALUE_SHIFT
	 * @see #DRIVER_STATE_MASK
	 * @see #DRIVER_STATE_SHIFT
	 */
	@Override
	public void convert(Pump pump, int input) {
		// Event word: state id in bits 7..0, value in bits 15..8. Example: 0x0302 sets state 2 to
		// value 3.
		int value = (input & DRIVER_VALUE_MASK) >>> DRIVER_VALUE_SHIFT;
		int id = (input & DRIVER_STATE_MASK) >>> DRIVER_STATE_SHIFT;
		send(id, value);
	}



	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//																								//
	//                                    native for the input events                                //
	//																								//
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////



	public SystemStates(int[] nbState) {
		// Zero-filled placeholders until addToSystemPool replaces them.
		this(nbState, new int[nbState.length]);
		haveToInitialize = true;
	}

	@Override
	public int addToSystemPool() {
		int id = super.addToSystemPool();
		if (haveToInitialize) { // get default values from native
			for(int i = nbValues.length; --i>=0;) {
				// Needs the id from registration, so it cannot run in the constructor. States are
				// sent from last to first.
				send(i, NSystemStates.getInitialStateValue(id, i));
			}
		}
		return id;
	}

}
