/*
 * Plays tones and songs on the board and checks the lines its device prints for each tone and
 * stop, and the byte offsets the note listener gets. Songs are built by song in AudioOut's byte
 * format. A tone's volume is scaled by the master volume: 50 at 80 gives 40, and 120 at 120 comes
 * out as 100. Pause holds a song until it is resumed; stop ends it.
 */
package ej.microui.io;

import static com.fenreren.microbsp.microui.Recorder.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.Recorder;

/**
 * Job 19: tones, songs in AudioOut's byte format with the note listener, pause, stop and the
 * master volume, as the board's device prints them.
 */
class AudioTest {

	/** A song of one block (id 7) of notes of the same length, at 600 beats a minute: 100 ms a beat. */
	static byte[] song(int beats, byte[] notes) {
		// Header of 8 bytes: the version, tempo 600 as a short, a byte of 1, then the block count
		// 1 as an int, whose low byte is index 7. Then a 9-byte block head: id 7, a length
		// counting the beat byte and notes, the beats. Then the notes, and a 9-byte command list
		// with one command, play block 7.
		ByteBuffer song = ByteBuffer.allocate(8 + 9 + notes.length + 9);
		song.put(AudioOut.VERSION).putShort((short) 600).put((byte) 1).putInt(1);
		song.putInt(7).putInt(1 + notes.length).put((byte) beats).put(notes);
		song.putInt(1).put(AudioOut.COMMAND_PLAY).putInt(7);
		return song.array();
	}

	@Test
	void tonesAndMasterVolume() {
		assertEquals("tone 60 100 ms volume 50\n", printed(() -> AudioOut.playTone(60, 100, 50)));
		AudioOut.setMasterVolume(80);
		assertEquals("tone 60 100 ms volume 40\n", printed(() -> AudioOut.playTone(60, 100, 50)));
		AudioOut.setMasterVolume(120);
		assertEquals("tone 61 0 ms volume 100\n", printed(() -> AudioOut.playTone(61, 0, 120)));
		assertEquals("tone stop\n", printed(AudioOut::stopTone));
	}

	@Test
	void songsPlayedPausedAndStopped() throws InterruptedException {
		final LinkedBlockingQueue offsets = new LinkedBlockingQueue();
		AudioOut.setListener(new Recorder.Adapter() {
			public void performAction(int offset) {
				offsets.add(Integer.valueOf(offset));
			}
		});
		String played = printed(() -> {
			AudioOut.playTone(song(1, new byte[] { 60, 62, 64 }));
			try {
				// The first note sits at offset 17, right after the 8-byte header and the 9-byte
				// block head, and each further note is one byte on: 17, 18, 19.
				for (int offset = 17; offset <= 19; offset++) {
					assertEquals(Integer.valueOf(offset), offsets.poll(2, TimeUnit.SECONDS));
				}
				// Lets the last beat end so the final tone stop is printed inside the capture.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// A song first prints a tone stop, then each of its notes as a tone with a 0 ms length.
		assertTrue(played.startsWith("tone stop\ntone 60 0 ms volume 50\ntone 62 0 ms volume 50\ntone 64 0 ms volume 50\n"), played);
		assertTrue(played.endsWith("tone stop\n"), played);

		// five beats a note: paused during the first, resumed, stopped during the second
		AudioOut.playTone(song(5, new byte[] { 60, 62, 64 }));
		assertEquals(Integer.valueOf(17), offsets.poll(2, TimeUnit.SECONDS));
		AudioOut.pause(true);
		// At 100 ms a beat a five-beat note lasts 500 ms, so 800 ms with no new offset shows the
		// pause held the song.
		assertNull(offsets.poll(800, TimeUnit.MILLISECONDS));
		// Resuming prints the paused note's tone again.
		assertEquals("tone 60 0 ms volume 50\n", printed(() -> {
			AudioOut.pause(false);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}));
		assertEquals(Integer.valueOf(18), offsets.poll(2, TimeUnit.SECONDS));
		AudioOut.stopTone();
		// After the stop no later offset arrives.
		assertNull(offsets.poll(800, TimeUnit.MILLISECONDS));
	}

	@Test
	void malformedSongsRefused() {
		byte[] song = song(1, new byte[] { 60 });
		// 22 bytes is below any song: even the one-note song built here has 27.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> AudioOut.playTone(new byte[22])).getMessage()
				.endsWith("Not enough bytes"));
		song[0] = 2;
		assertTrue(assertThrows(IllegalArgumentException.class, () -> AudioOut.playTone(song)).getMessage()
				.endsWith("Invalid version"));
		song[0] = AudioOut.VERSION;
		// Index 7 is the low byte of the block count.
		song[7] = 9; // nine blocks: read past the end
		assertThrows(IllegalArgumentException.class, () -> AudioOut.playTone(song));
	}
}
