package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemAlphaNumericDisplay;
import com.fenreren.tools.ArrayTools;

import ej.bon.Immortals;
import ej.error.Message;
import ej.microui.Immortal;
import ej.microui.ImmortalArrayAction;
import ej.microui.Listener;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * This class permits to the users to get access to the AlphaNumeric display.
 * 
 * This functionalities are available only if your AlphaNumericDisplay supports
 * it.
 * 
 * @see AlphaScrollThread
 */
public class AlphaNumericDisplay extends Screen {

	/**
	 * Constant for scroll up.
	 */
	public static final int SCROLL_UP = 1;
	/**
	 * Constant for scroll down.
	 */
	public static final int SCROLL_DOWN = 2;
	/**
	 * Constant for scroll left.
	 */
	public static final int SCROLL_LEFT = 3;
	/**
	 * Constant for scroll right.
	 */
	public static final int SCROLL_RIGHT = 4;
	/**
	 * Constant for scroll left then up.
	 */
	public static final int SCROLL_LEFT_UP = 5;
	/**
	 * Constant for scroll left then down.
	 */
	public static final int SCROLL_LEFT_DOWN = 6;
	/**
	 * Constant for scroll right then up.
	 */
	public static final int SCROLL_RIGHT_UP = 7;
	/**
	 * Constant for scroll right then down.
	 */
	public static final int SCROLL_RIGHT_DOWN = 8;
	/**
	 * Constant for scroll up then left.
	 */
	public static final int SCROLL_UP_LEFT = 9;
	/**
	 * Constant for scroll up then right.
	 */
	public static final int SCROLL_UP_RIGHT = 10;
	/**
	 * Constant for scroll down then left.
	 */
	public static final int SCROLL_DOWN_LEFT = 11;
	/**
	 * Constant for scroll down then right.
	 */
	public static final int SCROLL_DOWN_RIGHT = 12;

	
	/**
	 * An alignment constant for text anchoring on the left of (x,y).
	 */
	public static final int ANCHOR_LEFT = 0;
	
	/**
	 * An alignment constant for text anchoring on the right of (x,y).
	 */
	public static final int ANCHOR_RIGHT = 1; 

	/**
	 * An alignment constant for horizontal alignment of a text. The text is
	 * aligned on the center of (x,y).
	 */
	public static final int ANCHOR_CENTER = 2;

	/**
	 * List of AlphaNumericDisplay.
	 */
	public static AlphaNumericDisplay[] Displays;

	/** Default AlphaNumeric Display id. */
	public static int DefaultDisplayId;

	/**
	 * The id passed to every native call for this display.
	 */
	public final int platformId;

	public final int width;
	public final int height;
	
    /**
     * Valid scroll ids are 0 to nbScrolls - 1. When nbScrolls is 0, every id is rejected and
     * scrollThread is null.
     */
    public final int nbScrolls;
    /**
     * The position of this display in Displays.
     */
    public final int arrayIndex;
    public final AlphaScrollThread scrollThread;
    
    public AlphaNumericDisplayFont[] fonts;
    public int defaultFontIndex;
    public int currentFontIndex;
    
    /** Implicit flush parameter. */
    public boolean flush; 

	static {
		// Displays is made non-null before MicroUI is initialized.
		clinit();
		MicroUI.clinit();
	}
    
	/**
	 * Forbid instantiation of AlphaNumericDisplay
	 */
	private AlphaNumericDisplay() {
		// forbid instantiation, but the compiler needs to call the in
		// constructor to initialize all final variables
		this(false);
	}

	/**
	 * Return the default AlphaNumericDisplay.
	 */
	public static AlphaNumericDisplay getDefaultDisplay() {
		// When Displays holds fewer entries than DefaultDisplayId, this returns null rather than
		// throwing.
		final int defaultDisplayId = DefaultDisplayId;
		AlphaNumericDisplay[] displays = Displays;
		if (displays != null && defaultDisplayId < displays.length) {
			return displays[defaultDisplayId];
		}
		return null;
	}

