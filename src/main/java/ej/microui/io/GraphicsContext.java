package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.ArrayTools;
import com.fenreren.tools.GeometryTools;

import ej.bon.Immortals;
import ej.error.Message;
import ej.microui.Immortal;
import ej.microui.ImmortalArrayAction;
import ej.microui.MicroUIException;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * Drawing context. This area contains display state information taken into account when drawing on the screen (clip, translation...).
 * Offscreen {@link GraphicsContext}s can be created, however, some features are unavailable and an exception is thrown instead.
 * <p>
 * <b>Position, dimensions and distances</b>
 * <p>
 * The Euclidian geometry is used for this graphics context. For this reason, this class considers that the
 * <code>x</code> increases when going right and the <code>y</code> increases when going down.
 * <p>
 * The parameters given to the drawing functions are translated according to the <code>translateX</code> and
 * <code>translateY</code> of this graphics context.
 * <p>
 * Note that all dimensions (extent, distance, thickness, etc.) are thus expressed in <code>int</code>.
 */
public class GraphicsContext {

	/**
	 * Alignment value, use RIGHT to align to the right of the screen, LEFT to align to the left of the screen and HCENTER to
	 * align horizontally to the center of the screen.
	 */
	public static final int HCENTER = 1;

	/**
	 * Alignment value, use TOP to align to the top of the screen, BOTTOM to align to the bottom of the screen and VCENTER to
	 * align vertically to the center of the screen.
	 */
	public static final int VCENTER = 2;

	/**
	 * Alignment value, use LEFT to align to the left of the screen, RIGHT to align to the right of the screen and HCENTER to
	 * align horizontally to the center of the screen.
	 */
	public static final int LEFT = 4;

	/**
	 * Alignment value, use RIGHT to align to the right of the screen, LEFT to align to the left of the screen and HCENTER to
	 * align horizontally to the center of the screen.
	 */
	public static final int RIGHT = 8;

	/**
	 * Alignment value, use TOP to align to the top of the screen, BOTTOM to align to the bottom of the screen and VCENTER to
	 * align vertically to the center of the screen.
	 */
	public static final int TOP = 16;

	/**
	 * Alignment value, use TOP to align to the top of the screen, BOTTOM to align to the bottom of the screen and VCENTER to
	 * align vertically to the center of the screen.
	 */
	public static final int BOTTOM = 32;

	/**
	 * Alignment value, use BASELINE to align the position with the baseline of a string.
	 */
	public static final int BASELINE = 64;

	/**
	 * Style constant. Style in which the shape to draw is composed of a continuous line.
	 */
	public static final int SOLID = 0;

	/**
	 * Style constant. Style in which the shape to draw is composed of a discontinuous line.
	 */
	public static final int DOTTED = 1;

	/**
	 * Operators that define how a source (given color) and destination (framebuffer) color should combine to yield a given
	 * color. Reset the current filter value.
	 */
	public static final int RESET_FILTER = 0x0;

	/**
	 * The source color is added to the destination color.
	 */
	public static final int PLUS = 0x1;

	/**
	 * The source color is subtracted from the destination color.
	 */
	public static final int MINUS = 0x2;

	/**
	 * The source color is bitwise OR'ed with the destination color.
	 */
	public static final int OR = 0x3;

	/**
	 * The source color is bitwise AND'ed with the destination color.
	 */
	public static final int AND = 0x4;

	/**
	 * The source color is bitwise XOR'ed with the destination color.
	 */
	public static final int XOR = 0x5;

	/**
	 * This flag is used to specify that the destination color should be inverted before any operation is performed.
	 */
	public static final int INV_COLOR = 0x10;

	/**
	 * This flag is used to specify that the final color be inverted before it is stored.
	 */
	public static final int INV_RESULT = 0x20;

	/**
	 * Constant used to keep former value of the current filter when setting filter value.
	 */
	public static final int KEEP_FILTER = -1; // 0xFFFFFFFF

	// Drawing mode used by the fill operations (ignores the stroke style)
	public static final int FILL_MODE = 1;

	/** Native display identifier. */
	public final int sd;

	/** The {@link Display} which created this graphics context. */
	public final Display display;

	// Current color of this graphics context (ARGB value, alpha is kept by setColor and set by setTransparency).
	int currentColor;
	// Whether a background color is set, and its value
	boolean hasBackground;
	int backgroundColor;

	// The brush to draw, default is null
	FontBrush brush;

	// Current strokeStyle
	int currentStrokeStyle;

	// Clip boundaries in Display coordinates (Absolute)
	int clipX;
	int clipY;
	int clipWidth;
	int clipHeight;

	// Position of the 0-0 coordinate from top-left Display
	int translateX;
	int translateY;

	// Ellipsis state 
	boolean ellipsis;

	// Current font
	DisplayFont currentFont;

	/**
	 * Clip X, Y, etc.<p>
	 * In Display coordinates<br>
	 * Used as clip when drawing a new graphics context
	 */
	int systemClipX;
	int systemClipY;
	int systemClipWidth;
	int systemClipHeight;

	/**
	 * Internal use only
	 */
	GraphicsContext() {
		// Pass a dummy sd here
		this(null, 0, 0, 0);
	}

	/**
	 * Translates the origin of the graphics context to the point {@code (x=<var>x</var>, y=<var>y</var>)} in the
	 * current coordinate system.
	 * <p>
	 * The translations are cumulative, for example:
	 * <pre>{@code
	 * g.translate(5, 5);
	 * g.translate(5, 5);
	 * }</pre>
	 * will translate the origin from {@code (0,0)} to {@code (5,5)} and then to {@code (10,10)}.
	 * 
	 * @param x The x-coordinate of the new translation.
	 * @param y The y-coordinate of the new translation.
	 */
	public final void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	/**
	 * Gets the current x translation.
	 * @return translateX
	 */
	public final int getTranslateX() {
		return translateX;
	}

	/**
	 * Gets the current y translation.
	 * @return translateY
	 */
	public final int getTranslateY() {
		return translateY;
	}

	/**
	 * Sets the foreground color used for drawing operations in this context.
	 * @param rgbColor An integer in format 0x00RRGGBB: minimum value of RR, GG and BB is 0 and maximum value is 255.
	 */
	public final void setColor(int rgbColor) {
		// Set color with current alpha kept
		int currentAlpha = currentColor & 0xFF000000;
		// Only the RGB bits come from the argument, and the alpha set by setTransparency is kept.
		// 0xAB123456 with an opaque context gives 0xFF123456.
		currentColor = (rgbColor & 0x00FFFFFF) | currentAlpha;
		NSystemDisplay.setAvailableColor(sd, currentColor, -1, -1);
	}

	/**
	 * Sets the background color used by the drawing operations.
	 * 
	 * @param rgbColor Color in 0x00RRGGBB format.
	 */
	public final void setBackgroundColor(int rgbColor) {
		hasBackground = true;
		// Alpha is removed here, so getBackgroundColor always returns 0x00RRGGBB.
		backgroundColor = rgbColor & 0xFFFFFF;
		NSystemDisplay.setBackgroundColor(sd, backgroundColor, true);
	}

	/**
	 * Removes the background color.
	 */
	public final void removeBackgroundColor() {
		// The last background color is kept, so getBackgroundColor still returns it after removal.
		// Use hasBackgroundColor to tell whether it applies.
		hasBackground = false;
		NSystemDisplay.setBackgroundColor(sd, backgroundColor, false);
	}

