/*
 * Creates images from a size, a resource path, a byte array, a stream, ARGB data and a region of
 * another image, and checks each by reading its pixels back with getARGB or readPixel. The
 * resource image is 24 x 24, with a transparent corner and a yellow face pixel at (12, 3). Drawn,
 * copied and read pixels are compared against WHITE, YELLOW and BLUE, all fully opaque. Each bad
 * input is paired with the exception type the library is expected to throw for it.
 */
package ej.microui.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import ej.microui.MicroUIException;

/**
 * Job 14: images created in every way, drawn, read back and tested for collisions.
 */
class ImageTest {

	/**
	 * Colours as readPixel and getARGB return them, with full alpha.
	 */
	static final int WHITE = 0xFFFFFFFF, YELLOW = 0xFFFFCC00, BLUE = 0xFF0000FF;
	static final String SMILEY = "/example/smiley.png";

	/**
	 * Reads the whole smiley resource, so the byte-array and stream forms decode the same data as
	 * the path form.
	 */
	static byte[] smileyBytes() throws IOException {
		return ImageTest.class.getResourceAsStream(SMILEY).readAllBytes();
	}

	@Test
	void createdFromAPathBytesAStreamAndARegion() throws IOException {
		Image blank = Image.createImage(20, 10);
		assertTrue(blank.isMutable());
		assertEquals(20, blank.getWidth());
		// A new mutable image starts all white: its bottom-right pixel (19, 9) reads WHITE.
		assertEquals(WHITE, blank.getGraphicsContext().readPixel(19, 9));

		Image path = Image.createImage(SMILEY, Image.PNG);
		// Loading the same path twice is expected to yield the very same immutable object.
		assertSame(path, Image.createImage(SMILEY, Image.PNG));
		assertFalse(path.isMutable());
		int[] pixels = new int[2];
		// getARGB takes the array, the offset into it, the scan length, then x, y, width and
		// height: this call copies pixel (0, 0) into pixels[0], and the next copies pixel (12, 3)
		// into pixels[1].
		path.getARGB(pixels, 0, 1, 0, 0, 1, 1);
		path.getARGB(pixels, 1, 1, 12, 3, 1, 1);
		assertArrayEquals(new int[] { 0, YELLOW }, pixels); // transparent corner, yellow face

		byte[] bytes = smileyBytes();
		Image fromBytes = Image.createImage(bytes, 0, bytes.length, Image.PNG);
		Image fromStream = Image.createImage(new ByteArrayInputStream(bytes), Image.PNG);
		int[] same = new int[24 * 24], other = new int[24 * 24];
		path.getARGB(same, 0, 24, 0, 0, 24, 24);
		fromBytes.getARGB(other, 0, 24, 0, 0, 24, 24);
		assertArrayEquals(same, other);
		fromStream.getARGB(other, 0, 24, 0, 0, 24, 24);
		assertArrayEquals(same, other);

		// The region starts at x 1, y 12 and is 3 wide and 2 high, so its pixel (0, 0) is the
		// source's (1, 12).
		Image region = Image.createImage(path, 1, 12, 3, 2);
		assertEquals(3, region.getWidth());
		region.getARGB(pixels, 0, 2, 0, 0, 2, 1);
		assertEquals(YELLOW, pixels[0]);
		// Creating an image from an immutable image is expected to return that same image.
		assertSame(path, Image.createImage(path));

		assertThrows(IOException.class, () -> Image.createImage("/no/such.png", Image.PNG));
		// The same resource named without its leading slash is expected to be refused.
		assertThrows(IOException.class, () -> Image.createImage("example/smiley.png", Image.PNG));
		File corrupt = File.createTempFile("corrupt", ".png");
		corrupt.deleteOnExit();
		// The file holds only the first 60 bytes of the PNG: from a path this gives IOException,
		// while the same 60 bytes given as an array give IllegalArgumentException below.
		Files.write(corrupt.toPath(), Arrays.copyOf(bytes, 60));
		assertThrows(IOException.class, () -> Image.createImage(corrupt.getPath(), Image.PNG));
		// A file name with non-ASCII letters must still be found and decoded.
		File accented = File.createTempFile("smiley-\u00e9t\u00e9", ".png");
		accented.deleteOnExit();
		Files.write(accented.toPath(), bytes);
		Image.createImage(accented.getPath(), Image.PNG).getARGB(pixels, 0, 1, 12, 3, 1, 1);
		assertEquals(YELLOW, pixels[0]);
		// Three bytes that are not a PNG at all give MicroUIException, unlike the truncated PNG
		// that follows.
		assertThrows(MicroUIException.class, () -> Image.createImage(new byte[] { 1, 2, 3 }, 0, 3, Image.PNG));
		assertThrows(IllegalArgumentException.class, () -> Image.createImage(Arrays.copyOf(bytes, 60), 0, 60, Image.PNG));
		// Offset 10 with the full length reaches 10 bytes past the end of the array.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Image.createImage(bytes, 10, bytes.length, Image.PNG));
	}

