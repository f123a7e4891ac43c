/*
 * Static native entry points for a character display, with no Java body; each call takes the
 * display id first. Screen queries and settings, cursor control, text drawing and scroll areas all
 * go through here. Text is always passed as a char array with an offset and a length rather than
 * as a String. Scroll calls name a scroll by scrollIndex next to the display id.
 */
package com.fenreren.microbsp.microui.natives;

/**
 * Native part: internal class to interact with a character display.
 */
public abstract class NSystemAlphaNumericDisplay {

    /*
     * Initialization
     */
    public static native boolean init(int id, int nbScrolls);

    /*
     * Screen size information methods.
     */
    public static native int getWidth(int id);
    public static native int getHeight(int id);
    public static native boolean isColor(int id);
    public static native int getNumberOfColors(int id);
    public static native boolean hasBacklight(int id);

    /*
     * Getter/setter
     */
    public static native void setContrast(int id, int contrast);
    public static native int getContrast(int id);
    public static native void backlightOn(int id, boolean on);
    public static native void setBacklight(int id, int backlight);
    public static native int getBacklight(int id);

    /*
     * Cursor
     */
    public static native void setCursorPosition(int id, int x, int y);
    /**
     * The cursor position is read one axis at a time.
     */
    public static native int getCursorPositionX(int id);
    public static native int getCursorPositionY(int id);
    public static native void showCursor(int id);
    public static native void hideCursor(int id);
    public static native void blinkCursor(int id);

    /*
     * Text and Color
     */
    public static native void clear(int id, boolean flush);
    public static native void setColor(int id, int rgb);
    /**
     * A defaultColor is passed in alongside the id.
     */
    public static native int getColor(int id, int defaultColor);
    /**
     * The flush flag lets several draws be batched before flushDisplay.
     */
    public static native void drawChars(int id, int x, int y, char[] text, int offset, int length, boolean flush);
    public static native void flushDisplay(int id);
    
    /*
     * Scroll
     */
	public static native boolean setData(int id, int scrollIndex, char[] text, int offset, int length, boolean first, boolean last);
	/**
	 * The area is given by two corners, (x0, y0) and (x1, y1), with a type and a period.
	 */
	public static native int createScroll(int id, int x0, int y0, int x1, int y1, int type, int period);
	public static native boolean updateScroll(int id, int scrollIndex, int command);
	public static native void moveScrolls(int id);
	public static native void updateScrollWait(int id, int scrollIndex, int period);
}
