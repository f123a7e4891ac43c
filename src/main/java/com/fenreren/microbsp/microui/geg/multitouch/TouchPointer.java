package com.fenreren.microbsp.microui.geg.multitouch;

import ej.microui.io.FlyingImage;
import ej.microui.io.Pointer;

public class TouchPointer extends Pointer {

	/**
	 * The index of this pointer.
	 */
	private int index;

	/**
	 * Whether the multitouch screen enabled this pointer.
	 */
	private boolean enabled;
	
	public TouchPointer(int width, int height, int index) {
		super(1, width, height);
		this.index = index;
	}
	
	@Override
	public void setFlyingImage(FlyingImage fi, int anchorX, int anchorY) {
		// A pointer that is not yet enabled keeps its new image hidden until enable() shows it.
		super.setFlyingImage(fi, anchorX, anchorY);
		
		// hide image if not enabled
		if(fi != null && !enabled)
			fi.hide();
	}

	/**
	 * Gets the index of this pointer.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Enables this pointer.
	 */
	protected void enable() {
		// The image is shown or hidden only when one has been set.
		this.enabled = true;
		if(image != null)
			image.show();		
	}

	/**
	 * Disables this pointer.
	 */
	protected void disable() {
		this.enabled = false;
		if(image != null)
			image.hide();		
	}
	
}
