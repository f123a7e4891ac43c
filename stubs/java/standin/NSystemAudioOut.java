/*
 * The stand-in device: its sound, which prints each tone.
 */
package standin;

/**
 * The tone generator of the stand-in device.
 */
public class NSystemAudioOut {

	public static boolean init() {
		return true;
	}

	/** A new tone replaces the current one; a duration of 0 plays until stopped. */
	public static boolean playTone(byte note, int duration, byte volume) {
		System.out.println("tone " + note + " " + duration + " ms volume " + volume);
		return true;
	}

	public static boolean stopTone() {
		System.out.println("tone stop");
		return true;
	}
}
