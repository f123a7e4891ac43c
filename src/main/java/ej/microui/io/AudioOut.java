package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemAudioOut;

import ej.bon.Util;
import ej.error.Message;
import ej.microui.Listener;
import ej.microui.MicroUI;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * Audio out controller.
 * 
 * Class used to play one piece of sound (tone, song) at a time on the buzzer of
 * the board.
 * 
 * The <code>playTone(byte[])</code> method allow to declare blocks of notes and to
 * execute them like a sequence of commands.
 */
public final class AudioOut {

	/**
	 * Minimal volume.
	 */
	public static final byte MIN_VOLUME = 0;

	/**
	 * Maximal volume.
	 */
	public static final byte MAX_VOLUME = 100;

	/**
	 * Command which play a block.
	 */
	public static final byte COMMAND_PLAY = 0;

	/**
	 * Command which change the tempo in BPM (beat per minute).
	 */
	public static final byte COMMAND_BPM = 1;

	/**
	 * Command which trigger the repeat from the first command.
	 */
	public static final byte COMMAND_AUTOREPEAT = 2;

	/**
	 * Command which change the volume.
	 */
	public static final byte COMMAND_VOLUME = 3;

	/**
	 * Size of the version header part. Constant used to iterate on the buffer.
	 */
	public static final int HEADER_VERSION_SIZE = 1;

	/**
	 * Size of the BPM header part. Constant used to iterate on the buffer.
	 */
	public static final int HEADER_BPM_SIZE = 2;

	/**
	 * Size of the resolution header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int HEADER_RESOLUTION_SIZE = 1;

	/**
	 * Size of the blocks number header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int HEADER_NBBLOCKS_SIZE = 4;

	/**
	 * Size of the commands number header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int HEADER_NBCOMMANDS_SIZE = 4;

	/**
	 * Size of the minimal header part. Constant used to iterate on the buffer.
	 */
	public static final int HEADER_SIZE_MIN = HEADER_VERSION_SIZE + HEADER_BPM_SIZE + HEADER_RESOLUTION_SIZE
			+ HEADER_NBBLOCKS_SIZE + HEADER_NBCOMMANDS_SIZE;

	/**
	 * Size of the block identifier header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int BLOCK_ID_SIZE = 4;

	/**
	 * Size of the block's length header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int BLOCK_LENGTH_SIZE = 4;

	/**
	 * Size of the duration block header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int BLOCK_DURATION_SIZE = 1;

	/**
	 * Size of the tones minimal block header part. Constant used to iterate on
	 * the buffer.
	 */
	public static final int BLOCK_TONES_SIZE_MIN = 1;

	/**
	 * Size of the minimal block header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int BLOCK_SIZE_MIN = BLOCK_ID_SIZE + BLOCK_LENGTH_SIZE + BLOCK_DURATION_SIZE
			+ BLOCK_TONES_SIZE_MIN;

	/**
	 * Size of the command type header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int CMD_TYPE_SIZE = 1;

	/**
	 * Size of the minimal command data header part. Constant used to iterate on
	 * the buffer.
	 */
	public static final int CMD_DATA_SIZE_MIN = 0;

	/**
	 * Size of the minimal command header part. Constant used to iterate on the
	 * buffer.
	 */
	public static final int CMD_SIZE_MIN = CMD_TYPE_SIZE + CMD_DATA_SIZE_MIN;

	/**
	 * Minimal buffer size.
	 */
	public static final int ARRAY_SIZE_MIN = AudioOut.HEADER_SIZE_MIN + AudioOut.BLOCK_SIZE_MIN
			+ AudioOut.CMD_SIZE_MIN;

	/**
	 * Supported version for audio buffer.
	 */
	public static final byte VERSION = 1;

	/**
	 * Sleep time in milliseconds.
	 */
	public static final int PAUSE_TIME = 100;

	/**
	 * The thread class that will play the song.
	 */
	AudioPump songThread;

	/**
	 * Changed only through getRightVolume, so it stays in 0..100 and the tone volume arithmetic
	 * stays in byte range.
	 */
	byte masterVolume = MAX_VOLUME;
	/**
	 * Null until init() runs. Every static entry point checks it and silently does nothing before
	 * then.
	 */
	static AudioOut This;

	static {
		// MicroUI must be initialized before a tone can be played.
		MicroUI.clinit();
	}

	boolean pause;

	Listener listener;

	private AudioOut() {
		// The pump is created and registered once here, and every later song reuses this thread.
		songThread = new AudioPump();
		songThread.addToSystemPool();
	}

	/**
	 * Plays a tone.
	 * 
	 * @param note
	 *            The tone or note.
	 * @param durationMs
	 *            The duration of the tone in millisecond (0 if no time limit).
	 * @param volume
	 *            The volume level <ul>
	 *            <li>0 : Off.</li>
	 *            <li>100 : maximul level.</li>
	 *            </ul>
	 */
	public static void playTone(int note, int durationMs, int volume) {
		if (This != null) {
			This.syncPlayTone(note, durationMs, volume);
		}
	}

