package ej.microui.io;

/**
 * Raised in the audio thread to end the song that it plays.
 */
public class AudioOutException extends RuntimeException {

	/**
	 * Creates the exception.
	 */
	public AudioOutException() {
	}
}
