/*
 * Sizes the pixel pool through the standin.display.pixels property for five 100 x 100 images.
 * Twenty images dropped at once can pass only if the memory of collected ones is reused. Five kept
 * images must then leave no room for a sixth.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Job 14: the native memory of collected images is freed and the allocation retried.
 */
class ImageMemoryTest {

	@Test
	void collectedImagesMakeRoomForNewOnes() {
		// room for five 100 x 100 images
		System.setProperty("standin.display.pixels", Integer.toString(5 * 100 * 100));
		for (int i = 0; i < 20; i++) {
			assertEquals(100, Image.createImage(100, 100).getWidth());
		}
		Image[] kept = new Image[5];
		for (int i = 0; i < kept.length; i++) {
			kept[i] = Image.createImage(100, 100);
		}
		assertThrows(OutOfMemoryError.class, () -> Image.createImage(100, 100));
		// Reading kept after the failing call keeps the five images reachable until then, so they
		// cannot be collected to make room.
		assertEquals(5, kept.length);
	}
}
