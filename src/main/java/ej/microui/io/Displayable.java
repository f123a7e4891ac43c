package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

/**
 * The abstract superclass for all the displayable item in a MicroUI
 * {@link Display}. A Displayable item is an object that can be used by a
 * Display to show itself.
 * 
 * @see Displayable#show()
 * @see Displayable#hide()
 */
public abstract class Displayable {

	/** The associated Display. */
	public final Display display;

	/** The {@link Display}'s pump */
	public final DisplayPump pump;

	/**
	 * Creates a new Displayable.
	 */
	public Displayable(Display display) {
		// The pump is taken from the display once, and every event this displayable sends goes
		// through it.
		this.pump = display.pump;
		this.display = display;
	}

	/**
	 * @return the associated main Display.
	 */
	public Display getDisplay() {
		return display;
	}

	public boolean isShown() {
		return this.display.isShown(this);
	}

	/**
	 * Add an event to show this displayable with the associated
	 * {@link Display}, if it is not already shown.
	 */
	public void show() {
		// This test runs on the caller's thread while the show happens later on the pump, so two
		// calls can both pass. The pump drops the second one if the first is still the last queued
		// event.
		if (!this.display.isShown(this)) {
			// show/hide event type, "show" sub-type
			pump.addDisplayableEvent(this, DisplayEventData.DISPLAYABLE_MASK, DisplayEventData.DISP_SHOW_EVENT_MASK);
		}
	}

	/**
	 * Add an event for this displayable to be hidden, if it is currently
	 * shown.
	 */
	public void hide() {
		if (this.display.isShown(this)) {
			// show/hide event type, "hide" sub-type
			pump.addDisplayableEvent(this, DisplayEventData.DISPLAYABLE_MASK, DisplayEventData.DISP_HIDE_EVENT_MASK);
		}
	}

	/**
	 * A callback method that is called once right before the
	 * {@link Displayable} shows from not being displayed at all. This is
	 * overridden by specific components.
	 * <p>
	 * A typical use of this method would be to reinitialize state information
	 * or do some initial setup related with being visible.
	 */
	protected void showNotify() {
		// Do nothing special for this implementation.
	}

	/**
	 * A callback method that is called once after the {@link Displayable} has
	 * been hidden and it will not be any longer displayed. This is overridden
	 * by specific components.
	 * <p>
	 * A typical use of this method would be to dereference unused resources.
	 */
	protected void hideNotify() {
		// Do nothing special for this implementation.
	}

	/**
	 * Add an event to repaint this {@link Displayable}.<br>
	 * This method will be executed asynchronously, as it adds a repaint event
	 * to the {@link Display} queue. The {@link Displayable} then calls its
	 * {@link #paint(GraphicsContext)} method to regenerate the display.
	 */
	public void repaint() {
		// Queued only while shown. A repeat is dropped when the same request is still the last
		// queued event.
		if (this.display.isShown(this)) {
			// paint event type
			pump.addDisplayableEvent(this, DisplayEventData.REPAINT_MASK, DisplayEventData.PAINTDISPLAYABLE_EVENT_MASK);
		}
	}

	/**
	 * Render the {@link Displayable} object using the provided
	 * {@link GraphicsContext}. This method should return as soon as possible.
	 * 
	 * @param g
	 *            the graphics context used to render this displayable.
	 */
	public abstract void paint(GraphicsContext g);

	/**
	 * Handle an event code. This method is called by the run loop of the
	 * {@link Display}.
	 * 
	 * @param eventCode
	 *            the event code.
	 */
	public abstract void performAction(int eventCode);

	/** @see Display#isShown(Displayable) */
	static boolean isShown(Displayable d) {
		// Null-safe: null counts as not shown.
		return d != null && d.isShown();
	}

	/**
	 * A callback method that is called by the display when this
	 * {@link Displayable} becomes the current one.
	 */
	public void becomeCurrent() {
		// repaint() queues nothing unless the display already reports this displayable as shown.
		this.repaint();
		this.showNotify();
	}

	/**
	 * A callback method that is called by the display when this
	 * {@link Displayable} is no longer the current one.
	 */
	public void becomeHidden() {
		// NB: update current displayable before notifying it
		this.display.currentDisplayable = null;
		this.hideNotify();
	}

	/**
	 * Paint this {@link Displayable} object using the provided
	 * {@link GraphicsContext}.
	 * 
	 * @param g
	 */
	public void paintDisplayable(GraphicsContext g) {

		// Skips painting when no longer shown, e.g. when it was hidden after the paint event was
		// queued.
		if (!this.isShown()) {
			return;
		}

		// The background mark opened below is closed in finally, even when paint throws.
		try {
			int w = this.display.getWidth();
			int h = this.display.getHeight();

			// reset the graphic context.
			g.reset();

			// sets system clip.
			g.setSystemClip(0, 0, w, h);

			// set intial user clip and translation
			g.setUserClipAndTranslate(0, 0, w, h, 0, 0);

			// start mark the back context.
			NSystemDisplay.changeBackground(g.sd, true);

			// paints this screen.
			this.paint(g);

		} finally {
			// close the back context.
			NSystemDisplay.changeBackground(g.sd, false);
		}
	}

}