	/**
	 * Sets the drawing filter. The filter color is combined with the drawing color according to the given
	 * <code>operator</code>, a set of flags described in this class.
	 * <p>
	 * For instance:
	 * <code>
	 *  int alpha = 0x7F;	// 50%<br>
	 *  g.setFilter(g.getFilter(rgbFilter, alpha), GraphicsContext.PLUS);<br>
	 *  g.setColor(0xFF0000);<br>
	 * </code>
	 * 
	 * @param rgbFilter Filter value as an integer in 0x00RRGGBB format.
	 * @param operator Operator applied to the current drawing color and a filter color
	 */
	public final void setFilter(int rgbFilter, int operator) {
		// Set filter with alpha; KEEP_FILTER reaches the device as is, which keeps the former filter.
		NSystemDisplay.setAvailableColor(sd, currentColor, rgbFilter == KEEP_FILTER ? KEEP_FILTER : rgbFilter & 0xFFFFFF, operator);
	}

	/**
	 * Gets the drawing filter from the alpha value.
	 * @param rgbFilter filter value as an integer in 0x00RRGGBB format.
	 * @param factor alpha factor value from 0x00 to 0xFF
	 * @return The filter value as an integer in 0x00RRGGBB format.
	 */
	public final int getFilter(int rgbFilter, int factor) {
		// Only the low byte of factor is used, so 0x1FF acts as 0xFF.
		factor = 0xFF & factor;
		int r = (rgbFilter >>> 16) & 0xFF; // separates r
		int g = (rgbFilter >>> 8) & 0xFF; // separates g
		int b = rgbFilter & 0xFF; // separates b

		// Scales each channel by factor / 0xFF
		r = r * factor / 0xFF;
		g = g * factor / 0xFF;
		b = b * factor / 0xFF;

		// Return RGB value
		return ((r << 16) & 0x00FF0000) | ((g << 8) & 0x0000FF00) | (b & 0x000000FF);
	}

	/**
	 * Gets the current drawing color without transparency.
	 * @return An integer in format 0x00RRGGBB.
	 */
	public final int getColor() {
		// Alpha is removed, so the result is always in 0x00RRGGBB form.
		return currentColor & 0xFFFFFF;
	}

	/**
	 * Gets the current background color.
	 * @return An integer in format {0x00}RRGGBB.
	 */
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Checks the current background status.
	 * @return {@code true} if a background was set and {@code false} elsewhere.
	 */
	public final boolean hasBackgroundColor() {
		return hasBackground;
	}

	/**
	 * Computes "real" color to be drawn (display color) from a color intended to be drawn.
	 * @param color Color to be drawn in the format 0x00RRGGBB (alpha is just ignored).
	 * @return The display color in the physical display's color mode.
	 */
	public final int getDisplayColor(int color) {
		// Alpha is removed before the color is converted.
		return NSystemDisplay.getDisplayColor(sd, color & 0x00FFFFFF);
	}

