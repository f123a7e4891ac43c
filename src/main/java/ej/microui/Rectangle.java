/*
 * A plain mutable holder for an area's left, top, width and height, plus the translation it is
 * seen through; the constructor takes the translation first, then the area.
 */
package ej.microui;

/**
 * An area with the translation it is seen through.
 */
public class Rectangle {

	/** The horizontal translation. */
	public int transX;
	/** The vertical translation. */
	public int transY;
	/** The left of the area. */
	public int x;
	/** The top of the area. */
	public int y;
	/** The width of the area. */
	public int width;
	/** The height of the area. */
	public int height;

	/**
	 * Creates a rectangle.
	 */
	public Rectangle(int transX, int transY, int x, int y, int width, int height) {
		this.transX = transX;
		this.transY = transY;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