	/**
	 * Return all existing displays.
	 */
	public static AlphaNumericDisplay[] getAllDisplays() {
		return (AlphaNumericDisplay[]) ArrayTools.copy(Displays);
	}

	/**
	 * Method to know the number of columns of the display.
	 * 
	 * @return The the display number of columns.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Method to know the number of rows of the alphaNumeric display.
	 * 
	 * @return The the display number of rows.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Method to know if the alphaNumeric display is a color display. Return
	 * true if the alphaNumeric display is color
	 */
	public boolean isColor() {
		return NSystemAlphaNumericDisplay.isColor(platformId);
	}

	/**
	 * Returns the ideal number of colors for this alphanumeric screen.
	 */
	public int getNumberOfColors() {
		return NSystemAlphaNumericDisplay.getNumberOfColors(platformId);
	}

	/**
	 * Method used to set the contrast of the display.
	 * 
	 * @param level
	 *            The level of the contrast.
	 */
	public void setContrast(int level) {
		NSystemAlphaNumericDisplay.setContrast(platformId, level);
	}

	/**
	 * Method to know the contrast level of the display.
	 * 
	 * @return The contrast value of the display.
	 */
	public int getContrast() {
		return NSystemAlphaNumericDisplay.getContrast(platformId);
	}

	/**
	 * Method to know if the alphaNumericDisplay has a backlight.
	 * 
	 * @return True if the display has a backlight, false else.
	 */
	public boolean hasBacklight() {
		return NSystemAlphaNumericDisplay.hasBacklight(platformId);
	}

	/**
	 * backlight On/OFF
	 * 
	 * @param on
	 *            false is off, true is On.
	 */
	public void switchBacklight(boolean on) {

		NSystemAlphaNumericDisplay.backlightOn(platformId, on);
	}

	/**
	 * Sets the backlight value.
	 * 
	 * @param level
	 *            The backlight value.
	 */
	public void setBacklight(int level) {

		NSystemAlphaNumericDisplay.setBacklight(platformId, level);
	}

	/**
	 * Method to know the backlight level of the display.
	 * 
	 * @return The backlight value.
	 */
	public int getBacklight() {
		return NSystemAlphaNumericDisplay.getBacklight(platformId);
	}

	/**
	 * Method used to set the backlight color of the display (for multi-color
	 * displays).
	 * This API doesn't do anything on an AlphaNumericDisplay.
	 * 
	 * @param color
	 *            the color to switch the backlight to. The color is a 32 bit
	 *            integer 0x00RRGGBB.
	 */
	public void setBacklightColor(int color) {
		// nothing to do here
	}

	/**
	 * Method used to get the backlight color of the display (for multi-color
	 * displays).
	 * 
	 * @return the backlight color. The color is a 32 bit
	 *         integer 0x00RRGGBB.
	 */
	public int getBacklightColor() {
		return super.getBacklightColor();
	}

	/**
	 * Show the display's cursor.
	 */
	public void showCursor() {
		NSystemAlphaNumericDisplay.showCursor(platformId);
	}

	/**
	 * Hide the display's cursor.
	 */
	public void hideCursor() {
		NSystemAlphaNumericDisplay.hideCursor(platformId);
	}

	/**
	 * Method used to activate a blinking cursor on the alphaNumericDisplay.
	 */
	public void blinkCursor() {
		NSystemAlphaNumericDisplay.blinkCursor(platformId);
	}

	/**
	 * Method used to set the position of the AlphaNUmeric Display's cursor.
	 * 
	 * @param x
	 *            position x.
	 * @param y
	 *            position y.
	 */
	public void setCursorPosition(int x, int y) {
		// A valid cursor position is a column in 0..width-1 and a row in 0..height-1.
		if (x < 0 || x >= width || y < 0 || y >= height)
			throw new IllegalArgumentException();
		NSystemAlphaNumericDisplay.setCursorPosition(platformId, x, y);
	}

	/**
	 * Method used to get the x position of the AlphaNUmeric Display's cursor.
	 */
	public int getCursorPositionX() {
		return NSystemAlphaNumericDisplay.getCursorPositionX(platformId);
	}

