/*
 * The stand-in device: its LEDs. Setting standin.leds: the number of LEDs (4).
 */
package standin;

/**
 * The LEDs of the stand-in device.
 */
public class NSystemLedsImpl {

	static final int[] Intensities = new int[Math.max(0, Integer.getInteger("standin.leds", 4).intValue())];

	public static int getNbLeds() {
		return Intensities.length;
	}

	public static void setLedIntensityNative(int id, int intensity) {
		Intensities[id] = intensity;
		System.out.println("LED " + id + " intensity " + intensity);
	}

	public static int getLedIntensityNative(int id) {
		return Intensities[id];
	}
}
