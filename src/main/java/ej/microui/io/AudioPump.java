package ej.microui.io;

import ej.bon.Util;
import ej.microui.Listener;
import ej.microui.MicroUI;
import ej.microui.Pump;

/**
 * Class allowing to play a song in a dedicated thread
 */
public class AudioPump extends Pump {

	private static final int NOPLAY = 0;

	private static final int PLAY = 1;

	private byte[] data;

	private int[] blocksID;

	private int[] blocksOffset;

	private int commandOffset;

	private int bpm;

	private int resolution;

	private boolean playSong;

	private boolean pumpRunning;

	/**
	 * Runs the thread until it is stopped.
	 */
	@Override
	public void run() {
		try {
			// Set before the loop starts so kill knows there is a thread to throw into.
			pumpRunning = true;
			// An AudioOutException reaching here, outside pump, ends the thread and marks it done.
			super.run();
		} catch (AudioOutException e) {
			// OK, tone stop by kill method
			isDone = true;
		}
	}

	/**
	 * Play the song without blocking the caller thread.
	 */
	@Override
	public void pump() {
		try {
			// A kill only aborts the current song; catching it here keeps the pump loop alive.
			super.pump();
		} catch (AudioOutException e) {
			// OK, tone stop by kill method
		}
	}

	/**
	 * This method is called when a Throwable is thrown in pump().
	 * 
	 * @param t
	 *            The throwable.
	 */
	@Override
	protected void crash(Throwable t) {
		MicroUI.MicroUI.errorLog(t);
	}

	/**
	 * Waits until a song is to be played.
	 */
	@Override
	public synchronized int read() {
		// Waits only once. A notify from stop or an interrupt yields NOPLAY when no song is
		// flagged.
		if (!playSong) {
			try {
				wait();
			} catch (InterruptedException e) {
				return NOPLAY;
			}
		}
		return (playSong ? PLAY : NOPLAY);
	}

	/**
	 * Plays the song when a play action has been read.
	 */
	@Override
	public void execute(int type) {
		if (type == PLAY) {
			// Plays on this pump thread, so the caller of AudioOut.playTone does not block.
			playSong(AudioOut.This);
		}
	}

	@Override
	public String getName() {
		return "audio";
	}

	/**
	 * Launch the playing of a song defined in a buffer.
	 * 
	 * @param data
	 *            the song.
	 * @param blocksID
	 *            the blocks identifier.
	 * @param blocksOffset
	 *            the block offset allowing to get quickly to the wright place
	 *            in the song.
	 * @param commandOffset
	 *            the command offset.
	 * @param bpm
	 *            the time per minute value the running song.
	 * @param resolution
	 *            the resolution.
	 */
	public synchronized void playSong(byte[] data, int[] blocksID, int[] blocksOffset, int commandOffset, int bpm,
			int resolution) {
		// Ignored when the pump is not running: the song is neither stored nor played.
		if (isRunning) {
			this.data = data;
			this.blocksID = blocksID;
			this.blocksOffset = blocksOffset;
			this.commandOffset = commandOffset;
			this.bpm = bpm;
			this.resolution = resolution;
			playSong = true;
			notify();
		}
	}

	/**
	 * Request to kill the playing tone.
	 */
	public synchronized void kill() {
		if (playSong) {
			playSong = false;
			// The exception is raised asynchronously in the pump thread, cutting short any sleep
			// or note in progress.
			if (pumpRunning) {
				// If the song thread has not yet started,
				// exception not needed.
				Util.throwExceptionInThread(new AudioOutException(), thread);
			}
		}
	}

	/**
	 * Stops the pump and the current tone.
	 */
	@Override
	public synchronized void stop() {
		// Stops the current tone and wakes a read that is waiting for a song.
		super.stop();
		AudioOut.stopTone();
		notify();
	}

	private synchronized void songDone() {
		playSong = false;
	}