	/**
	 * Method used to get the y position of the AlphaNUmeric Display's cursor.
	 */
	public int getCursorPositionY() {
		return NSystemAlphaNumericDisplay.getCursorPositionY(platformId);
	}

    /**
     * Method to retreive the number maximum of scroll.
     * 
     * @return the maximum number of scroll.
     */
    public int getMaximumNumberOfScrolls() {
        return nbScrolls;
    }

    /**
     * Create a new scroll on the AlphaNumericDisplay.
     *
     * @param x0 
     *            initial position for the first character to display (along the x axis).
     * @param y0 
     *            initial position for the first character to display (along y axis).
     * @param x1 
     *            final position for the last character to display (along the x axis).
     * @param y1 
     *            final position for the last character to display (along y axis).
     * @param type
     *            this argument is used to define the type of the scroll.
     * @param time
     *            this argument is used to define the time interval in milli second between each scroll.
     *            
     * @return the scroll's id.
     */
    public int newScroll(   int x0,   int y0 , int x1,  int y1 ,int type, int time) {
    	// An unknown type, or a corner outside the display, gives -1 instead of an exception.
    	// Valid types are 1 (SCROLL_UP) to 12 (SCROLL_DOWN_RIGHT). The time value is not checked
    	// here.
    	if ((type <  AlphaNumericDisplay.SCROLL_UP||type> AlphaNumericDisplay.SCROLL_DOWN_RIGHT))
    		return -1;
        if ((x0 >= 0 && y0 >= 0)&&(x1 >= 0 && y1 >= 0)) {
        	int w = getWidth(), h = getHeight();
            if (x0 < w && x1 < w && y0 < h && y1 < h)
                return NSystemAlphaNumericDisplay.createScroll(platformId, x0, y0 , x1 , y1 ,type, time);
        }
        return -1;
    }

    /**
     * Method to remove a scroll from the AlphaNumericDisplay.
     * 
     * @param ID
     *            The id of the scroll to remove.
     */
    public void removeScroll(final int ID) {
        basicRemoveScroll(ID);
    }

    /**
     * Set the priority of the thread that manages the display scrolls.
     * 
     * @param priority
     *            A new priority of the thread managing the scrolls.
     */
    public void setPriority(int priority) {
        // When the display was built with zero scrolls there is no scroll thread, and the call
        // does nothing.
        if (scrollThread != null) {
            scrollThread.thread.setPriority(priority);
        }
    }
	
	/**
	 * Method that clear the display, it writes space char for each cell of the
	 * display.
	 */
	public void clear() {
		NSystemAlphaNumericDisplay.clear(platformId, flush);
	}
	
    /**
     * Method to set data for a scroll on the AlphaNumericDisplay.
     * Set the scroll data from the entire string.
     * 
     * @param ID
     *            The id of the scroll.
     * @param data
     *            The String to display in the scroll.
     */
    public void setScrollString(final int ID, final String data) {
        int len = data.length();
        // The string's chars are passed with the string's own offset. For example, if its chars
        // start at index 4 of that array, reading begins at 4.
        basicSetScrollChars(ID, Immortal.getStringChars(data, 0, len), 
        		Immortal.getStringOffset(data), len);
    }

    /**
     * Method to set data for a scroll on the AlphaNumericDisplay.
     * Set the scroll data from a substring argument.
     * 
     * @param ID
     *            The id of the scroll.
     * @param s
     *            The String from which a substring is to displayed in the scroll.
     * @param offset
     *            starting offset of the subarray. 
     * @param len
     *            length of the subarray.
     */
    public void setScrollSubString(final int ID, String s, final int offset, final int len) {
    	// Bounds are checked against the string before its chars are reached. The substring then
    	// starts at the string's offset plus the offset argument, e.g. 4 + 2 = 6.
    	ArrayTools.checkStringBounds(s.length(), offset, len);
        basicSetScrollChars(ID, Immortal.getStringChars(s,offset, len), 
        		Immortal.getStringOffset(s) + offset, len);
    }

