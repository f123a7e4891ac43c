package ej.microui.io;

import ej.bon.Util;
import ej.microui.Event;
import ej.microui.EventGenerator;
import ej.microui.Listener;

/**
 * This class represents a set of buttons on a device. Each button has a unique
 * identifier [0-255].
 * <p>
 * This class is an {@link ej.microui.EventGenerator} that generates modifiable
 * events that are easy to decode:
 * <ul>
 * <li>To code an event simply use the send method as in: <code>getButtons().send(PRESSED,0)</code>
 * <li>To read an event in your method invoked by runtime, you can decode its
 * information as in:<code>
 * 		public void  performAction(int event) {
 * 			int buttonID= Buttons.buttonID(event);
 * 			if (buttonID==0) { // test for button 0
 * 				if (Buttons.isPressed(event)) { // did an action occur for button 0?
 * 					...
 * 				} 
 * 			}
 * 	 }
 * </code>
 * </ul>
 * <p>
 * By default, each <code>PRESSED</code> action on a button with extended
 * features also generates a <a href="#CLICKED">CLICKED</a> event, and a
 * <a href="#DOUBLE_CLICKED">DOUBLE_CLICKED</a> event when the time since the
 * previous press is under the double click threshold (200 ms by default).
 * <p>
 * Filter clicks and double clicks for button 3: <br>
 * <code>getButtons().enableClick(false,3);</code>
 * <p>
 * Retrieve the elapsed time between the two last presses of button 3:<br>
 * <code>
 * 		long elapsed;
 * 		....
 * 		elapsed=getButtons().elapsedTime(3);
 * 	</code>
 * <p>
 * Enable clicks again with a reduced double click threshold for button 0: <br>
 * <code>enableDoubleClick(true, 100,0);</code>
 */
public class Buttons extends EventGenerator {

	/**
	 * Button pressed action. The constant {@value}.
	 */
	public static final int PRESSED = 0;

	/**
	 * Button release action. The constant {@value}.
	 */
	public static final int RELEASED = 1;

	/**
	 * Button continuously pressed action. The constant {@value}.
	 */
	public static final int LONG = 2;

	/**
	 * Button repeated action. The constant {@value}.
	 */
	public static final int REPEATED = 3;

	/**
	 * Button clicked. It is sent after each <code>PRESSED</code> action when
	 * clicks are enabled for the button.
	 * <p>
	 * The constant {@value}.
	 */

	public static final int CLICKED = 4;

	/**
	 * Button double clicked. double click event is fired if time between two key
	 * press actions is less than or equal to the double click threshold.
	 * <p>
	 * The constant {@value}.
	 */
	public static final int DOUBLE_CLICKED = 5;

	/**
	 * Mask for action. The constant {@value}.
	 * 
	 * @see #action(int)
	 */
	public static final int ACTION_MASK = 0xFF00;

	/**
	 * Shift for action. The constant {@value}.
	 * 
	 * @see #action(int)
	 */
	public static final int ACTION_SHIFT = 8;

	/**
	 * Mask for buttonID. The constant {@value}.
	 * 
	 * @see #buttonID(int)
	 */
	public static final int BUTTON_MASK = 0xFF;

	/**
	 * Shift for buttonID. The constant {@value}.
	 * 
	 * @see #buttonID(int)
	 */
	public static final int BUTTON_SHIFT = 0;

	/**
	 * Max double click time in milliseconds (default equal to 200ms). The
	 * constant {@value}.
	 * 
	 * @see #DOUBLE_CLICK_DISABLED
	 */
	private static final int DEFAULT_DOUBLE_CLICK = 200;

	/**
	 * Value corresponding to disabling the double click feature. The constant
	 * {@value}.
	 * 
	 * @see #enableDoubleClick(boolean,int,int)
	 * @see #DEFAULT_DOUBLE_CLICK
	 */
	private static final int DOUBLE_CLICK_DISABLED = -1;

	/**
	 * For each key, the time elapsed between the two last
	 * <code>PRESSED</code> events.
	 */
	private long[] elapsedTimes;

	/**
	 * Store the machine time at which last the event was sent.
	 */
	private long[] eventTimes;

	/**
	 * For each key, this array store the time between two clicks to be
	 * considered as a double click.
	 */
	private int[] doubleClicks;

	/**
	 * For each key, indicates that no CLICKED or DOUBLE_CLICKED event should
	 * be raised.
	 */
	private boolean[] clicksOff;

