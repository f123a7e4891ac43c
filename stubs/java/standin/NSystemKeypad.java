/*
 * The stand-in device: its keypad, which only stores what the board layer gives it.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * The keypad of the stand-in device.
 */
public class NSystemKeypad {

	/** The delay of each keypad, by generator id. */
	public static final Map Delays = new HashMap();
	/** The sizes of the keys' data of each keypad, by generator id. */
	public static final Map DataSizes = new HashMap();

	public static void setKeypadDelay(int id, int delay) {
		Delays.put(Integer.valueOf(id), Integer.valueOf(delay));
	}

	public static void setKeypadDatasSize(int id, int[] sizes) {
		DataSizes.put(Integer.valueOf(id), sizes.clone());
	}
}
