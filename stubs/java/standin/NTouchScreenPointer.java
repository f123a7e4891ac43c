/*
 * The stand-in device: its touch screen. Its user touches each calibration point at once; the
 * touch is calibrated after the third point. Setting standin.touch.calibrate: true to calibrate
 * when the touch screen is registered (false).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch screen of the stand-in device.
 */
public class NTouchScreenPointer {

	static boolean Calibrated, Saved;
	/** The calibration points received, as {index, x, y}. */
	public static final List Points = new ArrayList();

	public static synchronized boolean performAction(int id, byte action) {
		switch (action) {
		case 0:
			return Boolean.getBoolean("standin.touch.calibrate");
		case 1:
			return Calibrated;
		case 3:
			Saved = Calibrated;
			return Saved;
		case 4:
			Calibrated |= Saved;
			return Saved;
		default:
			return false;
		}
	}

	public static synchronized void calibratePoint(int id, int index, int x, int y) {
		Points.add(new int[] { index, x, y });
		if (index == 2) {
			Calibrated = true;
		}
	}
}
