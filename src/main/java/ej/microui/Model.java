/*
 * Observable base class: it keeps a listener array, and each changed method calls the matching
 * performAction on every listener in array order. Subclasses call changed after updating their
 * state.
 */
package ej.microui;

import com.fenreren.tools.ArrayTools;

public abstract class Model {

    /**
     * Never null after construction, because the constructor installs an empty array.
     */
    private Listener[] listeners;

    public void addListener(Listener listener){
    	if(listener == null) throw new IllegalArgumentException();
		listeners = (Listener[]) ArrayTools.add(listeners, listener);
	}
	
	public void addListeners(Listener[] listeners){
		// Every entry is checked before anything is copied, so a null leaves the list unchanged.
		for(int i = listeners.length; --i >= 0; )
			if(listeners[i] == null) throw new IllegalArgumentException();
		Listener[] list = this.listeners;
		int nl = listeners.length, ll = list.length;
		// Example: 2 existing and 3 new listeners give a 5-entry array, with the new ones at
		// indices 2 to 4.
		System.arraycopy(list, 0, list = new Listener[ll+nl], 0, ll);
		for(int i = nl; --i >= 0; ) list[ll+i] = listeners[i];
		this.listeners = list;		
	}
	
	public void removeListener(Listener listener){
		listeners = (Listener[]) ArrayTools.remove(listeners, listener);
	}

    public void removeAllListeners() {
        listeners = new Listener[0];
    }

    public boolean hasListeners(){
		return listeners.length != 0;
	}

    public final Listener[] getAllListeners(){
        return (Listener[]) ArrayTools.copy(listeners);
    }
	
	public void changed(){
		// The loop runs over the array read here, even if listeners are added or removed during
		// dispatch.
		final Listener[] listeners = this.listeners;
    	int l = listeners.length;
    	for(int i = -1; ++i < l; ) listeners[i].performAction();
	}
	
	public void changed(int value){
		final Listener[] listeners = this.listeners;
    	int l = listeners.length;
    	for(int i = -1; ++i < l; ) listeners[i].performAction(value);
	}
	
	public void changed(int value, Object object){
		final Listener[] listeners = this.listeners;
    	int l = listeners.length;
    	for(int i = -1; ++i < l; ) listeners[i].performAction(value, object);
	}
	
	public Model() {
        removeAllListeners();
    }
}