    /**
     * Method to set data for a scroll on the AlphaNumericDisplay.
     * Set the scroll data from a character array argument.
     * 
     * @param ID
     *            The id of the scroll.
     * @param data
     *            The character array to display in the scroll.
     * @param offset
     *            starting offset of the subarray. 
     * @param len
     *            length of the subarray.
     */
    public void setScrollChars(int ID, char[] data, int offset, int len) {
    	ArrayTools.checkArrayBounds(data.length, offset, len);
	    basicSetScrollChars(ID, data, offset, len);
    }

    
    /**
     * Method to modify the time interval between each scroll.
     *  
     * @param ID
     *            the scroll's id.
     * @param time
     *            the time interval in milli second between each scroll.
     *            
     */
    public void setScrollWait(final int ID, final int time) {
    	checkScrollId(ID);
        NSystemAlphaNumericDisplay.updateScrollWait(platformId, ID,time);
    }

    /**
     * Stop a scroll on the AlphaNumericDisplay.
     *  
     * @param ID
     *            The id of the scroll.
     */
    public void stopScroll(final  int ID) {
    	checkScrollId(ID);
        // The code 1 is the stop command. startScroll passes 0 and removeScroll passes 2.
        NSystemAlphaNumericDisplay.updateScroll(platformId,ID, 1);
    }

    /**
     * Start a scroll on the AlphaNumericDisplay.
     *  
     * @param ID
     *            The id of the scroll.
     */
    public void startScroll(final int ID) {
        basicStartScroll(ID);
    }
    
	/**
	 * Draw a string.
	 * 
	 * @param data
	 *            the string
	 * @param x
	 *            horizontal coordinate of anchor point
	 * @param y
	 *            vertical coordinate of anchor point
	 * @param anchor
	 *            the anchor position (LEFT, RIGHT or CENTER)
	 */
	public final void drawString(final String data, final int x, final int y,final int anchor) {
		int len = data.length();
	    basicDrawChars(Immortal.getStringChars(data, 0, len),
	        Immortal.getStringOffset(data), len, x, y, anchor);
	}

    /**
     * Draws a substring.
     * 
     * @param data
     *            the string
     * @param offset
     *            starting offset in the string
     * @param len
     *            number of characters to draw
     * @param x
     *            horizontal coordinate of anchor point
     * @param y
     *            vertical coordinate of anchor point
     * @param anchor
     *            the anchor position (LEFT, RIGHT or CENTER)
     */
    public void drawSubstring(final String data, final int offset, final int len, final int x, final int y, final int anchor) {
       ArrayTools.checkStringBounds(data.length(), offset, len);
       basicDrawChars(Immortal.getStringChars(data, offset, len), 
    		   Immortal.getStringOffset(data) + offset, len, x, y, anchor);  
    }
	
	/**
	 * Draws characters.
	 * 
	 * @param data
	 *            char array
	 * @param offset
	 *            starting offset of the subarray
	 * @param length
	 *            length of the subarray
	 * @param x
	 *            horizontal coordinate of anchor point
	 * @param y
	 *            vertical coordinate of anchor point
	 * @param anchor
	 *            the anchor position (LEFT, RIGHT or CENTER)
	 */
	public void drawChars(final char[] data, final int offset, final int length, final int x, final int y,
			final int anchor) {
		ArrayTools.checkArrayBounds(data.length,offset,length);
		basicDrawChars(data, offset, length, x, y, anchor);
	}
	
	/**
	 * Draws a character.
	 * 
	 * @param c
	 *            the character
	 * @param x
	 *            horizontal coordinate of anchor point
	 * @param y
	 *            vertical coordinate of anchor point
	 * @param anchor
	 *            the anchor position (LEFT, RIGHT or CENTER)
	 */
	public void drawChar(final char c, final int x, final int y,final int anchor) {
		drawChars(new char[]{c}, 0, 1, x, y, anchor);
	}

