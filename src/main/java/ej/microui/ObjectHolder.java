/*
 * Holds one object and notifies listeners with value 0 and the new object when set changes it;
 * sameness is checked by reference.
 */
package ej.microui;

public class ObjectHolder extends Model {
	
	private Object generic;

    public ObjectHolder() {
    }

    public ObjectHolder(Object value) {
        this.generic = value;
    }

    public Object get() {
        return generic;
    }

    public void set(Object object) {
    	if(generic == object) return;
        this.generic = object;
        changed(0, object);
    }
}
