/*
 * Checks the default 320 by 240 display and its event pump. It covers showing and hiding
 * displayables, repaint and flush to a screen file, event delivery, callSerially and the layers
 * manager. It also checks how a FIFO queue grows without losing order, and how bounded, dropping
 * and unbounded queues take a flood of events. Most steps queue work on the display's thread and
 * then call waitForEvent to let it run before asserting.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.Recorder;
import com.fenreren.microbsp.microui.io.SystemDisplay;

import ej.microui.Event;
import ej.microui.FIFOPump;
import ej.microui.LayersManager;

/**
 * Job 11: the display, its displayables, its event queue and its layers manager.
 */
class DisplayTest {

	/**
	 * File that the display's flushed frames are written to, named through the property that start
	 * sets before any test runs.
	 */
	static File screen;

	/** Records what the display makes of it; paints itself red. */
	static class Screen extends Displayable {
		final List calls = new ArrayList();

		Screen(Display display) {
			super(display);
		}

		public void paint(GraphicsContext g) {
			calls.add("paint");
			g.setColor(0xFF0000);
			g.fillRect(0, 0, getDisplay().getWidth(), getDisplay().getHeight());
		}

		public void performAction(int event) {
			calls.add(Integer.valueOf(event));
		}

		protected void showNotify() {
			calls.add("show");
		}

		protected void hideNotify() {
			calls.add("hide");
		}
	}

	@BeforeAll
	static void start() throws Exception {
		screen = File.createTempFile("screen", ".png");
		// Only the name is kept: the empty file is deleted so the pixel check reads only what the
		// display writes.
		screen.delete();
		System.setProperty("standin.screen", screen.getPath());
	}

	@Test
	void defaultDisplayAndItsProperties() {
		Display display = Display.getDefaultDisplay();
		assertSame(display, Display.getAllDisplays()[0]);
		assertEquals(320, display.getWidth());
		assertEquals(240, display.getHeight());
		assertTrue(display.isColor() && display.isDoubleBuffered() && display.hasBacklight());
		assertEquals(32, display.getBPP());
		display.setContrast(150);
		// Contrast stays within 0 to 100: 150 gives 100 and -5 gives 0; the backlight is held the
		// same way, 101 giving 100.
		assertEquals(100, display.getContrast());
		display.setContrast(-5);
		assertEquals(0, display.getContrast());
		display.setBacklight(40);
		assertEquals(40, display.getBacklight());
		display.setBacklight(101);
		assertEquals(100, display.getBacklight());
	}

	@Test
	void showRepaintFlushAndHide() throws Exception {
		Display display = Display.getDefaultDisplay();
		Screen first = new Screen(display), second = new Screen(display);
		first.show();
		// Two waits let both the show and the paint after it run before the checks.
		display.waitForEvent();
		display.waitForEvent();
		assertTrue(first.isShown());
		assertEquals(List.of("show", "paint"), first.calls);
		assertEquals(0xFFFF0000, display.graphics.readPixel(0, 0));
		// The flushed frame reaches the screen file, so its bottom-right pixel is red too.
		assertEquals(0xFFFF0000, OffscreenTest.screenPixel(screen, 319, 239, 0xFFFF0000));

		first.repaint();
		display.handleEvent(Event.COMMAND << 24 | 5);
		display.waitForEvent();
		// The repaint was queued before the event, so the second paint comes ahead of the 5 the
		// displayable records.
		assertEquals(List.of("show", "paint", "paint", Integer.valueOf(5)), first.calls);

		second.show();
		display.waitForEvent();
		display.waitForEvent();
		// Showing second hides first, so first's fifth call is hide.
		assertEquals("hide", first.calls.get(4));
		assertFalse(first.isShown());
		second.hide();
		display.waitForEvent();
		assertEquals(List.of("show", "paint", "hide"), second.calls);
		assertEquals(null, display.getDisplayable());
		display.handleEvent(Event.COMMAND << 24 | 6); // no displayable: dropped
		display.waitForEvent();
		assertEquals(3, second.calls.size());
	}

	@Test
	void callSeriallyAndWaitForEvent() throws InterruptedException {
		Display display = Display.getDefaultDisplay();
		final Thread[] ran = new Thread[1];
		final RuntimeException[] refused = new RuntimeException[1];
		display.callSerially(new Runnable() {
			public void run() {
				ran[0] = Thread.currentThread();
				try {
					// On the display's own thread, waitForEvent throws instead of waiting for
					// itself forever.
					display.waitForEvent();
				} catch (RuntimeException e) {
					refused[0] = e;
				}
			}
		});
		display.waitForEvent();
		assertSame(display.pump.thread, ran[0]);
		assertTrue(refused[0].getMessage().contains("Cannot wait for an event in the same thread"));
	}

	@Test
	void layersManager() throws InterruptedException {
		Display display = Display.getDefaultDisplay();
		final List calls = new ArrayList();
		LayersManager manager = new LayersManager() {
			public void enable(Display d) {
				calls.add("enable");
			}

			public void disable(Display d) {
				calls.add("disable");
			}

			public void flush(Display d) {
				calls.add("flush");
			}
		};
		display.showLayersManager(manager);
		display.waitForEvent();
		display.flushLayersManager();
		display.waitForEvent();
		display.hideLayersManager();
		display.waitForEvent();
		assertEquals(List.of("enable", "flush", "disable"), calls);
		// After hiding, the display no longer holds this manager.
		assertFalse(manager == display.layersManager);
	}

