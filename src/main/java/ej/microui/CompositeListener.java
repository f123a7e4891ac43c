/*
 * Forwards each of the three listener callbacks to every registered listener, in array order. Each
 * dispatch method copies the field into a local before looping, while add and remove assign a new
 * array to the field.
 */
package ej.microui;

import com.fenreren.tools.ArrayTools;

public class CompositeListener implements Listener {

    /**
     * Starts empty rather than null, so dispatch works before any add.
     */
    protected Listener[] listeners = new Listener[0];

    public void performAction(){
    	final Listener[] listeners = this.listeners;
    	int l = listeners.length;
    	for(int i = -1; ++i < l; ) listeners[i].performAction();
    }
    
    public void performAction(int value){
    	final Listener[] listeners = this.listeners;
    	int l = listeners.length;
    	for(int i = -1; ++i < l; ) listeners[i].performAction(value);
    }

    public void performAction(int value, Object object){
    	final Listener[] listeners = this.listeners;
    	int l = listeners.length;
    	for(int i = -1; ++i < l; ) listeners[i].performAction(value, object);
    }
    
	public void add(Listener listener){
		// A null is rejected here with IllegalArgumentException, while remove throws
		// NullPointerException.
		if(listener == null) throw new IllegalArgumentException();
		listeners = (Listener[]) ArrayTools.add(listeners, listener);
	}
	
	public void remove(Listener listener){
		if(listener == null) throw new NullPointerException();
		listeners = (Listener[]) ArrayTools.remove(listeners, listener);
	}
}
