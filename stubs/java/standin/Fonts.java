/*
 * The stand-in device: its fonts. A font resource is a small text file of the stand-in's own
 * format, in the form of Java properties:
 *   family       an AWT font family, such as Monospaced or SansSerif
 *   size         its size in pixels
 *   styles       the styles the font offers, among plain, bold, italic and underlined
 *   synthesised  the styles that are drawn by the device rather than designed (optional)
 *   identifiers  the script identifiers, separated by commas (optional)
 *   descriptor   a text describing the font (optional)
 * The font is drawn and measured with AWT.
 */
package standin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The fonts of the stand-in device, by id.
 */
public class Fonts {

	static final int BOLD = 1, ITALIC = 2, UNDERLINED = 4, PLAIN = 8;
	static final String[] STYLE_NAMES = { "bold", "italic", "underlined", "plain" };

	/** A font of the device. */
	static class Font {
		final java.awt.Font[] awtFonts = new java.awt.Font[4];
		final java.awt.FontMetrics[] metrics = new java.awt.FontMetrics[4];
		final int height, baseline, styles, synthesised;
		final boolean monospace;
		final int[] identifiers;
		final byte[] descriptor;

		Font(Properties p) {
			String family = p.getProperty("family", java.awt.Font.MONOSPACED);
			int size = Integer.parseInt(p.getProperty("size").trim());
			Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
			for (int style = 0; style < 4; style++) {
				awtFonts[style] = new java.awt.Font(family, style, size);
				metrics[style] = g.getFontMetrics(awtFonts[style]);
			}
			g.dispose();
			height = metrics[0].getHeight();
			baseline = metrics[0].getAscent();
			monospace = metrics[0].charWidth('i') == metrics[0].charWidth('W');
			styles = styleBits(p.getProperty("styles", "plain"));
			synthesised = styleBits(p.getProperty("synthesised", ""));
			String[] ids = p.getProperty("identifiers", "").split(",");
			identifiers = new int[ids[0].trim().length() == 0 ? 0 : ids.length];
			for (int i = 0; i < identifiers.length; i++) {
				identifiers[i] = Integer.parseInt(ids[i].trim());
			}
			descriptor = p.getProperty("descriptor", "").getBytes();
		}

		static int styleBits(String names) {
			int bits = 0;
			for (int i = 0; i < STYLE_NAMES.length; i++) {
				if (names.indexOf(STYLE_NAMES[i]) >= 0) {
					bits |= 1 << i;
				}
			}
			return bits;
		}

		/** Bits 0..3 the synthesised styles, 4..7 the styles offered, 8 monospace. */
		int stylesAndFilters() {
			return synthesised | (styles << 4) | (monospace ? 1 << 8 : 0);
		}

		/** The sum of the characters' advances, so that widths add up across chunks. */
		int width(char[] chars, int offset, int length, int fontAttributes) {
			java.awt.FontMetrics metrics = this.metrics[fontAttributes & (BOLD | ITALIC)];
			int width = 0;
			for (int i = offset; i < offset + length; i++) {
				width += metrics.charWidth(chars[i]);
			}
			return width;
		}

		/** Draws the characters with their top-left at (0, 0). */
		void draw(Graphics2D g, char[] chars, int offset, int length, int fontAttributes) {
			java.awt.FontMetrics metrics = this.metrics[fontAttributes & (BOLD | ITALIC)];
			g.setFont(awtFonts[fontAttributes & (BOLD | ITALIC)]);
			int x = 0;
			for (int i = offset; i < offset + length; i++) {
				g.drawChars(chars, i, 1, x, baseline);
				x += metrics.charWidth(chars[i]);
			}
			if ((fontAttributes & UNDERLINED) != 0) {
				g.drawLine(0, baseline + 1, x - 1, baseline + 1);
			}
		}
	}

	static final Font[] All = new Font[256];
	static int Count;

	/** Returns the font of the id in bits 31..24 of the attributes, or null. */
	static Font get(int fontAttributes) {
		return All[fontAttributes >>> 24];
	}

	/** Loads a font file: its id, or -4 not found, -3 bad file, -5 no room. */
	static synchronized int add(byte[] path, int offset, int length, boolean external) {
		Properties p = new Properties();
		try (InputStream in = NSystemDisplay.open(path, offset, length, external)) {
			if (in == null) {
				return NSystemDisplay.INVALID_PATH;
			}
			p.load(in);
		} catch (IOException e) {
			return NSystemDisplay.INVALID_PATH;
		}
		if (Count == All.length) {
			return NSystemDisplay.TOO_MANY;
		}
		try {
			All[Count] = new Font(p);
		} catch (RuntimeException e) {
			return NSystemDisplay.INVALID_FILE;
		}
		return Count++;
	}
}
