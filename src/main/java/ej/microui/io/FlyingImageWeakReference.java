/*
 * Ties a native flying-image id to a weakly held flying image: removal closes that native image
 * and then runs the inherited removal, and the string form reports the id and the skin's size.
 */
package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

/**
 * A specific {@link OffscreenWeakReference} to delete native {@link FlyingImage}
 * mirroring.
 */
public class FlyingImageWeakReference extends ImageWeakReference {

	public FlyingImageWeakReference(Object ref, int sd) {
		super(ref, sd);
	}

	@Override
	public OffscreenWeakReference remove() {
		// Closes the native flying image before the inherited removal runs.
		NSystemDisplay.closeFlyingImage(sd);
		return super.remove();
	}

	/**
	 * The size of the flying image's skin.
	 */
	@Override
	protected boolean sizeToString(StringBuffer buf) {
		FlyingImage flyingImage = (FlyingImage) get();
		// Once the referent is collected no size can be read, so nothing is appended; a 32 by 16
		// skin otherwise gives "32*16".
		if (flyingImage == null)
			return false;
		Image skin = flyingImage.getImage();
		buf.append(skin.getWidth()).append('*').append(skin.getHeight());
		return true;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("FlyingImage:\t");
		// The tab separator is written only when the native id was.
		if (this.nativeIDToString(buf))
			buf.append("\t");
		sizeToString(buf);
		return buf.toString();
	}
}