	@Test
	void createdFromARGBWithAndWithoutAlpha() {
		// A half-transparent red and an opaque green, so the two alpha modes differ only on the
		// first pixel.
		int[] data = { 0x80FF0000, 0xFF00FF00 };
		int[] read = new int[2];
		Image.createImage(data, 0, 2, 2, 1, true).getARGB(read, 0, 2, 0, 0, 2, 1);
		assertArrayEquals(data, read);
		// Without alpha processing every pixel reads back opaque: 0x80FF0000 returns with alpha
		// 0xFF.
		Image.createImage(data, 0, 2, 2, 1, false).getARGB(read, 0, 2, 0, 0, 2, 1);
		assertEquals(0xFF, read[0] >>> 24);
		assertEquals(0xFF00FF00, read[1]);
		// From offset 1, two pixels need data[1] and data[2], and data[2] is one past the end.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Image.createImage(data, 1, 2, 2, 1, true));
	}

	@Test
	void drawnWholeByRegionAndDeformed() throws IOException {
		Image smiley = Image.createImage(SMILEY, Image.PNG);
		GraphicsContext g = Image.createImage(100, 60).getGraphicsContext();
		// Centring the 24 x 24 image on (12, 12) puts its top-left corner at (0, 0).
		g.drawImage(smiley, 12, 12, GraphicsContext.HCENTER | GraphicsContext.VCENTER);
		assertEquals(WHITE, g.readPixel(0, 0)); // the transparent corner lets the white through
		assertEquals(YELLOW, g.readPixel(12, 1));
		// Source columns 12 to 23 land on x 40 to 51, so (40, 1) shows source pixel (12, 1) and
		// (53, 1) lies outside the drawn region.
		g.drawRegion(smiley, 12, 0, 12, 24, 40, 0, GraphicsContext.TOP | GraphicsContext.LEFT);
		assertEquals(YELLOW, g.readPixel(40, 1));
		assertEquals(WHITE, g.readPixel(53, 1));
		// The four points make a 36 x 48 box, which stretches the image 1.5 times across and 2
		// times down: (78, 2) maps back to about (12, 1) and (78, 45) to about (12, 22).
		g.drawDeformedImage(smiley, 60, 0, new int[] { 0, 0, 36, 0, 36, 48, 0, 48 }, GraphicsContext.TOP | GraphicsContext.LEFT);
		assertEquals(YELLOW, g.readPixel(78, 2));
		assertEquals(YELLOW, g.readPixel(78, 45));
		// the points' box is anchored, wherever the points lie
		GraphicsContext deformed = Image.createImage(60, 60).getGraphicsContext();
		// These are the points used above shifted by (10, 10), yet the top-left corner of their
		// box still sits at the anchor (0, 0), so (18, 2) samples the same source pixel that (78,
		// 2) did.
		deformed.drawDeformedImage(smiley, 0, 0, new int[] { 10, 10, 46, 10, 46, 58, 10, 58 }, GraphicsContext.TOP | GraphicsContext.LEFT);
		assertEquals(YELLOW, deformed.readPixel(18, 2));
		assertEquals(YELLOW, deformed.readPixel(18, 45));
		// A BASELINE anchor is expected to be refused for an image.
		assertThrows(IllegalArgumentException.class,
				() -> g.drawImage(smiley, 0, 0, GraphicsContext.BASELINE | GraphicsContext.LEFT));
	}

