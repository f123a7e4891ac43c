/*
 * Drives the API of four LEDs. Intensities are expected to be clamped to 0..255, so 300 reads back
 * 255 and -5 reads back 0. ledOn and setLedOff set MAX_INTENSITY and MIN_INTENSITY, and the ids 4
 * and -1 are ignored.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Job 20: the board's LEDs.
 */
class LedsTest {

	@Test
	void countIntensityOnOffAndBadIds() {
		assertEquals(4, Leds.getNumberOfLeds());
		Leds.setLedIntensity(1, 300);
		assertEquals(255, Leds.getLedIntensity(1));
		Leds.setLedIntensity(1, -5);
		assertEquals(0, Leds.getLedIntensity(1));
		Leds.setLedIntensity(2, 100);
		assertEquals(100, Leds.getLedIntensity(2));
		Leds.ledOn(3);
		assertEquals(Leds.MAX_INTENSITY, Leds.getLedIntensity(3));
		Leds.setLedOff(3);
		assertEquals(Leds.MIN_INTENSITY, Leds.getLedIntensity(3));
		Leds.setLedOn(4); // no such LED: ignored
		Leds.setLedIntensity(-1, 10);
		// LED 4 reads 0 instead of throwing, and LED 2 keeps its 100, so the bad calls changed
		// nothing.
		assertEquals(0, Leds.getLedIntensity(4));
		assertEquals(100, Leds.getLedIntensity(2));
	}
}
