/*
 * Weak offscreen reference whose printed form is "GraphicsContext:" and a tab, followed by
 * whatever the base class's nativeIDToString appends.
 */
package ej.microui.io;

/**
 * A weak reference on an offscreen.
 */
public class GraphicsContextWeakReference extends OffscreenWeakReference{

	public GraphicsContextWeakReference(Object ref, int sd) {
		super(ref, sd);
	}
	
	public String toString(){
		StringBuffer buf=new StringBuffer();
		buf.append("GraphicsContext:\t");
		nativeIDToString(buf);
		return buf.toString();
	}

}