	/**
	 * Draws an integer in base 10.
	 * 
	 * @param val
	 *            value of integer
	 * @param x
	 *            horizontal coordinate of anchor point
	 * @param y
	 *            vertical coordinate of anchor point
	 * @param anchor
	 *            the anchor position (LEFT, RIGHT or CENTER)
	 */
	public void drawInt(final int val, final int x, final int y,final int anchor) {
	    String s = Integer.toString(val, 10);
	    int len = s.length();
	    drawChars(Immortal.getStringChars(s, 0, len),
	        Immortal.getStringOffset(s), len, x, y, anchor);
	}
	
	/**
	 * Method to draw an integer on the screen with a fixed number of digits.
	 * 
	 * @param val
	 *            the int value to display.
	 * @param x
	 *            the x screen's coordinate of the value to display .
	 * @param y
	 *            the y screen's coordinate of the value to display .
	 * @param nbDigits
	 *            the number of digits to display.
	 * @param anchor
	 *            the anchor position (LEFT, RIGHT or CENTER)
	 */
	public void drawInt(final int val, final int x, final int y, final int nbDigits,
			final int anchor) {
	    String s = Integer.toString(val, 10);
	    int l = s.length();
	    char[] integer = Immortal.getStringChars(s, 0, l);
	    int offset = Immortal.getStringOffset(s);
	    char[] chars = integer;
	    // Only the rightmost nbDigits characters are kept. For example, 12345 with 3 digits draws
	    // "345", and -7 with 1 digit draws "7".
	    if (l > nbDigits) {
	        // Cut digits until reaching nbDigits
	        chars = new char[nbDigits];
	        System.arraycopy(integer, offset + l - nbDigits, chars, 0, nbDigits);
	        offset = 0;
	    } else if (l < nbDigits) {
	        // Add digits until reaching nbDigits
	        int freeSpaces = nbDigits - l;
	        chars = new char[nbDigits];
	        for (int i = freeSpaces; --i >= 0;) {
	            chars[i] = ' ';
	        }
	        System.arraycopy(integer, offset, chars, freeSpaces, l);
	        offset = 0;
	    }
	    drawChars(chars, offset, nbDigits, x, y, anchor);
	}

	/**
	 * Set the event handler that will be called each time an event concerning
	 * that display is detected.
	 * 
	 * @param p
	 *            The event handler.
	 */
	public void setEventHandler(Listener p) {
		eventHandler = p;
	}

	/**
	 * Forwards an event to the event handler, if any.
	 * 
	 * @param event
	 *            the event.
	 */
	public void handleEvent(final int event) {
		// The handler is read once into a local, so a concurrent setEventHandler(null) between the
		// test and the call cannot cause a NullPointerException.
		Listener eventHandler = this.eventHandler;
		if (eventHandler != null) {
			eventHandler.performAction(event);
		}
	}

    /**
	 * Method use to set the console color in the case of a color technology.
	 * 
	 * @param color
	 *            the color.
	 */
	public void setColor(int color) {
		NSystemAlphaNumericDisplay.setColor(platformId, color);
	}

	/**
	 * Method use to get the console color in the case of a color technology.
	 * 
	 * @return the current console color.
	 */
	public int getColor(int defaultColor) {
		return NSystemAlphaNumericDisplay.getColor(platformId, defaultColor);
	}
	
	/**
	 * get the font collection
	 */
	public AlphaNumericDisplayFont[] getAllFonts() {
		return (AlphaNumericDisplayFont[])ArrayTools.copy(fonts);
	}