	/**
	 * Stops the current Tone.
	 */
	public static void stopTone() {
		if (This != null) {
			This.syncStopTone();
		}
	}

	/**
	 * Pause the current Tone or the current melody. Stopping the tone or playing
	 * a new song resumes the playing.
	 * 
	 * @param value
	 *            true to mute, false to unmute.
	 */
	public static void pause(boolean value) {
		if (This != null) {
			This.syncPause(value);
		}
	}

	/**
	 * Sets the tone listener.
	 * 
	 * @param listener
	 *            The new listener or <code>null</code> to remove listener.
	 */
	public static void setListener(Listener listener) {
		if (This != null) {
			This.listener = listener;
		}
	}

	/**
	 * Sets the master volume level for all tones that will be played.
	 * 
	 * @param level
	 *            0 to 100
	 */
	public static void setMasterVolume(int level) {
		if (This != null) {
			// Tone volumes are later scaled as a percentage of this value.
			This.masterVolume = This.getRightVolume((byte) level);
		}
	}

	/**
	 * Playing a song described in a buffer.
	 * <p>
	 * Represent the notes of the blocks at the selected BPM tempo. The song
	 * currently played is stopped first.
	 * </p>
	 * <p>
	 * This method uses this following structure.
	 * 
	 * <pre>
	 *  HEADER INFOS:
	 *  -------------------------------------------
	 *  | VERSION | BPM | RESOLUTION | NBBLOCKS | ...
	 *  | 1 byte  | 2   | 1          | 4        | ...
	 *  
	 *  BLOCKS (NBBLOCKS times):
	 *  -------------------------------------------
	 *  ... | BLOCKID | LENGTH | DURATION | NOTES | ...
	 *      | 4       | 4      | 1        | ...   | ...
	 *  
	 *  COMMANDS:
	 *  -------------------------------------------
	 *  ... | NBCMDS | CMD_TYPE | CMD_DATA | ...
	 *      | 4      | 1        | ...      | ...
	 * 
	 *  HEADER: 			12 bytes
	 *  OPT BLOCKID:		9 bytes+notes
	 *  OPT COMMAND PLAY:	5 bytes
	 *  OPT COMMAND BPM:	3 bytes
	 *  OPT COMMAND VOLUME: 2 bytes
	 * </pre>
	 * 
	 * <pre>
	 * 	CMD_TYPE:
	 * 		list of commands used to configure the song play.
	 * 		
	 * 	CMD_TYPE_PLAY(0)
	 * 		CMD_ID_BLOCK
	 * 			ID_BLOCK int
	 * 
	 * 	CMD_TYPE_BPM(1)
	 * 		CMD_BPM
	 * 			BPM char	
	 * 
	 * 	CMD_TYPE_AUTOREPEAT(2)
	 * 		 -
	 * 
	 * 	CMD_TYPE_VOLUME(3)
	 * 		CMD_ID_BLOCK_VOLUME
	 * 			VOLUME byte
	 * </pre>
	 * 
	 * </p>
	 * 
	 * @param buffer
	 *            The buffer to interpret.
	 * @throws IllegalArgumentException
	 *             If the buffer is wrongly formatted.
	 */
	public static void playTone(byte[] buffer) {
		if (This != null) {
			This.syncPlayTone(buffer);
		}
	}

	/**
	 * Initiates the audio out
	 */
	public static void init() {
		NSystemAudioOut.init();
		This = new AudioOut();
	}

	/**
	 * Any song in progress is stopped first so its notes cannot overwrite this tone. Note and
	 * volume are narrowed to byte.
	 */
	private synchronized void syncPlayTone(int note, int durationMs, int volume) {
		songThread.kill();
		basicPlayTone((byte) note, durationMs, (byte) volume);
	}

	private synchronized void syncStopTone() {
		songThread.kill();
		basicStopTone();
		// Stopping also clears pause, which is how a stop resumes playing.
		syncPause(false);
	}

	private synchronized void syncPause(boolean value) {
		pause = value;
		// Pausing silences at once. Unpausing plays nothing here; AudioPump replays the current
		// note when it sees pause cleared.
		if (value) {
			basicStopTone();
		}
	}

	private synchronized void syncPlayTone(byte[] buffer) {
		int bufferSize = buffer.length;
		try {
			// If buffer not containing at least a schedule, exit
			if (bufferSize < ARRAY_SIZE_MIN) {
				// Under ARRAY_SIZE_MIN (12 + 10 + 1 = 23 bytes) the buffer cannot hold a header,
				// one block and one command.
				throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.AudioOutErr01));
			}

