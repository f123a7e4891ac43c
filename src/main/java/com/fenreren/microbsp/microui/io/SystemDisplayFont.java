/*
 * Static setter for the default DisplayFont of the system.
 */
package com.fenreren.microbsp.microui.io;

import ej.microui.io.DisplayFont;

public class SystemDisplayFont {


	public static void setDefaultFont(DisplayFont font){
		DisplayFont.setDefaultFont(font);
	}
}
