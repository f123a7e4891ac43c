package ej.microui.io;

import ej.microui.Event;

/**
 * The Keypad class defines a set of mandatory and optional keys, and defines constants
 * that establish these keys and that describe their normal usages.
 *
 */
public abstract class Keypad extends Keyboard {

	/**
	 * The equivalent key has been pressed.
	 */
	public static final int KEY_VALIDATED = 8;

	/**
	 * the alpha mode (one letter per button).
	 */
	public static final int ALPHA  = 0;
	/**
	 * the numeric mode (12 buttons keypad).
	 */
	public static final int NUM    = 1;
	/**
	 * the CAPs lock mode which differs from the alpha mode in two points: on first hand the keys will send
	 * upper case chars, and on the other hand the mode will not be annulled after validation of a character.
	 * This mode is generally used for proper names.
	 */
	public static final int CAP    = 2;
	/**
	 * The CAPs1 mode. This mode is like the CAPs mode except that the first char sent is in upper
	 * case and the following in lower case.
	 * This mode is generally used for proper names.
	 */
	public static final int CAP1   = 3;
	
	/**
	 * Extended Keypad constants for the Keypad-12
	 */
	protected static final int KEYPAD12 = 12;

	/**
	 * The current mode
	 */
	protected int mode = ALPHA;

	/**
     * The default delay.
     */
    protected static final int DEFAULT_DELAY = 750;
    
	/**
	 * A delay of a key pressure needs to be precised in order to distinct a long key pushed
	 * (in alphanumeric mode) or a key maintain (in num and keypad12 mode.
	 */
	protected int delay = DEFAULT_DELAY;

	/**
	 * The event type is fixed at 4 for all keypads.
	 */
	public int    getEventType()                    { return Event.KEYPAD; }
	/**
	 * Only positive delays are accepted; zero or negative throws, and the old delay is kept.
	 */
	public void setDelay(int delay) {if(delay <= 0) throw new IllegalArgumentException(); this.delay = delay;}
	public int  getDelay()                       { return delay; }

	/**
	 * Only the four public modes can be set. CAP1USED is reachable only through send, and setting
	 * CAP1 again restarts the first-upper-case step.
	 */
	public void setMode(int mode) { if((mode!=ALPHA) && (mode!=NUM) && (mode!=CAP) && (mode!=CAP1)) throw new IllegalArgumentException(); this.mode = mode; }
	public int  getMode()         { 
		// The internal CAP1USED state is reported as CAP1, so callers see the mode they set.
		if(mode==CAP1USED) return CAP1; 
		return mode; 
	}
	/** Set the active language */
	public abstract void setLanguage(String lang);

	/** Get the active language */
	public abstract String getLanguage();
	
	/** Get the list of supported languages */
	public String[] supportedLanguages(){
		return getSupportedLanguages();
	}
	
	/** Get the list of supported languages */
	public abstract String[] getSupportedLanguages();

	/** Get the character assignment for a given key */
	public abstract char[] getAssignment(char key);

	/**
	 * The CAPs1 mode after its first character has been sent
	 */
	public static final int CAP1USED    = 4;

    // Constructor
	public Keypad(int size)   { super(size); }

	// Send an event
	public void send(int type, char key)
	{
		// Only a type 0 event while in CAP1 consumes the first-upper-case step. The mode changes
		// before forwarding, so the switch holds even if super.send throws.
		if((type == 0) && (mode == CAP1)) {
			mode = CAP1USED;
		}
		super.send(type, key);
	}
}
