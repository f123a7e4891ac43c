/*
 * The stand-in device: the display side. The JNI library of stubs/c hands every native of
 * com.fenreren.microbsp.microui.natives.NSystemDisplay to the method of the same name and
 * signature here. Surfaces are ARGB images drawn with the JDK's Graphics2D.
 */
package standin;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The display of the stand-in device.
 * <p>
 * Settings (Java system properties): <code>standin.display.width</code> and
 * <code>standin.display.height</code> (320 x 240), <code>standin.display.pixels</code> the room
 * for surfaces in pixels (4000000), <code>standin.display.surfaces</code> the number of surfaces
 * (256), <code>standin.screen</code> the PNG file written at each flush of a display (none).
 */
public class NSystemDisplay {

	/** The number of ids kept for displays: every other surface has a larger id. */
	static final int MAX_DISPLAYS = 16;
	static final int FILL = 1, DOTTED = 2;
	static final int OUT_OF_MEMORY = -2, INVALID_TYPE = -1, INVALID_FILE = -3, INVALID_PATH = -4,
			TOO_MANY = -5;

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** A drawing surface and its drawing state. */
	static class Surface {
		final BufferedImage image;
		int color = 0xFFFFFFFF, filter, operator;
		boolean background;
		int backgroundColor;
		int clipX, clipY, clipWidth, clipHeight;
		int contrast = 50, backlight = 100;
		boolean backlightOn = true;
		/** The display that a linked off-screen is flushed onto, or -1. */
		int linkedDisplay = -1;
		/** The flying image's skin, for a flying image's back buffer. */
		int skin = -1;
		boolean shown;
		int flyX, flyY;

		Surface(int width, int height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			clipWidth = width;
			clipHeight = height;
		}
	}

	static final Map Surfaces = new HashMap();
	static int NextDisplayId, NextSurfaceId = MAX_DISPLAYS;
	static long UsedPixels;

	static synchronized Surface get(int id) {
		return (Surface) Surfaces.get(Integer.valueOf(id));
	}

	static int setting(String name, int defaultValue) {
		return Integer.getInteger(name, defaultValue).intValue();
	}

	/** Opens a surface, or returns OUT_OF_MEMORY or TOO_MANY. */
	static synchronized int open(int width, int height) {
		if (Surfaces.size() >= setting("standin.display.surfaces", 256)) {
			return TOO_MANY;
		}
		if (UsedPixels + (long) width * height > setting("standin.display.pixels", 4000000)) {
			return OUT_OF_MEMORY;
		}
		UsedPixels += (long) width * height;
		int id = NextSurfaceId++;
		Surfaces.put(Integer.valueOf(id), new Surface(width, height));
		return id;
	}

	public static synchronized int initAndGetNextGraphicsContextId(int platformId) {
		if (NextDisplayId >= MAX_DISPLAYS) {
			return -1;
		}
		Surface display = new Surface(setting("standin.display.width", 320), setting("standin.display.height", 240));
		Graphics2D g = display.image.createGraphics();
		g.setColor(java.awt.Color.BLACK);
		g.fillRect(0, 0, display.clipWidth, display.clipHeight);
		g.dispose();
		int id = NextDisplayId++;
		Surfaces.put(Integer.valueOf(id), display);
		return id;
	}

	public static int getHeight(int id) {
		return get(id).image.getHeight();
	}

	public static int getWidth(int id) {
		return get(id).image.getWidth();
	}

	public static int getNbBitsPerPixel(int id) {
		return 32;
	}

	public static boolean isColor(int id) {
		return true;
	}

	public static int getNumberOfColors(int id) {
		return 1 << 24;
	}

	public static int getNumberOfAlphaLevels(int id) {
		return 256;
	}

	public static boolean isDoubleBuffered(int id) {
		return true;
	}

	public static boolean hasBacklight(int id) {
		return true;
	}

	public static void setContrast(int id, int contrast) {
		get(id).contrast = contrast;
	}

	public static int getContrast(int id) {
		return get(id).contrast;
	}

