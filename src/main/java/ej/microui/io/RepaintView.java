/*
 * Mutable holder of a view and the area of it still to repaint; the public fields let the pump
 * widen the area in place when repaints merge.
 */
package ej.microui.io;

/**
 * A pending repaint of a part of a view; the display pump merges later repaints into it.
 */
public class RepaintView {

	/** The view to repaint. */
	public ComponentView view;
	/** The left of the part. */
	public int x;
	/** The top of the part. */
	public int y;
	/** The width of the part. */
	public int width;
	/** The height of the part. */
	public int height;

	/**
	 * Creates a repaint.
	 */
	public RepaintView(ComponentView view, int x, int y, int width, int height) {
		this.view = view;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
