package com.fenreren.microbsp.microui.geg;

import ej.microui.Pump;
import ej.microui.io.Buttons;

public class SystemButtons extends Buttons {


	public static final int
	/**
	 * Pressed button action.
	 * @see #DRIVER_ACTION_SHIFT
	 * @see #DRIVER_ACTION_MASK
	 */
	DRIVER_PRESS = 0,
	/**
	 * Released button action.
	 * @see #DRIVER_ACTION_SHIFT
	 * @see #DRIVER_ACTION_MASK
	 */
	DRIVER_RELEASE = 1,
	/**
	 * Long button action.
	 * @see #DRIVER_ACTION_SHIFT
	 * @see #DRIVER_ACTION_MASK
	 */
	DRIVER_LONG = 2,
	/**
	 * Repeat button action.
	 * @see #DRIVER_ACTION_SHIFT
	 * @see #DRIVER_ACTION_MASK
	 */
	DRIVER_REPEAT = 3;

	/**
	 * Button Id is on bits 7 to 0.
	 * @see #DRIVER_BUTTON_SHIFT
	 */
	public static final int DRIVER_BUTTON_MASK = 0xFF;
	/**
	 * Shift to get the button Id.
	 * @see #DRIVER_BUTTON_MASK
	 */
	public static final int DRIVER_BUTTON_SHIFT = 0;

	/**
	 * Action is on bits 23 to 16.
	 * @see #DRIVER_ACTION_SHIFT
	 */
	public static final int DRIVER_ACTION_MASK = 0x00FF0000;
	/**
	 * Shift to get the action.
	 * @see #DRIVER_ACTION_MASK
	 */
	public static final int DRIVER_ACTION_SHIFT = 16;

	/**
	 * Constructor.
	 * @param nbButtons the number of physical buttons
	 * @see ej.microui.io.Buttons#Buttons(int)
	 */
	public SystemButtons(int nbButtons) {
		super(nbButtons);
	}

	/**
	 * Equivalent to <code>SystemButtons(0)</code>.
	 * @see #SystemButtons(int)
	 */
	public SystemButtons() {
		this(0);
	}

	/**
	 * Gets the event Id and buttons type in the input event to post the
	 * buttons event in the MicroUI Pump.
	 * @param pump the MicroUI <code>Pump</code>.
	 * @param input The buttons input event.
	 * @see #DRIVER_ACTION_MASK
	 * @see #DRIVER_ACTION_SHIFT
	 * @see #DRIVER_BUTTON_MASK
	 * @see #DRIVER_BUTTON_SHIFT
	 */
	public void convert(Pump pump, int input) {
		// Event word: button id in bits 7..0, action in bits 23..16. Example: 0x00020005 is a long
		// action on button 5.
		int cmd;
		// action Id is on bits 23..16 : shift them right to unsigned integer.
		switch ((input & DRIVER_ACTION_MASK) >>> DRIVER_ACTION_SHIFT) {
		case DRIVER_PRESS:
			cmd = PRESSED;
			break;
		case DRIVER_RELEASE:
			cmd = RELEASED;
			break;
		case DRIVER_LONG:
			cmd = LONG;
			break;
		case DRIVER_REPEAT:
			cmd = REPEATED;
			break;
		// Actions above 3 are dropped without sending any event.
		default:
			return;
		}
		// Bits 15..8 and 31..24 are ignored.
		int id = ((input & DRIVER_BUTTON_MASK) >>> DRIVER_BUTTON_SHIFT);
		// The cmd values equal the driver action values, so the switch only filters out unknown
		// actions.
		send(cmd, id);
	}
}
