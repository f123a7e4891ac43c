package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.ArrayTools;

import ej.bon.Immortals;
import ej.bon.Util;
import ej.error.Message;
import ej.microui.Event;
import ej.microui.LayersManager;
import ej.microui.MicroUI;
import ej.microui.MicroUIException;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

import java.util.Hashtable;

/**
 * A screen bound to one platform display. It owns the graphics context and the event pump, and it
 * handles display events on the pump thread.
 */
public class Display extends Screen {

	/** Limit the time between 2 flushes (in milliseconds)*/
	public static final int FLUSH_TIME_LIMIT = 10;

	/** A display array */
	public static Display[] Displays;

	/**
	 * The default display id
	 */
	public static int DefaultDisplayId;

	/** 
	 * Used to manage flush
	 */
	public long previousFlushTime;
	
	/** 
	 * The platformId
	 */
	public final int platformId;
	
	/** 
	 * Time-out in milliseconds to wait when calling waitForEvent()
	 * or a non-positive value for waiting indefinitely.
	 */
	public final long timeOut;

	/**
	 * Specifies the behaviour when the display event queue is full.
	 * <li><code>true</code>: drop the new event</li>
	 * <li><code>false</code>: throws an exception</li>
	 */
	public final boolean dropOnFull;

	/**
	 * A hash table which contains the relation between
	 * the resource id and the graphics context within
	 * an off-screen buffer attached
	 */
	public final Hashtable pathToWeakOffscreen;

	/**
	 * The display index in the displays array
	 */
	public final int arrayIndex;

	/** The graphics context linked with *this* display */
	public final GraphicsContext graphics;

	/**
	 * The pump object responsible for posting events as soon as they occur
	 */
	public final DisplayPump pump;

	/** This is the Displayable currently running */
	public Displayable currentDisplayable;

	/** The layers manager */
	public LayersManager layersManager;
	
	static {
		clinit();
		MicroUI.clinit();
	}
	
	/**
	 * A dummy constructor.
	 */
	private Display() {
		this(0, 0, 0, false);
		// The delegated call runs the full constructor for platform 0, including registration in
		// Displays.
		this.previousFlushTime = Long.MIN_VALUE;
	}

	public int getHeight() {
		return NSystemDisplay.getHeight(graphics.sd);
	}

	public int getWidth() {
		return NSystemDisplay.getWidth(graphics.sd);
	}

	/**
	 * This method return the number of bits per pixel used to content pixels
	 * Exemple: 1bpp means 2 colours, 2bpp means 4 colours ...
	 */
	public int getBPP() {
		return NSystemDisplay.getNbBitsPerPixel(graphics.sd);
	}

	public boolean isColor() {
		return NSystemDisplay.isColor(graphics.sd);
	}

	public int getNumberOfColors() {
		return NSystemDisplay.getNumberOfColors(graphics.sd);
	}

	public int getNumberOfAlphaLevels() {
		return NSystemDisplay.getNumberOfAlphaLevels(graphics.sd);
	}

	public boolean isDoubleBuffered() {
		return NSystemDisplay.isDoubleBuffered(graphics.sd);
	}

	/*
	 * ==================== Backlight Management ====================
	 */
	/**
	 * Returns the true if contrast and backlight are supported by the platform.
	 * 
	 * @return true if contrast and backlight are supported by the platform
	 */
	public boolean hasBacklight() {
		return NSystemDisplay.hasBacklight(graphics.sd);
	}

	/**
	 * Set the contrast level of the display. The contrast range is 0 to 100,
	 * inclusive.
	 * 
	 * @param contrast
	 *           the range of 0% to 100%
	 */
	public void setContrast(int contrast) {
		// Out-of-range values are clamped rather than rejected: -5 becomes 0 and 150 becomes 100.
		// The same applies in setBacklight.
		if (contrast < 0) {
			contrast = 0;
		} else if (contrast > 100) {
			contrast = 100;
		}
		NSystemDisplay.setContrast(graphics.sd, contrast);
	}

	/**
	 * Get the display contrast level value.
	 * 
	 * @return the contrast level value of the display
	 */
	public int getContrast() {
		return NSystemDisplay.getContrast(graphics.sd);
	}

