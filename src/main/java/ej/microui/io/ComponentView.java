package ej.microui.io;

import ej.microui.MicroUI;

/**
 * A ComponentView can be seen as a part of a {@link Displayable}. A
 * ComponentView is redrawn after a call to {@link #repaint()} or
 * {@link #repaint(int, int, int, int)}.
 */
public abstract class ComponentView {

	/**
	 * The coordinates of the ComponentView.
	 */
	public short x, y;

	/**
	 * The size of the ComponentView.
	 */
	public short realWidth, realHeight;

	/**
	 * The absolute coordinates of the ComponentView.
	 */
	short absoluteX, absoluteY;

	/**
	 * The absolute clip window of the ComponentView.
	 */
	short clipX, clipY, clipWidth, clipHeight;

	/**
	 * Null until the view is added to a Viewable. setViewable refuses to replace a non-null one.
	 */
	public Viewable viewable;

	/**
	 * Constructs a new ComponentView on the given instance with the given
	 * x,y,w,h definitions.
	 * 
	 * @param x
	 *            the {@link #getX() x}
	 * @param y
	 *            the {@link #getY() y}
	 * @param w
	 *            the {@link #getWidth() width}
	 * @param h
	 *            the {@link #getHeight() height}
	 */
	public ComponentView(int x, int y, int w, int h) {
		// Runs while viewable is still null, so absolute position and clip start at zero.
		update(x, y, w, h);
	}

	/**
	 * Changes the x, y, width and height of the ComponentView regarding the
	 * parameter values. This method calls
	 * {@link Viewable#computeAbsoluteXY() computeAbsoluteXY()}. Note that if
	 * the width and/or height is lower than 0, that one will be set to 0.
	 * <p>
	 * This method does not repaint the ComponentView. Call {@link #repaint()}
	 * to redraw the ComponentView.
	 * 
	 * @param x
	 *            the {@link #getX() x}
	 * @param y
	 *            the {@link #getY() y}
	 * @param width
	 *            the {@link #getWidth() width}
	 * @param height
	 *            the {@link #getHeight() height}
	 */
	public void update(int x, int y, int width, int height) {
		// Negative sizes become 0. Coordinates and sizes are then narrowed to short.
		simpleUdpate(x, y, width < 0 ? 0 : width, height < 0 ? 0 : height);
		if (viewable != null) {
			// Recomputes absolute position and clip from the viewable.
			viewable.computeAbsoluteXY();
		} else {
			// Without a viewable there is no screen position, so the clip is emptied.
			clipWidth = 0;
			clipHeight = 0;
			clipY = 0;
			clipX = 0;
			absoluteY = 0;
			absoluteX = 0;
		}
	}

	/**
	 * Updates the ComponentView at the given (x, y). Calls <code>{@link #update(int, int, int, int) update(x, y,
	 * }{@link #getWidth()}, {@link #getHeight()})</code>.
	 * 
	 * @param newX
	 *            the new x coordinate.
	 * @param newY
	 *            the new y coordinate.
	 */
	public void updateLocation(int newX, int newY) {
		update(newX, newY, realWidth, realHeight);
	}

	/**
	 * Updates the ComponentView at the given width and height. Calls
	 * <code>{@link #update(int, int, int, int) update(}{@link #getX()},
	 * {@link #getY()}, newWidth, newHeight)</code>.
	 * 
	 * @param newWidth
	 *            the new width.
	 * @param newHeight
	 *            the new height.
	 */
	public void updateSize(int newWidth, int newHeight) {
		update(x, y, newWidth, newHeight);
	}

	/**
	 * @return the int representing this ComponentView x axis coordinate. This
	 *         method is not synchronized since an old value of x is supported.
	 */
	public int getX() {
		return x;
	}

	/**
	 * @return the int representing this ComponentView y axis coordinate. This
	 *         method is not synchronized since an old value of y is supported.
	 */
	public int getY() {
		return y;
	}

	/**
	 * @return the int representing this ComponentView absolute x axis
	 *         coordinate relative to the Displayable. The method is not
	 *         synchronized since an old value of x is supported.
	 * 
	 * @throws IllegalArgumentException
	 *             - if this ComponentView is not added to any {@link Viewable}.
	 */
	public int getAbsoluteX() {
		if (viewable == null) {
			// Absolute values have no meaning without a viewable, hence the throw rather than
			// returning 0.
			throw new IllegalArgumentException();
		}
		return absoluteX;
	}

