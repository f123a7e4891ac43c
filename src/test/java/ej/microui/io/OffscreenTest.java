/*
 * Points the screen output at a temporary PNG file through the standin.screen property and checks
 * two ways of drawing off the display. Drawing in a new graphics context never reaches the
 * display. Drawing in an explicit-flush context reaches it only after flush. The tests then check
 * that two threads flushing at once print nothing on the error stream, and that a flying image
 * appears in the screen file over the display without changing the display's own pixels. Checks on
 * the screen file poll, because the file can lag behind the drawing.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import ej.microui.MicroUI;

/**
 * Jobs 15 and 16: off-screen graphics contexts, explicit flush, and flying images over the
 * display.
 */
class OffscreenTest {

	/** Waits until the screen file shows a colour at a point; returns the colour seen last. */
	static int screenPixel(File screen, int x, int y, int expected) throws Exception {
		// Polls up to 100 times, 20 ms apart, about two seconds in all. It returns the last colour
		// read even if that colour never matched, so the caller's assertion shows what was seen.
		int seen = 0;
		for (int i = 0; i < 100; i++) {
			try {
				seen = ImageIO.read(screen).getRGB(x, y);
			} catch (Exception e) {
				// not written yet, or being written
			}
			if (seen == expected) {
				break;
			}
			Thread.sleep(20);
		}
		return seen;
	}

	@Test
	void offscreenAndExplicitFlush() throws Exception {
		File screen = File.createTempFile("screen", ".png");
		System.setProperty("standin.screen", screen.getPath());
		Display display = Display.getDefaultDisplay();
		// Kept so the test can show that the off-screen drawing below left the display untouched.
		int before = display.graphics.readPixel(10, 10);
		GraphicsContext offscreen = display.getNewGraphicsContext();
		offscreen.setColor(0x00FF00);
		offscreen.fillRect(0, 0, 20, 20);
		assertEquals(0xFF00FF00, offscreen.readPixel(10, 10));
		assertEquals(before, display.graphics.readPixel(10, 10));

		ExplicitFlush explicit = display.getNewExplicitFlush();
		explicit.setColor(0x0000FF);
		explicit.fillRect(0, 0, 320, 240);
		// Before flush the display still holds the old pixel.
		assertEquals(before, display.graphics.readPixel(10, 10));
		explicit.flush();
		assertEquals(0xFF0000FF, display.graphics.readPixel(10, 10));

		// flushes of two threads at once each write the whole screen file
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// The captured stream flushes on every write, so whatever either thread prints is in the
		// log before it is checked.
		System.setErr(new PrintStream(log, true));
		Runnable flushes = () -> {
			for (int i = 0; i < 20; i++) {
				explicit.flush();
			}
		};
		Thread other = new Thread(flushes);
		try {
			other.start();
			flushes.run();
			// Joining before System.err is restored keeps the other thread's output in the log.
			other.join();
		} finally {
			System.setErr(err);
		}
		// An empty log means no flush printed an error while the two threads wrote the file at
		// once.
		assertEquals("", log.toString());
		// After both threads end, the file must be a whole, readable PNG holding the blue fill.
		assertEquals(0xFF0000FF, ImageIO.read(screen).getRGB(10, 10));
	}

	@Test
	void flyingImageShownMovedHidden() throws Exception {
		File screen = File.createTempFile("screen", ".png");
		System.setProperty("standin.screen", screen.getPath());
		Display display = Display.getDefaultDisplay();
		Image skin = Image.createImage(10, 10);
		GraphicsContext g = skin.getGraphicsContext();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 10, 10);

		// Only the construction runs with the log on.
		MicroUI.showLog = true; // the log prints each native object
		FlyingImage flying = new FlyingImage(skin);
		MicroUI.showLog = false;
		flying.show();
		flying.setLocation(50, 60);
		// Waits for the display to handle the show and the move before anything is checked.
		display.waitForEvent();
		assertTrue(flying.isShown());
		assertEquals(50, flying.getX());
		assertEquals(0xFFFF0000, screenPixel(screen, 55, 65, 0xFFFF0000));
		int under = display.graphics.readPixel(55, 65);
		assertFalse(under == 0xFFFF0000); // over the display, not drawn into it

		flying.setLocation(100, 100);
		assertEquals(0xFFFF0000, screenPixel(screen, 105, 105, 0xFFFF0000));
		// After the move, the old spot must show again what the display holds there.
		assertEquals(under, screenPixel(screen, 55, 65, under));
		flying.hide();
		display.waitForEvent();
		assertFalse(flying.isShown());
		// Once the image is hidden, the screen at (105, 105) must match the display's own pixel.
		assertEquals(display.graphics.readPixel(105, 105), screenPixel(screen, 105, 105, display.graphics.readPixel(105, 105)));
		screen.delete();
	}
}
