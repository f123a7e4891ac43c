package com.fenreren.microbsp.microui.geg;

import com.fenreren.microbsp.microui.natives.NSystemKeypad;

import ej.microui.Pump;
import ej.microui.io.Keypad;

abstract public class SystemKeypad extends Keypad {


	/**
	 * Driver action codes; TEXTINPUT is 3 and VALIDATE is 2.
	 */
	public static final int
	 DRIVER_UP = 0,
	 DRIVER_DOWN = 1,
	 DRIVER_TEXTINPUT = 3,
	 DRIVER_VALIDATE = 2;

    private boolean isAddedToSystemPool;


	/**
	 * Data matrix.<br>
	 * dimension is [12] containing an array of char.<br>
	 */
	protected char[][] DATA;
	
	/**
	 * Data Id is on bits 15 to 8.
	 * @see #DRIVER_DATAID_SHIFT
	 */
	public static final int DRIVER_DATAID_MASK = 0xFF00;
	/**
	 * Shift to get the data Id.
	 * @see #DRIVER_DATAID_MASK
	 */
	public static final int DRIVER_DATAID_SHIFT = 8;
	/**
	 * Action is on bits 23 to 16.
	 * @see #DRIVER_ACTION_SHIFT
	 */
	public static final int DRIVER_ACTION_MASK = 0xFF0000;
	/**
	 * Shift to get the action.
	 * @see #DRIVER_ACTION_MASK
	 */
	public static final int DRIVER_ACTION_SHIFT = 16;
	/**
	 * Number is on bits 7 to 0.
	 * @see #DRIVER_NUMBER_SHIFT
	 */
	public static final int DRIVER_NUMBER_MASK = 0xFF;
	/**
	 * Shift to get the number.
	 * @see #DRIVER_NUMBER_MASK
	 */
	public static final int DRIVER_NUMBER_SHIFT = 0;

    public SystemKeypad(int bufferSize) {
		super(bufferSize);
	}

	public SystemKeypad() {
		// Default buffer of one event.
		this(1);
	}
	
	
	@Override
	public void convert(Pump pump, int hwe) {		
		// Event word: key in bits 7..0, data index in bits 15..8, action in bits 23..16. Example:
		// 0x00020102 validates data index 1 on key 2.
		int type = (hwe & DRIVER_ACTION_MASK) >> DRIVER_ACTION_SHIFT;
		int dataid = (hwe & DRIVER_DATAID_MASK) >> DRIVER_DATAID_SHIFT;
		int key = (hwe & DRIVER_NUMBER_MASK) >> DRIVER_NUMBER_SHIFT;
		// get base ID
		char num = getNUM(key);
		if (type == DRIVER_DOWN) {
			// key down
			send(1, num);
		} else if (type == DRIVER_UP) {
			// key up
			send(2, num);
		} else if ((type == DRIVER_TEXTINPUT) || (type == DRIVER_VALIDATE)) {
			// Key is 1-based: key 0, a key beyond DATA, or a dataid beyond that key's array throws
			// ArrayIndexOutOfBoundsException.
			char c = DATA[key - 1][dataid];
			// for each mode the ID on the key is different
			switch (mode) {
			case ALPHA:
				break;
			case NUM:
				c = num;
				break;
			case CAP:
			case CAP1:
			case CAP1USED:
				c = Character.toUpperCase(c);
				break;
			default:
				c = 0;
				// impossible case
			}
			if (type == DRIVER_TEXTINPUT) {
				send(0, c);
			} else {
				if (mode == CAP1USED) {
					// mode 4 only applies to one validated character
					mode = 0;
				}
				send(KEY_VALIDATED, c);
			}
		}

	}

	/**
	 * Keys 1..9 give '1'..'9', 10 gives '*', 11 '0', 12 '#'; any other value is returned as key +
	 * '0'.
	 */
	private char getNUM(int key) {
		switch (key) {
		case 10:
			return '*';
		case 11:
			return '0';
		case 12:
			return '#';
			// number 1 to 9
		default:
			return (char) (key + '0');
		}
	}

	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//																								//
	//                                    native for the input events                                //
	//																								//
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////

	
	@Override
	public void setDelay(int delay) {
		super.setDelay(delay);
		NSystemKeypad.setKeypadDelay(getID(), delay); // set delay in native
	}
	
	@Override
	public void setData(char[][] data) {
		this.DATA = data;		
		
		// give the size of each key data to the native side
		if (isAddedToSystemPool) {
			// Sizes are pushed here only after registration; before that addToSystemPool sends
			// them. DATA needs at least 12 rows.
			int[] sizeTable = new int[12];
			for(int i= 12; --i>=0;) {
				sizeTable[i] = data[i].length;
			}
			NSystemKeypad.setKeypadDatasSize(getID(), sizeTable);
		}
		
	}

	@Override
	public int addToSystemPool() {
		int result = super.addToSystemPool();
		// DATA must be set before registration, with at least 12 rows, or this throws.
		NSystemKeypad.setKeypadDelay(result, delay);
		
		// give the size of each key data to the native side
		int[] sizeTable = new int[12];
		for(int i= 12; --i>=0;) {
			sizeTable[i] = DATA[i].length;
		}
		NSystemKeypad.setKeypadDatasSize(getID(), sizeTable);

		// Set only after the sizes are pushed, so later setData calls keep the native side in
		// step.
		isAddedToSystemPool = true;
		return result;
	}
}