	/**
	 * Construct some buttons using the "number of buttons" given in argument.
	 * Buttons whose identifier is lower than this number support click and
	 * double click events.
	 * <p>
	 * A number lower than 0 or greater than 255 is replaced by 0.
	 * 
	 * @param nbButtons
	 *            the number of buttons that we want to define.
	 */
	public Buttons(int nbButtons) {
		// IDs are one byte, so at most 255 buttons get extended features. An out-of-range count
		// gives none at all rather than an error.
		if (nbButtons < 0 || nbButtons > BUTTON_MASK) {
			nbButtons = 0;
		}

		// Event times start at 0, so the first press stores an elapsed time equal to its own
		// timestamp, which elapsedTime reports as -1.
		elapsedTimes = new long[nbButtons];
		eventTimes = new long[nbButtons];
		clicksOff = new boolean[nbButtons];
		doubleClicks = new int[nbButtons];
		// Every button starts with clicks on and the 200 ms double click threshold.
		for (int i = nbButtons; --i >= 0;) {
			doubleClicks[i] = DEFAULT_DOUBLE_CLICK;
		}

	}

	/**
	 * This constructor calls the Buttons(int nbButtons) constructor with an
	 * int value of 0.
	 */
	public Buttons() {
		this(0);
	}

	/**
	 * Allows or not to generate the event <code>CLICKED</code>. If the
	 * parameter buttonID does not support extended features, the method does
	 * nothing.
	 * <p>
	 * Test the validity of the parameter butttonID with the method
	 * supportsExtendedFeatures.
	 * 
	 * @param enable
	 *            true allows the event. false blocks.
	 * @param buttonID
	 *            button identifier for which this operation is to be performed.
	 * @see #supportsExtendedFeatures(int)
	 */
	public void enableClick(boolean enable, int buttonID) {
		if (supportsExtendedFeatures(buttonID)) {
			// Turning clicks off also blocks DOUBLE_CLICKED, which send only raises in the
			// clicks-on branch.
			clicksOff[buttonID] = (!enable);
		}
	}

	/**
	 * Allows or not to generate the event <code>DOUBLE_CLICKED</code>. If the
	 * parameter buttonID does not support extended features, the method does
	 * nothing.
	 * <p>
	 * Test the validity of the parameter butttonID with the method
	 * supportsExtendedFeatures.
	 * 
	 * @param enable
	 *            true allows the event. false blocks.
	 * @param doubleClickEvent
	 *            maximum time between two clicks to be considered as a double
	 *            click. A negative value selects the default time.
	 * @param buttonID
	 *            button identifier for which this operation is to be performed.
	 * @see #supportsExtendedFeatures(int)
	 */
	public void enableDoubleClick(boolean enable, int doubleClickEvent, int buttonID) {
		if (supportsExtendedFeatures(buttonID)) {
			// Negative values select the default 200 ms.
			if (doubleClickEvent < 0) {
				doubleClickEvent = DEFAULT_DOUBLE_CLICK;
			}
			// Enabling also turns clicks on, because send raises DOUBLE_CLICKED only when clicks
			// are on. Disabling leaves clicks as they are.
			if (!enable) {
				doubleClickEvent = DOUBLE_CLICK_DISABLED;
			} else {
				// to enable the double click, ensures that
				// the click is also enable
				clicksOff[buttonID] = false;
			}
			// -1 marks double clicks off. send compares the elapsed time with it using <=, so a
			// non-negative elapsed time never matches.
			doubleClicks[buttonID] = doubleClickEvent;
		}
	}

	/**
	 * Indicate if the button ID supplied as a parameter allows to fire double
	 * click or click event.
	 * 
	 * @param buttonID
	 *            button identifier for which this operation is to be performed.
	 * @return true if the this button identified can return the status of the
	 *         <code>DOUBLE_CLICKED</code> of <code>CLICKED</code>.
	 */
	public boolean supportsExtendedFeatures(int buttonID) {
		// Only IDs below the count given at construction have per-button state.
		return buttonID < elapsedTimes.length;
	}

	/**
	 * Tells if the click button identified by buttonID can be fired.
	 * 
	 * @param buttonID
	 *            button identifier for which this operation is to be performed.
	 * @return true if the button can fire click events, false otherwise.
	 */
	public boolean clickEnabled(int buttonID) {
		if (supportsExtendedFeatures(buttonID)) {
			return (!clicksOff[buttonID]);
		}
		return false;
	}

	/**
	 * 
	 * Tells if the double click of the button identified by buttonID can be
	 * fired.
	 * 
	 * @param buttonID
	 *            button identifier for which this operation is to be performed.
	 * @return true if the button can fire double click events, false
	 *         otherwise.
	 */
	public boolean doubleClickEnabled(int buttonID) {
		if (supportsExtendedFeatures(buttonID)) {
			int doubleClickThreshold = doubleClicks[buttonID];
			return (doubleClickThreshold != DOUBLE_CLICK_DISABLED);
		}
		return false;
	}

