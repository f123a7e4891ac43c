/*
 * Display subclass with a public constructor and a static setter that makes a display the default
 * by its array index, plus -1 constants for queue length and timeout.
 */
package com.fenreren.microbsp.microui.io;

import ej.microui.io.Display;

public class SystemDisplay extends Display {

	public SystemDisplay(int id, int maxSize, long timeout, boolean dropOnFull) {
		super(id, maxSize, timeout, dropOnFull);
	}
	
	public static void setDefaultDisplay(SystemDisplay display){
		DefaultDisplayId = display.arrayIndex;
	}
	
	public static final String MICROUI_SYSTEMFONTS = "ej.microui.system.fonts";

	public static final int INFINITE_EVENTS_LENGTH = -1;

	public static final long NO_TIMEOUT = -1;
}
