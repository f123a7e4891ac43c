/*
 * Native tone output: init, playTone with byte note and volume plus int duration, stopTone.
 */
package com.fenreren.microbsp.microui.natives;

public abstract class NSystemAudioOut {
    public static  native boolean init();
    public static  native boolean playTone(byte note, int duration, byte volume);
    public static native boolean stopTone();
}
