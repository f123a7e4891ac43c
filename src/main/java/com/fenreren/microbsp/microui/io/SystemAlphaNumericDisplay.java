/*
 * Opens parts of AlphaNumericDisplay to system code: a static setter that makes a display the
 * default by its array index, installing a display's font array, and a public default-font setter.
 * Also names scroll command codes and a system fonts property key.
 */
package com.fenreren.microbsp.microui.io;

import ej.microui.io.AlphaNumericDisplay;
import ej.microui.io.AlphaNumericDisplayFont;

public class SystemAlphaNumericDisplay extends AlphaNumericDisplay 
{	
	public SystemAlphaNumericDisplay(int id, int nbScrolls) {
		super(id, nbScrolls);		
	}
		
	public static void setDefaultDisplay(AlphaNumericDisplay display){
		DefaultDisplayId = display.arrayIndex;
	}
	
	/*
	 * Each display stores an array of Display Fonts (that are AlphaNumericDisplayFont)
	 */
	public void setFonts(AlphaNumericDisplayFont[] fonts){
		this.fonts = fonts;
		// Installing an array resets both default and current font to the array's first entry.
		defaultFontIndex = 0;
		currentFontIndex = defaultFontIndex;
	}
	
	public void setDefaultFont(AlphaNumericDisplayFont font){
		super.setDefaultFont(font);
	}

	public static final int START_SCROLL = 0;
	public static final int STOP_SCROLL  = 1;
	public static final int DELETE_SCROLL  = 2;
	
	public static final String MICROUI_SYSTEMFONTS = "ej.microui.system.fonts";
}