	@Test
	void readBackAndCopyAreaClipped() {
		Image image = Image.createImage(40, 40);
		GraphicsContext g = image.getGraphicsContext();
		g.setColor(0x0000FF);
		g.drawVerticalLine(5, 0, 39);
		int[] line = new int[3];
		// Reads x 4 to 6 of row 0, across the vertical line drawn at x 5.
		image.getARGB(line, 0, 3, 4, 0, 3, 1);
		assertArrayEquals(new int[] { WHITE, BLUE, WHITE }, line);
		// Starting at x 1, a 40-wide row runs one column past the 40-pixel image.
		assertThrows(IllegalArgumentException.class, () -> image.getARGB(new int[40], 0, 40, 1, 0, 40, 1));
		// With y 1 and a height of 40, the rows run one past the bottom; a scan length of 1 is
		// enough for a read 1 pixel wide.
		assertThrows(IllegalArgumentException.class, () -> image.getARGB(new int[40], 0, 1, 0, 1, 1, 40));
		// Offset 1 plus three pixels needs four array slots.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> image.getARGB(new int[3], 1, 3, 0, 0, 3, 1));

		// the destination is clipped on the left: the source moves with it
		g.copyArea(0, 0, 20, 20, -3, 0, GraphicsContext.TOP | GraphicsContext.LEFT);
		// Destination x -3 loses its first three columns, and the source loses them too: display
		// column 2 takes source column 5, which holds the blue line.
		assertEquals(BLUE, g.readPixel(2, 10));
		// Column 1 takes source column 4, which is white.
		assertEquals(WHITE, g.readPixel(5 - 3 - 1, 10));
		// Row 30 lies below the copied 20 x 20 area, so there the line is still at x 5.
		assertEquals(BLUE, g.readPixel(5, 30));
		// An anchor of 0 is expected to be refused.
		assertThrows(IllegalArgumentException.class,
				() -> Display.getDefaultDisplay().graphics.copyArea(0, 0, 1, 1, 0, 0, 0));
	}

	@Test
	void collisions() {
		// In each row, columns 0 to 4 are transparent and columns 5 to 9 are opaque green.
		int[] halfTransparent = new int[10 * 10];
		for (int i = 0; i < halfTransparent.length; i++) {
			halfTransparent[i] = (i % 10) < 5 ? 0 : 0xFF00FF00;
		}
		Image solid = Image.createImage(10, 10);
		Image half = Image.createImage(halfTransparent, 0, 10, 10, 10, true);
		// the half image's transparent left side over the solid one
		assertTrue(solid.collidesWith(0, 0, 10, 10, half, 6, 0, 0, 0, 10, 10, false));
		assertFalse(solid.collidesWith(0, 0, 10, 10, half, 6, 0, 0, 0, 10, 10, true));
		// At x 4 the overlap reaches half column 5, which is opaque.
		assertTrue(solid.collidesWith(0, 0, 10, 10, half, 4, 0, 0, 0, 10, 10, true));
		// At x 10 the rectangles only touch, so nothing overlaps.
		assertFalse(solid.collidesWith(0, 0, 10, 10, half, 10, 0, 0, 0, 10, 10, false));
		// the solid image's white pixels left out
		assertFalse(solid.collidesWith(0, 0, 10, 10, half, 4, 0, 0, 0, 10, 10, 0xFFFFFF));
	}
}
