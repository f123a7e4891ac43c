package com.fenreren.microbsp.microui.geg;

import ej.microui.Pump;
import ej.microui.io.Pointer;

public class SystemPointer extends Pointer {

    /**
     * Shift to get the pointer type.
     */
    public static final int DRIVER_TYPE_SHIFT = 16;
    /**
     * Pointer type is on bit 16.
     */
    public static final int DRIVER_TYPE_MASK = 1 << DRIVER_TYPE_SHIFT;
    /**
     * Shift to get command identifier.
     */
    public static final int DRIVER_CMD_SHIFT = 24;
    /**
     * Command is on bits 27..24.
     */
    public static final int DRIVER_CMD_MASK = 0xF << DRIVER_CMD_SHIFT;
    /**
     * Shift to get pointer identifier.
     */
    public static final int DRIVER_BUTTON_SHIFT = 16;
    /**
     * Button identifier is on bit 23..16.
     */
    public static final int DRIVER_BUTTON_MASK = 0xFF << DRIVER_BUTTON_SHIFT;
    /**
     * Data is on bit 15..0.
     */
    public static final int DRIVER_DATA_SHIFT = 0;
    public static final int DRIVER_DATA_MASK = 0xFFFF << DRIVER_DATA_SHIFT;
    /**
     * Pointer type absolute.
     */
    public static final int DRIVER_TYPE_ABS = 0;
    /**
     * Pointer type delta.
     */
    public static final int DRIVER_TYPE_DELTA = 1;
    /**
     * Pointer command move.
     */
    public static final int DRIVER_CMD_MOVE = 0;
    /**
     * Pointer command press.
     */
    public static final int DRIVER_CMD_PRESS = 1;
    /**
     * Pointer command release.
     */
    public static final int DRIVER_CMD_RELEASE = 2;
    /**
     * Pointer command long.
     */
    public static final int DRIVER_CMD_LONG = 3;
    /**
     * Pointer command repeat.
     */
    public static final int DRIVER_CMD_REPEAT = 4;
    /**
     * Pointer command create.
     */
    public static final int DRIVER_CMD_CREATE = 5;
    /**
     * Pointer command destroy.
     */
    public static final int DRIVER_CMD_DESTROY = 6;
    /**
     * Pointer command update.
     */
    public static final int DRIVER_CMD_UPDATE = 7;

    /**
     * Constructor.
     *
     * @param nbButtons the number of physical buttons
     * @param width the Pointer width
     * @param height the Pointer height
     * @see ej.microui.io.Pointer#Pointer(int, int, int)
     */
    public SystemPointer(int nbButtons, int width, int height) {
        super(nbButtons, width, height);
    }

    /**
     * Gets the event Id and buttons type in the input event to post the buttons
     * event in the MicroUI Pump.
     *
     * @param pump the MicroUI <code>Pump</code>.
     * @param input input event.
     * @see #DRIVER_CMD_MASK
     * @see #DRIVER_CMD_SHIFT
     * @see #DRIVER_TYPE_MASK
     * @see #DRIVER_TYPE_SHIFT
     * @see #DRIVER_DATA_MASK
     * @see #DRIVER_DATA_SHIFT
     */
    @Override
    public void convert(Pump pump, int input) {
        // get data
        int movex = (input & DRIVER_DATA_MASK) >>> DRIVER_DATA_SHIFT;
        // An event spans two pump words: this one carries X and the type bit, the next carries Y,
        // the command and the button id.
        boolean absolute;
        if (((input & DRIVER_TYPE_MASK) >>> DRIVER_TYPE_SHIFT) == DRIVER_TYPE_ABS) {
            absolute = true;
        } else {
            absolute = false;
            // Delta data is a signed 16-bit offset: 0xFFFE casts to -2, so X lands two left of
            // lastAbsoluteX.
            movex = this.lastAbsoluteX + (short) movex;
        }
        // read second event where should be stored the Y data.
        input = pump.read();
        // Absolute data is read unsigned, 0..65535.
        int movey = (input & DRIVER_DATA_MASK) >>> DRIVER_DATA_SHIFT;
        if (!absolute) {
            movey = this.lastAbsoluteY + (short) movey;
        }

        // get event type
        int type;
        // The command comes from the second word only.
        switch ((input & DRIVER_CMD_MASK) >>> DRIVER_CMD_SHIFT) {
            case DRIVER_CMD_MOVE:
                // move the pointer only
                move(movex, movey);
                return;
            case DRIVER_CMD_PRESS:
                type = PRESSED;
                break;
            case DRIVER_CMD_RELEASE:
                type = RELEASED;
                break;
            case DRIVER_CMD_LONG:
                type = LONG;
                break;
            case DRIVER_CMD_REPEAT:
                type = REPEATED;
                break;
            // The X and Y data are taken as the new width and height instead of a position.
            case DRIVER_CMD_UPDATE:
                // just update pointer size
                this.width = movex;
                this.driverWidth = movex;
                this.height = movey;
                this.driverHeight = movey;
                return;
            // Destroy and create fall through to the default and are dropped.
            case DRIVER_CMD_DESTROY:
                // not managed
            case DRIVER_CMD_CREATE:
                // not managed
            default:
                // Unknown command type
                return;
        }
        // move (except on release) and send event
        if (type != RELEASED) {
            // A release is sent at the last position without moving the pointer.
            reset(movex, movey);
        }
        // Read from the second word; in the first word bit 16 of this range is the type flag.
        int id = (input & DRIVER_BUTTON_MASK) >>> DRIVER_BUTTON_SHIFT;
        // Types 0..3 follow the press, release, long, repeat order of the driver commands.
        send(type, id);
    }
}
