/*
 * Drives the board's 16 by 2 character display and reads it back from the two framed rows its
 * device prints on each flush. With implicit flush off, drawing only changes the buffer until
 * flush prints it; with it on, each call prints at once. It covers anchors, clipping at the edges,
 * non-ASCII text, font look-up by style, cursor, colour, contrast and backlight. It also covers
 * scrolls, which a separate thread moves until they are stopped.
 */
package ej.microui.io;

import static com.fenreren.microbsp.microui.Recorder.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.io.BoardAlphaNumericDisplayFont;
import com.fenreren.microbsp.microui.io.SystemAlphaNumericDisplay;

import ej.microui.MicroUIException;

/**
 * Job 18: the board's 16 x 2 alphanumeric display, as its device prints it at each flush.
 */
class AlphaNumericDisplayTest {

	@Test
	void textAnchorsClippingFontCursorAndSettings() {
		AlphaNumericDisplay display = AlphaNumericDisplay.getDefaultDisplay();
		assertEquals(16, display.getWidth());
		assertEquals(2, display.getHeight());
		display.setImplicitFlush(false);
		display.clear();
		display.drawString("abc", 0, 0, AlphaNumericDisplay.ANCHOR_LEFT);
		// The right anchor puts the last character at column 15, so xyz fills 13 to 15; the centre
		// anchor at 8 puts the three letters of mid at 7 to 9.
		display.drawString("xyz", 15, 0, AlphaNumericDisplay.ANCHOR_RIGHT);
		display.drawString("mid", 8, 1, AlphaNumericDisplay.ANCHOR_CENTER);
		// With implicit flush off nothing prints here, and an empty string leaves the buffer
		// unchanged.
		assertEquals("", printed(() -> display.drawString("", 0, 1, AlphaNumericDisplay.ANCHOR_LEFT)));
		assertEquals("|abc          xyz|\n|       mid      |\n", printed(display::flush));

		display.clear();
		display.drawString("hello", -2, 0, AlphaNumericDisplay.ANCHOR_LEFT);
		display.drawString("world", 13, 1, AlphaNumericDisplay.ANCHOR_LEFT);
		display.drawString("\u00e9t\u00e9", 6, 0, AlphaNumericDisplay.ANCHOR_LEFT); // shown in ASCII
		display.drawString("below", 0, 2, AlphaNumericDisplay.ANCHOR_LEFT);
		// hello from -2 loses its first two letters at the left edge; world from 13 keeps wor up
		// to column 15; each accented letter prints as ?; row 2 is below the display and dropped.
		assertEquals("|llo   ?t?       |\n|             wor|\n", printed(display::flush));
		// The font still counts each accented letter as one cell.
		assertEquals(3, display.getDefaultFont().stringWidth("\u00e9t\u00e9"));
		// 7 is not an anchor.
		assertThrows(IllegalArgumentException.class, () -> display.drawString("a", 0, 0, 7));

		display.setImplicitFlush(true);
		assertEquals("|                |\n|                |\n", printed(display::clear));
		assertEquals("|Z               |\n|                |\n",
				printed(() -> display.drawChar('Z', 0, 0, AlphaNumericDisplay.ANCHOR_LEFT)));

		display.setCursorPosition(3, 1);
		assertEquals(3, display.getCursorPositionX());
		assertEquals(1, display.getCursorPositionY());
		// Column 16 is one past the last.
		assertThrows(IllegalArgumentException.class, () -> display.setCursorPosition(16, 0));
		display.setColor(0x00FF00);
		assertEquals(0x00FF00, display.getColor(0));
		display.setContrast(70);
		assertEquals(70, display.getContrast());
		assertTrue(display.hasBacklight());
		display.setBacklight(30);
		assertEquals(30, display.getBacklight());
	}

	@Test
	void getFontMatchesEveryRequestedStyle() {
		SystemAlphaNumericDisplay display = (SystemAlphaNumericDisplay) AlphaNumericDisplay.getDefaultDisplay();
		// The board's own fonts are kept and put back in finally, because the display is shared
		// with the other tests.
		AlphaNumericDisplayFont[] board = display.fonts;
		int[] styles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_UNDERLINED, Font.STYLE_ITALIC | Font.STYLE_BOLD };
		AlphaNumericDisplayFont[] fonts = new AlphaNumericDisplayFont[styles.length];
		for (int i = 0; i < styles.length; i++) {
			fonts[i] = new BoardAlphaNumericDisplayFont(display, styles[i]);
		}
		display.setFonts(fonts);
		try {
			for (int i = 0; i < styles.length; i++) {
				// Each request must return the font built with exactly that style, the combined
				// italic and bold one included.
				assertSame(fonts[i], display.getFont(Font.LATIN, styles[i]));
			}
		} finally {
			display.setFonts(board);
		}
	}

	@Test
	void scrollsCreatedMovedStoppedAndRemoved() throws InterruptedException {
		AlphaNumericDisplay display = AlphaNumericDisplay.getDefaultDisplay();
		// Both are refused with -1: an end column of 16 lies outside the display, and 13 is not a
		// scroll direction.
		assertEquals(-1, display.newScroll(0, 0, 16, 0, AlphaNumericDisplay.SCROLL_LEFT, 20));
		assertEquals(-1, display.newScroll(0, 0, 15, 0, 13, 20));
		int scroll = display.newScroll(0, 1, 15, 1, AlphaNumericDisplay.SCROLL_LEFT, 20);
		assertTrue(scroll >= 0 && scroll < display.getMaximumNumberOfScrolls());
		display.setScrollString(scroll, "a scrolling text, longer than the thirty chars of a chunk ");
		display.startScroll(scroll);
		Thread.sleep(100);
		String first = printed(display::flush);
		Thread.sleep(100);
		String moved = printed(display::flush);
		// Two flushes 100 ms apart, with a 20 ms step, must differ.
		assertFalse(first.equals(moved), moved);
		// The second row, frame cut off, must be a piece of the text or of its wrap back to the
		// start.
		assertTrue(("a scrolling text, longer than the thirty chars of a chunk a scrolling text")
				.contains(moved.substring(moved.indexOf('\n') + 2, moved.length() - 2)), moved);

		display.stopScroll(scroll);
		// Waits past one step so any move under way ends; after that, two flushes 100 ms apart
		// must match.
		Thread.sleep(60);
		String stopped = printed(display::flush);
		Thread.sleep(100);
		assertEquals(stopped, printed(display::flush));
		display.removeScroll(scroll);
		// A removed scroll throws MicroUIException, while an id outside 0 to the maximum minus one
		// throws IllegalArgumentException.
		assertThrows(MicroUIException.class, () -> display.startScroll(scroll));
		assertThrows(IllegalArgumentException.class, () -> display.startScroll(display.getMaximumNumberOfScrolls()));
		assertThrows(IllegalArgumentException.class, () -> display.setScrollString(-1, "x"));
	}
}