	/**
	 * @return the int representing this ComponentView absolute y axis
	 *         coordinate relative to the Displayable. The method is not
	 *         synchronized since an old value of y is supported.
	 * 
	 * @throws IllegalArgumentException
	 *             - if this ComponentView is not added to any {@link Viewable}.
	 */
	public int getAbsoluteY() {
		if (viewable == null) {
			throw new IllegalArgumentException();
		}
		return absoluteY;
	}

	/**
	 * @return the width of this ComponentView. This method is not synchronized
	 *         since an old value of width is supported.
	 */
	public int getWidth() {
		return realWidth;
	}

	/**
	 * @return the height of this ComponentView. This method is not synchronized
	 *         since an old value of height is supported.
	 */
	public int getHeight() {
		return realHeight;
	}

	/**
	 * Calls {@link Viewable#repaintView(ComponentView) repaintView(this)}.
	 */
	public void repaint() {
		// Read once so a concurrent removal cannot change the target between the shown test and
		// the repaint call.
		Viewable d = viewable;
		if (Displayable.isShown(d)) {
			d.repaintView(this);
		}
	}

	/**
	 * Calls {@link Viewable#repaintView(ComponentView, int, int, int, int)
	 * repaintView(this,x,y,w,h)}.
	 */
	public void repaint(int x, int y, int w, int h) {
		Viewable d = viewable;
		if (Displayable.isShown(d)) {
			d.repaintView(this, x, y, w, h);
		}
	}

	/**
	 * Paints this ComponentView on the <code>GraphicsContext</code> g.
	 * 
	 * @param g
	 *            the graphics context where to draw.
	 */
	public abstract void paint(GraphicsContext g);

	/**
	 * Returns whether the associated viewable is displayed on the Display.
	 * 
	 * @return <code>true</code> if and only if the ComponentView is visible
	 *         (its Viewable is being displayed).
	 */
	public boolean isVisible() {
		return Displayable.isShown(viewable);
	}

	/**
	 * 
	 * Paints the component using a given graphics context by calling
	 * {@link #paint(GraphicsContext)}.
	 * <p>
	 * This method catches and logs all exceptions thrown during the painting.
	 * 
	 * @param g
	 *            The graphics context where to paint.
	 */
	public void paintComponentView(GraphicsContext g) {
		try {
			paint(g);
		} catch (Throwable t) {
			// Any Throwable, including errors, is logged and swallowed so a failing view does not
			// abort the caller's paint pass.
			MicroUI.MicroUI.errorLog(t);
		}
	}

	/**
	 * Sets the associated viewable instance.
	 * 
	 * @param viewable
	 *            the viewable instance to be added. Can be <code>null</code> in order to remove the viewable.
	 * @throws IllegalArgumentException
	 *             if the given viewable is not null and the current viewable is not null (the component has to be removed
	 *             first).
	 */
	void setViewable(Viewable viewable) {
		// Moving a view to another viewable requires setViewable(null) first. Passing null always
		// succeeds.
		if (viewable != null && this.viewable != null) {
			throw new IllegalArgumentException();
		}
		this.viewable = viewable;
	}