	/**
	 * Returns the font collection default font.
	 */
	public AlphaNumericDisplayFont getDefaultFont() {
		// When fonts is null or defaultFontIndex is out of range, this returns null instead of
		// throwing.
		try {
			return fonts[defaultFontIndex];
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Return the best font given any given combination of identifier and style
	 */
	public AlphaNumericDisplayFont getFont(int identifier, int style) {
		if(fonts == null || fonts.length == 0) {
			return null;
		}
		
		int l = fonts.length;
		/*
		 * Set a filter array (to false when model differs)
		 */
		boolean [] filters = new boolean[l];
		int firstFound=-1;
		int count=l;
		
		// init
		for(int i=l; --i>=0; ) {
			filters[i] = true;
		}
		
		// Filter identifier
		for(int i=l; --i>=0; ) {
			AlphaNumericDisplayFont font = fonts[i];
			if(!font.isIdentifierSupported(identifier)) {
				filters[i]=false;
				count--;
			}
			else {
				// The loop runs downward, so firstFound ends as the lowest index of a font that
				// supports the identifier.
				firstFound=i;
			}
		}
		
		// Exception
		if(count==0) { 
			// When no font supports the identifier, the default font is returned, which may be
			// null.
			return getDefaultFont();
		}
		
		// only one ?
		if(count==1) {
			return fonts[firstFound];
		}
		
		// compare styles ?
		//
		// create boolean to test the styles (1: bold, 2: italic, 4: underlined)
		boolean bold = 	    (style & Font.BOLD) 		    != 0;
		boolean italic = 	(style & Font.ITALIC) 		!= 0;
		boolean underlined = (style & Font.UNDERLINED) 	!= 0;
		boolean plain = !bold && !italic && !underlined;

		for(int i=l; --i>=0; ) {
			if(filters[i]) {
				AlphaNumericDisplayFont font = fonts[i];
				
				// Create boolean from the font style
				int fstyle = font.style;
				boolean fbold = 	    (fstyle & Font.BOLD) 		    != 0;
				boolean fitalic = 	(fstyle & Font.ITALIC) 		!= 0;
				boolean funderlined = (fstyle & Font.UNDERLINED)    != 0;

				boolean fplain = !fbold && !fitalic && !funderlined;

				
				// Compare styles
				boolean compatible = false;

				if(plain) {
					if(fplain) {
						compatible = true;
					}
				}
				else {
					compatible = !italic || fitalic;
					
					if(compatible && bold) {
						compatible = fbold;
					}
					
					if(compatible && underlined) {
						compatible = funderlined;
					}
				}
				
				if(!compatible) {
					filters[i]=false;
					count--;
				}
				else {
					// firstFound is overwritten only by a compatible font. If none is compatible,
					// it keeps the identifier match found above.
					firstFound=i;
				}
			}
		}
		
		// In every case, the lowest-index remaining candidate is returned.
		if(count==0 || count==1) {
			return fonts[firstFound];
		}
	    
		// Unable to find the font, return one of the filtered 
		return fonts[firstFound];
	}

	/**
	 * Change the current font.
	 */
	public boolean setFont(AlphaNumericDisplayFont f) {
		/*
		 *  Verify the font is correct
		 */
		if(f==null) { throw new NullPointerException(); }
		
		// Seach for font index
		AlphaNumericDisplayFont[] fonts = this.fonts;
		int nbFonts = fonts.length;
		// Fonts are matched by identity (==), not by equals. A font that is not in this display's
		// collection is rejected.
		for(int i = -1; ++i < nbFonts;) {
			if(fonts[i]==f) {
				currentFontIndex = i;
				return true;
			}
		}
		
		// no such font 
		throw new IllegalArgumentException(
			Message.at(new MicroUIErrorMessages(),ErrorMessagesNames.InvalidANFont));
	}
	
	
	/**
	 * Force a flush on the display device.
	 */
	public void flush() {
		NSystemAlphaNumericDisplay.flushDisplay(platformId);
	}
	
   
    /**
     * Enable or disable the implicit flush feature.
     */
    public void setImplicitFlush(boolean implicit) {
    	flush=implicit;
    }
    
	public static void clinit() {
		// Allocate system display pools
		if (Displays == null)
			Displays = new AlphaNumericDisplay[0];
	}


	/**
	 * Builds an AlphaNumericDisplay.
	 * This constructor should not be called.
	 * Nevertheless, if you extend this class, you could use this constructor.
	 * 
	 * @param platformId
	 *            The platform id.
     * @param numberOfScrolls
     *            The number maximum of scroll supported by the display.
	 */
	public AlphaNumericDisplay(int platformId, final int numberOfScrolls) {
		// Called explicitly so Displays is non-null before addDisplay runs.
		AlphaNumericDisplay.clinit();
		// If native init fails, the constructor throws before any field is set or the display is
		// registered.
		if (!NSystemAlphaNumericDisplay.init(platformId, numberOfScrolls))
			throw new RuntimeException();
		this.platformId = platformId;
		this.width = NSystemAlphaNumericDisplay.getWidth(platformId);
		this.height = NSystemAlphaNumericDisplay.getHeight(platformId);
		this.nbScrolls = numberOfScrolls;
		this.arrayIndex = AlphaNumericDisplay.addDisplay(this);
		scrollThread = (numberOfScrolls == 0) ? null : new AlphaScrollThread(
				platformId);
		// Implicit flush is on by default, so each draw and clear is flushed to the device.
		flush=true;
		ReflectionANDisplay.createReflectionANDisplay();
	}

	/**
	 * Change the default font.
	 */
	public void setDefaultFont(AlphaNumericDisplayFont defaultFont) {
		if(defaultFont==null) { throw new NullPointerException(); }
		
		AlphaNumericDisplayFont[] fonts = this.fonts;
		int i = fonts.length;
		while(--i>=0) {
			if(fonts[i]==defaultFont) {
				defaultFontIndex = i;
				return;
			}
		}
	
		// If get here then unknown font 
		throw new IllegalArgumentException();
	}
	
	/**
	 * Add an AlphaNumericDisplay.
	 * 
	 * @param display
	 *            The AlphaNumericDisplay to add.
	 */
	private static int addDisplay(final AlphaNumericDisplay display) {
		Displays = (AlphaNumericDisplay[]) ArrayTools.add(Displays, display);
		// The new display is the last entry. For example, the third display registered gets index
		// 2.
		return Displays.length - 1;
	}

	/**
	 * Draw a string.
	 * 
	 * @param data
	 *            char array
	 * @param offset
	 *            the offset of the characters to draw
	 * @param length
	 *            the number of characters to draw
	 * @param x
	 *            horizontal coordinate of anchor point
	 * @param y
	 *            vertical coordinate of anchor point
	 * @param anchor
	 *            the anchor position (LEFT, RIGHT or CENTER)
	 */
	private void basicDrawChars(char[] data,int offset,int length,final int x,final int y, final int anchor) {
		/*
		 *  Convert the characters into correct character and 
		 *  ignore the useless ones depending on the font.
		 */
		AlphaNumericDisplayFont font = fonts[currentFontIndex];
		// Font conversion may change the array and its length, so offset and length are reset to
		// cover the whole converted array.
		data = font.basicConvertChars(data,offset,length);
		offset = 0;
		length = data.length;

		int x0;
		switch(anchor) {
		// An unknown anchor throws before any clipping or drawing.
		default : throw new IllegalArgumentException();
		case ANCHOR_LEFT: 	// keep the same x0
			x0=x; 
			break;
		case ANCHOR_RIGHT:	// get the end of the string
			// The last character lands on column x. For example, with length 5 and x = 10, x0 = 6,
			// covering columns 6..10.
			x0=x-length+1; 
			break;
		case ANCHOR_CENTER:// get the middle of the string 
			// With length 5 and x = 10, x0 = 10 - 2 = 8, covering columns 8..12.
			x0=x-(length>>1); 
			break;
		}
		

		// Checks if the x,y start point contained in the ANG display screen
		if (y < 0 || y >= getHeight()){
			// A row outside the display is silently ignored.
			return;
		}

		// Clip the x0 coordinate an truncate the length because of width
		if(x0 < 0) {
			// Left clipping drops the characters before column 0. For example, with x0 = -2 and
			// length 5, length becomes 3, offset 2 and x0 0.
			length+=x0;
			if(length<=0) {
				return;
			}
			offset-=x0;
			x0=0;
		}
		int xm = x0 + length -1;
		if(xm >= getWidth()) {
			// Right clipping on a 16-column display: with x0 = 14 and length 5, xm drops from 18
			// to 15, so length becomes 2.
			xm = getWidth() - 1;
		}
		length = xm - x0 + 1;
		
		// Call eventually the native functions; a start past the last column leaves nothing
		if (length > 0) {
		final int displayId = this.platformId;
		final  boolean flush = this.flush;
		// Natives receive the array directly only when it is immortal. Otherwise the chars go
		// through Immortal.useArray.
		if (!Immortals.isImmortal(data)) {
			final int posY=y;
            Immortal.useArray(data,offset,length,x0,new ImmortalArrayAction() {
                public int action(char[] array,int chunkLength,int srcOffset,int remaining,int column) {
                	// Each chunk draws chunkLength chars from index 0 of array at column. The
                	// returned column + chunkLength is the column where the next chunk starts,
                	// beginning at x0.
                	NSystemAlphaNumericDisplay.drawChars(displayId, column, posY, array, 0, chunkLength,flush);
                    return column+chunkLength;
                }
            });
		}
		else { 
	       NSystemAlphaNumericDisplay.drawChars(displayId, x0, y, data, offset, length, flush);
		}
		}
	}
    
    /**
     * The scroll methods that are synchronized share this display's lock, so their native
     * sequences do not interleave.
     */
    private synchronized void basicStartScroll(final  int ID) {
        checkScrollId(ID);
        // A false result from the native start is reported as ScrollDataTooLong.
        if (!NSystemAlphaNumericDisplay.updateScroll(platformId, ID,0)) {
            throw new MicroUIException(
        		Message.at(new MicroUIErrorMessages(),ErrorMessagesNames.ScrollDataTooLong));
        }
    }
    
    private synchronized void basicRemoveScroll(final int ID) {
        checkScrollId(ID);
        NSystemAlphaNumericDisplay.updateScroll(platformId,ID, 2);
    }

	private synchronized void basicSetScrollChars(final int ID, char[] data,
			int offset, int len) {
		checkScrollId(ID);
		final int platformId = this.platformId;
		// Convert the characters for that particular font
		AlphaNumericDisplayFont font = fonts[currentFontIndex];
		data = font.basicConvertChars(data, offset, len);
		len = data.length;
		offset = 0;
		if(!Immortals.isImmortal(data)) {
		final int scrollId = ID;
        // The callback returns 0, so only the first chunk sees first 1, which is passed as the
        // first-chunk flag. The last flag is true when no chars remain after the chunk.
        Immortal.useArray(data,offset, len, 1,new ImmortalArrayAction() {
            public int action(char[] array,int chunkLength,int srcOffset,int remaining,int first) {
                if (!NSystemAlphaNumericDisplay.setData(platformId, scrollId, array, 
                		0, chunkLength, first==1, remaining==0)) {
                    throw new MicroUIException(
                    		Message.at(new MicroUIErrorMessages(),ErrorMessagesNames.ScrollDataTooLong));
                }
                return 0;
            }
        });
		}
		else {
			 // Immortal data is sent in a single call, marked as both first and last.
			 if (!NSystemAlphaNumericDisplay.setData(platformId, ID, data, offset, 
					 len, true, true)) {
				 throw new MicroUIException(
						 Message.at(new MicroUIErrorMessages(),ErrorMessagesNames.ScrollDataTooLong));

			 }
		}
	}
    
    /**
     * Method to check the scroll ID is in the bounds.
     * 
     * @param ID
     *            the scroll id to check.
     * @throws IllegalArgumentException
     *             when the scroll id is out of bounds.
     */
    private void checkScrollId(final int ID) {
        if (ID < 0 || ID >= nbScrolls)
            throw new IllegalArgumentException();
    }

	/**
	 * The finals are zero, no native init runs, the display is not added to Displays, and fonts
	 * stays null.
	 */
	public AlphaNumericDisplay(boolean whatever) {
		platformId = 0;
		width = 0;
		height = 0;
		nbScrolls = 0;
		arrayIndex = 0;
		scrollThread = null;
	}

}