	public static void setBacklight(int id, int backlight) {
		get(id).backlight = backlight;
	}

	public static int getBacklight(int id) {
		return get(id).backlight;
	}

	public static void backlightOn(int id, boolean on) {
		get(id).backlightOn = on;
	}

	public static int linkOffscreen(int displayId, boolean explicit) {
		int id = open(getWidth(displayId), getHeight(displayId));
		if (id >= 0) {
			get(id).linkedDisplay = displayId;
		}
		return id;
	}

	public static int openOffScreen(int displayId, int width, int height, boolean hasAlpha) {
		return open(width, height);
	}

	public static synchronized void closeOffScreen(int id) {
		Surface s = (Surface) Surfaces.remove(Integer.valueOf(id));
		if (s != null) {
			UsedPixels -= (long) s.image.getWidth() * s.image.getHeight();
		}
	}

	/** One flush at a time, so that each writes the whole screen file. */
	public static synchronized void flushScreen(int id) {
		Surface s = get(id);
		if (s.linkedDisplay >= 0) {
			Graphics2D g = get(s.linkedDisplay).image.createGraphics();
			g.setComposite(AlphaComposite.Src);
			g.drawImage(s.image, 0, 0, null);
			g.dispose();
			id = s.linkedDisplay;
		}
		String file = System.getProperty("standin.screen");
		if (file != null) {
			try {
				// written beside, then moved in one step: a reader never sees half a file
				File written = new File(file + ".part");
				ImageIO.write(screen(id), "png", written);
				Files.move(written.toPath(), Paths.get(file), StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.ATOMIC_MOVE);
			} catch (IOException e) {
				System.err.println("standin: cannot write " + file + ": " + e);
			}
		}
	}

	/** The display as it is shown: its surface with the shown flying images on top. */
	public static synchronized BufferedImage screen(int displayId) {
		BufferedImage display = get(displayId).image;
		BufferedImage screen = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = screen.createGraphics();
		g.drawImage(display, 0, 0, null);
		Object[] all = Surfaces.values().toArray();
		for (int i = 0; i < all.length; i++) {
			Surface fly = (Surface) all[i];
			if (fly.shown && fly.linkedDisplay == displayId && get(fly.skin) != null) {
				g.drawImage(get(fly.skin).image, fly.flyX, fly.flyY, null);
			}
		}
		g.dispose();
		return screen;
	}

