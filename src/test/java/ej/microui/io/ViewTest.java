/*
 * Builds view trees in a Viewable on the default display, from Box views that fill themselves with
 * one colour and record the clip of each paint. The first test checks absolute positions, clipping
 * by the parent and the pixels of the first paint. It then checks that two part repaints, queued
 * while the display is held busy, become one paint of their union, and that a DISPLAY command
 * resizes the root to the display width. The second test checks that a paint-all event from a view
 * repaints that view and the views drawn after it, each clipped to its share of the area, but not
 * the views behind it.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.Recorder;

import ej.microui.Command;
import ej.microui.Event;

/**
 * Job 17: views laid out in a viewable, painted, repainted in parts, and resized by the display
 * command.
 */
class ViewTest {

	/** A view that fills itself with its colour and records each paint's clip. */
	static class Box extends ComponentView {
		final int color;
		/**
		 * One entry per paint: the clip x, y, width and height that the graphics context gave.
		 */
		final List paints = new ArrayList();

		Box(int x, int y, int width, int height, int color) {
			super(x, y, width, height);
			this.color = color;
		}

		public void paint(GraphicsContext g) {
			paints.add(List.of(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()));
			g.setColor(color);
			// Filling from (0, 0) to the view's size covers the view in its own coordinates; the
			// recorded clip shows which part was actually repainted.
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/** A pixel of the display, whatever the translation that the last paint left. */
	static int pixel(Display display, int x, int y) {
		// Undoes the translation that the last paint left on the display's context, so x and y are
		// display coordinates.
		GraphicsContext g = display.graphics;
		return g.readPixel(x - g.getTranslateX(), y - g.getTranslateY());
	}

	@Test
	void layoutPaintMergedRepaintsAndResize() throws InterruptedException {
		Display display = Display.getDefaultDisplay();
		Viewable viewable = new Viewable(display);
		CompositeView root = viewable.newCompositeView();
		root.fillBackground(true);
		Box left = new Box(10, 10, 50, 50, 0xFF0000);
		CompositeView inner = new CompositeView(100, 100, 50, 50);
		Box nested = new Box(20, 20, 100, 100, 0x0000FF);
		root.add(left);
		root.add(inner);
		inner.add(nested);
		// Inner at x 100 plus nested at 20 gives 120.
		assertEquals(120, nested.getAbsoluteX());
		// Nested is 100 wide from x 20 inside a parent 50 wide, so only 30 columns remain.
		assertEquals(30, nested.clipWidth); // cut by its parent
		final List events = new ArrayList();
		viewable.setEventListener(new Recorder.Adapter() {
			public void performAction(int event) {
				events.add(Integer.valueOf(event));
			}
		});

		viewable.show();
		display.waitForEvent();
		display.waitForEvent();
		assertEquals(1, left.paints.size());
		// Left covers 10 to 59; nested shows only inside inner, from 100 to 149, so 150 is the
		// white background that the root fills.
		assertEquals(0xFFFF0000, pixel(display, 10, 10));
		assertEquals(0xFFFFFFFF, pixel(display, 9, 9));
		assertEquals(0xFF0000FF, pixel(display, 149, 149));
		assertEquals(0xFFFFFFFF, pixel(display, 150, 150));

		// two part repaints queued while the display is busy are painted once, merged
		CountDownLatch busy = Recorder.busy(display);
		// These rectangles are in the view's own coordinates, and their union runs from (0, 0) to
		// (15, 15).
		left.repaint(0, 0, 5, 5);
		left.repaint(10, 10, 5, 5);
		busy.countDown();
		display.waitForEvent();
		assertEquals(2, left.paints.size());
		// The second paint's clip is the union of both repaints.
		assertEquals(List.of(0, 0, 15, 15), left.paints.get(1));

		// the display command resizes the root to the display and repaints it
		root.updateSize(100, 100);
		display.handleEvent(Event.COMMAND << 24 | Command.DISPLAY);
		display.waitForEvent();
		display.waitForEvent();
		assertEquals(320, root.getWidth());
		assertEquals(3, left.paints.size());
		// The listener saw only the command itself.
		assertEquals(List.of(Integer.valueOf(Command.DISPLAY)), events);
	}

	@Test
	void paintAllFromAViewPaintsItAndTheViewsInFrontOfIt() throws InterruptedException {
		Display display = Display.getDefaultDisplay();
		Viewable viewable = new Viewable(display);
		CompositeView root = viewable.newCompositeView();
		Box back = new Box(0, 0, 100, 100, 0xFF0000), from = new Box(50, 50, 100, 100, 0x00FF00);
		CompositeView inner = new CompositeView(100, 100, 100, 100);
		Box front = new Box(0, 0, 100, 100, 0x0000FF);
		root.add(back);
		root.add(from);
		root.add(inner);
		inner.add(front);
		viewable.show();
		display.waitForEvent();
		display.waitForEvent();

		display.pump.addPaintAllFromEvent(from, 10, 10, 60, 60); // (60, 60) to (120, 120) on the display
		display.waitForEvent();
		// Back lies behind from, so it is not repainted.
		assertEquals(1, back.paints.size());
		assertEquals(List.of(List.of(0, 0, 100, 100), List.of(10, 10, 60, 60)), from.paints);
		// Front sits at (100, 100) on the display, so the share from (100, 100) to (120, 120) is
		// its own (0, 0, 20, 20).
		assertEquals(List.of(List.of(0, 0, 100, 100), List.of(0, 0, 20, 20)), front.paints);
	}
}
