/*
 * Implements CalibrationSaver by passing the index with the SAVE or RESTORE action to the native
 * touch screen call and returning its result.
 */
package com.fenreren.microbsp.microui.geg.touch;

import com.fenreren.microbsp.microui.natives.NTouchScreenPointer;

public class NativeCalibrationSaver implements CalibrationSaver {

	public boolean restore(int index) {
        return NTouchScreenPointer.performAction(index, NTouchScreenPointer.RESTORE);
	}

	public boolean save(int index) {
        return NTouchScreenPointer.performAction(index, NTouchScreenPointer.SAVE);
	}
	
}
