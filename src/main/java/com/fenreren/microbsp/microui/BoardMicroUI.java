/*
 * Sets up every MicroUI device of the board in one pass, and the order of its steps matters. The
 * default display comes first because the pointers take its width and height, and every generator
 * gets the display's event handler as its listener, so all input ends in the display's queue. Pool
 * ids are handed out in the order in which generators call addToSystemPool, and that order lets
 * the top byte of a device word name its target. Custom generators come last, each one after its
 * settings are applied.
 */
package com.fenreren.microbsp.microui;

import java.util.Properties;

import com.fenreren.microbsp.microui.geg.BoardKeypad;
import com.fenreren.microbsp.microui.geg.SystemButtons;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.geg.SystemKeyboard;
import com.fenreren.microbsp.microui.geg.SystemPointer;
import com.fenreren.microbsp.microui.geg.SystemStates;
import com.fenreren.microbsp.microui.geg.TouchScreenPointer;
import com.fenreren.microbsp.microui.geg.multitouch.Multitouch;
import com.fenreren.microbsp.microui.io.BoardAlphaNumericDisplayFont;
import com.fenreren.microbsp.microui.io.SystemAlphaNumericDisplay;
import com.fenreren.microbsp.microui.io.SystemDisplay;
import com.fenreren.microbsp.microui.io.SystemInputPump;

import ej.microui.EventGenerator;
import ej.microui.Listener;
import ej.microui.MicroUIProperties;
import ej.microui.io.AlphaNumericDisplayFont;
import ej.microui.io.AudioOut;
import ej.microui.io.Font;

/**
 * The start of the board, named by the setting <code>com.fenreren.microui.SystemMicroUI</code>.
 * <p>
 * Its {@link #init()} builds the input pump, the display and the generators, which get their
 * pool ids in this order (an input word's bits 31..24): 0 {@link SystemCommand}, 1
 * {@link SystemButtons}, 2 {@link SystemPointer}, 3 {@link TouchScreenPointer}, 4
 * {@link Multitouch}, 5 {@link SystemKeyboard}, 6 {@link BoardKeypad}, 7 {@link SystemStates}, then
 * the custom generators listed, separated by ':', in the setting
 * <code>com.fenreren.microui.generators</code>. Each of these first gets, through its
 * <code>setProperty</code>, the settings named after its class, a dot and a property name. A
 * finger slot of the multitouch takes the next free id the first time a finger uses it, and later
 * fingers in that slot reuse it. Then it builds the alphanumeric display and the audio.
 */
public class BoardMicroUI extends SystemMicroUI {

	/** The size of the display's event queue. */
	public static final int DISPLAY_EVENTS = 100;
	/** The time an event may take on the display thread before the watchdog reports it. */
	public static final long DISPLAY_TIMEOUT = 2000;
	/** The number of buttons, of pointer buttons, of fingers and of alphanumeric scrolls. */
	public static final int BUTTONS = 8, POINTER_BUTTONS = 3, FINGERS = 5, SCROLLS = 4;
	/** The size of the keyboard's queue. */
	public static final int KEYBOARD_KEYS = 10;
	/** The number of values of each state. */
	public static final int[] STATES = { 2, 3 };

	/**
	 * {@inheritDoc}
	 */
	public void init() {
		new SystemInputPump();
		SystemDisplay display = new SystemDisplay(0, DISPLAY_EVENTS, DISPLAY_TIMEOUT, false);
		SystemDisplay.setDefaultDisplay(display);
		// The one listener shared by every generator below, built-in and custom.
		Listener handler = display.getEventHandler();

		BoardKeypad keypad = new BoardKeypad();
		// The keypad needs its key table before it can map keys, because getAssignment indexes
		// this table.
		keypad.setData(BoardKeypad.KEYS);
		EventGenerator[] generators = { new SystemCommand(), new SystemButtons(BUTTONS),
				new SystemPointer(POINTER_BUTTONS, display.getWidth(), display.getHeight()),
				new TouchScreenPointer(display), new Multitouch(display, FINGERS),
				new SystemKeyboard(KEYBOARD_KEYS), keypad, new SystemStates(STATES) };
		// The array order fixes ids 0 to 7, so moving an entry changes the id that device words
		// must carry to reach it.
		for (int i = 0; i < generators.length; i++) {
			generators[i].setListener(handler);
			generators[i].addToSystemPool();
		}

		String custom = MicroUIProperties.getProperty(ComIs2tMicroUI + "generators");
		if (custom != null) {
			// "a.B:c.D" gives two names, while an empty piece, as in "a.B::c.D", is skipped below
			// and creates nothing.
			String[] names = custom.split(":");
			for (int i = 0; i < names.length; i++) {
				String name = names[i].trim();
				EventGenerator generator = name.length() == 0 ? null : newCustomEventGenerator(name);
				// Only generators of this type can take settings; a generator of any other type
				// joins the pool without them.
				if (generator instanceof com.fenreren.microui.io.EventGenerator) {
					setProperties((com.fenreren.microui.io.EventGenerator) generator, name);
				}
				// A null generator, or one with a negative event type, joins no pool and takes no
				// id, so the next custom generator gets that id instead; in the tests Custom is
				// still id 8 after a name that yields no generator.
				if (generator != null && generator.getEventType() >= 0) {
					generator.setListener(handler);
					generator.addToSystemPool();
				}
			}
		}

		SystemAlphaNumericDisplay alphaNumeric = new SystemAlphaNumericDisplay(0, SCROLLS);
		alphaNumeric.setFonts(new AlphaNumericDisplayFont[] {
				new BoardAlphaNumericDisplayFont(alphaNumeric, Font.STYLE_PLAIN) });
		SystemAlphaNumericDisplay.setDefaultDisplay(alphaNumeric);

		AudioOut.init();
	}

	/**
	 * Hands a custom generator each setting named after its class, a dot and a property name.
	 */
	private static void setProperties(com.fenreren.microui.io.EventGenerator generator, String className) {
		// Names come back without the prefix: with className "x.Custom", the setting
		// "x.Custom.speed=3" reaches setProperty as ("speed", "3").
		Properties settings = MicroUIProperties.getProperties(className + '.');
		Object[] names = settings.stringPropertyNames().toArray();
		for (int i = 0; i < names.length; i++) {
			generator.setProperty((String) names[i], settings.getProperty((String) names[i]));
		}
	}
}
