package com.fenreren.microbsp.microui.natives;

/**
 * Static native graphics entry points. Most calls take the target id first, an argb colour as a
 * packed int, and a flush flag last so drawing can be batched before flushScreen.
 */
public abstract class NSystemDisplay {

    /**
     * Returns an int id for the initialised graphics context; mode is passed through unchanged.
     */
    public static native int initAndGetNextGraphicsContextId(int mode);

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

    public static native void setBacklight(int id, int backlight);

    public static native int getBacklight(int id);

    public static native void backlightOn(int id, boolean on);

    public static native int linkOffscreen(int originId, boolean link);

    /**
     * Each off-screen opened here is released with closeOffScreen under the same imageId.
     */
    public static native int openOffScreen(int imageId, int width, int height, boolean mutable);

    public static native void closeOffScreen(int imageId);

    public static native void flushScreen(int id);

    public static native void drawPixel(int id, int x, int y, boolean flush);

    public static native void drawHLine(int id, int x, int y, int width, int argb,
            boolean flush);

    public static native void drawVLine(int id, int x, int y, int height, int argb,
            boolean flush);

    public static native void drawLine(int id, int x1, int y1, int x2, int y2, int argb,
            boolean flush);

    public static native void drawRect(int id, int x, int y, int width, int height, int argb,
            boolean flush);

    public static native void drawArc(int id, int x, int y, int width, int height,
            int startAngle, int arcAngle, int argb, boolean flush);

    public static native void drawEllipse(int id, int x, int y, int width, int height, int argb,
            boolean flush);

    public static native void drawCircle(int id, int x, int y, int radius, int argb,
            boolean flush);

    public static native void drawRoundRect(int id, int x, int y, int width, int height,
            int arcWidth, int arcHeight, int argb, boolean flush);

    public static native int drawChars(int id, int x, int y, int anchor, char[] text,
            int offset, int length, int rotation, boolean flush);

    /**
     * Like drawChars, but also takes the cosine and sine of the deformation angle as floats.
     */
    public static native int drawDeformedChars(int id, int x, int y, int anchor, char[] text, int offset, int length, int rotation, float cosX, float sinX, boolean flush);
    
    public static native void drawRegion(int dest, int xSrc, int ySrc, int width, int height,
            int imageId, int anchor, int rotation, int effect, boolean flush, boolean renderAlpha);

    /**
     * The anchor applies to the destination position.
     */
    public static native void copyAreaNative(int imageId, int x_src, int y_src, int width,
            int height, int x_dest, int y_dest, int anchor, boolean flush);

    public static native boolean drawPolygon(int imageId, int[] xy, int transX, int transY,
            boolean flush);

    public static native int getFillPolygonMaxEdges();

    public static native void drawDeformedImage(int imageId, int sourceId, int[] bounds,
            boolean flush);

    /**
     * argbData is read from offset. Rows are scanlength entries apart, so a region inside a wider
     * buffer passes the buffer's row length.
     */
    public static native void drawARGB(int imageId, int[] argbData, int offset, int x, int y,
            int width, int height, int scanlength, boolean flush);

    public static native int readPixel(int imageId, int x, int y);

    public static native void getARGB(int id, int[] rgbdata, int offset, int x, int y,
            int width, int height, int scanlength);

    public static native boolean collidesWith(int id, int x, int y, int width, int height, int anchor,
            int other, int x_image, int y_image, int w_image, int h_image,
            int anchor_image, int rotation);

    public static native int getDisplayColor(int id, int cl);

    public static native void setEllipsis(int id, boolean enable);

    public static native void setClipRect(int id, int x, int y, int width, int height);

    public static native void setAvailableColor(int id, int num, int r, int alpha);

    public static native void setBackgroundColor(int id, int argb, boolean repaint);

    /**
     * The brush alpha is passed as a char, not an int.
     */
    public static native void setBrush(int id, int argb, char alpha);

    public static native int loadImageStream(int id, byte[] imageData, int offset, int length, int bpp, boolean limitedNumberOfColors);

    public static native int loadImage(int id, byte[] imageData, int offset, int length, int depth);

    public static native int addInternalFont(byte[] description, int allocationOffset, int length, boolean useCache);

    /**
     * The flying image calls take an int id, shown, moved or closed one at a time.
     */
    public static native int openFlyingImage(int id, int width, int height);

    public static native void showFlyingImage(int id, boolean show);

    public static native void closeFlyingImage(int id);

    public static native void changeBackground(int id, boolean change);

    public static native void setFlyingImagePosition(int id, int x, int y);

    public static native boolean isShownFlyingImage(int id);

    public static native int getFontStylesAndFilters(int id);

    public static native int getFontHeight(int id);

    public static native int getFontBaseline(int id);

    public static native int getArraySize(int id, int mode);

    public static native int getFontDescriptor(int id, byte[] buffer);

    public static native int getFontIdentifiers(int id, int[] infos);

    public static native int charsWidth(int id, char[] text, int offset, int length);
}
