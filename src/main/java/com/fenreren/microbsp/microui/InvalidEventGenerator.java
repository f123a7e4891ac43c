package com.fenreren.microbsp.microui;

import ej.microui.EventGenerator;

/**
 * This event generator is returned when the event generator 
 * defined by a given class name couldn't be instantiated.
 */
class InvalidEventGenerator extends EventGenerator {

	@Override
	public int getEventType() {
		// A negative type marks this generator as unusable; see newCustomEventGenerator.
		return -1;
	}	
	
}
