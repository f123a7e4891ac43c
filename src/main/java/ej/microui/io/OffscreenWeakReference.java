/*
 * Weak reference that carries a native off-screen handle sd and prev/next links, so the pool can
 * chain entries and free the handle once the referent is collected.
 */
package ej.microui.io;

import java.lang.ref.WeakReference;

/**
 * This object allows to handle the access to off-screen
 * <code>GraphicsContext</code>s, etc.
 */
public abstract class OffscreenWeakReference extends WeakReference {

	public int sd;
	public OffscreenWeakReference prev, next;

	public OffscreenWeakReference(Object ref, int sd) {
		super(ref);
		this.sd = sd;
	}

	public void initialize(){
		
	}
	
	/**
	 * Returns the previous entry, or null for the head; this entry's own links stay set.
	 */
	public OffscreenWeakReference remove() {
		OffscreenWeakReference prev = this.prev;
		OffscreenWeakReference next = this.next;
		if (prev != null)
			prev.next = next;
		if (next != null)
			next.prev = prev;
		return prev;
	}

	protected boolean nativeIDToString(StringBuffer buf) {
		buf.append("nativeID = ");
		buf.append(this.sd);
		return true;
	}
}
