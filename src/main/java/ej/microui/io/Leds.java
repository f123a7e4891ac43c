package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemLedsImpl;

import ej.microui.MicroUI;

/**
 * Access to the RGB or color LEDs present on the board
 * If the board doesn't have any led, all methods do nothing.
 */
public class Leds {

	/**
	 * Minimal intensity for the leds, the leds are switched off
	 */
	public static final int MIN_INTENSITY = 0;

	/**
	 * Maximal intensity for the leds, led is enlightened at the maximum
	 */
	public static final int MAX_INTENSITY = 255;

	public static int NbLeds;

	static {
		// MicroUI must be initialized before the native LED count is queried.
		MicroUI.clinit();
		// A negative native count is clamped to 0, so every later id check rejects all ids.
		NbLeds = Math.max(0,NSystemLedsImpl.getNbLeds());
	}

	/**
	 * Private constructor because it is a utility class (only static methods)
	 */
	private Leds() {
	}

	/**
	 * Gets the number of leds that can be controlled
	 * @return the number of leds on the board, 0 if none
	 */
	public static int getNumberOfLeds() {
		return NbLeds;
	}

	/**
	 * 
	 * @param ledId identifier of the led (from 0 to {@link #getNumberOfLeds()}-1)
	 * @param intensity new intensity from 0 (non light) to 255 (full light)
	 * This intensity is not relative to the board, for example even for a
	 * white led 0 will be switch off.
	 */
	public static void setLedIntensity(int ledId,   int intensity) {
		// Out-of-range ids are ignored silently; no exception is thrown.
		if (ledId < 0 || ledId >= NbLeds)
			return;

		// Clamps into 0..255. For example, 300 becomes 255 and -5 becomes 0.
		if (intensity < MIN_INTENSITY)
			intensity = MIN_INTENSITY;
		else if (intensity > MAX_INTENSITY)
			intensity = MAX_INTENSITY;

		NSystemLedsImpl.setLedIntensityNative(ledId, intensity);
	}

	/**
	 * Gets the current intensity of the requested led.
	 * @param ledId identifier of the led (from 0 to {@link #getNumberOfLeds()}-1)
	 * @return intensity from 0 (non light) to 255 (full light)
	 */
	public static int getLedIntensity(int ledId) {
		// An out-of-range id reads as 0, the same as a switched-off LED.
		if (ledId < 0 || ledId >= NbLeds)
			return MIN_INTENSITY;

		// The native value is returned as is, without clamping.
		return NSystemLedsImpl.getLedIntensityNative(ledId);
	}

	/**
	 * Sets the requested led on (equivalent to {@link #setLedOn(int)})
	 * @param ledId identifier of the led (from 0 to {@link #getNumberOfLeds()}-1)
	 */
	public static void ledOn(int ledId) {
		setLedIntensity(ledId, MAX_INTENSITY);
	}

	/**
	 * Sets the requested led on (equivalent to {@link #ledOn(int)})
	 * @param ledId identifier of the led (from 0 to {@link #getNumberOfLeds()}-1)
	 */
	public static void setLedOn(int ledId) {
		setLedIntensity(ledId, MAX_INTENSITY);
	}

	/**
	 * Turn off the requested led (equivalent to {@link #setLedOff(int)})
	 * @param ledId identifier of the led (from 0 to {@link #getNumberOfLeds()}-1)
	 */
	public static void ledOff(int ledId) {
		setLedIntensity(ledId, MIN_INTENSITY);
	}

	/**
	 * Turn off the requested led (equivalent to {@link #ledOff(int)})
	 * @param ledId identifier of the led (from 0 to {@link #getNumberOfLeds()}-1)
	 */
	public static void setLedOff(int ledId) {
		setLedIntensity(ledId, MIN_INTENSITY);
	}
}
