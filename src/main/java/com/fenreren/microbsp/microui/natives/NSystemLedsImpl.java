package com.fenreren.microbsp.microui.natives;

/**
 * Holds no state: every LED query and update goes to the native side through these three static
 * methods.
 */
public abstract class NSystemLedsImpl {

    /** To be implemented in the arch.
     * Must return the number of LEDs that can be controlled by the user program.
     */
    public static native int getNbLeds();

    /**
     * To be implemented in the arch.
     * This setter is called when the user changes the intensity of a LED.
     *
     * @param index the led number to modify.
     * @param intensity the new intensity of the LED.
     */
    public static native void setLedIntensityNative(int index, int intensity);

    /**
     * To be implemented in the arch.
     * This getter is used to obtain the LEDs intensity for the user program.
     *
     * @param index the led number to question.
     */
    public static native int getLedIntensityNative(int index);

}
