/*
 * The stand-in device: its character display, a grid of characters printed at each flush.
 * Settings: standin.an.width and standin.an.height, the columns and rows (16 x 2).
 */
package standin;

/**
 * The character display of the stand-in device (one, whatever the platform id).
 */
public class NSystemAlphaNumericDisplay {

	/** A scroll: a rectangle of cells, inclusive, whose text moves one cell at each period. */
	static class Scroll {
		int x0, y0, x1, y1, type, period;
		StringBuffer text = new StringBuffer();
		String committed = "";
		boolean started;
		int position;
		long due;
	}

	static char[][] Grid;
	static Scroll[] Scrolls = new Scroll[0];
	static int Contrast = 50, Backlight = 100, Color = 0xFFFFFF, CursorX, CursorY;
	static boolean BacklightOn = true, CursorShown, CursorBlinks;

	public static synchronized boolean init(int id, int nbScrolls) {
		Grid = new char[Integer.getInteger("standin.an.height", 2).intValue()][Integer.getInteger("standin.an.width", 16)
				.intValue()];
		clear(id, false);
		Scrolls = new Scroll[nbScrolls];
		return true;
	}

	public static int getWidth(int id) {
		return Grid[0].length;
	}

	public static int getHeight(int id) {
		return Grid.length;
	}

	public static boolean isColor(int id) {
		return false;
	}

	public static int getNumberOfColors(int id) {
		return 2;
	}

	public static boolean hasBacklight(int id) {
		return true;
	}

	public static void setContrast(int id, int contrast) {
		Contrast = contrast;
	}

	public static int getContrast(int id) {
		return Contrast;
	}

	public static void backlightOn(int id, boolean on) {
		BacklightOn = on;
	}

	public static void setBacklight(int id, int backlight) {
		Backlight = backlight;
	}

	public static int getBacklight(int id) {
		return Backlight;
	}

	public static void setCursorPosition(int id, int column, int row) {
		CursorX = column;
		CursorY = row;
	}

	public static int getCursorPositionX(int id) {
		return CursorX;
	}

	public static int getCursorPositionY(int id) {
		return CursorY;
	}

	public static void showCursor(int id) {
		CursorShown = true;
		CursorBlinks = false;
	}

	public static void hideCursor(int id) {
		CursorShown = false;
	}

	public static void blinkCursor(int id) {
		CursorShown = true;
		CursorBlinks = true;
	}

	public static synchronized void clear(int id, boolean flush) {
		for (int row = 0; row < Grid.length; row++) {
			java.util.Arrays.fill(Grid[row], ' ');
		}
		if (flush) {
			flushDisplay(id);
		}
	}

	public static void setColor(int id, int rgb) {
		Color = rgb;
	}

	public static int getColor(int id, int defaultColor) {
		return Color;
	}

	public static synchronized void drawChars(int id, int column, int row, char[] text, int offset, int length,
			boolean flush) {
		for (int i = 0; i < length && column + i < Grid[row].length; i++) {
			Grid[row][column + i] = text[offset + i];
		}
		if (flush) {
			flushDisplay(id);
		}
	}

	/** The grid as text, a line a row. */
	public static synchronized String text() {
		StringBuffer b = new StringBuffer();
		for (int row = 0; row < Grid.length; row++) {
			b.append('|').append(Grid[row]).append("|\n");
		}
		return b.toString();
	}

	public static void flushDisplay(int id) {
		System.out.print(text());
	}

	/** Gives the text of a scroll by parts: the first resets it, the last commits it. */
	public static synchronized boolean setData(int id, int slot, char[] text, int offset, int length, boolean first,
			boolean last) {
		Scroll s = Scrolls[slot];
		if (first) {
			s.text.setLength(0);
		}
		s.text.append(text, offset, length);
		if (s.text.length() > 256) {
			return false;
		}
		if (last) {
			s.committed = s.text.toString();
			s.position = 0;
		}
		return true;
	}

	public static synchronized int createScroll(int id, int x0, int y0, int x1, int y1, int type, int period) {
		for (int slot = 0; slot < Scrolls.length; slot++) {
			if (Scrolls[slot] == null) {
				Scroll s = new Scroll();
				s.x0 = Math.min(x0, x1);
				s.y0 = Math.min(y0, y1);
				s.x1 = Math.max(x0, x1);
				s.y1 = Math.max(y0, y1);
				s.type = type;
				s.period = period;
				Scrolls[slot] = s;
				return slot;
			}
		}
		return -1;
	}

	/** 0 starts, 1 stops, 2 deletes a scroll; false for a slot with no scroll. */
	public static synchronized boolean updateScroll(int id, int slot, int command) {
		Scroll s = Scrolls[slot];
		if (s == null) {
			return false;
		}
		switch (command) {
		case 0:
			s.started = true;
			s.due = System.currentTimeMillis();
			break;
		case 1:
			s.started = false;
			break;
		default:
			Scrolls[slot] = null;
		}
		return true;
	}

	public static synchronized void updateScrollWait(int id, int slot, int period) {
		if (Scrolls[slot] != null) {
			Scrolls[slot].period = period;
		}
	}

	/**
	 * Moves every started scroll that is due by one cell in its direction (the first word of its
	 * type) and writes it into the grid; waits at most 20 ms for the next one.
	 */
	public static void moveScrolls(int id) {
		long now = System.currentTimeMillis(), next = now + 20;
		synchronized (NSystemAlphaNumericDisplay.class) {
			for (int slot = 0; slot < Scrolls.length; slot++) {
				Scroll s = Scrolls[slot];
				if (s != null && s.started && s.committed.length() > 0) {
					if (s.due <= now) {
						move(s);
						s.due = now + Math.max(1, s.period);
					}
					next = Math.min(next, s.due);
				}
			}
		}
		try {
			Thread.sleep(Math.max(1, next - now));
		} catch (InterruptedException e) {
			// the caller checks whether it is stopped
		}
	}

	static void move(Scroll s) {
		int width = s.x1 - s.x0 + 1, length = s.committed.length();
		switch (s.type) {
		case 1: case 9: case 10: // up: the text moves by a row
			s.position += width;
			break;
		case 2: case 11: case 12: // down
			s.position -= width;
			break;
		case 3: case 5: case 6: // left: the text moves by a character
			s.position++;
			break;
		default: // right
			s.position--;
		}
		int cell = 0;
		for (int row = s.y0; row <= s.y1; row++) {
			for (int column = s.x0; column <= s.x1; column++, cell++) {
				Grid[row][column] = s.committed.charAt(Math.floorMod(s.position + cell, length));
			}
		}
	}
}