	/**
	 * Sets the current stroke style used for drawing operations such as drawing Lines, rectangles and arcs.
	 * @param style The style to be used (SOLID or DOTTED).
	 */
	public final void setStrokeStyle(int style) {
		// Only SOLID and DOTTED are accepted. Drawing calls pass the style shifted left by 1, so
		// SOLID sends 0 and DOTTED sends 2, and neither can equal FILL_MODE, which is 1.
		if (style == GraphicsContext.SOLID || style == GraphicsContext.DOTTED) {
			currentStrokeStyle = style;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Gets the current stroke style used for drawing operations such drawing Lines, rectangles and arcs.
	 * @return The current stroke style.
	 */
	public final int getStrokeStyle() {
		return currentStrokeStyle;
	}

	/**
	 * Sets the font brush to be used.
	 * 
	 * @param brush The brush to be used to draw. {@code null} means no brush.
	 */
	public final void setBrush(FontBrush brush) {
		this.brush = brush;
		if (brush == null) {
			// With no brush, 0 and the NUL char are passed to the native side.
			NSystemDisplay.setBrush(sd, 0, '\0');
		} else {
			NSystemDisplay.setBrush(sd, brush.getFont().getFontSystemAttributes(), brush.getChar());
		}
	}

	/**
	 * Returns the current FontBrush used to draw.
	 * @return The current FontBrush used to draw.
	 */
	public final FontBrush getBrush() {
		return brush;
	}

	/**
	 * Sets the specified font as the current font of this graphics context.
	 * @param font Font to be set as the current font or <code>null</code> to set the default font.
	 */
	public final void setFont(DisplayFont font) {
		// null falls back to the default font, so after this call getFont is not null.
		currentFont = (font != null) ? font : DisplayFont.getDefaultFont();
	}

	/**
	 * Gets the current font.
	 * @return Current font.
	 */
	public final DisplayFont getFont() {
		return currentFont;
	}

	/**
	 * Sets the clipping area of this {@link GraphicsContext} by intersecting it
	 * with the current clipping area.
	 * <p>
	 * <code>clipRect</code> can only reduce the current clipping area.
	 * To obtain a clipping area that is larger than the current clipping area,
	 * call <code>GraphicsContext.setClip</code>.
	 * 
	 * @param x x origin of the clipping area's rectangle
	 * @param y y origin of the clipping area's rectangle
	 * @param width Width of the clipping area's rectangle
	 * @param height Height of the clipping area's rectangle
	 */
	public final void clipRect(int x, int y, int width, int height) {
		// Intersects with the current clip, so repeated calls can only shrink the clip.
		setClip(x, y, width, height, clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Sets the clipping area of this {@link GraphicsContext} to be the
	 * rectangle defined by the specified coordinates, intersected with the system clip.
	 * <p>
	 * <strong>Drawing can only occur within the clipping area.</strong>
	 * 
	 * @param x x origin of the clipping area's rectangle
	 * @param y y origin of the clipping area's rectangle
	 * @param width Width of the clipping area's rectangle
	 * @param height Height of the clipping area's rectangle
	 */
	public final void setClip(int x, int y, int width, int height) {
		// Intersects with the system clip instead of the current clip, so this call can enlarge
		// the clip again, up to the system clip.
		setClip(x, y, width, height, systemClipX, systemClipY, systemClipWidth, systemClipHeight);
	}

	/**
	 * Gets the x-coordinate of the clip.
	 * @return The x origin of the clip, relative to the current translation.
	 */
	public final int getClipX() {
		// The clip is stored in absolute coordinates, so the translation is removed to report it
		// in the caller's coordinates.
		return clipX - translateX;
	}

	/**
	 * Gets the y-coordinate of the clip.
	 * @return The y origin of the clip, relative to the current translation.
	 */
	public final int getClipY() {
		return clipY - translateY;
	}

	/**
	 * Gets the width of the clip.
	 * @return The clip's width, independently of current translation.
	 */
	public final int getClipWidth() {
		return clipWidth;
	}

	/**
	 * Gets the height of clip.
	 * @return The clip's height, independently of current translation.
	 */
	public final int getClipHeight() {
		return clipHeight;
	}

	/**
	 * Draws the pixel at the specified location using the current color.
	 * 
	 * @param x X co-ordinate of the pixel.
	 * @param y Y co-ordinate of the pixel
	 */
	public final void drawPixel(int x, int y) {
		NSystemDisplay.drawPixel(sd, x + translateX, y + translateY, true);
	}

	/**
	 * Reads the pixel located at the {@code (x=<var>x</var>, y=<var>y</var>)}.
	 * <p>
	 * The argb color returned contains one byte for each basic component of the color :
	 * <li>alpha that represents the color transparency where 0 for totally transparent and 255 for opaque.</li>
	 * <li>red, green and blue that represents the basic components of the returned pixel's colour.</li>
	 * <p>
	 * Each of the 4 component is composed of 8 bits describing an integer in the interval [0;255].
	 * 
	 * @param x The x-coordinates of the specified pixel
	 * @param y The y-coordinates of the specified pixel
	 * @return The pixel color in ARGB format.
	 */
	public final int readPixel(int x, int y) {
		// Translate in sd coordinate
		x += translateX;
		// The point is translated before the bounds check. Points outside the display throw
		// instead of returning a color.
		y += translateY;

		// Check bounds
		if ((x >= 0) && (y >= 0) && (x < NSystemDisplay.getWidth(sd)) && (y < NSystemDisplay.getHeight(sd))) {
			return NSystemDisplay.readPixel(sd, x, y);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Draws a horizontal line starting at the specified coordinates and extending to the right. The current
	 * stroke style is used in the drawing operation.
	 * <p>
	 * Nothing is drawn when <code>width</code> is negative.
	 * 
	 * @param x Start x co-ordinate of the line.
	 * @param y Start y co-ordinate of the line
	 * @param width extent of the line.
	 * @see #drawPixel
	 */
	public final void drawHorizontalLine(int x, int y, int width) {
		// Nothing to draw for a negative width
		if (width < 0) {
			return;
		}
		// A width of 0 is not rejected: the start and end x are then equal.
		int xStart = x + translateX;
		// Translate in sd coordinates
		NSystemDisplay.drawHLine(sd, xStart, xStart + width, y + translateY, currentStrokeStyle << 1, true);
	}

	/**
	 * Draws a vertical line starting at the specified coordinates and extending downwards. The current
	 * stroke style is used in the drawing operation.
	 * <p> 
	 * Nothing is drawn when <code>height</code> is negative.
	 * 
	 * @param x Start x co-ordinate of the line.
	 * @param y Start y co-ordinate of the line
	 * @param height Extent of the line
	 * @see #drawPixel
	 */
	public final void drawVerticalLine(int x, int y, int height) {
		// Nothing to draw for a negative height
		if (height < 0) {
			return;
		}
		int yStart = y + translateY;
		// Translate in sd coordinates
		NSystemDisplay.drawVLine(sd, x + translateX, yStart, yStart + height, currentStrokeStyle << 1, true);
	}

	/**
	 * Draws a line from the specified start to the specified end point, using the current color and stroke style.
	 * 
	 * @param x1 x coordinate of the line's start point.
	 * @param y1 y coordinate of the line's start point.
	 * @param x2 x coordinate of the line's end point.
	 * @param y2 y coordinate of the line's end point.
	 * 
	 * @see #drawPixel
	 */
	public final void drawLine(int x1, int y1, int x2, int y2) {
		// Translate in sd coordinates
		NSystemDisplay.drawLine(sd, x1 + translateX, y1 + translateY, x2 + translateX, y2 + translateY,
				currentStrokeStyle << 1, true);
	}

	/**
	 * Draws an outlined rectangle of the specified size in the current color and stroke style. Nothing is drawn when
	 * <code>width</code> or <code>height</code> is negative.
	 * 
	 * @param x x co-ordinate of the rectangle
	 * @param y y co-ordinate of the rectangle
	 * @param width width of the rectangle
	 * @param height height of the rectangle
	 * 
	 * @see #drawPixel
	 * @see #drawHorizontalLine
	 * @see #drawVerticalLine
	 * @see #fillRect
	 */
	public final void drawRect(int x, int y, int width, int height) {
		// Nothing to draw for negative dimensions
		if ((width < 0) || (height < 0)) {
			return;
		}
		NSystemDisplay.drawRect(sd, x + translateX, y + translateY, width, height, currentStrokeStyle << 1, true);
	}

	/**
	 * Fills the specified rectangle in the current color. Nothing is drawn when <code>width</code> or
	 * <code>height</code> is not positive.
	 * 
	 * @param x x-coordinate of the upper left corner of the filled rectangle.
	 * @param y y-coordinate of the upper left corner of the filled rectangle.
	 * @param width width of the filled rectangle.
	 * @param height height of the filled rectangle.
	 * 
	 * @see #drawPixel
	 * @see #drawHorizontalLine
	 * @see #drawVerticalLine
	 * @see #drawRect
	 */
	public final void fillRect(int x, int y, int width, int height) {
		// Nothing to draw for empty dimensions
		if ((width <= 0) || (height <= 0)) {
			// Zero-sized fills are skipped. drawRect skips only negative sizes, so an outline of
			// size 0 still reaches the native call.
			return;
		}
		NSystemDisplay.drawRect(sd, x + translateX, y + translateY, width, height, FILL_MODE, true);
	}

	/**
	 * Draws an outlined rounded-corner rectangle using the current stroke style.
	 * 
	 * @param x x-coordinate of the upper left corner of the rectangle.
	 * @param y y-coordinate of the upper left corner of the rectangle.
	 * @param width width of the rectangle.
	 * @param height height of the rectangle.
	 * @param arcWidth The horizontal diameter of the arc at the four corners.
	 * @param arcHeight The vertical diameter of the arc at the four corners.
	 * 
	 * @see #drawPixel
	 * @see #drawHorizontalLine
	 * @see #drawVerticalLine
	 * @see #drawRect
	 * @see #fillRoundRect
	 */
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Nothing to draw for negative dimensions
		if ((width < 0) || (height < 0)) {
			return;
		}

		NSystemDisplay.drawRoundRect(sd, x + translateX, y + translateY, width, height, arcWidth, arcHeight,
				currentStrokeStyle << 1, true);
	}

	/**
	 * Fills a rounded-corner rectangle with the current colour.
	 * 
	 * @param x x-coordinate of the upper left corner of the rectangle.
	 * @param y y-coordinate of the upper left corner of the rectangle.
	 * @param width width of the rectangle.
	 * @param height height of the rectangle.
	 * @param arcWidth The horizontal diameter of the arc at the four corners.
	 * @param arcHeight The vertical diameter of the arc at the four corners.
	 * 
	 * @see #drawPixel
	 * @see #drawHorizontalLine
	 * @see #drawVerticalLine
	 * @see #drawRect
	 * @see #drawRoundRect
	 */
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Nothing to draw for empty dimensions
		if ((width <= 0) || (height <= 0)) {
			return;
		}

		NSystemDisplay.drawRoundRect(sd, x + translateX, y + translateY, width, height, arcWidth, arcHeight, FILL_MODE,
				true);
	}

	/**
	 * Draws a closed polygon defined by the xys array of x and y coordinate pairs.
	 * <ol>
	 *  <li>If <code>length == 0</code> nothing is drawn</li>
	 *  <li>If <code>length == 2</code> a pixel is drawn at {xys[0],xys[1]}</li>
	 *  <li>If <code>length == 4</code> a line is drawn between {xys[0],xys[1]} and {xys[2],xys[3]}</li>
	 *  <li>Otherwise the polygon is drawn; a non immortal array is limited to 32 integers, else an exception is thrown.</li>
	 * </ol>
	 * <p>
	 * A non immortal <code>xys</code> is copied to an immortal integer array to apply the translation to each point.
	 * 
	 * @param xys 2 by 2 line points array of the polygons.
	 * @see #drawLine
	 */
	public final void drawPolygon(int[] xys) {
		// Uses the whole array. A null xys throws before any check.
		drawPolygon(xys, 0, xys.length);
	}

	public final void drawPolygon(int[] xys, int offset, int length) {
		// There is something to draw?
		if (checkPolygon(xys, offset, length)) {

			if (Immortals.isImmortal(xys)) {
				NSystemDisplay.drawPolygon(sd, xys, length, currentStrokeStyle << 1, true);
			} else {
				int[] xy = Immortal.Ints;
				// Immortal.Ints is shared by every context and thread. The lock stays held from
				// the copy through the native draw, so no other thread can overwrite the points in
				// between.
				synchronized (xy) {
					copyToImmortalAndTranslate(xys, offset, length);
					NSystemDisplay.drawPolygon(sd, xy, length, currentStrokeStyle << 1, true);
				}
			}
		}
	}

	/**
	 * Fills a closed polygon defined by the xys array of x and y coordinate pairs.
	 * <ol>
	 *  <li>If <code>length == 0</code> nothing is drawn</li>
	 *  <li>If <code>length == 2</code> a pixel is drawn at {xys[0],xys[1]}</li>
	 *  <li>If <code>length == 4</code> a line is drawn between {xys[0],xys[1]} and {xys[2],xys[3]}</li>
	 *  <li>Otherwise the polygon is filled; a non immortal array is limited to 32 integers, else an exception is thrown.</li>
	 * </ol>
	 * <p>
	 * A non immortal <code>xys</code> is copied to an immortal integer array to apply the translation to each point.
	 * 
	 * @param xys 2 by 2 line points array of the polygons.
	 * @see #drawPolygon
	 */
	public final void fillPolygon(int[] xys) {
		fillPolygon(xys, 0, xys.length);
	}

	public final void fillPolygon(int[] xys, int offset, int length) {
		// ret is only assigned inside this branch, so the error check applies only when a polygon
		// was actually handed to the native side.
		if (checkPolygon(xys, offset, length)) {
			boolean ret;
			if (Immortals.isImmortal(xys)) {
				ret = NSystemDisplay.drawPolygon(sd, xys, length, FILL_MODE, true);
			} else {
				int[] xy = Immortal.Ints;
				// Same rule as drawPolygon: the shared buffer must stay locked until the native
				// fill has read it.
				synchronized (xy) {
					copyToImmortalAndTranslate(xys, offset, length);
					ret = NSystemDisplay.drawPolygon(sd, xy, length, FILL_MODE, true);
				}
			}

			// A false return from the native fill raises the same error message that checkPolygon
			// uses for a polygon that is too large.
			if (!ret) {
				throw new MicroUIException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.MaxPolygonSides));
			}
		}
	}

	/**
	 * Draws the outline of a circular or elliptical arc covering the specified rectangle, using the current color and the
	 * current stroke style. The resulting arc begins at startAngle and extends for arcAngle degrees. The rectangle's
	 * origin is (x, y) and its size is specified by the width and height arguments.
	 * <p>
	 * Nothing is drawn when width or height is negative or when arcAngle is zero.
	 * 
	 * @param x The x-coordinate of the upper-left corner of the arc to be drawn.
	 * @param y The y-coordinate of the upper-left corner of the arc to be drawn.
	 * @param width The width of the arc to be drawn.
	 * @param height The height of the arc to be drawn.
	 * @param startAngle The beginning angle.
	 * @param arcAngle The angular extent of the arc, relative to the start angle.
	 * 
	 * @see #fillArc
	 */
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		if ((width < 0) || (height < 0) || (arcAngle == 0)) {
			return;
		}
		// A circle with a sweep of 360 degrees or more (in either direction) is drawn as a circle.
		// Zero sweep and negative sizes return before this.
		if (width == height && Math.abs(arcAngle) >= 360) {
			NSystemDisplay.drawCircle(sd, translateX + x, translateY + y, width, currentStrokeStyle << 1, true);
		} else {
			NSystemDisplay.drawArc(sd, translateX + x, translateY + y, width, height, startAngle, arcAngle,
					currentStrokeStyle << 1, true);
		}
	}

	/**
	 * Fills a circular or elliptical arc covering the specified rectangle.
	 * The resulting arc begins at startAngle and extends for arcAngle degrees, using the current color.
	 * <p>
	 * The rectangle's origin is (x, y) and its size is specified by the width and height arguments.
	 * <p>
	 * Nothing is drawn when width or height is negative or when arcAngle is zero.
	 * 
	 * @param x The x-coordinate of the upper-left corner of the arc to be filled.
	 * @param y The y-coordinate of the upper-left corner of the arc to be filled.
	 * @param width The width of the arc to be filled.
	 * @param height The height of the arc to be filled.
	 * @param startAngle The beginning angle.
	 * @param arcAngle The angular extent of the arc, relative to the start angle.
	 * 
	 * @see #drawArc
	 */
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		if ((width < 0) || (height < 0) || (arcAngle == 0)) {
			return;
		}
		if (width == height && Math.abs(arcAngle) >= 360) {
			NSystemDisplay.drawCircle(sd, translateX + x, translateY + y, width, FILL_MODE, true); // Draw a filled
			// circle
		} else {
			NSystemDisplay.drawArc(sd, translateX + x, translateY + y, width, height, startAngle, arcAngle, FILL_MODE,
					true);
		}
	}