	/** A graphics clipped to the surface's clip, drawing the filtered colour in the given mode. */
	static Graphics2D graphics(Surface s, int mode) {
		Graphics2D g = s.image.createGraphics();
		g.setClip(s.clipX, s.clipY, s.clipWidth, s.clipHeight);
		g.setColor(new java.awt.Color(drawColor(s), true));
		if ((mode & DOTTED) != 0) {
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 1, 1 }, 0));
		}
		return g;
	}

	/** The colour with the filter applied. */
	static int drawColor(Surface s) {
		int color = s.color, operator = s.operator;
		if (operator == 0) {
			return color;
		}
		int c = (operator & 0x10) != 0 ? ~color : color;
		int result = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			int a = (c >>> shift) & 0xFF, b = (s.filter >>> shift) & 0xFF, v;
			switch (operator & 0xF) {
			case 1: v = a + b; break;
			case 2: v = a - b; break;
			case 3: v = a | b; break;
			case 4: v = a & b; break;
			case 5: v = a ^ b; break;
			default: v = a;
			}
			if ((operator & 0x20) != 0) {
				v = 0xFF - Math.max(0, Math.min(0xFF, v));
			}
			result |= Math.max(0, Math.min(0xFF, v)) << shift;
		}
		return (color & 0xFF000000) | result;
	}

	public static void drawPixel(int id, int x, int y, boolean flush) {
		Graphics2D g = graphics(get(id), 0);
		g.fillRect(x, y, 1, 1);
		g.dispose();
	}

	public static void drawHLine(int id, int x1, int x2, int y, int style, boolean flush) {
		drawLine(id, x1, y, x2, y, style, flush);
	}

	public static void drawVLine(int id, int x, int y1, int y2, int style, boolean flush) {
		drawLine(id, x, y1, x, y2, style, flush);
	}

	public static void drawLine(int id, int x1, int y1, int x2, int y2, int style, boolean flush) {
		Graphics2D g = graphics(get(id), style);
		g.drawLine(x1, y1, x2, y2);
		g.dispose();
	}

	/** Fills a shape (mode FILL) or draws its outline. */
	static void draw(int id, int mode, Shape shape) {
		Graphics2D g = graphics(get(id), mode);
		if (mode == FILL) {
			g.fill(shape);
		} else {
			g.draw(shape);
		}
		g.dispose();
	}

	public static void drawRect(int id, int x, int y, int width, int height, int mode, boolean flush) {
		draw(id, mode, new Rectangle(x, y, width, height));
	}

	public static void drawArc(int id, int x, int y, int width, int height, int startAngle, int arcAngle, int mode,
			boolean flush) {
		draw(id, mode, new Arc2D.Float(x, y, width, height, startAngle, arcAngle, mode == FILL ? Arc2D.PIE : Arc2D.OPEN));
	}

	public static void drawEllipse(int id, int x, int y, int width, int height, int mode, boolean flush) {
		drawArc(id, x, y, width, height, 0, 360, mode, flush);
	}

	public static void drawCircle(int id, int x, int y, int diameter, int mode, boolean flush) {
		drawArc(id, x, y, diameter, diameter, 0, 360, mode, flush);
	}

	public static void drawRoundRect(int id, int x, int y, int width, int height, int arcWidth, int arcHeight,
			int mode, boolean flush) {
		draw(id, mode, new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public static int getFillPolygonMaxEdges() {
		return 16;
	}

	public static boolean drawPolygon(int id, int[] xy, int length, int mode, boolean flush) {
		int n = length / 2;
		if (mode == FILL && n > getFillPolygonMaxEdges()) {
			return false;
		}
		Polygon p = new Polygon();
		for (int i = 0; i < n; i++) {
			p.addPoint(xy[2 * i], xy[2 * i + 1]);
		}
		draw(id, mode, p);
		return true;
	}

	public static int drawChars(int id, int fontAttributes, int x, int y, char[] chars, int offset, int length,
			int totalWidth, boolean flush) {
		return drawDeformedChars(id, fontAttributes, x, y, chars, offset, length, totalWidth, 1, 1, flush);
	}

	public static int drawDeformedChars(int id, int fontAttributes, int x, int y, char[] chars, int offset,
			int length, int scaledWidth, float xRatio, float yRatio, boolean flush) {
		Fonts.Font font = Fonts.get(fontAttributes);
		if (font == null) {
			return INVALID_FILE;
		}
		Surface s = get(id);
		Graphics2D g = graphics(s, 0);
		g.translate(x, y);
		g.scale(xRatio, yRatio);
		int width = font.width(chars, offset, length, fontAttributes);
		if (s.background) {
			g.setColor(new java.awt.Color(s.backgroundColor));
			g.fillRect(0, 0, width, font.height);
			g.setColor(new java.awt.Color(drawColor(s), true));
		}
		font.draw(g, chars, offset, length, fontAttributes);
		g.dispose();
		return 0;
	}

	public static void drawRegion(int srcId, int xSrc, int ySrc, int width, int height, int transform, int dstId,
			int xDest, int yDest, boolean newImage, boolean flush) {
		BufferedImage region = copy(get(srcId).image, xSrc, ySrc, width, height);
		Graphics2D g = graphics(get(dstId), 0);
		g.drawImage(region, xDest, yDest, null);
		g.dispose();
	}

	static BufferedImage copy(BufferedImage source, int x, int y, int width, int height) {
		BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(source, -x, -y, null);
		g.dispose();
		return copy;
	}

	public static void copyAreaNative(int srcId, int xSrc, int ySrc, int width, int height, int dstId, int xDest,
			int yDest, boolean flush) {
		if (width <= 0 || height <= 0) {
			return;
		}
		BufferedImage area = copy(get(srcId).image, xSrc, ySrc, width, height);
		Graphics2D g = graphics(get(dstId), 0);
		g.setComposite(AlphaComposite.Src);
		g.drawImage(area, xDest, yDest, null);
		g.dispose();
	}

	/** Draws the whole source onto the parallelogram of the first, second and fourth points. */
	public static void drawDeformedImage(int srcId, int dstId, int[] xy, boolean flush) {
		BufferedImage source = get(srcId).image;
		double w = source.getWidth(), h = source.getHeight();
		AffineTransform t = new AffineTransform((xy[2] - xy[0]) / w, (xy[3] - xy[1]) / w, (xy[6] - xy[0]) / h,
				(xy[7] - xy[1]) / h, xy[0], xy[1]);
		Graphics2D g = graphics(get(dstId), 0);
		g.drawImage(source, t, null);
		g.dispose();
	}

	public static void drawARGB(int id, int[] data, int offset, int scanlength, int x, int y, int width, int height,
			boolean flush) {
		BufferedImage pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		pixels.setRGB(0, 0, width, height, data, offset, scanlength);
		Graphics2D g = graphics(get(id), 0);
		g.drawImage(pixels, x, y, null);
		g.dispose();
	}

	public static int readPixel(int id, int x, int y) {
		return get(id).image.getRGB(x, y);
	}

	public static void getARGB(int id, int[] data, int offset, int scanlength, int x, int y, int width, int height) {
		get(id).image.getRGB(x, y, width, height, data, offset, scanlength);
	}

	/**
	 * The first image's area (x0, y0, w, h) and the second image's area (ix0, iy0, iw, ih) placed at
	 * (posX, posY) collide when they overlap on a pixel that both images count: every pixel
	 * (mode 0), the non-transparent ones (0x01000000), or those not of a colour (0x02000000 | rgb).
	 */
	public static boolean collidesWith(int idA, int x0, int y0, int w, int h, int idB, int posX, int posY, int ix0,
			int iy0, int iw, int ih, int mode) {
		BufferedImage a = get(idA).image, b = get(idB).image;
		int left = Math.max(x0, posX), top = Math.max(y0, posY);
		int right = Math.min(x0 + w, posX + iw), bottom = Math.min(y0 + h, posY + ih);
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (mode == 0 || (counts(a, x - x0, y - y0, mode) && counts(b, x - posX + ix0, y - posY + iy0, mode))) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean counts(BufferedImage image, int x, int y, int mode) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return false;
		}
		int argb = image.getRGB(x, y);
		if ((mode & 0x02000000) != 0) {
			return (argb & 0xFFFFFF) != (mode & 0xFFFFFF);
		}
		return (argb >>> 24) != 0;
	}

	public static int getDisplayColor(int id, int rgb) {
		return rgb & 0xFFFFFF;
	}

	public static void setEllipsis(int id, boolean on) {
	}

	public static void setClipRect(int id, int x, int y, int width, int height) {
		Surface s = get(id);
		s.clipX = x;
		s.clipY = y;
		s.clipWidth = width;
		s.clipHeight = height;
	}

	/** The colour is always set; a filter or an operator of -1 keeps the current one. */
	public static void setAvailableColor(int id, int argb, int filterRgb, int operator) {
		Surface s = get(id);
		s.color = argb;
		if (filterRgb != -1) {
			s.filter = filterRgb;
		}
		if (operator != -1) {
			s.operator = operator;
		}
	}

	public static void setBackgroundColor(int id, int rgb, boolean enabled) {
		Surface s = get(id);
		s.backgroundColor = rgb;
		s.background = enabled;
	}

	public static void setBrush(int id, int fontAttributes, char c) {
	}

	public static int loadImageStream(int displayId, byte[] path, int offset, int length, int format,
			boolean external) {
		try (InputStream in = open(path, offset, length, external)) {
			if (in == null) {
				return INVALID_PATH;
			}
			byte[] data = in.readAllBytes();
			return loadImage(displayId, data, 0, data.length, format);
		} catch (IOException e) {
			return INVALID_PATH;
		}
	}

	/**
	 * Opens a path given in bytes: a resource on the class path, or an external file whose trailing
	 * 0 byte is stripped. Returns null for a resource that does not exist.
	 */
	static InputStream open(byte[] path, int offset, int length, boolean external) throws IOException {
		if (external && length > 0 && path[offset + length - 1] == 0) {
			length--;
		}
		String name = new String(path, offset, length);
		return external ? new FileInputStream(name) : NSystemDisplay.class.getResourceAsStream(name);
	}

	/**
	 * Decodes an image with ImageIO, or in the stand-in's raw format (-1): width and height as
	 * 32-bit big-endian ints, then the ARGB ints of the pixels.
	 */
	public static int loadImage(int displayId, byte[] data, int offset, int length, int format) {
		BufferedImage decoded;
		try {
			if (format == -1) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
				decoded = new BufferedImage(in.readInt(), in.readInt(), BufferedImage.TYPE_INT_ARGB);
				for (int y = 0; y < decoded.getHeight(); y++) {
					for (int x = 0; x < decoded.getWidth(); x++) {
						decoded.setRGB(x, y, in.readInt());
					}
				}
			} else {
				decoded = ImageIO.read(new ByteArrayInputStream(data, offset, length));
				if (decoded == null) {
					return INVALID_TYPE;
				}
			}
		} catch (IOException | RuntimeException e) {
			return INVALID_FILE;
		}
		int id = open(decoded.getWidth(), decoded.getHeight());
		if (id >= 0) {
			Graphics2D g = get(id).image.createGraphics();
			g.drawImage(decoded, 0, 0, null);
			g.dispose();
		}
		return id;
	}

	public static int addInternalFont(byte[] path, int offset, int length, boolean external) {
		return Fonts.add(path, offset, length, external);
	}

	/** A flying image is keyed by its back buffer, which remembers the skin and the display. */
	public static int openFlyingImage(int skinId, int backId, int displayId) {
		Surface back = get(backId);
		back.skin = skinId;
		back.linkedDisplay = displayId;
		return 0;
	}

	public static void showFlyingImage(int backId, boolean show) {
		get(backId).shown = show;
	}

	public static void closeFlyingImage(int backId) {
		Surface back = get(backId);
		if (back != null) {
			back.shown = false;
		}
	}

	public static void changeBackground(int id, boolean begin) {
	}

	public static void setFlyingImagePosition(int backId, int x, int y) {
		Surface back = get(backId);
		back.flyX = x;
		back.flyY = y;
	}

	public static boolean isShownFlyingImage(int backId) {
		return get(backId).shown;
	}

	public static int getFontStylesAndFilters(int fontId) {
		return Fonts.get(fontId << 24).stylesAndFilters();
	}

	public static int getFontHeight(int fontAttributes) {
		return Fonts.get(fontAttributes).height;
	}

	public static int getFontBaseline(int fontAttributes) {
		return Fonts.get(fontAttributes).baseline;
	}

	public static int getArraySize(int fontAttributes, int kind) {
		Fonts.Font font = Fonts.get(fontAttributes);
		return kind == 0 ? font.identifiers.length : font.descriptor.length;
	}

	public static int getFontDescriptor(int fontAttributes, byte[] array) {
		byte[] descriptor = Fonts.get(fontAttributes).descriptor;
		System.arraycopy(descriptor, 0, array, 0, descriptor.length);
		return descriptor.length;
	}

	public static int getFontIdentifiers(int fontAttributes, int[] array) {
		int[] identifiers = Fonts.get(fontAttributes).identifiers;
		System.arraycopy(identifiers, 0, array, 0, identifiers.length);
		return identifiers.length;
	}

	public static int charsWidth(int fontAttributes, char[] chars, int offset, int length) {
		Fonts.Font font = Fonts.get(fontAttributes);
		return font == null ? INVALID_FILE : font.width(chars, offset, length, fontAttributes);
	}
}
