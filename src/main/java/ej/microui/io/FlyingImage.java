package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.error.Message;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * The {@link FlyingImage} allows an image to be moved and displayed above the
 * display content. To use a {@link FlyingImage}, you have to specify the
 * image, the position, and the displaying state (hidden or shown).
 */
public class FlyingImage {

	/**
	 * State constants.
	 */
	static final boolean OFF = true;

	static final boolean ON = false;

	/** The current location fields. */
	public int skinX;

	public int skinY;

	/**
	 * skin is the decorated image, back is the image allocated for the flying
	 * image buffer.
	 */
	public final Image skin;

	public final Image back;

	/** The {@link Display}'s pump. */
	private final DisplayPump pump;

	/**
	 * Creates a {@link FlyingImage} from a given {@link Image}. The initial
	 * position is (0, 0).
	 * 
	 * @param skin
	 *            the image the flying image decorates.
	 * @throws OutOfMemoryError
	 *             is the flying image cannot be allocated.
	 */
	public FlyingImage(Image skin) {
		int w = skin.getWidth();
		int h = skin.getHeight();

		final Display display = skin.display;
		Image fly;
		try {
			fly = Image.createImage(display, w, h);
		} catch (OutOfMemoryError e) {
			// Rethrown with a MicroUI message. The same message number goes to callRun for the
			// native open.
			throw new OutOfMemoryError(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.FlyingImageLimits));
		}

		final int backId = fly.sd;
		new ImageOutOfMemoryVisitor() {
			@Override
			public int run() {
				// Opens the native flying image that pairs skin, the new back buffer and the
				// display's graphics context.
				return NSystemDisplay.openFlyingImage(skin.sd, backId, display.graphics.sd);
			}
		}.callRun(ErrorMessagesNames.FlyingImageLimits);

		this.skin = skin;
		this.back = fly;
		// Fields are set only after the native open succeeds. The weak reference registered below
		// closes the native flying image in its remove().
		this.pump = skin.display.pump;

		// set initial location
		NSystemDisplay.setFlyingImagePosition(backId, 0, 0);

		// add cleaner to reference queue
		OffscreenWeakRefPool.Singleton.addOffscreen(new FlyingImageWeakReference(this, backId));
	}

	/**
	 * Fires an event to show the {@link FlyingImage}.
	 */
	public void show() {
		this.addFlyImageShowHideEvent(true);
	}

	/**
	 * Fires an event to hide the {@link FlyingImage}.
	 */
	public void hide() {
		this.addFlyImageShowHideEvent(false);
	}

	/**
	 * Returns the displaying state for the {@link FlyingImage}.
	 * 
	 * @return true is the {@link FlyingImage} is shown.
	 */
	public boolean isShown() {
		return NSystemDisplay.isShownFlyingImage(this.back.sd);
	}

	/**
	 * Fires an event to repaint the {@link FlyingImage}.
	 */
	public void repaint() {
		// Unlike view repaints this is never merged: every call queues an event and takes an
		// eventsData slot until that slot is released.
		this.pump.sendDisplayEventWithEventData(this.createRepaintEvent(), this);
	}

	/**
	 * Gets the image decorated by the {@link FlyingImage}.
	 * 
	 * @return the decorated image.
	 */
	public Image getImage() {
		return this.skin;
	}

	/**
	 * Moves the {@link FlyingImage} to the location (x, y).
	 * 
	 * @param x
	 *            the x location of the {@link FlyingImage}.
	 * @param y
	 *            the y location of the {@link FlyingImage}.
	 */
	public void setLocation(int x, int y) {
		this.skinX = x;
		this.skinY = y;
		int backId = this.back.sd;
		// When back.sd is -1, only the stored coordinates change: there is no native move and no
		// repaint.
		if (backId != -1) {
			NSystemDisplay.setFlyingImagePosition(backId, x, y);
			repaint();
		}
	}

	/**
	 * Gets the x location of the {@link FlyingImage}.
	 * 
	 * @return the x location.
	 */
	public int getX() {
		// Returns the last value given to setLocation, not a native read.
		return this.skinX;
	}

	/**
	 * Gets the y location of the {@link FlyingImage}.
	 * 
	 * @return the y location.
	 */
	public int getY() {
		return this.skinY;
	}

	/**
	 * Gets the {@link Display} on which the FlyingImage is bounded.
	 * 
	 * @return the associated {@link Display}
	 */
	public Display getDisplay() {
		return this.skin.display;
	}

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// System events

	/**
	 * Creates the event code to repaint a flying image.
	 * 
	 * @return the event code specific to drawing a flying image.
	 */
	public int createRepaintEvent() {
		return DisplayEventData.REPAINT_MASK | DisplayEventData.PAINTFLYI_EVENT_MASK;
	}

	/**
	 * Creates the event code to show or hide a flying image.
	 * 
	 * @return the event code specific showing or hiding a flying image.
	 */
	public int createShowHideEvent(boolean show) {
		// Show gives 0x400000 and hide gives 0x410000.
		return DisplayEventData.FLYING_MASK | (show ? DisplayEventData.FLYI_SHOW_EVENT_MASK : DisplayEventData.FLYI_HIDE_EVENT_MASK);
	}

	public void setShown(int gsd, boolean show) {
		// The native show state changes between background marks, as in
		// Displayable.paintDisplayable.
		NSystemDisplay.changeBackground(gsd, true);
		NSystemDisplay.showFlyingImage(this.back.sd, show);
		NSystemDisplay.changeBackground(gsd, false);
	}

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// EVENTS

	private void addFlyImageShowHideEvent(boolean show) {
		// Skips the duplicate check, so repeated calls each queue an event.
		this.pump.sendDisplayEventWithEventData(this.createShowHideEvent(show), this);
	}
}