	/**
	 * Draws the outline of a circle having the specified diameter, using the current color and stroke style.
	 * <p>
	 * Nothing is drawn when the diameter is negative.
	 * 
	 * @param x The x-coordinate of the upper-left corner of the circle.
	 * @param y The y-coordinate of the upper-left corner of the circle.
	 * @param diameter Diameter of the circle.
	 * 
	 * @see #drawArc
	 * @see #fillCircle
	 */
	public final void drawCircle(int x, int y, int diameter) {
		if (diameter < 0) {
			return;
		}
		NSystemDisplay.drawCircle(sd, translateX + x, translateY + y, diameter, currentStrokeStyle << 1, true);
	}

	/**
	 * Fills the circle having the specified diameter, using the current color.
	 * <p>
	 * Nothing is drawn when the diameter is negative.
	 * 
	 * @param x The x-coordinate of the upper-left corner of the circle.
	 * @param y The y-coordinate of the upper-left corner of the circle.
	 * @param diameter Diameter of the circle.
	 * 
	 * @see #fillArc
	 * @see #drawCircle
	 */
	public final void fillCircle(int x, int y, int diameter) {
		if (diameter < 0) {
			return;
		}
		NSystemDisplay.drawCircle(sd, translateX + x, translateY + y, diameter, FILL_MODE, true); // Drawing a filled
		// circle
	}

	/**
	 * Draws the outline of an ellipse covering the specified rectangle, using the current color and stroke style.
	 * When width and height are equal, a circle is drawn.
	 * <p>
	 * Nothing is drawn when width or height is negative.
	 * 
	 * @param x The x-coordinate of the upper-left corner of the ellipse to be drawn.
	 * @param y The y-coordinate of the upper-left corner of the ellipse to be drawn.
	 * @param width The width of the ellipse to be drawn.
	 * @param height The height of the ellipse to be drawn.
	 * 
	 * @see #drawArc
	 */
	public final void drawEllipse(int x, int y, int width, int height) {
		if ((width < 0) || (height < 0)) {
			return;
		}
		// Equal width and height are drawn as a circle.
		if (width == height) {
			NSystemDisplay.drawCircle(sd, translateX + x, translateY + y, width, currentStrokeStyle << 1, true);

		} else {
			NSystemDisplay.drawEllipse(sd, translateX + x, translateY + y, width, height, currentStrokeStyle << 1,
					true);
		}
	}

	/**
	 * Fills an ellipse covering the specified rectangle, using the current color. When width and height are equal,
	 * a circle is filled.
	 * <p>
	 * Nothing is drawn when width or height is negative.
	 * 
	 * @param x The x-coordinate of the upper-left corner of the ellipse to be filled.
	 * @param y The y-coordinate of the upper-left corner of the ellipse to be filled.
	 * @param width The width of the ellipse to be filled.
	 * @param height The height of the ellipse to be filled.
	 * 
	 * @see #fillArc
	 * @see #drawEllipse
	 */
	public final void fillEllipse(int x, int y, int width, int height) {
		if ((width < 0) || (height < 0)) {
			return;
		}
		if (width == height) {
			NSystemDisplay.drawCircle(sd, translateX + x, translateY + y, width, FILL_MODE, true);
		} else {
			NSystemDisplay.drawEllipse(sd, translateX + x, translateY + y, width, height, FILL_MODE, true);
		}
	}

