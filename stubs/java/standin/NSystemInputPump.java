/*
 * The stand-in device: its input. Words come from the input file (one word a line, hexadecimal
 * with 0x or decimal, '#' starts a comment) and from the words that a caller posts.
 * Settings: standin.input, the input file (none); standin.input.period, the milliseconds waited
 * before each word of the file (0).
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

/**
 * The input words of the stand-in device.
 */
public class NSystemInputPump {

	static final LinkedList Words = new LinkedList();
	static Thread Reader;
	static boolean Interrupted;

	/**
	 * Queues a word, as if the device had sent it; the words of a two-word event are posted back
	 * to back.
	 * @param words the words
	 */
	public static void post(int... words) {
		synchronized (Words) {
			for (int i = 0; i < words.length; i++) {
				Words.add(Integer.valueOf(words[i]));
			}
			Words.notifyAll();
		}
	}

	public static synchronized boolean initialize() {
		final String file = System.getProperty("standin.input");
		if (file != null && Reader == null) {
			final List lines;
			try {
				lines = Files.readAllLines(Paths.get(file));
			} catch (IOException e) {
				System.err.println("standin: cannot read " + file + ": " + e);
				return false;
			}
			Reader = new Thread("standin input") {
				public void run() {
					long period = Long.getLong("standin.input.period", 0).longValue();
					for (int i = 0; i < lines.size(); i++) {
						String line = (String) lines.get(i);
						int comment = line.indexOf('#');
						line = (comment < 0 ? line : line.substring(0, comment)).trim();
						if (line.length() > 0) {
							try {
								Thread.sleep(period);
							} catch (InterruptedException e) {
								return;
							}
							post(line.startsWith("0x") ? Integer.parseUnsignedInt(line.substring(2), 16)
									: Integer.parseInt(line));
						}
					}
				}
			};
			Reader.setDaemon(true);
			Reader.start();
		}
		return true;
	}

	/** Waits for the next word; an interrupt gives -1. */
	public static int getEvent() {
		synchronized (Words) {
			while (Words.isEmpty()) {
				if (Interrupted) {
					Interrupted = false;
					return -1;
				}
				try {
					Words.wait();
				} catch (InterruptedException e) {
					return -1;
				}
			}
			return ((Integer) Words.removeFirst()).intValue();
		}
	}

	/** Wakes the waiting getEvent(), which answers -1 when no word is queued. */
	public static void interrupt() {
		synchronized (Words) {
			Interrupted = true;
			Words.notifyAll();
		}
	}
}