	/**
	 * Type code 1 identifies button events in Event.buildEvent.
	 */
	@Override
	public int getEventType() {
		// buttons event type
		return Event.BUTTON;
	}

	/**
	 * Tests whether a specific event describe the action
	 * <code>PRESSED</code>.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return true if the action that has feathered this event is
	 *         <code>PRESSED</code>.
	 * @see #action(int)
	 * @see #isReleased(int)
	 * @see #isRepeated(int)
	 * @see #isLong(int)
	 * @see #isClicked(int)
	 * @see #isDoubleClicked(int)
	 */
	public static boolean isPressed(int event) {
		return action(event) == PRESSED;
	}

	/**
	 * Tests whether a specific event describe the action <code>RELEASED</code>.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return true if the action that has feathered this event is
	 *         <code>RELEASED</code>.
	 * @see #action(int)
	 * @see #isPressed(int)
	 * @see #isRepeated(int)
	 * @see #isLong(int)
	 * @see #isClicked(int)
	 * @see #isDoubleClicked(int)
	 */
	public static boolean isReleased(int event) {
		return action(event) == RELEASED;
	}

	/**
	 * Tests whether a specific event describe the action <code>REPEATED</code>.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return true if the action that has feathered this event is
	 *         <code>REPEATED</code>.
	 * @see #action(int)
	 * @see #isPressed(int)
	 * @see #isReleased(int)
	 * @see #isLong(int)
	 * @see #isClicked(int)
	 * @see #isDoubleClicked(int)
	 */
	public static boolean isRepeated(int event) {
		return action(event) == REPEATED;
	}

	/**
	 * Tests whether a specific event describe the action <code>LONG</code>.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return true if the action that has feathered this event is
	 *         <code>LONG</code>.
	 * @see #action(int)
	 * @see #isPressed(int)
	 * @see #isReleased(int)
	 * @see #isRepeated(int)
	 * @see #isClicked(int)
	 * @see #isDoubleClicked(int)
	 */
	public static boolean isLong(int event) {
		return action(event) == LONG;
	}

	/**
	 * Tests whether a specific event describe the action <code>CLICKED</code>.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return true if the action that has feathered this event is
	 *         <code>CLICKED</code>.
	 * @see #action(int)
	 * @see #isPressed(int)
	 * @see #isReleased(int)
	 * @see #isRepeated(int)
	 * @see #isLong(int)
	 * @see #isDoubleClicked(int)
	 */
	public static boolean isClicked(int event) {
		return action(event) == CLICKED;
	}

	/**
	 * Tests whether a specific event describe the action
	 * <code>DOUBLE_CLICKED</code>.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return true if the action that has feathered this event is
	 *         <code>DOUBLE_CLICKED</code>.
	 * @see #action(int)
	 * @see #isPressed(int)
	 * @see #isReleased(int)
	 * @see #isRepeated(int)
	 * @see #isLong(int)
	 * @see #isClicked(int)
	 */
	public static boolean isDoubleClicked(int event) {
		return action(event) == DOUBLE_CLICKED;
	}

	/**
	 * Predicate of the identifier of the button on which the event occurs.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons.
	 * @return value of the button which caused the event. Typically: [0-255].
	 * @see #getButtonID(int)
	 */
	public static int buttonID(int event) {
		return getButtonID(event);
	}

	/**
	 * Predicate of the identifier of the button on which the event occurs.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons
	 * @return value of the button which caused the event. Typically: [0-255].
	 * @see #buttonID(int)
	 */
	public static int getButtonID(int event) {
		// The button ID lives in the low 8 bits. For example, event 0x0203 gives button 3.
		return (event & BUTTON_MASK) >>> BUTTON_SHIFT;
	}

	/**
	 * Predicate the action code.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons
	 * @return the action code of the event. Values: <ul>
	 *         <li>PRESSED
	 *         <li>RELEASED
	 *         <li>REPEATED
	 *         <li>LONG
	 *         <li>CLICKED
	 *         <li>DOUBLE_CLICKED
	 *         </ul>
	 * @see #getAction(int)
	 */
	public static int action(int event) {
		return getAction(event);
	}

