/*
 * Helpers the board's tests share. The first is a displayable that, once shown, queues every event
 * the display hands it, so a test can post raw input words and then assert each resulting event in
 * order. The others capture what is printed while an action runs, and hold a display's thread.
 * Events go from post through the device's input to the display, which calls performAction on the
 * current displayable. Then expect takes them from the shared queue, with a time limit.
 */
package com.fenreren.microbsp.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ej.microui.Listener;
import ej.microui.io.Display;
import ej.microui.io.Displayable;
import ej.microui.io.GraphicsContext;

/**
 * Test helper: a displayable of the started board that records the events it receives.
 */
public class Recorder extends Displayable {

	/** A listener that does nothing but what a subclass overrides. */
	public static class Adapter implements Listener {
		public void performAction() {
		}

		public void performAction(int value) {
		}

		public void performAction(int value, Object object) {
		}
	}

	/**
	 * Filled by performAction on the display's thread and drained by expect on the test thread;
	 * the blocking queue hands events between the two threads with no further locking.
	 */
	final LinkedBlockingQueue events = new LinkedBlockingQueue();

	Recorder() {
		// Bound to the default display, so show and every event the recorder gets go through that
		// display.
		super(Display.getDefaultDisplay());
	}

	/** Returns what the device prints while an action runs. */
	public static String printed(Runnable action) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream stdout = System.out;
		// Autoflush makes each println reach the buffer at once. The finally puts the old stream
		// back even when the action throws, so a failed assertion inside it cannot leave output
		// captured.
		System.setOut(new java.io.PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	/** Keeps a display's thread busy until the returned latch is counted down. */
	public static java.util.concurrent.CountDownLatch busy(Display display) {
		final java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
		display.callSerially(new Runnable() {
			public void run() {
				try {
					// Runs on the display's thread and blocks it until the test counts the latch
					// down, so events posted meanwhile pile up in the queue unhandled; an
					// interrupt just ends the wait early.
					busy.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return busy;
	}

	/** Shows a new recorder and waits until it is the current displayable. */
	static Recorder shown() throws InterruptedException {
		Recorder recorder = new Recorder();
		recorder.show();
		// Up to 100 polls of 20 ms, about two seconds, because show only queues the change and the
		// display's thread makes the recorder current later.
		for (int i = 0; i < 100 && !recorder.isShown(); i++) {
			Thread.sleep(20);
		}
		assertTrue(recorder.isShown());
		return recorder;
	}

	public void paint(GraphicsContext g) {
	}

	public void performAction(int event) {
		events.add(Integer.valueOf(event));
	}

	/** Sends words to the device's input. */
	void post(int... words) {
		standin.NSystemInputPump.post(words);
	}

	/** Waits for the next event, which must be the given one. */
	void expect(int type, int generator, int data) throws InterruptedException {
		Integer event = (Integer) events.poll(5, TimeUnit.SECONDS);
		// Packs the expected event as type in the top byte, generator id in the next and data in
		// the low 16 bits, and compares in hex: type 1, generator 2, data 5 gives "1020005". After
		// 5 seconds with no event, "no event" is compared instead of failing on null.
		assertEquals(Integer.toHexString((type << 24) | (generator << 16) | data),
				event == null ? "no event" : Integer.toHexString(event.intValue()));
	}
}
