/*
 * Holds one int and notifies listeners with the new value only when set changes it.
 */
package ej.microui;

public class IntHolder extends Model {
	
	private int generic;

    public IntHolder() {
    }

    public IntHolder(int value) {
        this.generic = value;
    }
    
    public int get() {
        return generic;
    }

    public void set(int value) {
    	if(generic == value) return;
        this.generic = value;
        changed(value);
    }
}
