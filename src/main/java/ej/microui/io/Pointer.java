package ej.microui.io;

import ej.microui.Event;

public class Pointer extends Buttons {
	/**
	 * Identifies the moved action type.
	 */
	public static final int MOVED = 6;

	/**
	 * Identifies the dragged action type.
	 */
	public static final int DRAGGED = 7;

	/**
	 * Identifies the entered action type.
	 */
	public static final int ENTERED = 8;

	/**
	 * Identifies the exited action type.
	 */
	public static final int EXITED = 9;

	public FlyingImage image;
	public int anchorX, anchorY;
	/**
	 * Last position after clamping and scaling into the area given by setScale.
	 */
	public int lastX, lastY;
	/**
	 * Last clamped driver position, before origin and scale are applied.
	 */
	public int lastAbsoluteX, lastAbsoluteY;
	public int width, height;
	public int x0, y0;
	public int overX, overY;
	public int driverWidth, driverHeight;
	public int buttonsState;

	/**
	 * Zero physical buttons is only metadata; all buttons can still be sent.
	 */
	public Pointer(int width, int height) {
		this(0, width, height);
	}
	
	/**
	 * This constructor allows to specify the number of physical buttons
	 * associated with the device. This is just metadata that can be used by the
	 * standard events or for a Look'n Feel purpose. All the buttons can be
	 * accessed whatever is the number of physical buttons.
	 * 
	 * @param nbButtons
	 *            Number of physical buttons.
	 * @param width
	 *            The pointer area width.
	 * @param height
	 *            The pointer area height.
	 */
	public Pointer(int nbButtons, int width, int height) {
		super(nbButtons);
		// The area starts equal to the driver size, so positions map 1:1 until setScale is called.
		this.width = this.driverWidth = width;
		this.height = this.driverHeight = height;
	}

	public int getAbsoluteWidth() {
		return driverWidth;
	}

	public int getAbsoluteHeight() {
		return driverHeight;
	}

	public int getEventType() {
		return Event.POINTER;
	}

	public int getX() {
		return lastX;
	}

	public int getY() {
		return lastY;
	}

	public int getAbsoluteX() {
		return lastAbsoluteX;
	}

	public int getAbsoluteY() {
		return lastAbsoluteY;
	}

	public void setScale(Display display) {
		setScale(display.getWidth(), display.getHeight());
	}

	public void setScale(int areaWidth, int areaHeight) {
		width = areaWidth;
		height = areaHeight;
	}

	/**
	 * Clamps the origin into [0, driverWidth-1] and [0, driverHeight-1]. The upper bound is
	 * applied first, so a zero-sized driver gives 0. The last position is recomputed against the
	 * new origin.
	 */
	public void setOrigin(int x0, int y0) {
		if (x0 >= driverWidth)
			x0 = driverWidth - 1;
		if (y0 >= driverHeight)
			y0 = driverHeight - 1;
		if (x0 < 0)
			x0 = 0;
		if (y0 < 0)
			y0 = 0;
		this.x0 = x0;
		this.y0 = y0;
		update(lastAbsoluteX, lastAbsoluteY);
	}

	public FlyingImage getFlyingImage() {
		return image;
	}

	public void setFlyingImage(FlyingImage flyingImage) {
		setFlyingImage(flyingImage, 0, 0);
	}

	/**
	 * Hides the previous image before the swap. The new one is placed at the last position plus
	 * the anchor.
	 */
	public void setFlyingImage(FlyingImage flyingImage, int anchorX, int anchorY) {
		if (image != null)
			image.hide();
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		image = flyingImage;
		if (flyingImage != null) {
			flyingImage.setLocation(lastX + anchorX, lastY + anchorY);
			flyingImage.show();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void move(int x, int y) {
		update(x, y);
		// Any held button bit turns a move into a drag.
		done((buttonsState == 0) ? MOVED : DRAGGED, 0);
	}

	public void reset(int x, int y) {
		update(x, y);
	}

	/**
	 * Tracks one bit per held button before the event is forwarded; other actions leave the mask
	 * unchanged.
	 */
	public void send(int action, int buttonID) {
		// action 0: pressed, action 1: released
		if (action == PRESSED)
			buttonsState |= (1 << buttonID);
		else if (action == RELEASED)
			buttonsState &= ~(1 << buttonID);
		super.send(action, buttonID);
	}

	/**
	 * Tells if the specified event is a pointer event and if the pointer has
	 * moved.
	 * 
	 * @param event
	 *            the MicroUI event to probe (can be any event).
	 * @return true if the specified event is a pointer event and if the pointer
	 *         moved, false otherwise.
	 */
	public static boolean isMoved(int event) {
		return getAction(event) == MOVED;
	}

	/**
	 * Tells if the specified event is a pointer event and if the pointer has
	 * dragged.
	 * 
	 * @param event
	 *            the MicroUI event to probe (can be any event).
	 * @return true if the specified event is a pointer event and if the pointer
	 *         dragged, false otherwise.
	 */
	public static boolean isDragged(int event) {
		return getAction(event) == DRAGGED;
	}

	/**
	 * Tells if the specified event is a pointer event and if the pointer has
	 * entered an area.
	 * 
	 * @param event
	 *            the MicroUI event to probe (can be any event).
	 * @return true if the specified event is a pointer event and if the pointer
	 *         entered an area, false otherwise.
	 */
	public static boolean isEntered(int event) {
		return getAction(event) == ENTERED;
	}

	/**
	 * Tells if the specified event is a pointer event and if the pointer has
	 * exited an area.
	 * 
	 * @param event
	 *            the MicroUI event to probe (can be any event).
	 * @return true if the specified event is a pointer event and if the pointer
	 *         exited an area, false otherwise.
	 */
	public static boolean isExited(int event) {
		return getAction(event) == EXITED;
	}

	/**
	 * Clamps to [0, driverWidth - 1], then shifts by the origin and scales. For example,
	 * driver 320 wide, area 160, x0 0 and x 100 give lastX 50. A position left of the origin gives
	 * a negative lastX.
	 */
	protected void update(int x, int y) {
		x = Math.max(0, Math.min(driverWidth - 1, x));
		y = Math.max(0, Math.min(driverHeight - 1, y));
		lastAbsoluteX = x;
		lastX = (x - x0) * width / driverWidth;
		lastAbsoluteY = y;
		lastY = (y - y0) * height / driverHeight;
		FlyingImage fi = image;
		if (fi != null)
			fi.setLocation(lastX + anchorX, lastY + anchorY);
	}
}