	/**
	 * Computes the absolute location and the clip window of this ComponentView.
	 * 
	 * @param parentAbsoluteX
	 *            the absolute x-coordinate of the viewable that contains the ComponentView.
	 * @param parentAbsoluteY
	 *            the absolute y-coordinate of the viewable that contains the ComponentView.
	 * @param prevViewXS
	 *            the absolute start x-coordinate of the view that contains the ComponentView.
	 * @param prevViewYS
	 *            the absolute start y-coordinate of the view that contains the ComponentView.
	 * @param prevViewWidth
	 *            the width of the view that contains the ComponentView.
	 * @param prevViewHeight
	 *            the height of the view that contains the ComponentView.
	 */
	void computeAbsoluteXY(int parentAbsoluteX, int parentAbsoluteY, int prevViewXS, int prevViewYS, int prevViewWidth,
			int prevViewHeight) {
		// The absolute position is the parent's absolute position plus own x/y. The parent values
		// are then reused below as the clip start.
		this.absoluteX = (short) (parentAbsoluteX += this.x);
		this.absoluteY = (short) (parentAbsoluteY += this.y);

		// The real with and height takes all parents ComponentView in account.
		// Also, the coordinates are computed in definitive screen space.
		int realComponentWidth = getWidth();
		int realComponentHeight = getHeight();

		// the X/Y screen coordinates of this ComponentView is the first element
		// on the left of the screen and the first element on the top of it.
		if (parentAbsoluteX < prevViewXS) {
			// When the left edge lies outside the view, the width loses the hidden part and the
			// clip starts at the view edge. For example, absolute 5 with view start 10 loses 5
			// pixels and starts at 10.
			realComponentWidth -= (prevViewXS - parentAbsoluteX);
			parentAbsoluteX = prevViewXS;
		}

		if (parentAbsoluteY < prevViewYS) {
			realComponentHeight -= (prevViewYS - parentAbsoluteY);
			parentAbsoluteY = prevViewYS;
		}

		// Computes the real width and height of this ComponentView. Regarding
		// the previous absolute x and y, the
		// height and width of the ComponentView are updated or removed if the
		// ComponentView is not in the displayed view.
		realComponentWidth = Math.max(0, Math.min(realComponentWidth, prevViewXS - parentAbsoluteX + prevViewWidth));
		// For the right and bottom edges, the size is capped at what remains of the view and never
		// goes below 0. For example, view 10..110, clip start 90 and width 50 give min(50, 10 - 90
		// + 100) = 20.
		realComponentHeight = Math.max(0,
				Math.min(realComponentHeight, prevViewYS - parentAbsoluteY + prevViewHeight));

		// The clip is narrowed to short like the other coordinates, so values outside short range
		// wrap.
		this.clipX = (short) parentAbsoluteX;
		this.clipY = (short) parentAbsoluteY;
		this.clipWidth = (short) realComponentWidth;
		this.clipHeight = (short) realComponentHeight;

	}

	/**
	 * Prepares the graphic context for painting the displayable on the part of the <code>{x,y,w,h}</code> rectangle
	 * <b>intersected</b> with system clip and viewable clip.
	 * 
	 * @param g
	 *            the graphic context.
	 * @param x
	 *            the x.
	 * @param y
	 *            the y.
	 * @param w
	 *            the width.
	 * @param h
	 *            the height.
	 */
	void beforePaint(GraphicsContext g, int x, int y, int w, int h) {
		// Everything is in absolute coordinates.
		// Clears the graphics context.
		g.reset();
		// Intersects the system clip window with this ComponentView clip
		// window.
		g.setSystemClip(clipX, clipY, clipWidth, clipHeight);
		///////////////////////////////////////////
		// sets the translation to the ComponentView absolute location so that
		// all
		// drawing primitives draw in absolutes coordinates.
		g.translate(absoluteX, absoluteY);
		// Intersects the user clip window with this ComponentView clip
		// window.
		g.setClipAndUpdateSystemClip(x, y, w, h);
	}

	/**
	 * Prepares the graphic context for painting the whole ComponentView
	 * <b>intersected</b> with system clip and viewable clip.
	 * 
	 * @param g
	 *            the graphic context.
	 */
	void beforePaint(GraphicsContext g) {
		// Everything is in absolute coordinates.
		// Clears the graphics context.
		g.reset();
		// Intersects the system clip window with this ComponentView clip
		// window.
		g.setSystemClip(clipX, clipY, clipWidth, clipHeight);
		///////////////////////////////////////////
		// sets the user clip to the ComponentView clip.
		// sets the translation to the ComponentView absolute location so that
		// all
		// drawing primitives draw in absolute coordinates.
		g.setUserClipAndTranslate(clipX, clipY, clipWidth, clipHeight, absoluteX, absoluteY);
	}

	/**
	 * Initialiazes all data concerning the ComponentView in one atomic operation but does not notify the viewable neither
	 * for repaint nor for re-compute absolutes values.
	 * 
	 * @param newX
	 *            the {@link #getX() x}
	 * @param newY
	 *            the {@link #getY() y}
	 * @param newRealWidth
	 *            the {@link #getWidth() width}
	 * @param newRealHeight
	 *            the {@link #getHeight() height}
	 */
	public void simpleUdpate(int newX, int newY, int newRealWidth, int newRealHeight) {
		// Each value keeps only its low 16 bits. Nothing is clamped or recomputed here, so callers
		// must recompute absolute values themselves.
		this.x = (short) newX;
		this.y = (short) newY;
		this.realWidth = (short) newRealWidth;
		this.realHeight = (short) newRealHeight;
	}

}
