package com.fenreren.microbsp.microui.geg;

import com.fenreren.microbsp.microui.geg.touch.CalibrationSaver;
import com.fenreren.microbsp.microui.geg.touch.NativeCalibrationSaver;
import com.fenreren.microbsp.microui.natives.NTouchScreenPointer;

import ej.microui.io.Display;
import ej.microui.io.ExplicitFlush;
import ej.microui.io.GraphicsContext;
import ej.microui.io.Image;

public class TouchScreenPointer extends SystemPointer {

	private final CalibrationSaver saver;
	private final Display display;
	private int id;

	/**
	 * Default constructor.
	 * @param display the MicroUI Display.
	 * @param saver the calibration saver.
	 */
	public TouchScreenPointer(Display display, CalibrationSaver saver) {
		super(1, display.getWidth(), display.getHeight());
		// A null saver falls back to the native saver, so saver is never null.
		this.saver = (saver == null) ? new NativeCalibrationSaver() : saver;
		this.display = display;
	}
	/**
	 * Equivalent to:
	 * <code>
	 * new TouchScreenPointer(display, null)
	 * </code>
	 * @param display the MicroUI Display.
	 */
	public TouchScreenPointer(Display display) {
		this(display, null);
	}

	@Override
	public int addToSystemPool() {
		// Every native call below uses this id; before registration it is still 0.
		id = super.addToSystemPool();
		// calibrate when the native action 0 succeeds
		if (NTouchScreenPointer.performAction(id, NTouchScreenPointer.USE)) {
			calibrate();
		}
		return id;
	}

	/**
	 * Tests if the touch is calibrate or not.
	 * @return <code>true</code> if the touch screen is calibrate;
	 * <code>false</code> if not.
	 */
	public boolean isCalibrated() {
		return NTouchScreenPointer.performAction(id, NTouchScreenPointer.IS_CALIBRATED);
	}

	/**
	 * Initiates a recalibration. Unless a calibration is forced, first attempts
	 * to restore a calibration with the {@link CalibrationSaver} set in this
	 * class constructor. If it failed to recover the calibration data then
	 * opens a frame to do a calibration.
	 * @return <code>true</code> if the calibration has been done or
	 * <code>false</code> if not.
	 */
	public boolean calibrate() {
		// When native action 2 reports true, both the current and the saved calibration are
		// skipped.
		boolean forceCalibration = NTouchScreenPointer.performAction(id, NTouchScreenPointer.FORCE);
		if (!forceCalibration && isCalibrated()) {
			return true;
		} else if (!forceCalibration && saver.restore(id)) {
			// A restore can report success yet leave the touch uncalibrated, so the state is
			// checked again.
			return isCalibrated();
		} else {
			return forceCalibration();
		}
	}

