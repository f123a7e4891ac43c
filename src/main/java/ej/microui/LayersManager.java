/*
 * Keeps an optional manager object. Enable and disable do nothing, and flush sends the display's
 * graphics to the screen through the native call.
 */
package ej.microui;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.microui.io.Display;

public class LayersManager {

	private final Object manager;
	
	public LayersManager(){
		this(null);
	}
	
	public LayersManager(Object manager){
		this.manager = manager;
	}
	
	public void enable(Display display){
		
	}

	public void disable(Display display){
		
	}
	
	public Object getManager() {
		return manager;
	}

	public void flush(Display display){
		NSystemDisplay.flushScreen(display.graphics.sd);
	}
}
