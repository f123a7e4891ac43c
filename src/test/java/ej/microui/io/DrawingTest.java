/*
 * Draws on mutable images created on the started board and reads pixels back. It checks clipping
 * and translation, blending with transparency, colour filters, and the outline and fill of each
 * shape. It also checks dotted strokes and polygons taken from an offset in a point array. Every
 * image starts white, and read pixels carry a full alpha byte, so expected colours are written as
 * 0xFF followed by RGB.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ej.microui.MicroUIException;

/**
 * Job 12: drawing on the started board's display, read back from a mutable image.
 */
class DrawingTest {

	static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	static GraphicsContext blank(int width, int height) {
		GraphicsContext g = Image.createImage(width, height).getGraphicsContext();
		// A new mutable image is white, and the checks for pixels off a shape rely on that.
		assertEquals(WHITE, g.readPixel(width - 1, height - 1));
		return g;
	}

	@Test
	void clipAndTranslate() {
		GraphicsContext g = blank(40, 40);
		g.translate(10, 5);
		// The clip is given in translated coordinates, so its origin reads 0 while it covers image
		// pixels 10 to 19 across and 5 to 14 down.
		g.setClip(0, 0, 10, 10);
		assertEquals(0, g.getClipX());
		assertEquals(10, g.getClipWidth());
		g.setColor(0xFF0000);
		g.fillRect(-10, -5, 40, 40);
		assertEquals(RED, g.readPixel(0, 0)); // (10, 5) on the image
		assertEquals(RED, g.readPixel(9, 9));
		assertEquals(WHITE, g.readPixel(10, 9));
		assertEquals(WHITE, g.readPixel(-1, 0));
		// 5 to 24 intersected with 0 to 9 leaves 5 to 9, a width of 5.
		g.clipRect(5, 5, 20, 20); // can only shrink
		assertEquals(5, g.getClipWidth());
		// With the translation undone, readPixel takes image coordinates again.
		g.translate(-10, -5);
		assertEquals(RED, g.readPixel(10, 5));
	}

	@Test
	void colourTransparencyAndFilter() {
		GraphicsContext g = blank(10, 10);
		g.setColor(0xAB123456);
		// setColor keeps only the RGB bits; the alpha byte given is ignored and the transparency
		// stays 0xFF.
		assertEquals(0x123456, g.getColor());
		assertEquals(0xFF, g.getTransparency());
		g.setColor(0x0000FF);
		g.setTransparency(0x80);
		g.fillRect(0, 0, 5, 5);
		int blended = g.readPixel(0, 0);
		assertEquals(0xFF, blended >>> 24);
		assertEquals(0xFF, blended & 0xFF);
		// The delta of 1 lets the blend round to either 0x7F or 0x80.
		assertEquals(0x7F, (blended >> 16) & 0xFF, 1); // half of white's red left

		assertEquals(0x7F0000, g.getFilter(0xFF0000, 0x7F));
		// getFilter scales each channel by the level: 0xFF0000 at 0x7F gives 0x7F0000, and
		// 0x808080 at 0x80 gives 0x404040.
		assertEquals(0x404040, g.getFilter(0x808080, 0x80));
		g.setTransparency(0xFF);
		g.setColor(0x000080);
		g.setFilter(g.getFilter(0xFF0000, 0x7F), GraphicsContext.PLUS);
		g.drawPixel(7, 7);
		// With PLUS the filter's red 0x7F0000 is added to the drawn 0x000080.
		assertEquals(0xFF7F0080, g.readPixel(7, 7));
		g.setFilter(GraphicsContext.KEEP_FILTER, GraphicsContext.OR); // the red filter stays
		g.drawPixel(6, 6);
		// Only the mode changes to OR; 0x7F0000 or 0x000080 gives the same pixel as the sum did.
		assertEquals(0xFF7F0080, g.readPixel(6, 6));
		g.setFilter(0, GraphicsContext.RESET_FILTER);
		g.drawPixel(8, 8);
		// RESET_FILTER drops the filter, so the plain colour is drawn.
		assertEquals(0xFF000080, g.readPixel(8, 8));
	}

	@Test
	void shapesDrawnAndFilled() {
		GraphicsContext g = blank(100, 100);
		g.setColor(0xFF0000);
		g.drawLine(0, 0, 9, 9);
		g.drawHorizontalLine(0, 20, 9);
		g.drawVerticalLine(20, 0, 9);
		g.drawRect(30, 0, 10, 10);
		g.fillRect(50, 0, 10, 10);
		g.drawRoundRect(70, 0, 20, 20, 6, 6);
		g.fillRoundRect(0, 30, 20, 20, 6, 6);
		g.drawCircle(30, 30, 20);
		g.fillCircle(60, 30, 20);
		g.drawEllipse(0, 60, 30, 16);
		g.fillEllipse(40, 60, 30, 16);
		g.fillArc(80, 60, 20, 20, 0, 90);
		g.setStrokeStyle(GraphicsContext.DOTTED);
		g.drawHorizontalLine(0, 95, 9);
		// x, y pairs, each on one shape's outline or fill in the order drawn, such as (30, 40) on
		// the circle's left edge; the last is the first dot of the dotted line.
		int[] onShapes = { 5, 5, 9, 20, 20, 9, 30, 5, 40, 10, 55, 5, 70, 10, 10, 40, 30, 40, 70, 40, 0, 68, 55, 68, 95, 65,
				0, 95 };
		for (int i = 0; i < onShapes.length; i += 2) {
			assertEquals(RED, g.readPixel(onShapes[i], onShapes[i + 1]), "(" + onShapes[i] + ", " + onShapes[i + 1] + ")");
		}
		// Pixels just past an end or edge, or inside outlines that are not filled, such as the
		// circle's centre (40, 40); (1, 95) lies in a gap of the dotted line.
		int[] offShapes = { 5, 6, 10, 20, 35, 5, 60, 5, 80, 10, 40, 40, 15, 68, 85, 65, 1, 95 };
		for (int i = 0; i < offShapes.length; i += 2) {
			assertEquals(WHITE, g.readPixel(offShapes[i], offShapes[i + 1]), "(" + offShapes[i] + ", " + offShapes[i + 1] + ")");
		}
		// 5 is not a stroke style.
		assertThrows(IllegalArgumentException.class, () -> g.setStrokeStyle(5));
	}

	@Test
	void polygonsFromAnOffset() {
		GraphicsContext g = blank(40, 40);
		g.setColor(0x0000FF);
		int[] points = { 99, 99, 10, 10, 30, 10, 10, 30 };
		// Offset 2 and length 6 skip the leading 99, 99 and take the triangle (10, 10), (30, 10),
		// (10, 30); (28, 28) lies beyond its long side.
		g.fillPolygon(points, 2, 6);
		assertEquals(BLUE, g.readPixel(12, 12));
		assertEquals(WHITE, g.readPixel(28, 28));
		g.drawPolygon(new int[] { 99, 99, 35, 5 }, 2, 2); // a pixel
		g.drawPolygon(new int[] { 99, 99, 0, 35, 5, 35 }, 2, 4); // a line
		assertEquals(BLUE, g.readPixel(35, 5));
		assertEquals(BLUE, g.readPixel(3, 35));
		// A length of 3 is odd and is refused.
		assertThrows(IllegalArgumentException.class, () -> g.drawPolygon(points, 0, 3));
		// 34 ints are 17 points, one past the limit of 16 sides quoted in MicroUI's error texts.
		assertThrows(MicroUIException.class, () -> g.fillPolygon(new int[34]));
	}
}
