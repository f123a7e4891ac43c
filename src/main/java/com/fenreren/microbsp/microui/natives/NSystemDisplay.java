/*
 * Declares the native side of a graphics stack as static methods with no Java body: display
 * queries and settings, off-screen images, primitive drawing, pixel transfer, image and font
 * loading, font metrics and flying images. Every target is an int id; a display's graphics context
 * id comes from initAndGetNextGraphicsContextId, and openFlyingImage returns an int while the
 * other flying image calls take an int id. Loading calls pass paths and data as byte arrays with
 * an offset and length. Calls that return void report nothing back, so errors are not visible from
 * this side.
 */
package com.fenreren.microbsp.microui.natives;

/**
 * Static native graphics entry points. Most calls take the target id first, a drawing mode (the
 * stroke style shifted left by one, or FILL_MODE), and a flush flag last so drawing can be batched
 * before flushScreen.
 */
public abstract class NSystemDisplay {

    /**
     * Returns an int id for the initialised graphics context of the display of platformId.
     */
    public static native int initAndGetNextGraphicsContextId(int platformId);

    public static native int getHeight(int id);

    public static native int getWidth(int id);

    public static native int getNbBitsPerPixel(int id);

    public static native boolean isColor(int id);

    public static native int getNumberOfColors(int id);

    public static native int getNumberOfAlphaLevels(int id);

    public static native boolean isDoubleBuffered(int id);

    public static native boolean hasBacklight(int id);

    public static native void setContrast(int id, int contrast);

    public static native int getContrast(int id);

    /**
     * Takes an int level, whereas backlightOn takes a boolean switch.
     */
    public static native void setBacklight(int id, int backlight);

    public static native int getBacklight(int id);

    public static native void backlightOn(int id, boolean on);

    public static native int linkOffscreen(int displayId, boolean explicit);

    /**
     * Each off-screen opened here is released with closeOffScreen under the id it returns.
     */
    public static native int openOffScreen(int displayId, int width, int height, boolean useTransparency);

    public static native void closeOffScreen(int imageId);

    public static native void flushScreen(int id);

    public static native void drawPixel(int id, int x, int y, boolean flush);

    /**
     * Line calls take the stroke style as it is, not the shifted mode form the shape calls take.
     */
    public static native void drawHLine(int id, int x1, int x2, int y, int style,
            boolean flush);

    public static native void drawVLine(int id, int x, int y1, int y2, int style,
            boolean flush);

    public static native void drawLine(int id, int x1, int y1, int x2, int y2, int style,
            boolean flush);

    /**
     * Mode follows the class rule: stroke style 1 is passed as mode 2, while FILL_MODE fills the
     * shape.
     */
    public static native void drawRect(int id, int x, int y, int width, int height, int mode,
            boolean flush);

    /**
     * Takes a start angle and an arc angle in addition to the bounding box.
     */
    public static native void drawArc(int id, int x, int y, int width, int height,
            int startAngle, int arcAngle, int mode, boolean flush);

    public static native void drawEllipse(int id, int x, int y, int width, int height, int mode,
            boolean flush);

    /**
     * A single diameter sets both width and height.
     */
    public static native void drawCircle(int id, int x, int y, int diameter, int mode,
            boolean flush);

    public static native void drawRoundRect(int id, int x, int y, int width, int height,
            int arcWidth, int arcHeight, int mode, boolean flush);

    public static native int drawChars(int id, int fontAttributes, int x, int y, char[] text,
            int offset, int length, int width, boolean flush);

    /**
     * Like drawChars, but also takes the horizontal and vertical scale ratios as floats.
     */
    public static native int drawDeformedChars(int id, int fontAttributes, int x, int y, char[] text, int offset, int length, int width, float xRatio, float yRatio, boolean flush);
    
    /**
     * Copies a width by height region from srcId at (xSrc, ySrc), with a transform, into dstId at
     * (xDest, yDest).
     */
    public static native void drawRegion(int srcId, int xSrc, int ySrc, int width, int height,
            int transform, int dstId, int xDest, int yDest, boolean newImage, boolean flush);

    /**
     * The area of srcId is copied to (xDest, yDest) in dstId.
     */
    public static native void copyAreaNative(int srcId, int xSrc, int ySrc, int width,
            int height, int dstId, int xDest, int yDest, boolean flush);

    /**
     * Unlike the other shape calls it returns a boolean.
     */
    public static native boolean drawPolygon(int id, int[] xy, int length, int mode,
            boolean flush);

    public static native int getFillPolygonMaxEdges();

    public static native void drawDeformedImage(int srcId, int dstId, int[] xy,
            boolean flush);

    /**
     * Mirrors getARGB: same layout parameters, but the pixels come from the array instead of
     * filling it.
     */
    public static native void drawARGB(int id, int[] argbData, int offset, int scanlength, int x,
            int y, int width, int height, boolean flush);

    /**
     * Reads a single pixel of an image as an int.
     */
    public static native int readPixel(int imageId, int x, int y);

    public static native void getARGB(int id, int[] argbData, int offset, int scanlength, int x,
            int y, int width, int height);

    public static native boolean collidesWith(int id, int x0, int y0, int w, int h, int imageId,
            int posX, int posY, int ix0, int iy0, int iw, int ih, int mode);

    public static native int getDisplayColor(int id, int cl);

    public static native void setEllipsis(int id, boolean enable);

    public static native void setClipRect(int id, int x, int y, int width, int height);

    public static native void setAvailableColor(int id, int argb, int filterRgb, int operator);

    /**
     * The enabled flag is passed with the colour, so it is set or dropped in one call.
     */
    public static native void setBackgroundColor(int id, int rgb, boolean enabled);

    /**
     * The brush character is passed as a char, with the attributes of its font.
     */
    public static native void setBrush(int id, int fontAttributes, char c);

    /**
     * The path crosses as a byte slice rather than a String, and external is passed through with
     * it.
     */
    public static native int loadImageStream(int displayId, byte[] path, int offset, int length, int format, boolean external);

    public static native int loadImage(int displayId, byte[] imageData, int offset, int length, int format);

    /**
     * Same path passing as loadImageStream, but it returns a font id instead.
     */
    public static native int addInternalFont(byte[] path, int offset, int length, boolean external);

    /**
     * Takes the skin image id, a back image id and the display id.
     */
    public static native int openFlyingImage(int skinId, int backId, int displayId);

    /**
     * A boolean shows or hides the image; isShownFlyingImage reads that state back.
     */
    public static native void showFlyingImage(int id, boolean show);

    public static native void closeFlyingImage(int id);

    public static native void changeBackground(int id, boolean change);

    public static native void setFlyingImagePosition(int id, int x, int y);

    public static native boolean isShownFlyingImage(int id);

    public static native int getFontStylesAndFilters(int id);

    public static native int getFontHeight(int id);

    public static native int getFontBaseline(int id);

    public static native int getArraySize(int id, int mode);

    /**
     * Fills the given buffer and returns an int.
     */
    public static native int getFontDescriptor(int id, byte[] buffer);

    public static native int getFontIdentifiers(int id, int[] infos);

    /**
     * Measures a text slice given by offset and length, without drawing it.
     */
    public static native int charsWidth(int id, char[] text, int offset, int length);
}