			// If buffer not using a known version, exit
			if (buffer[0] != VERSION) {
				throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.AudioOutErr02));
			}

			// Header offsets are: version at 0, BPM at 1..2, resolution at 3, block count at 4..7,
			// first block at 8.
			int index = HEADER_VERSION_SIZE;

			// get the BPM value
			char bpm = getChar(buffer, index);

			index += HEADER_BPM_SIZE;

			// get the note resolution
			byte resolution = buffer[index];

			index += HEADER_RESOLUTION_SIZE;

			// get the number of block available
			int nbBlocks = getInt(buffer, index);

			// memory allocation for block indices
			int[] blocksIndex = new int[nbBlocks];
			// A negative block count makes these allocations throw, which ends as message 14
			// below.
			int[] blocksID = new int[nbBlocks];

			index += HEADER_NBBLOCKS_SIZE;

			// get the positions of the differents block
			int i = -1;
			while (++i < nbBlocks) {
				// get the block id, one after one
				int id = getInt(buffer, index);
				index += BLOCK_ID_SIZE;

				blocksID[i] = id;
				// The recorded offset points at the LENGTH field after the ID, which is where
				// AudioPump.play starts reading.
				blocksIndex[i] = index;

				// get block length
				// (retrieved from the header int)
				int blockLength = getInt(buffer, index);
				// LENGTH covers the DURATION byte and the notes. Skipping it lands on the next
				// block's ID or on the command count.
				index += BLOCK_LENGTH_SIZE;

				// skip the entire block
				index += blockLength;
			}

			// now index is at the first command; a block length that overshoots the buffer leaves
			// no room for the command count, which is reported like a too short buffer
			if (index + HEADER_NBCOMMANDS_SIZE > bufferSize) {
				throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.AudioOutErr01));
			}

			// The playing song is stopped.
			syncStopTone();
			// Launches playing song
			songThread.playSong(buffer, blocksID, blocksIndex, index, bpm, resolution);

		} catch (IllegalArgumentException e) {
			// Rethrown as is so the short-buffer and wrong-version messages survive the generic
			// handlers below.
			throw e;
		} catch (ArrayIndexOutOfBoundsException e) {
			// Any read past the end, including block lengths that overshoot the buffer, is
			// reported like a too short buffer.
			throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.AudioOutErr01));
		} catch (Exception e) {
			// Other failures, such as a negative block count, get message 14.
			throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.AudioOutErr03));
		}
	}

	static int getInt(byte[] buffer, int offset) {
		// Big-endian 32-bit read. For example, bytes 00 00 01 2C give 300.
		return (getChar(buffer, offset) << 16) | (getChar(buffer, offset + 2));
	}

	static char getChar(byte[] buffer, int offset) {
		// Big-endian unsigned 16-bit read. The mask stops the low byte from sign-extending and the
		// char cast drops the high byte's extension; for example, 01 C8 gives 456.
		return (char) (buffer[offset] << 8 | buffer[offset + 1] & 0xff);
	}

	/**
	 * Scans from the end, so with duplicate IDs the last such block wins. An unknown ID throws on
	 * the song thread, not the caller's.
	 */
	static int getBlockIDOffset(int[] blocksID, int blockID) {
		int i = blocksID.length;

		while (--i >= 0) {
			if (blocksID[i] == blockID) {
				return i;
			}
		}
		throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.AudioOutErr03));
	}

	private void basicPlayTone(byte tone, int duration, byte volume) {
		NSystemAudioOut.playTone(tone, duration, getToneVolume(volume));
	}

	private void basicStopTone() {
		NSystemAudioOut.stopTone();
	}

	/*
	 * Get the relative volume played from the given volume level. the given
	 * level is a <em>percentage</em> of the master volume.
	 */
	private byte getToneVolume(byte volumeLevel) {
		// get the global volume
		byte gVolume = masterVolume;

		// get proper volume for the tone volume level
		volumeLevel = getRightVolume(volumeLevel);

		// compute it regarding the specified ratio.
		int toneVolume = (volumeLevel * gVolume) / MAX_VOLUME;

		// Both factors are in 0..100, so the result fits a byte. For example, level 50 with master
		// 80 gives 40.
		return (byte) toneVolume;
	}

	/*
	 * Get the volume which at the level defined between 0 and 100.
	 */
	private byte getRightVolume(byte volumeLevel) {
		if (volumeLevel < MIN_VOLUME) {
			return MIN_VOLUME;
		}
		if (volumeLevel > MAX_VOLUME) {
			return MAX_VOLUME;
		}
		return volumeLevel;
	}

	/**
	 * Playing a note of a song.
	 */
	synchronized int songPlay(byte note, int durationMs, byte volume) {
		// The note is plays if it is not in pause.
		if (!pause) {
			// Timed around the native call so the time it takes is subtracted from the note's
			// remaining duration.
			long t0 = Util.platformTimeMillis();

			// A negative note byte is a rest: the tone is stopped for the duration.
			if (note >= 0) {
				// Duration 0 means no limit. The pump thread times the note and ends it.
				basicPlayTone(note, 0, volume);
			} else {
				basicStopTone();
			}

			// Remaining milliseconds to wait. This is negative if the native call outlasted the
			// note.
			return (int) (durationMs - (Util.platformTimeMillis() - t0));
		}

		// While paused, nothing is played and the whole duration is handed back for later.
		return durationMs;
	}

	/*
	 * Stops the audio at the end of a song
	 */
	synchronized void songDone() {
		basicStopTone();
	}
}