	private void playSong(AudioOut audioOut) {
		// Song data is copied to locals, so a later playSong does not swap the block arrays
		// mid-song.
		byte[] buff = this.data;
		int[] bID = this.blocksID;
		int[] bIndex = this.blocksOffset;
		int reso = this.resolution;
		boolean autorepeat = false;

		// With autorepeat, the whole command list replays from its start, with BPM reset to the
		// header value and volume to 50. Only a kill ends it.
		do {
			// get the first command ( after the header information )
			int currentIndex = commandOffset;
			// set the default BPM
			int bpm = this.bpm;
			// init the baseDuration with the BPM
			int baseDuration = getDurationTime(bpm, reso);

			// Percentage of the master volume, kept until a VOLUME command changes it.
			byte blockVolume = 50; // 50%

			// the number of commands to do
			int nbCmds = AudioOut.getInt(buff, currentIndex);

			// increase the index
			currentIndex += AudioOut.HEADER_NBCOMMANDS_SIZE;

			// Each command consumes its type byte plus its data: 4 bytes for PLAY, 2 for BPM, 1
			// for VOLUME, none for AUTOREPEAT.
			while (--nbCmds >= 0) {
				// get the cmd type
				byte cmdType = buff[currentIndex++];
				// for the performance, switch with the
				// byte ordinal value
				switch (cmdType) {
				case AudioOut.COMMAND_PLAY:
					int blockID = AudioOut.getInt(buff, currentIndex);
					currentIndex += AudioOut.BLOCK_ID_SIZE;
					int bIndexStart = AudioOut.getBlockIDOffset(bID, blockID);
					play(audioOut, buff, bIndex[bIndexStart], baseDuration, blockVolume);
					break;

				case AudioOut.COMMAND_BPM:
					// get the BPM stored as a char
					bpm = AudioOut.getChar(buff, currentIndex);
					// reinit the basePeriod regarding the new BPM
					baseDuration = getDurationTime(bpm, reso);
					// increase the index
					currentIndex += AudioOut.HEADER_BPM_SIZE;
					break;

				case AudioOut.COMMAND_AUTOREPEAT:
					autorepeat = true;
					break;

				case AudioOut.COMMAND_VOLUME:
					// get the volume as a byte
					blockVolume = buff[currentIndex++];
					break;

				// Unknown types consume only their type byte, so any data they carry is read as
				// further commands.
				default:
					// unknown commands are ignored
				}
			}
		} while (autorepeat);

		audioOut.songDone();
		songDone();
	}

	/*
	 * Returns the shortest sound duration.
	 */
	private int getDurationTime(int bpm, int resolution) {
		// get the base of the Period
		int baseDuration = bpm * resolution;
		// Milliseconds per resolution unit. For example, 120 BPM at resolution 4 gives 60000 / 480
		// = 125. A zero BPM or resolution throws ArithmeticException.
		return 60000 / baseDuration;
	}

	/*
	 * Plays the notes of a block.
	 */
	private void play(AudioOut audioOut, byte[] buf, int startOffset, int baseDuration, byte volume) {
		// get the block length
		int nbElements = AudioOut.getInt(buf, startOffset);
		// startOffset now points at the DURATION byte, which LENGTH counts.
		startOffset += AudioOut.BLOCK_LENGTH_SIZE;

		// get the block duration
		byte duration = buf[startOffset];
		// get the final offset to play
		int endOffset = startOffset + nbElements;
		startOffset++;
		// Duration 0 means each note is followed by its own duration byte. Otherwise all notes
		// share duration times the base; for example, LENGTH 4 with duration 2 plays three notes
		// of twice the base each.
		if (duration == 0) {
			while (startOffset < endOffset) {
				// Offset of the note byte in the song buffer, reported to the listener.
				int noteStart = startOffset;
				byte note = buf[startOffset++];
				duration = buf[startOffset++];
				play(audioOut, note, noteStart, duration * baseDuration, volume);
			}
		} else {
			// the duration is used like a multiplier
			baseDuration = baseDuration * duration;
			// While the end of the block is not reached
			while (startOffset < endOffset) {
				byte note = buf[startOffset++];
				int noteStart = startOffset - 1;
				play(audioOut, note, noteStart, baseDuration, volume);
			}
		}
	}

	private void play(AudioOut audioOut, byte note, int noteStart, int duration, byte volume) {
		// play the note through the natives
		duration = audioOut.songPlay(note, duration, volume);
		// callback the audiolistener
		Listener listener = audioOut.listener;
		// Notified when the note starts, before its duration is waited out.
		if (listener != null) {
			// notify the offset of the played note
			listener.performAction(noteStart);
		}

		try {
			// Sleeping in PAUSE_TIME slices lets a pause take effect within 100 ms.
			while (duration > 0) {
				// Loop to catch up any changes in the pause resume values.
				// Launch the sleep on the pause value.
				if (audioOut.pause) {
					// Polls the flag; the native tone was already stopped by the pause call.
					while (audioOut.pause) {
						try {
							Thread.sleep(AudioOut.PAUSE_TIME);
						} catch (InterruptedException e) {
							// OK the mute is stop automatically.
						}
					}

					// Replay the note
					duration = audioOut.songPlay(note, duration, volume);
				}

				if (duration > AudioOut.PAUSE_TIME) {
					// Sleep for a while
					Thread.sleep(AudioOut.PAUSE_TIME);
					// Decrease duration
					duration -= AudioOut.PAUSE_TIME;
				}

				// Sleep for the remaining time
				else if (duration > 0) {
					Thread.sleep(duration);
					duration = 0;
				}
			}
		} catch (InterruptedException e) {
			// OK, the tone is stop automatically.
		}
	}
}