	/**
	 * Switch ON/OFF the backlight.
	 * 
	 * @param on
	 */
	public void switchBacklight(boolean on) {
		NSystemDisplay.backlightOn(graphics.sd, on);
	}

	/**
	 * Set the display backlight to a new value. The backlight range is 0 to
	 * 100, inclusive.
	 * 
	 * @param backlight
	 *           the range of 0% to 100%
	 */
	public void setBacklight(int backlight) {
		if (backlight < 0) {
			backlight = 0;
		} else if (backlight > 100) {
			backlight = 100;
		}
		NSystemDisplay.setBacklight(graphics.sd, backlight);
	}

	/**
	 * Returns the display backlight setting.
	 * 
	 * @return the display backlight value in integer log scale where
	 *         the range is 0% to 100%
	 */
	public int getBacklight() {
		return NSystemDisplay.getBacklight(graphics.sd);
	}

	/**
	 * Set the backlight color with a rgb color. Does nothing on this display.
	 *
	 * @param rgbColor the color to set on the backlight
	 */
	public void setBacklightColor(int rgbColor) {
	}

	/**
	 * Returns the backlight color. By default, a backlight is white. The value
	 * returned is the color internally converted in 32bit RGB color.
	 *
	 * @return  backlight color as 32 bits RGB color. Value range form 0 to 0xFFFFFFFF.
	 *
	 * @see #setBacklightColor(int)
	 */
	public int getBacklightColor() {
		return super.getBacklightColor();
	}
	
	/**
	 * Return all the displays on the platform
	 */
	public static Display[] getAllDisplays() {
		return (Display[]) ArrayTools.copy(Displays);
	}

	/**
	 * @return The default display, null if none exists
	 */
	public static Display getDefaultDisplay() {
		int defaultDisplayId = DefaultDisplayId;
		Display[] displays = Displays;
		// Returns null when no display with that index exists, for example while Displays is still
		// empty.
		if (defaultDisplayId >= displays.length) {
			return null;
		}
		return displays[defaultDisplayId];
	}

	/**
	 * Returns the displayable currently shown
	 */
	public Displayable getDisplayable() {
		return currentDisplayable;
	}

	/**
	 *  This method creates a new GraphicsContext linked with
	 *  an off-screen buffer (discontinuous update)
	 */
	public GraphicsContext getNewGraphicsContext() {
		return getNewGraphicsContext(false);
	}

	/**
	 * This method may prove useful to some game developers. 
	 * It allows an off-screen buffer to be linked with a graphics context 
	 * where explicit flush is forced when the developer needs to update the platform.
	 */
	public ExplicitFlush getNewExplicitFlush() {
		return ((ExplicitFlush) getNewGraphicsContext(true));
	}

	/**
	 * Executes code <code>run.run()</code> on the Display Thread
	 * This method is asynchronous
	 * 
	 * @param run
	 *           the code to execute
	 */
	public void callSerially(Runnable run) {
		// A null runnable is ignored rather than queued.
		if (run != null) {
			this.pump.sendDisplayEventWithEventData(DisplayEventData.CALL_SERIALLY_MASK, run);
		}
	}

	/**
	 * This function sends an event to the display pump
	 * waits an answer from it (is safe within the app thread).
	 */
	public void waitForEvent(int event) {
		this.pump.performAction(event);
		waitForEvent();
	}