	@Test
	void aQueueGrowsWhileItsReaderTakesEvents() {
		final List read = new ArrayList();
		FIFOPump queue = new FIFOPump() {
			public void execute(int event) {
			}

			protected void increaseEventsQueueSize() {
				// the reader takes two events once the length has grown, before the array does
				Thread reader = new Thread() {
					public void run() {
						try {
							read.add(Integer.valueOf(read()));
							read.add(Integer.valueOf(read()));
						} catch (RuntimeException e) {
							// A failed read is recorded in the list, so it fails the final check
							// instead of being lost on the reader thread.
							read.add(e);
						}
					}
				};
				reader.start();
				try {
					reader.join();
				} catch (InterruptedException e) {
				}
				super.increaseEventsQueueSize();
			}
		};
		for (int i = 0; i < 5; i++) {
			queue.performAction(i);
			// Each event is read back at once, moving both pointers on without filling the queue,
			// so the next batch starts partway in and must wrap.
			read.add(Integer.valueOf(queue.read()));
		}
		for (int i = 5; i < 11; i++) {
			queue.performAction(i); // 5 to 9 fill the queue, which wraps; 10 makes it grow
		}
		while (queue.ptrBegin != queue.ptrEnd) {
			read.add(Integer.valueOf(queue.read()));
		}
		// The two events the reader took while the queue grew, 5 and 6, fall in order between the
		// early reads and the rest.
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), read);
	}

	/**
	 * Posts events, or the payload through callSerially when there is one, from the display's own
	 * thread, which never waits; returns what was thrown.
	 */
	static Throwable postOnDisplayThread(final Display display, final int count, final int event, final Runnable payload)
			throws InterruptedException {
		final Throwable[] thrown = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// Posting from the display's thread means nothing drains the queue until this runnable
		// returns, so the queue reaches its limit.
		display.callSerially(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < count; i++) {
						if (payload != null) {
							display.callSerially(payload);
						} else {
							display.handleEvent(event + i);
						}
					}
				} catch (Throwable e) {
					thrown[0] = e;
				}
				// Counted down after the catch, so the test goes on even when a post throws.
				done.countDown();
			}
		});
		done.await();
		return thrown[0];
	}

	@Test
	void fullQueuesDropOrRefuseAndAnUnboundedOneGrows() throws Exception {
		// a display of at most 20 pending events that drops the new ones
		Display dropping = new SystemDisplay(1, 20, 0, true);
		Screen screen = new Screen(dropping);
		screen.show();
		dropping.waitForEvent();
		dropping.waitForEvent();
		assertEquals(null, postOnDisplayThread(dropping, 30, Event.COMMAND << 24, null));
		for (int i = 0; i < 100 && screen.calls.size() < 22; i++) {
			Thread.sleep(10);
		}
		dropping.waitForEvent();
		// Show and paint plus 20 events: of the 30 posted, 20 to 29 found the queue full and were
		// dropped, so the last one recorded is 19.
		assertEquals(22, screen.calls.size());
		assertEquals(Integer.valueOf(19), screen.calls.get(21));

		// the board's display refuses the events past its maximum
		Display board = Display.getDefaultDisplay();
		// 200 posts pass the board display's maximum, and it throws OutOfEventsException instead
		// of dropping them.
		assertTrue(postOnDisplayThread(board, 200, Event.DISPLAY << 24, null) instanceof OutOfEventsException);

		// the payloads of dropped and refused events are let go
		Runnable nothing = new Runnable() {
			public void run() {
			}
		};
		assertEquals(null, postOnDisplayThread(dropping, 30, 0, nothing));
		assertTrue(postOnDisplayThread(board, 200, 0, nothing) instanceof OutOfEventsException);
		dropping.waitForEvent();
		board.waitForEvent();
		java.lang.reflect.Field slots = DisplayPump.class.getDeclaredField("eventsData");
		slots.setAccessible(true);
		// The private eventsData slots hold the payloads; once every queue has drained, none may
		// remain, dropped and refused ones included.
		assertEquals(List.of(), Arrays.stream((Object[]) slots.get(dropping.pump)).filter(Objects::nonNull).toList());
		assertEquals(List.of(), Arrays.stream((Object[]) slots.get(board.pump)).filter(Objects::nonNull).toList());

		// an unbounded queue takes every event posted while its thread is busy
		Display unbounded = new SystemDisplay(2, SystemDisplay.INFINITE_EVENTS_LENGTH, 0, false);
		Screen counted = new Screen(unbounded);
		counted.show();
		unbounded.waitForEvent();
		unbounded.waitForEvent();
		// The latch keeps the display's thread blocked, so all 300 events wait in the queue at
		// once before any is handled.
		CountDownLatch busy = Recorder.busy(unbounded);
		for (int i = 0; i < 300; i++) {
			unbounded.handleEvent(Event.COMMAND << 24 | i);
		}
		busy.countDown();
		unbounded.waitForEvent();
		// Show, paint and all 300 events, the last being 299.
		assertEquals(302, counted.calls.size());
		assertEquals(Integer.valueOf(299), counted.calls.get(301));
	}
}