	/**
	 * Draws the specified image at the specified anchor point, using this graphics context
	 * translation. Only images of the same {@link Display} as the graphics context can be drawn.
	 * 
	 * @param img The image to draw.
	 * @param x x-coordinate of the anchor point.
	 * @param y y-coordinate of the anchor point.
	 * @param anchor The anchor point for positioning the image.
	 * 
	 * @see #drawRegion
	 * @see #drawARGB
	 */
	public final void drawImage(Image img, int x, int y, int anchor) {
		// Use drawRegion to draw this feature
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), x, y, anchor);
	}

	/**
	 * Draws the specified image transformed to the 4 points given as 8 coordinates {@code (x<var>i</var>, y<var>i</var>)}.
	 * <p>
	 * A {@link IllegalArgumentException} is thrown if:
	 * <ul> 
	 * <li>the array <code>xys</code> isn't an array of 8 coordinates (length == 8).</li>
	 * <li>the image in parameter was not created from the same Display as this GraphicsContext.</li>
	 * <li>the anchor contains {@link #BASELINE}.</li>
	 * </ul>
	 * 
	 * @param img The image to draw.
	 * @param x x-coordinate of the anchor point.
	 * @param y y-coordinate of the anchor point.
	 * @param xys Array of 8 coordinates.
	 * @param anchor The anchor point for positioning the image.
	 */
	public final void drawDeformedImage(Image img, int x, int y, int[] xys, int anchor) {
		// Only image in same display as the graphicsContext can be drawn
		if (img.display != this.display) {
			// The image must come from this context's Display. An image from another Display is
			// rejected before its sd is used.
			throw new IllegalArgumentException();
		}
		if ((anchor & BASELINE) == BASELINE) {
			throw new IllegalArgumentException();
		}
		int count = xys.length;
		// The length is checked before the bounding-box loop and the copy, so a short array fails
		// with IllegalArgumentException instead of an index error.
		if (count != 8) {
			throw new IllegalArgumentException();
		}
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		// Reads the four points from the end. xys[i] is a y value and xys[--i] is its x, so each
		// pass consumes one pair.
		for (int i = count; --i >= 0;) {
			int currentY = xys[i];
			int currentX = xys[--i];
			if (currentX < minX) {
				minX = currentX;
			}
			if (currentX > maxX) {
				maxX = currentX;
			}
			if (currentY < minY) {
				minY = currentY;
			}
			if (currentY > maxY) {
				maxY = currentY;
			}
		}
		// The bounding box is inclusive. Points with x from 0 to 9 give a width of 10, and all
		// points equal give 1×1.
		int deformImageWidth = maxX - minX + 1;
		int deformImageHeight = maxY - minY + 1;
		// Beware this may be different than xys[0], xys[1]
		x = this.translateX + computeXTopLeftCorner(x, deformImageWidth, anchor);
		y = this.translateY + computeYTopLeftCorner(y, deformImageHeight, anchor);
		int[] xy = Immortal.Ints;
		synchronized (xy) {
			// Copies the points into the shared buffer, shifted so that the anchored bounding box
			// lands at (x, y). The x value goes at the even index and y at the odd one. The lock
			// is held through the native draw.
			for (int i = count; --i >= 0;) {
				xy[i] = xys[i] - minY + y;
				xy[--i] = xys[i] - minX + x;
			}
			NSystemDisplay.drawDeformedImage(img.sd, this.sd, xy, true);
		}

	}

	/**
	 * Draws the specified image sub-region (x_src, y_src, width, height) at the position given by
	 * x_dest, y_dest and the anchor. The region is clipped to the source image and to this graphics context.
	 * <p>
	 * An {@link IllegalArgumentException} is thrown if the anchor contains {@link #BASELINE} or if the image was not
	 * created from the same Display as this GraphicsContext.
	 * 
	 * @param src The source image to be copied.
	 * @param x_src The x coordinate of the upper left corner of the source region
	 * @param y_src The y coordinate of the upper left corner of the source region
	 * @param width The width of the source region.
	 * @param height The height of the source region.
	 * @param x_dest The x position at which to draw the specified region.
	 * @param y_dest The y position at which to draw the specified region.
	 * @param anchor The anchor point for positioning the image.
	 * 
	 * @see #drawImage
	 * @see #drawARGB
	 */
	public final void drawRegion(Image src, int x_src, int y_src, int width, int height, int x_dest, int y_dest,
			int anchor) {
		// Baseline anchor and images of another display are not supported
		if ((anchor & BASELINE) == BASELINE || (src.display != this.display)) {
			throw new IllegalArgumentException();
		}

		// Get the config
		int srcSd = src.sd;
		int iw = NSystemDisplay.getWidth(srcSd);
		int ih = NSystemDisplay.getHeight(srcSd);
		int gw = NSystemDisplay.getWidth(this.sd);
		int gh = NSystemDisplay.getHeight(this.sd);

		// Translate x,y
		x_dest = this.translateX + computeXTopLeftCorner(x_dest, width, anchor);
		y_dest = this.translateY + computeYTopLeftCorner(y_dest, height, anchor);

		// Top/left Clip source region
		if (x_src < 0) {
			width = width + x_src;
			x_dest -= x_src;
			x_src = 0;
		}
		if (y_src < 0) {
			height = height + y_src;
			y_dest -= y_src;
			y_src = 0;
		}
		// Bottom/Right Clip source region
		if (((x_src + width) > iw)) {
			width = iw - x_src;
		}
		if (((y_src + height) > ih)) {
			height = ih - y_src;
		}

		// Top/left Clip dest region
		if (x_dest < 0) {
			width = width + x_dest;
			x_src -= x_dest;
			x_dest = 0;
		}
		if (y_dest < 0) {
			height = height + y_dest;
			y_src -= y_dest;
			y_dest = 0;
		}
		// Bottom/right clip dest region
		if (((x_dest + width) > gw)) {
			width = gw - x_dest;
		}
		if (((y_dest + height) > gh)) {
			height = gh - y_dest;
		}

		// draw
		if ((width > 0) && (height > 0)) {
			NSystemDisplay.drawRegion(srcSd, x_src, y_src, width, height, 0, this.sd, x_dest, y_dest, false, true);
		}
	}

	/**
	 * Copies a region of this context from a source rectangle to a destination rectangle in this context.
	 * The source rectangle has x_src, y_src and the destination rectangle has x_dest,y_dest. Width and height should be
	 * positive.
	 * <p>
	 * This feature is not supported for the main graphics context of a display, an IllegalArgumentException is thrown.
	 * An IllegalArgumentException is also thrown if the anchor contains {@link #BASELINE} or if the source region
	 * is out of bounds.
	 * 
	 * @param x_src The x coordinate of the upper left corner of the source region
	 * @param y_src The y coordinate of the upper left corner of the source region
	 * @param width The width of the source region.
	 * @param height The height of the source region.
	 * @param x_dest The x position at which to place the region.
	 * @param y_dest The y position at which to place the region.
	 * @param anchor The anchor point for positioning the region.
	 */
	public final void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
		// Not allowed on a display's main graphics context. The check comes before any other
		// argument check.
		if (Display.isAMainGraphics(this.sd)) {
			throw new IllegalArgumentException();
		}

		// Cache
		int tx = this.translateX;
		int ty = this.translateY;

		// Translate source
		x_src += tx;
		y_src += ty;

		// Get the config
		int areaWidth = NSystemDisplay.getWidth(sd);
		int areaHeight = NSystemDisplay.getHeight(sd);

		// No support for base anchor
		if ((anchor & BASELINE) == BASELINE) {
			throw new IllegalArgumentException();
		}

		// Check source boundaries
		if ((x_src < 0) || (y_src < 0) || ((x_src + width) > areaWidth) || ((y_src + height) > areaHeight)) {
			throw new IllegalArgumentException();
		}

		// Translate x,y
		x_dest = tx + computeXTopLeftCorner(x_dest, width, anchor);
		y_dest = ty + computeYTopLeftCorner(y_dest, height, anchor);

		// Top/left Clip dest region, skipping the matching source pixels
		if (x_dest < 0) {
			width = width + x_dest;
			x_src -= x_dest;
			x_dest = 0;
		}
		if (y_dest < 0) {
			height = height + y_dest;
			y_src -= y_dest;
			y_dest = 0;
		}
		// Bottom/Right Clip dest region
		if (((x_dest + width) > areaWidth)) {
			width = areaWidth - x_dest;
		}
		if (((y_dest + height) > areaHeight)) {
			height = areaHeight - y_dest;
		}

		NSystemDisplay.copyAreaNative(sd, x_src, y_src, width, height, sd, x_dest, y_dest, true);

	}

	/**
	 * Gets an array of Argb pixels representing a region of this {@link GraphicsContext}.
	 * <p>
	 * The argb color retrieved in the argbData array contains one byte for each basic component of the color :
	 * <ul>
	 * <li>alpha that represents the color transparency where 0 is totally transparent and 255 is opaque.</li>
	 * <li>red, green and blue that represents the basic components of the returned pixel's colour</li>
	 * </ul>
	 * Each of the 4 component is composed of 8 bits describing an integer in the interval [0;255].
	 * <p>
	 * 
	 * @param argbData The array to receive the Argb pixels. Must not be null.
	 * @param offset The starting index in the array to receive the Argb pixels.
	 * @param scanlength The length of a scan line in the array to receive the Argb pixels.
	 * @param x The x-coordinate of the region.
	 * @param y The y-coordinate of the region.
	 * @param width The width of the region.
	 * @param height The height of the region.
	 */
	public final void getARGB(int[] argbData, int offset, int scanlength, int x, int y, int width, int height) {
		int len = argbData.length;
		// Array bounds are checked before the region bounds. The region is compared in the given
		// coordinates, without the translation.
		GeometryTools.checkScanBounds(len, offset, scanlength, width, height);

		// Check region bounds
		if (!((x >= 0) && (y >= 0) && ((x + width) <= NSystemDisplay.getWidth(this.sd))
				&& ((y + height) <= NSystemDisplay.getHeight(this.sd)))) {
			throw new IllegalArgumentException();
		}

		// Call real function
		NSystemDisplay.getARGB(sd, argbData, offset, scanlength, x, y, width, height);
	}

	/**
	 * Draws to this {@link GraphicsContext} a region of ARGB pixels.
	 * 
	 * @param argbData Array of ARGB pixels source
	 * @param offset Offset of the first source pixel color in argbData array
	 * @param scanlength Length of a row in the pixel source array
	 * @param x The x-coordinate of the anchor point of the region to draw
	 * @param y The y-coordinate of the anchor point of the region to draw
	 * @param width The width of the region to draw
	 * @param height The height of the region to draw
	 * @param anchor The anchor point for positioning the region.
	 */
	public void drawARGB(int[] argbData, int offset, int scanlength, int x, int y, int width, int height, int anchor) {
		int len = argbData.length;
		// The array, offset and scan geometry are validated before any clipping changes offset,
		// width or height.
		GeometryTools.checkScanBounds(len, offset, scanlength, width, height);

		// Get the config
		int gw = NSystemDisplay.getWidth(sd);
		int gh = NSystemDisplay.getHeight(sd);

		// Translate x,y
		x = this.translateX + computeXTopLeftCorner(x, width, anchor);
		y = this.translateY + computeYTopLeftCorner(y, height, anchor);

		// Top/left clip dest region, skipping the matching source pixels
		if (x < 0) {
			width = width + x;
			offset -= x;
			x = 0;
		}
		// A top cut of n rows skips n whole scan lines. For example, y = -2 with scanlength 100
		// moves offset forward by 200 and removes 2 rows of height.
		if (y < 0) {
			height = height + y;
			offset -= scanlength * y;
			y = 0;
		}
		// Bottom/right clip dest region
		if (((x + width) > gw)) {
			width = gw - x;
		}
		if (((y + height) > gh)) {
			height = gh - y;
		}

		// After clipping, width or height can be zero or negative, and nothing is drawn then.
		if ((width > 0) && (height > 0)) {
			NSystemDisplay.drawARGB(this.sd, argbData, offset, scanlength, x, y, width, height, true);
		}

	}

	/**
	 * Draws the specified String using the current font and color at the specified anchor point.
	 * <p>
	 * The current translation is applied.
	 * 
	 * @param str The string to be drawn.
	 * @param x The x-coordinate of the anchor point.
	 * @param y The y-coordinate of the anchor point.
	 * @param anchor The anchor point for positioning the text.
	 */
	public final void drawString(String str, int x, int y, int anchor) {
		// str must not be null; its length is read first.
		int length = str.length();
		drawChars(Immortal.getStringChars(str, 0, length), Immortal.getStringOffset(str), length, x, y, anchor);
	}

	/**
	 * Draws the specifed substring using the current font and color at the specified anchor point.
	 * <p>
	 * The current translation is applied.
	 * 
	 * @param str The string to be drawn.
	 * @param offset Zero-based index of first character in the substring.
	 * @param len Length of the substring.
	 * @param x The x-coordinate of the anchor point.
	 * @param y The y-coordinate of the anchor point.
	 * @param anchor The anchor point for positioning the text.
	 */
	public final void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		drawChars(Immortal.getStringChars(str, offset, len), Immortal.getStringOffset(str) + offset, len, x, y, anchor);
	}

	/**
	 * Draws the specified character using the current font and color at the specified anchor point.
	 * 
	 * @param character The character to be drawn.
	 * @param x The x-coordinate of the anchor point.
	 * @param y The y-coordinate of the anchor point.
	 * @param anchor The anchor point for positioning the text.
	 */
	public final void drawChar(char character, int x, int y, int anchor) {
		// Use a temporary static char array
		char[] immortalData = Immortal.Chars;
		// Immortal.Chars is shared. It stays locked until drawChars has finished with index 0.
		synchronized (immortalData) {
			immortalData[0] = character;
			drawChars(immortalData, 0, 1, x, y, anchor);
		}
	}

	/**
	 * Draws the specified character array at the specified anchor point using the current font and color.
	 * <p>
	 * A non immortal array is drawn through a temporary immortal array.
	 * 
	 * @param data The array of characters to be drawn.
	 * @param offset The start offset of the character array to be drawn.
	 * @param length The number of characters to be drawn.
	 * @param x The x-coordinate of the anchor point.
	 * @param y The y-coordinate of the anchor point.
	 * @param anchor The anchor point for positioning the text.
	 */
	public final void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		// Fall back to the default font
		if (currentFont == null) {
			// The font is still null when the context was built without reset, so the default font
			// is used.
			currentFont = DisplayFont.getDefaultFont();
		}
		// Check bounds
		ArrayTools.checkBounds(data.length, offset, length);

		// Zero length || Empty String
		if ((data.length == 0) || (length == 0)) {
			// This is reached only after the bounds check, so an invalid offset or length throws
			// even when nothing would be drawn.
			return;
		}

		// Scaled fonts are drawn as deformed chars
		if ((currentFont.getXRatio() != 1) || (currentFont.getYRatio() != 1)) {
			drawDeformedChars(data, offset, length, x, y, currentFont.getXRatio(), currentFont.getYRatio(), anchor);
			return;
		}

		// Cache this
		DisplayFont f = currentFont;
		int sd = this.sd;
		int fontAttributes = f.getFontSystemAttributes();
		int width = f.charsWidth(data, offset, length);

		// Offset Applied
		x = this.translateX + computeXTopLeftCorner(x, width, anchor);
		// With BASELINE, the baseline position is used instead of the font height, so y is moved
		// up to the top of the text.
		y = this.translateY
				+ computeYTopLeftCorner(y,
						(anchor & BASELINE) == BASELINE
								? f.getBaselinePosition() : f.getHeight(),
						anchor);

		// A non-immortal array is drawn in chunks through an immortal array. param carries the x
		// of each chunk and grows by the width of each chunk drawn. Y is copied into a final local
		// so the inner class can use it.
		if (!Immortals.isImmortal(data)) {
			// Draw the chars chunk by chunk through an immortal array, param being the current x
			final int Y = y;
			Immortal.useArray(data, offset, length, x, new ImmortalArrayAction() {

				@Override
				public int action(char[] imArray, int imLength, int srcOffset, int srcLength, int param) {
					DisplayFont.checkFontRuntimeError(
							NSystemDisplay.drawChars(sd, fontAttributes, param, Y, imArray, 0, imLength, width, true));
					if (srcLength > 0) {
						param += f.charsWidth(imArray, 0, imLength);
					}
					return param;
				}
			});
		} else {
			DisplayFont.checkFontRuntimeError(NSystemDisplay.drawChars(sd, fontAttributes, x, y, data, offset, length,
					width, true));
		}
	}

	private final void drawDeformedChars(char[] data, int offset, int length, int x, int y, float xRatio, float yRatio,
			int anchor) {
		// Cache this
		DisplayFont f = currentFont;
		int sd = this.sd;
		int fontAttributes = f.getFontSystemAttributes();
		// The scaled width is truncated toward zero. Chars 40 pixels wide with an x ratio of 1.5
		// give 60.
		int width = (int)(f.charsWidth(data, offset, length) * f.getXRatio());

		// Offset Applied
		x = this.translateX + computeXTopLeftCorner(x, width, anchor);
		// The anchor height is scaled by the y ratio and truncated in the same way.
		y = this.translateY + computeYTopLeftCorner(y,
				(int)(((anchor & BASELINE) == BASELINE ? f.getBaselinePosition() : f.getHeight()) * f.getYRatio()),
				anchor);

		if (!Immortals.isImmortal(data)) {
			// Draw the chars chunk by chunk through an immortal array, param being the current x
			final int Y = y;
			Immortal.useArray(data, offset, length, x, new ImmortalArrayAction() {

				@Override
				public int action(char[] imArray, int imLength, int srcOffset, int srcLength, int param) {
					DisplayFont.checkFontRuntimeError(NSystemDisplay.drawDeformedChars(sd, fontAttributes, param, Y,
							imArray, 0, imLength, width, xRatio, yRatio, true));
					if (srcLength > 0) {
						param += (int) (f.charsWidth(imArray, 0, imLength) * xRatio);
					}
					return param;
				}
			});
		} else {
			DisplayFont.checkFontRuntimeError(NSystemDisplay.drawDeformedChars(sd, fontAttributes, x, y, data, offset,
					length, width, xRatio, yRatio, true));
		}

	}

	/**
	 * Enables/disables ellipsis.
	 * 
	 * @param enable Flag to enable or not ellipsis mode.
	 */
	public void setEllipsis(boolean enable) {
		// The native side is updated before the field, so getEllipsis reports the state that was
		// just sent.
		NSystemDisplay.setEllipsis(sd, enable);
		this.ellipsis = enable;
	}

	/**
	 * Internal use
	 * @return The display which created this graphics context
	 */
	public Display getDisplay() {
		return display;
	}

	/**
	 * Internal use.
	 * @return true if ellipsis draw mode is enabled.
	 */
	public boolean getEllipsis() {
		return ellipsis;
	}

	/**
	 * Constructor should always be called by MicroUI.
	 * 
	 * @param d The owner {@link Display} of this {@link GraphicsContext}. May be <code>null</code>.
	 * @param sd The OS display given by NSystemDisplay
	 * @param w width of MicroUI Display
	 * @param h height of MicroUI Display
	 */
	public GraphicsContext(Display d, int sd, int w, int h) {
		// The package constructor with no arguments also comes through here, with a null display
		// and sd 0, so reset and the clip setup run for it too.
		this(d, sd, w, h, true);
	}

	GraphicsContext(Display d, int sd, int w, int h, boolean userGC) {
		this.sd = sd;
		this.display = d;

		// With userGC false, no native call is made: colors, font, translation and both clips stay
		// at their zero or null field values.
		if (userGC) {

			// Init gc attributes
			this.reset();

			// Init system clip
			setSystemClip(0, 0, w, h);
			clipX = 0;
			clipY = 0;
			clipWidth = w;
			clipHeight = h;
			NSystemDisplay.setClipRect(sd, 0, 0, w, h);

		}
	}

	/**
	 * Resets the filter, color, background color, brush, transparency, font, stroke style, translation and
	 * ellipsis mode. User clip and system clip are not reset.
	 */
	public final void reset() {

		// Init color and background color
		setFilter(KEEP_FILTER, RESET_FILTER);
		// setColor keeps the previous alpha, and setTransparency below then forces full opacity,
		// so the result is opaque black, 0xFF000000.
		setColor(0);
		this.removeBackgroundColor();

		// Null value is default brush
		this.setBrush(null);

		// Full opaque set
		setTransparency(0xFF);

		// Init Font and strokestyle
		setFont(DisplayFont.getDefaultFont());
		// Set directly, skipping the check in setStrokeStyle; SOLID is always valid.
		currentStrokeStyle = SOLID;

		// Init translations
		translateX = 0;
		translateY = 0;

		// Unset ellipsis drawing mode
		if (this.ellipsis) {
			// The native call is made only when ellipsis is enabled. Clips are not reset here.
			setEllipsis(false);
		}

	}

	/**
	 * Only the fields change, and nothing is sent to the native side. The stored rectangle is used
	 * as the outer limit by later setClip calls.
	 */
	public final void setSystemClip(int x, int y, int w, int h) {
		systemClipX = x;
		systemClipY = y;
		systemClipWidth = w;
		systemClipHeight = h;
	}

	/**
	 * Compute the x coordinates of the top-left corner, depending of the anchor.
	 * @param x The x value in the graphic context we want to transpose to the top-left corner
	 * @param width The width of rectangle exceeding of anchored corner
	 * @param anchor The anchor value could be {@link GraphicsContext#RIGHT}, {@link GraphicsContext#LEFT}, or {@link GraphicsContext#HCENTER}.
	 * @return The x coordinates of the top-left corner relative to the giving x coordinates and width for anchored corner with anchor.
	 */
	public static final int computeXTopLeftCorner(int x, int width, int anchor) {
		// Only one horizontal flag may be set. HCENTER with RIGHT, or LEFT with either of them,
		// throws. With no horizontal flag the x is left unchanged, the same as LEFT.
		boolean isSet = false;
		if ((anchor & HCENTER) == HCENTER) {
			// The half width rounds down: a width of 7 moves x left by 3.
			x -= width >> 1;
			isSet = true;
		}
		if ((anchor & RIGHT) == RIGHT) {
			if (isSet) {
				throw new IllegalArgumentException();
			} else {
				x -= width;
				isSet = true;
			}
		}
		if ((anchor & LEFT) == LEFT) {
			if (isSet) {
				throw new IllegalArgumentException();
			}
		}
		return x;
	}

	/**
	 * Compute the y coordinates of the top-left corner, depending of the anchor.
	 * @param y The y value in the graphic context we want to transpose to the top-left corner
	 * @param height The height of rectangle exceeding of anchored corner
	 * @param anchor The anchor value could be {@link GraphicsContext#TOP}, {@link GraphicsContext#BOTTOM}, {@link GraphicsContext#VCENTER} or {@link GraphicsContext#BASELINE}.
	 * @return The y coordinates of the top-left corner relative to the giving y coordinates and height for anchored corner with anchor.
	 */
	public static final int computeYTopLeftCorner(int y, int height, int anchor) {
		// Only one of BASELINE, VCENTER, BOTTOM and TOP may be set, and any pair throws. With none
		// set, y is left unchanged, the same as TOP.
		boolean isSet = false;
		if ((anchor & BASELINE) == BASELINE) {
			// For BASELINE, callers pass the baseline position as height, so y moves from the
			// baseline up to the top of the text.
			y -= height;
			isSet = true;
		}
		if ((anchor & VCENTER) == VCENTER) {
			if (isSet) {
				throw new IllegalArgumentException();
			} else {
				y -= height >> 1;
				isSet = true;
			}
		}
		if ((anchor & BOTTOM) == BOTTOM) {
			if (isSet) {
				throw new IllegalArgumentException();
			} else {
				y -= height;
				isSet = true;
			}
		}
		if ((anchor & TOP) == TOP) {
			if (isSet) {
				throw new IllegalArgumentException();
			}
		}
		return y;
	}

	/**
	 * Sets alpha level to be used in drawing operations.
	 * A alpha value of 0x00 is completely transparent, 0xFF completely opaque.
	 * By default alpha = 0xFF.
	 * @param alpha An integer in range [0, 255].
	 */
	public final void setTransparency(int alpha) {
		int color = this.currentColor & 0x00FFFFFF;
		// Only the low 8 bits of alpha reach the top byte. 0xFF is opaque, and 256 becomes 0.
		color |= (alpha << 24);
		this.currentColor = color;
		NSystemDisplay.setAvailableColor(sd, this.currentColor, -1, -1);
	}

	/**
	 * Gets the alpha level of this {@link GraphicsContext}.
	 * @return The current alpha level, as an integer from 0x00 to 0xFF.
	 */
	public final int getTransparency() {
		// The unsigned shift returns 0..255; an opaque color gives 255, not -1.
		return this.currentColor >>> 24;
	}

	/**
	 * Sets the clip to this rectangle, translated and intersected with the given wrapping rectangle.
	 * @param newX Relative x of rectangle.
	 * @param newY Relative y of rectangle.
	 * @param newWidth Width of rectangle.
	 * @param newHeight Height of rectangle.
	 * @param wrappedX Absolute x to intersect rectangle with.
	 * @param wrappedY Absolute y to intersect rectangle with.
	 * @param wrappedWidth Width to intersect rectangle with.
	 * @param wrappedHeight Height to intersect rectangle with.
	 */
	private void setClip(int newX, int newY, int newWidth, int newHeight, int wrappedX, int wrappedY, int wrappedWidth,
			int wrappedHeight) {
		// Translate
		int absNewX = newX + translateX;
		int absNewY = newY + translateY;
		// Intersect : clip x
		if (absNewX < wrappedX) {
			newWidth -= (wrappedX - absNewX);
			absNewX = wrappedX;
		}
		// Intersect : clip y
		if (absNewY < wrappedY) {
			newHeight -= (wrappedY - absNewY);
			absNewY = wrappedY;
		}
		// Intersect : clip width
		newWidth = Math.max(0, Math.min(newWidth, wrappedX - absNewX + wrappedWidth));
		newHeight = Math.max(0, Math.min(newHeight, wrappedY - absNewY + wrappedHeight));

		// Update clip
		int sd = this.sd;
		this.clipX = absNewX;
		this.clipY = absNewY;
		this.clipWidth = newWidth;
		this.clipHeight = newHeight;
		NSystemDisplay.setClipRect(sd, absNewX, absNewY, newWidth, newHeight);
	}

	/**
	 * Sets current user clip without intersecting the current clip, and adds to the current translation:
	 * it's the responsibility of the caller to keep values consistent. This is mainly used when restoring a GC.
	 * 
	 * @param clipX Absolute x of rectangle.
	 * @param clipY Absolute y of rectangle.
	 * @param clipWidth Width of rectangle.
	 * @param clipHeight Height of rectangle.
	 * @param absoluteX x to add to the current translation.
	 * @param absoluteY y to add to the current translation.
	 */
	public final void setUserClipAndTranslate(int clipX, int clipY, int clipWidth, int clipHeight, int absoluteX,
			int absoluteY) {

		// Set the user clip
		int sd = this.sd;
		// Stored as given, without intersecting the system clip, and pushed to the native side as
		// is.
		this.clipX = clipX;
		this.clipY = clipY;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		NSystemDisplay.setClipRect(sd, clipX, clipY, clipWidth, clipHeight);

		// Update translation
		this.translateX += absoluteX;
		this.translateY += absoluteY;

	}

	/**
	 * Sets the clip intersected with the system clip, then makes the resulting clip the new system clip.
	 */
	public final void setClipAndUpdateSystemClip(int x, int y, int width, int height) {
		// The intersected clip becomes the new system clip. After this, setClip can no longer go
		// beyond it.
		setClip(x, y, width, height, this.systemClipX, this.systemClipY, this.systemClipWidth, this.systemClipHeight);

		this.systemClipX = clipX;
		this.systemClipY = clipY;
		this.systemClipWidth = clipWidth;
		this.systemClipHeight = clipHeight;
	}

	/**
	 * Non immortal array can still be draw, just copy them to a temporary immortal and translate
	 * the coordinates at the same time.
	 */
	private void copyToImmortalAndTranslate(int[] xys, int offset, int length) {
		int count = offset + length;
		int[] out = Immortal.Ints;
		int tx = this.translateX;
		int ty = this.translateY;
		// Walks the pairs backwards: the odd index gets y plus translateY, the even index below it
		// gets x plus translateX. The output always starts at index 0 whatever the offset. For
		// example, offset 2 and length 4 read xys[5]..xys[2] into out[3]..out[0]. Callers must
		// hold the lock on Immortal.Ints around this copy and the native call that reads it.
		for (int i = length; --i >= 0;) {
			out[i] = xys[--count] + ty;
			out[--i] = xys[--count] + tx;
		}
	}

	/**
	 * Returns true only when the caller still has to draw a polygon of at least three points. It
	 * returns false after handling the empty, pixel and line cases itself.
	 */
	private boolean checkPolygon(int[] xys, int offset, int length) {
		// Common check
		ArrayTools.checkArrayBounds(xys.length, offset, length);
		// All points needs to be even
		if ((length & 1) != 0) {
			throw new IllegalArgumentException();
		}
		// Nothing to draw?
		if (length == 0) {
			return false;
		}

		// Two and four ints are drawn here through drawPixel and drawLine, which apply the
		// translation themselves. Returning false tells the caller there is nothing left to draw.
		if (length == 2) {
			drawPixel(xys[offset], xys[offset + 1]);
			return false;
		} else if (length == 4) {
			drawLine(xys[offset], xys[offset + 1], xys[offset + 2], xys[offset + 3]);
			return false;
		} else if (Immortals.isImmortal(xys) || (length <= Immortal.INTS_LENGTH)) {
			return true;
		} else {
			// Array is not immortal and length is greater than 16 points (32 int inside)
			// polygon too big exception
			throw new MicroUIException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.MaxPolygonSides));
		}
	}
}
