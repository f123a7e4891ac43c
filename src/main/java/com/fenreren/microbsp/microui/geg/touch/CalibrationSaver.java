package com.fenreren.microbsp.microui.geg.touch;

/**
 * Stores and reloads touch calibration by index. Failure is reported through the boolean result,
 * not by throwing.
 */
public interface CalibrationSaver {

	/**
	 * Save the calibration for the given index
	 * 
	 * @param index the calibration index
	 * @return 	<code>true</code> if the calibration has been saved, <code>false</code> otherwise
	 */
	boolean save(int index);
	
	/**
	 * Restore the calibration for the given index
	 * 
	 * @param index the calibration index
	 * @return 	<code>true</code> if the calibration has been restored, <code>false</code> otherwise
	 */
	boolean restore(int index);
}
