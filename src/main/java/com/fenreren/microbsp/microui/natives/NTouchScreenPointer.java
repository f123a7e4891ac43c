package com.fenreren.microbsp.microui.natives;

public class NTouchScreenPointer {

	/*
	 * Actions
	 */
	public static final byte USE = 0;
	/**
	 * Action codes for performAction. NativeCalibrationSaver uses SAVE and RESTORE.
	 */
	public static final byte IS_CALIBRATED = 1;
	public static final byte FORCE = 2;
	public static final byte SAVE = 3;
	public static final byte RESTORE = 4;

	/*
	 * Performs an action upon calibration.
	 */
	public static native boolean performAction(int index, byte action);

	/*
	 * Calibrates a point location.
	 */
	public static native void calibratePoint(int index, int idx, int coord, int value);
}
