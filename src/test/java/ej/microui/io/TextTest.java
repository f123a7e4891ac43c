/*
 * Checks the font catalogue, font metrics and text drawing. The catalogue holds eight fonts, the
 * default is a 15-pixel plain monospaced font with its baseline at 12, and string widths add up
 * character by character. Placement by anchor is checked with inked, which scans a drawn image for
 * the box around its non-white pixels. A resized 30-pixel font must report an x ratio of 2 and
 * draw forty characters at twice the plain width.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job 13: the font catalogue of the settings, font look-ups, widths, anchors and resized text.
 */
class TextTest {

	/** The box of the non-white pixels: left, top, right, bottom. */
	static int[] inked(GraphicsContext g, int width, int height) {
		// The box starts inverted, with left and top at the far edges and right and bottom at -1,
		// so an image with no ink gives a box whose right is less than its left.
		int[] box = { width, height, -1, -1 };
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (g.readPixel(x, y) != 0xFFFFFFFF) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}

	@Test
	void catalogueLookUpsAndWidths() {
		DisplayFont[] all = DisplayFont.getAllFonts();
		assertEquals(8, all.length); // plain and every mix of bold, italic, underlined
		DisplayFont font = DisplayFont.getDefaultFont();
		assertEquals(Font.STYLE_PLAIN, font.getStyle());
		assertEquals(15, font.getHeight());
		assertEquals(12, font.getBaselinePosition());
		assertTrue(font.isMonospaced());
		assertEquals(Font.LATIN, font.getIdentifiers()[0]);
		assertEquals("system", font.getDescriptor());
		// Asking for size 15 with bold and italic must give a font with exactly those styles.
		assertEquals(Font.STYLE_BOLD | Font.STYLE_ITALIC, DisplayFont.getFont(Font.LATIN, 15, Font.STYLE_BOLD | Font.STYLE_ITALIC).getStyle());

		int w = font.charWidth('W');
		// The font is monospaced, so any three characters measure three W widths.
		assertEquals(3 * w, font.stringWidth("abc"));
		assertEquals(40 * w, font.stringWidth("W".repeat(40))); // measured in chunks
		// Offset 1 with length 2 measures "bc".
		assertEquals(2 * w, font.substringWidth("abcd", 1, 2));
		// Offset 3 with length 2 ends at 5, past the 4-character string.
		assertThrows(StringIndexOutOfBoundsException.class, () -> font.substringWidth("abcd", 3, 2));
	}

	@Test
	void anchors() {
		GraphicsContext g = Image.createImage(120, 60).getGraphicsContext();
		DisplayFont font = g.getFont();
		int w = font.stringWidth("WWW");
		g.drawString("WWW", 60, 5, GraphicsContext.HCENTER | GraphicsContext.TOP);
		int[] box = inked(g, 120, 60);
		// HCENTER at 60 keeps the ink between 60 - w/2 and 60 - w/2 + w, and TOP at 5 keeps it
		// within one font height below y 5.
		assertTrue(box[0] >= 60 - w / 2 && box[2] < 60 - w / 2 + w && box[1] >= 5 && box[3] < 5 + font.getHeight());

		g = Image.createImage(120, 60).getGraphicsContext();
		g.drawString("WWW", 100, 50, GraphicsContext.RIGHT | GraphicsContext.BASELINE);
		box = inked(g, 120, 60);
		// RIGHT at 100 keeps the ink left of x 100, and BASELINE at 50 keeps it between 50 minus
		// the baseline position and 50.
		assertTrue(box[0] >= 100 - w && box[2] < 100 && box[3] <= 50 && box[1] >= 50 - font.getBaselinePosition());
		// The lambda cannot capture g, which was reassigned above, so it gets this effectively
		// final copy.
		GraphicsContext bad = g;
		// TOP and BOTTOM together contradict each other, so the anchor is expected to be refused.
		assertThrows(IllegalArgumentException.class,
				() -> bad.drawString("W", 0, 0, GraphicsContext.TOP | GraphicsContext.BOTTOM));
	}

	@Test
	void resizedText() {
		DisplayFont plain = DisplayFont.getDefaultFont();
		DisplayFont resized = DisplayFont.getFont(Font.LATIN, 30, Font.STYLE_RESIZED);
		// Asked for at 30 pixels, twice the 15 of the catalogue fonts, the resized font is
		// expected to scale by 2.
		assertEquals(2f, resized.getXRatio());
		for (DisplayFont font : DisplayFont.getAllFonts()) {
			// The resized font is expected to be a new font, never one of the catalogue's own.
			assertNotSame(resized, font);
			assertEquals(1f, font.getXRatio());
		}
		assertEquals(1f, DisplayFont.getFont(Font.LATIN, 15, Font.STYLE_PLAIN).getXRatio());

		// forty characters are drawn in two chunks, each advanced by its scaled width
		int width = 40 * plain.charWidth('W') * 2;
		GraphicsContext g = Image.createImage(width + 20, 40).getGraphicsContext();
		g.setFont(resized);
		g.drawString("W".repeat(40), 0, 0, GraphicsContext.TOP | GraphicsContext.LEFT);
		int[] box = inked(g, width + 20, 40);
		// The right edge must fall inside the last scaled character, which shows that both chunks
		// advanced by their scaled widths.
		assertTrue(box[2] > width - 2 * plain.charWidth('W') && box[2] < width, "right edge " + box[2]);
		// Ink below the plain height shows that the glyphs were scaled down the page too.
		assertTrue(box[3] > plain.getHeight(), "bottom " + box[3]);
	}
}