	public void waitForEvent() {
		Thread t = Thread.currentThread();
		// On the pump thread this would sleep the only thread that can run the queued callback, so
		// it is refused.
		if (t == pump.thread) {
			throw new RuntimeException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.WaitForEvent));
		}
		WaitForEventRunnable run = new WaitForEventRunnable(t);
		callSerially(run);
		// Sleep until the display thread runs the callback, or until the time-out expires
		try {
			long timeout;
			// The wait grows with queue length. For example, timeOut 100 ms with eventQueueLength
			// 20 gives 2000 ms. A non-positive timeOut or a negative max size waits without bound.
			if (timeOut > 0 && this.pump.getMaxSize() >= 0) {
				timeout = (timeOut * pump.eventQueueLength);
			} else {
				timeout = Long.MAX_VALUE;
			}
			Thread.sleep(timeout);
		} catch (InterruptedException ex) {
			// Interruption is the expected way out of the sleep. A sleep that runs its full length
			// is logged as a time-out.
			return;
		}
		MicroUI.MicroUI.errorLog(new RuntimeException("Wait for an event timeout"));
	}
	
	/**
	 * Change the pump priority 
	 */
	public void setPriority(int priority) {
		pump.setPriority(priority);		
	}
	
	/*
	 * ----------------------- END Facades -----------------------
	 */

	/**
	 * Give opportunity to subclass to handle its on actions
	 */
	public void handleEvent(int event) {
		pump.performAction(event);
	}

	static public void clinit() {
		if (Displays == null) {
			Displays = new Display[0];
		}
	}

	/**
	 * Create a new Display associated with:
	 * 
	 * <li>platformId the platform display id <li>
	 * maxSize the maximum number of pending events <li>
	 * timeOut the time-out in milliseconds to wait when calling waitForEvent() <li>
	 * dropOnFull enable/disable the drop policy when a new event is added while the queue is full <li>
	 */
	public Display(int platformId, int maxSize, long timeOut, boolean dropOnFull) {
		// Makes sure Displays exists before addDisplay appends to it, even when this runs during
		// static initialization.
		clinit();

		int gsd = NSystemDisplay.initAndGetNextGraphicsContextId(platformId);
		// -1 means the platform could not provide a graphics context. The constructor fails before
		// anything is registered.
		if (gsd == -1) {
			throw new RuntimeException();
		}
		this.platformId = platformId;
		this.timeOut = timeOut;
		this.dropOnFull = dropOnFull;
		layersManager = new LayersManager();

		pathToWeakOffscreen = new Hashtable();

		graphics = new GraphicsContext(this, gsd, NSystemDisplay.getWidth(gsd), NSystemDisplay.getHeight(gsd), false);
		// The pump is created after graphics, because event handling reaches graphics through this
		// display.
		pump = new DisplayPump(this, maxSize, timeOut, dropOnFull);
		eventHandler = pump;
		pump.addToSystemPool();
		currentDisplayable = null;
		// Registration comes after every field is set. The returned index is this display's slot
		// in Displays.
		arrayIndex = addDisplay(this);

		// Make sure the L1A will not move the data of the GC and its pump
		Immortals.setImmortal(graphics);
		Immortals.setImmortal(pump);
		Immortals.setImmortal(eventHandler);
	}

	/**
	 * Handles an event received by the display pump (invoked from the Display
	 * thread). Display events are decoded here, other events are dispatched to
	 * the current displayable.
	 */
	public void execute(final int event) {
		// Type 15 marks a display event. Any other type is forwarded to the current displayable.
		if (Event.getType(event) == Event.DISPLAY) {
			// Unpacks the layout defined in DisplayEventData. For 0x0F220007 this gives dispEvent
			// 2, subEvent 2 and linkObjectId 7.
			final int dispEvent = ((event & DisplayEventData.EVENT_MASK) >>> DisplayEventData.EVENT_SHIFT);
			final int subEvent = ((event & DisplayEventData.SUB_MASK) >>> DisplayEventData.SUB_SHIFT);
			final int linkObjectId = ((event & DisplayEventData.DATA_MASK) >>> DisplayEventData.DATA_SHIFT);
			final GraphicsContext graphics = this.graphics;
			final int gsd = graphics.sd;
			final DisplayPump pump = this.pump;
			switch (dispEvent) {
				case DisplayEventData.CALL_SERIALLY_VAL:
					((Runnable) pump.getEventData(linkObjectId, true)).run();
					break;
					
				case DisplayEventData.DISPLAYABLE_VAL: { // ie. Displayable show or hide
					final Displayable displayable = (Displayable) pump.getEventData(linkObjectId, true);
					switch (subEvent) {
						case DisplayEventData.DISP_SHOW_EVENT_VAL:
							// The previous displayable is hidden before the new one becomes
							// current. Showing the same one again hides it and then shows it.
							if (this.currentDisplayable != null) {
								this.currentDisplayable.becomeHidden();
							}
							this.currentDisplayable = displayable;
							// When switching to an another displayable we need
							// to reset the graphic context before the paint.
							graphics.reset();
							displayable.becomeCurrent();
							break;
						case DisplayEventData.DISP_HIDE_EVENT_VAL:
							// A hide request for a displayable that is no longer current is
							// ignored.
							if ((this.currentDisplayable != null) && (this.currentDisplayable == displayable)) {
								displayable.becomeHidden();
							}
							break;
					}
					break;
				}
				case DisplayEventData.LAYERS_VAL: { // Layer event
					final LayersManager manager = (LayersManager) pump.getEventData(linkObjectId, true);
					switch (subEvent) {
						case DisplayEventData.LAYERS_SHOW_EVENT_VAL:
							// The old manager is disabled before the new one is enabled, so only
							// one manager is active at a time.
							this.layersManager.disable(this);
							this.layersManager = manager;
							manager.enable(this);
							break;
						case DisplayEventData.LAYERS_HIDE_EVENT_VAL:
							if (this.layersManager == manager) {
								// An empty manager replaces the hidden one, so layersManager is
								// never null when flush() uses it.
								this.layersManager = new LayersManager();
								manager.disable(this);
							}
							break;
						case DisplayEventData.LAYERS_FLUSH_EVENT_VAL:
							// A flush posted for a manager that has since been replaced is
							// ignored.
							if (this.layersManager == manager) {
								manager.flush(this);
							}
							break;
					}
					break;
				}
				case DisplayEventData.FLUSH_VAL:
					flush();
					break;
				case DisplayEventData.FLYING_VAL: {
					final FlyingImage fi = (FlyingImage) pump.getEventData(linkObjectId, true);
					switch (subEvent) {
						case DisplayEventData.FLYI_SHOW_EVENT_VAL:
							fi.setShown(gsd, true);
							break;
						case DisplayEventData.FLYI_HIDE_EVENT_VAL:
							fi.setShown(gsd, false);
							break;
					}
					// Screen changes are not flushed directly. They only schedule a flush, so
					// several updates share one flush.
					addPendingFlush();
					break;
				}
				case DisplayEventData.REPAINT_VAL:
					switch (subEvent) {
						case DisplayEventData.PAINTDISPLAYABLE_EVENT_VAL:
							((Displayable) pump.getEventData(linkObjectId, true)).paintDisplayable(graphics);
							break;
						case DisplayEventData.PAINTFLYI_EVENT_VAL:
							sendFlyImagePaintMessage(graphics, (FlyingImage) pump.getEventData(linkObjectId, true));
							break;
						case DisplayEventData.PAINTALLVIEW_EVENT_VAL:
							sendViewPaintMessage((ComponentView) pump.getEventData(linkObjectId, true), true, 0, 0, 0, 0);
							break;
						case DisplayEventData.PAINTPARTVIEW_EVENT_VAL:
							RepaintView rpv = (RepaintView) pump.getEventData(linkObjectId, true);
							sendViewPaintMessage(rpv.view, false, rpv.x, rpv.y, rpv.width, rpv.height);
							break;
						case DisplayEventData.PAINTALLFROM_EVENT_VAL:
							rpv = (RepaintView) pump.getEventData(linkObjectId, true);
							sendViewPaintFromMessage(rpv.view, rpv.x, rpv.y, rpv.width, rpv.height);
							break;
					}
					addPendingFlush();
					break;
			}
		} else {
			// dispatch the event defined by the Event arg to the current displayable
			Displayable current = this.currentDisplayable;
			// With no current displayable, non-display events are dropped.
			if (current != null) {
				current.performAction(event);
			}
		}
	}

	private void addPendingFlush() {
		// At most one flush event is queued at a time. Its code is 0x0F500000: type 15 in the top
		// byte, FLUSH_VAL in the event field, and sub and data both 0.
		if (!this.pendingFlush) {
			this.pendingFlush = true;
			// display event type (15) with the flush display event
			this.pump.performAction((Event.DISPLAY << Event.TYPE_SHIFT) | DisplayEventData.FLUSH_MASK);
		}
	}

	public boolean pendingFlush;

	private void flush() {
		// The flag is cleared first so that the throttle branch below can queue the flush again.
		this.pendingFlush = false;
		// Flushes are at least FLUSH_TIME_LIMIT ms apart. If the last flush was at 1000 and now is
		// 1004, the flush is requeued. At 1012 it runs.
		if ((Util.platformTimeMillis() - this.previousFlushTime) < FLUSH_TIME_LIMIT) {
			addPendingFlush();
		} else {
			this.layersManager.flush(this);
			this.previousFlushTime = Util.platformTimeMillis();
		}
	}

	/**
	 * Check that <code>displayable</code> is the currently visible screen
	 */
	public boolean isShown(Displayable displayable) {
		return this.currentDisplayable == displayable;
	}

	/**
	 * intermediate method
	 * used by both CompositeViews (extension Depth) and ComponentView 
	 * do current displayable paints in GC area defined by @x, @y, @width, @height
	 * @param view is to check the views at runtime
	 */
	public void sendViewPaintMessage(ComponentView view, boolean paintAllView, int x, int y, int w, int h) {
		// The current displayable must be a Viewable, or the cast below throws ClassCastException.
		if (!Displayable.isShown(view.viewable))
			return;
		Viewable d = (Viewable) this.currentDisplayable;
		if (d != null) {
			d.paintComponentView(graphics, view, paintAllView, x, y, w, h);
		}
	}

	public void sendViewPaintFromMessage(ComponentView from, int x, int y, int w, int h) {
		if (!Displayable.isShown(from.viewable))
			return;
		Viewable d = (Viewable) this.currentDisplayable;
		if (d != null) {
			d.paintFromComponentView(graphics, from, x, y, w, h);
		}
	}

	/**
	 * @return Whether the graphic surface is the display output grahic surface
	 */
	static boolean isAMainGraphics(int sd) {
		// Surface ids below the display count are treated as display surfaces, so off-screen ids
		// must lie above them.
		return (sd < Displays.length);
	}

	public synchronized void showLayersManager(LayersManager manager) {
		this.pump.addEvent(manager, DisplayEventData.LAYERS_MASK, DisplayEventData.LAYERS_SHOW_EVENT_MASK);
	}

	public synchronized void hideLayersManager() {
		this.pump.addEvent(this.layersManager, DisplayEventData.LAYERS_MASK, DisplayEventData.LAYERS_HIDE_EVENT_MASK);
	}

	public synchronized void flushLayersManager() {
		this.pump.addEvent(this.layersManager, DisplayEventData.LAYERS_MASK, DisplayEventData.LAYERS_FLUSH_EVENT_MASK);
	}

	private GraphicsContext getNewGraphicsContext(final boolean explicit) {
		int newGraphicsSd = new ImageOutOfMemoryVisitor() {
			public int run() {
				return NSystemDisplay.linkOffscreen(Display.this.graphics.sd, explicit);
			}
		}.callRun();
		// A negative id reports the native failure code in the exception message.
		if (newGraphicsSd < 0) {
			throw new MicroUIException("getNewGraphicsContext " + newGraphicsSd);
		}
		GraphicsContext gc = explicit ? new ExplicitFlush(this, newGraphicsSd, getWidth(), getHeight()) : new GraphicsContext(this, newGraphicsSd,
				getWidth(), getHeight());
		// Every off-screen context is registered in the weak-reference pool.
		OffscreenWeakRefPool.Singleton.addOffscreen(new GraphicsContextWeakReference(gc, newGraphicsSd));
		return gc;
	}

	private void sendFlyImagePaintMessage(GraphicsContext g, FlyingImage fi) {
		NSystemDisplay.changeBackground(g.sd, true);
		NSystemDisplay.changeBackground(g.sd, false);
	}

	private static int addDisplay(Display display) {
		// The new display is appended, so its index is the old length. The third display created
		// gets index 2.
		Displays = (Display[]) ArrayTools.add(Displays, display);
		return Displays.length - 1;
	}
}
