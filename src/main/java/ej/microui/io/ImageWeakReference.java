/*
 * Weak offscreen reference for images, whose printed form includes the image size while the image
 * is still reachable.
 */
package ej.microui.io;

/**
 * A weak reference on an offscreen.
 */
public class ImageWeakReference extends OffscreenWeakReference {

	public ImageWeakReference(Object ref, int sd) {
		super(ref, sd);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Image:\t");
		if (nativeIDToString(buf))
			buf.append("\t");
		sizeToString(buf);
		return buf.toString();
	}

	/**
	 * Appends width*height, for example 320*240, and returns true; once the image is collected it
	 * appends nothing and returns false.
	 */
	protected boolean sizeToString(StringBuffer buf) {
		Image image = (Image) get();
		if (image != null) {
			buf.append(image.getWidth());
			buf.append("*");
			buf.append(image.getHeight());
			return true;
		} else
			return false;
	}
}
