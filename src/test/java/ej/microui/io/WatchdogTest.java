/*
 * Shows a displayable whose paint spins for three times BoardMicroUI.DISPLAY_TIMEOUT, with
 * System.err captured and the error log on. The test expects a WatchdogException in the log and
 * the paint to be cut off after at least one timeout, before its loop can end. The display thread
 * must then go on to handle the next event normally.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.BoardMicroUI;

import ej.microui.Event;
import ej.microui.MicroUI;

/**
 * Job 22: an event that runs too long on the display thread is reported.
 */
class WatchdogTest {

	@Test
	void aPaintThatOutlastsTheTimeoutIsReported() throws InterruptedException {
		Display display = Display.getDefaultDisplay();
		// A one-slot array, so the anonymous class can hand the paint's duration back to the test.
		final long[] painted = new long[1];
		final List events = new ArrayList();
		Displayable slow = new Displayable(display) {
			public void paint(GraphicsContext g) {
				long start = System.currentTimeMillis();
				try {
					while (System.currentTimeMillis() - start < 3 * BoardMicroUI.DISPLAY_TIMEOUT) {
						// busy
					}
				} finally {
					// Kept in finally so the duration is recorded even when an exception cuts the
					// loop short.
					painted[0] = System.currentTimeMillis() - start;
				}
			}

			public void performAction(int event) {
				events.add(Integer.valueOf(event));
			}
		};
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		MicroUI.errorLog(true);
		try {
			slow.show();
			display.waitForEvent();
			display.waitForEvent();
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("ej.microui.WatchdogException"), log.toString());
		assertTrue(painted[0] >= BoardMicroUI.DISPLAY_TIMEOUT && painted[0] < 3 * BoardMicroUI.DISPLAY_TIMEOUT,
				"painted for " + painted[0] + " ms");
		// the stopped display thread is not left interrupted: it reads the next event, not -1
		display.handleEvent(Event.COMMAND << 24 | 5);
		display.waitForEvent();
		assertEquals(List.of(Integer.valueOf(Event.COMMAND << 24 | 5)), events);
	}
}
