/*
 * Reads grouped input events from a pump. The low 24 bits of the header word give how many words
 * follow, and subclasses get them one by one or as a single array.
 */
package com.fenreren.microui.io;

import ej.microui.Pump;

public abstract class EventGenerator extends ej.microui.EventGenerator {
	
	private static final int DRIVER_LENGTH_SHIFT = 0;
	// 00000000111111111111111111111111
	private static final int DRIVER_LENGTH_MASK = 0x00FFFFFF;
	
	public final void convert(Pump pump, int inputEvent){
		// Example: header 0x05000003 masks to 3, so three words are read into an array; a count of
		// 0 passes an empty array.
		int nbEvents = (inputEvent & DRIVER_LENGTH_MASK) >>> DRIVER_LENGTH_SHIFT;
		if(nbEvents == 1) eventReceived(pump.read());
		else {
			int[] events = new int[nbEvents];
			for(int i = -1; ++i < nbEvents; ) events[i] = pump.read();
			eventsReceived(events);
		}
	}
	
	public abstract void setProperty(String name, String value);
	protected abstract void eventReceived(int event);
	protected abstract void eventsReceived(int[] events);
}