	/**
	 * Initiates a recalibration.
	 * @return <code>true</code> if the calibration has been done or
	 * <code>false</code> if not.
	 */
	public boolean forceCalibration() {

		final int width = this.display.getWidth();
		final int height = this.display.getHeight();
		int pointerId = this.id;
		
		boolean calibrationFinished = false;

		// On a 320x240 display the three targets are (160,50), (20,210) and (290,220).
		final int middleX = width >> 1;
		final int middleY = 50;

		final int topLeftX = 20;
		final int topLeftY = height - 30;

		final int bottomRightX = width - 30;
		final int bottomRightY = height - 20;

		ExplicitFlush gc;
		
		try {

			// If no explicit-flush context can be created, returns false without drawing anything.
			gc = this.display.getNewExplicitFlush();

		} catch (Throwable _throwable) {

			return calibrationFinished;

		}
		
		
		gc.setColor(0x00FFFFFF); // its ej white 
		gc.fillRect(0, 0, width, height);
		gc.setColor(0x00000000);
		gc.drawString(
				"Click on screen to start "
						+ "the calibration...", width >> 1, height >> 1,
						GraphicsContext.HCENTER | GraphicsContext.VCENTER);

		// Repeats until native code reports a valid calibration; there is no retry limit.
		do {

			// display the background and text before the calibration points
			gc.flush();
			
			// initial call before the calibration points
			NTouchScreenPointer.calibratePoint(pointerId, 0, 0, 0);
			
			// Points 0..2 go to native in order, each after its target is drawn and flushed.
			for (int cpt = -1; ++cpt <= 2;) {
				int xcpt = 0;
				int ycpt = 0;
				switch (cpt) {
				case 0:
					xcpt = middleX;
					ycpt = middleY;
					// transition
					transition(gc, width, height, width >> 1, height >> 1,
							middleX, middleY);
					break;
				case 1:
					xcpt = topLeftX;
					ycpt = topLeftY;
					// transition
					transition(gc, width, height, middleX, middleY, topLeftX,
							topLeftY);
					break;
				case 2:
					xcpt = bottomRightX;
					ycpt = bottomRightY;
					// transition
					transition(gc, width, height, topLeftX, topLeftY,
							bottomRightX, bottomRightY);
					break;
				}

				// draw the text in black
				gc.setColor(0x00000000);
				gc.drawString("Calibrating, touch marked picture...",
						width >> 1, 10, GraphicsContext.HCENTER | GraphicsContext.TOP);

				gc.flush();
				NTouchScreenPointer.calibratePoint(pointerId, cpt, xcpt, ycpt);
			}

			// Clear the screen.
			gc.setColor(0x00FFFFFF);
			gc.fillRect(0, 0, width, height);

			if (isCalibrated()) {

				calibrationFinished = true;

			} else {

				gc.setColor(0x00000000);
				gc.drawString("Invalid calibration. "
						+ "Click to start a new "
						+ "calibration...", width >> 1, height >> 1,
						GraphicsContext.HCENTER | GraphicsContext.VCENTER);

			}

		} while (!calibrationFinished);

		// Reached only after a valid calibration, so save stores a valid one and the result is
		// always true.
		gc.flush();

		// save calibration data
		this.saver.save(pointerId);

		return calibrationFinished;

	}

	public static final int STEPS = 10;
	public static final int SLEEP = 10;

	private void transition(ExplicitFlush gc, int width, int height, int x0,
			int y0, int x1, int y1) {

		// Integer division truncates: a 15-pixel move gives a step of 1, and the final draw covers
		// the rest.
		int dx = (x1 - x0) / STEPS;
		int dy = (y1 - y0) / STEPS;
		int currentX = x0;
		int currentY = y0;
		// animation
		for (int cpt = STEPS; --cpt >= 1; /*nothing*/ ) {
			// Nine intermediate positions; the exact end point is drawn after the loop.
			currentX += dx;
			currentY += dy;
			drawCursor(gc, width, height, currentX, currentY);
			gc.flush();
			// Nine frames at 10 ms each, about 90 ms per transition.
			sleep(TouchScreenPointer.SLEEP);
		}
		// finish ... last draw
		drawCursor(gc, width, height, x1, y1);
	}

	private void sleep(int ms) {
		// sleep
		try {
			// Interruption only shortens this frame; the interrupt flag is not restored.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// ignore
		}
	}


	private void drawCursor(ExplicitFlush gc, int width, int height, int x,
			int y) {

		// Each frame clears the whole screen, so only one cross is visible at a time.
		gc.setColor(0x00FFFFFF);
		gc.fillRect(0, 0, width, height);
		gc.setColor(0x00000000);
		// image drawn instead of the cross when set
		Image im = null;
		if (im != null) {
			// draw the image centered
			gc.drawImage(im, x, y, GraphicsContext.HCENTER | GraphicsContext.VCENTER);
		} else {
			// animate cross
			gc.fillRect(x - 11, y - 1, 22, 3);
			// Both bars span 22 pixels, from x-11..x+10 and y-11..y+10.
			gc.fillRect(x - 1, y - 11, 3, 22);
			gc.setColor(0x00FFFFFF);
			// A white 3x3 square over (x-1..x+1, y-1..y+1) hollows the centre for aiming.
			gc.fillRect(x - 1, y - 1, 3, 3);
		}
	}

}
