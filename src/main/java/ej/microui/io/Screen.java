/*
 * Abstract screen whose subclasses supply size and colour count; every other setting defaults to
 * no colour, contrast 0, no backlight, ignored setters and a white backlight colour 0xFFFFFF.
 */
package ej.microui.io;

import ej.microui.Listener;
import ej.microui.MicroUI;

public abstract class Screen {
	
	static{
		// Loading any Screen type first runs MicroUI.clinit.
		MicroUI.clinit();
	}
	public Listener eventHandler;

	 

	public Listener getEventHandler() {
		return eventHandler;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public boolean isColor() {
		return false;
	}

	public abstract int getNumberOfColors();

	public void setContrast(int contrast) {
	}

	public int getContrast() {
		return 0;
	}

	public boolean hasBacklight() {
		return false;
	}

	public void switchBacklight(boolean on) {
	}

	public void setBacklight(int backlight) {
	}

	public int getBacklight() {
		return 0;
	}

	public void setBacklightColor(int rgbColor) {
	}

	public int getBacklightColor() {
		return 0xFFFFFF;
	}
}