	/**
	 * Predicate the action code.
	 * 
	 * @param event
	 *            an event whose source component is a Buttons
	 * @return the action code of the event. Values: <ul>
	 *         <li>PRESSED
	 *         <li>RELEASED
	 *         <li>REPEATED
	 *         <li>LONG
	 *         <li>CLICKED
	 *         <li>DOUBLE_CLICKED
	 *         </ul>
	 * @see #action(int)
	 */
	public static int getAction(int event) {
		// The action lives in bits 8..15. For example, event 0x0203 gives action 2, LONG.
		return (event & ACTION_MASK) >>> ACTION_SHIFT;
	}

	/**
	 * Returns the elapsed time between the two last <code>PRESSED</code>
	 * events on the button identified by the buttonID parameter, measured with
	 * the platform time.
	 * <p>
	 * <code>-1</code> is returned if the button does not support extended
	 * features or if the elapsed time equals the time of the last press event
	 * (as after the first press).
	 * 
	 * @param buttonID
	 *            button identifier.
	 * @return the elapsed time in milliseconds between two <code>PRESSED</code>
	 *         events, or <code>-1</code>.
	 */
	public long elapsedTime(int buttonID) {
		if (supportsExtendedFeatures(buttonID)) {
			long eTime = elapsedTimes[buttonID];
			// Equal only after the first press, since then elapsed is now minus 0. For example, a
			// first press at 5000 ms stores 5000 in both.
			if (eTime == eventTimes[buttonID]) {
				return -1;
			} else {
				return eTime;
			}
		}
		return -1;
	}

	/**
	 * Sends an event on the specified button.
	 * 
	 * @param action
	 *            type of action: <ul>
	 *            <li>PRESSED
	 *            <li>RELEASED
	 *            <li>REPEATED
	 *            <li>LONG
	 *            <li>CLICKED
	 *            </ul>
	 * @param buttonID
	 *            button identifier
	 */
	public void send(int action, int buttonID) {
		boolean extended = supportsExtendedFeatures(buttonID);
		if (extended && action == PRESSED) {
			// Store the time elapsed since the previous press
			// and the time of this press
			long now = Util.platformTimeMillis();
			// Elapsed is computed before the press time is overwritten; in the other order it
			// would always be 0.
			elapsedTimes[buttonID] = (now - eventTimes[buttonID]);
			eventTimes[buttonID] = now;
		}

		// build AN EVENT with the given action
		done(action, buttonID);

		// Clicks follow only PRESSED, in the order PRESSED, CLICKED, then DOUBLE_CLICKED. Buttons
		// without extended features send only the raw action.
		if (extended && !clicksOff[buttonID]) {
			if (action == PRESSED) {
				// Build an event of type click
				done(CLICKED, buttonID);

				// Now deals with double click. Generate a double click event
				// if the time between two PRESSED event is less than
				// doubleClicks[buttonID]
				if (elapsedTimes[buttonID] <= doubleClicks[buttonID]) {
					// The threshold is inclusive: with the default, a press 200 ms after the
					// previous one is a double click and 201 ms is not. The first press never
					// qualifies, because its elapsed time is the full timestamp.
					done(DOUBLE_CLICKED, buttonID);
				}
			}
		}
	}

	/**
	 * Returns an int encoding the given action and buttonID.
	 * 
	 * @param action
	 *            the action of the button: PRESSED, RELEASED...
	 * @param buttonID
	 *            the buttonID of the button.
	 * @return the code of the event passed in parameter.
	 */
	public static int buildEventData(int action, int buttonID) {
		// Each field is masked to one byte. For example, CLICKED (4) on button 3 gives 0x0403, and
		// button 256 wraps to 0.
		return ((action << ACTION_SHIFT) & ACTION_MASK) | ((buttonID << BUTTON_SHIFT) & BUTTON_MASK);
	}

	/**
	 * Sends an event on a specified button.
	 * 
	 * @see ej.microui.Listener#performAction(int)
	 * 
	 * @param action
	 *            type of action: <ul>
	 *            <li>PRESSED
	 *            <li>RELEASED
	 *            <li>REPEATED
	 *            <li>LONG
	 *            <li>CLICKED
	 *            </ul>
	 * @param buttonID
	 *            button identifier
	 */
	protected void done(int action, int buttonID) {
		// Read once so a listener cleared concurrently cannot turn null between the test and the
		// call. With no listener the event is dropped.
		Listener currentListener = this.listener;
		if (currentListener != null) {
			// Every event goes through done, so overriding it changes the delivery of PRESSED,
			// CLICKED and DOUBLE_CLICKED alike.
			int microUIevent = Event.buildEvent(getEventType(), this, buildEventData(action, buttonID));
			currentListener.performAction(microUIevent);
		}
	}
}
