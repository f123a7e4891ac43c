/*
 * Command event source: send and done pack a command code into a COMMAND event word tagged with
 * this generator's pool ID, then hand that word to the listener if one is set.
 */
package ej.microui;

public class Command extends EventGenerator {
	/**
	 * Command codes, carried in the 16-bit data field of the event word.
	 */
	public static final int ESC = 0;
	public static final int BACK = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;
	public static final int LEFT = 4;
	public static final int RIGHT = 5;
	public static final int SELECT = 6;
	public static final int CANCEL = 7;
	public static final int HELP = 8;
	public static final int MENU = 9;
	public static final int EXIT = 10;
	public static final int START = 11;
	public static final int STOP = 12;
	public static final int PAUSE = 13;
	public static final int RESUME = 14;
	public static final int COPY = 15;
	public static final int CUT = 16;
	public static final int PASTE = 17;
	public static final int CLOCKWISE = 18;
	public static final int ANTICLOCKWISE = 19;
	public static final int PREVIOUS = 20;
	public static final int NEXT = 21;
	public static final int DISPLAY = 22;
	
	public int getEventType(){
		return Event.COMMAND;
	}

    public void send(int command){
        done(command);
    }

    public void done(int command){
    	// The field is read once, so the null check and the call see the same listener.
    	Listener listener = this.listener;
    	if(listener != null){
            // Example: SELECT (6) from the generator with ID 2 gives 0x00020006, since COMMAND is
            // type 0.
            int microUIevent = Event.buildEvent(getEventType(), this, command);
            listener.performAction(microUIevent);
    	}
	}
}
