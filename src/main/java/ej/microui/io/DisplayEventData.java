package ej.microui.io;

/**
 * Class aiming at defining all the constants enabling to encode a display event.
 *
 */
public class DisplayEventData { 
	
	// masks and shifts
	public static final int EVENT_MASK = 0x00F00000;
	/**
	 * The main event kind sits in bits 20-23. Bits 24 and above hold the event type, 15 for
	 * display events, as built in Display.addPendingFlush.
	 */
	public static final int EVENT_SHIFT = 20;

	public static final int SUB_MASK = 0x000F0000;
	public static final int SUB_SHIFT = 16;

	/**
	 * The data field keeps the low 16 bits, so an object index must be in 0 to 65535.
	 */
	public static final int DATA_MASK = 0x0000FFFF;
	public static final int DATA_SHIFT = 0;

	// Main event (0bxxxxyyyyzzzzzzzzzzzzzzzz)
	// xxxx -> 1 for DISPLAYABLE | 2 for REPAINT | 3 for CALL_SERIALLY | 4 for FLYING | 5 for FLUSH | 6 for LAYERS
	// yyyy -> sub event, e.g show or hide
	//     zzzzzzzzzzzzzzzz -> object Index (16 bits range)
	public static final int DISPLAYABLE_VAL = 1;
	public static final int REPAINT_VAL = 2;
	public static final int CALL_SERIALLY_VAL = 3;
	public static final int FLYING_VAL = 4;
	public static final int FLUSH_VAL = 5;
	public static final int LAYERS_VAL = 6;

	/**
	 * These masks are ORed with a sub-event mask and an object index. For example, REPAINT_MASK |
	 * PAINTPARTVIEW_EVENT_MASK | 7 is 0x00220007.
	 */
	public static final int DISPLAYABLE_MASK = DISPLAYABLE_VAL << EVENT_SHIFT;
	public static final int REPAINT_MASK = REPAINT_VAL << EVENT_SHIFT;
	public static final int CALL_SERIALLY_MASK = CALL_SERIALLY_VAL << EVENT_SHIFT;
	public static final int FLYING_MASK = FLYING_VAL << EVENT_SHIFT;
	public static final int FLUSH_MASK = FLUSH_VAL << EVENT_SHIFT;
	public static final int LAYERS_MASK = LAYERS_VAL << EVENT_SHIFT;

	// Event for Displayable
	public static final int DISP_SHOW_EVENT_VAL = 0;
	public static final int DISP_HIDE_EVENT_VAL = 1;
	/**
	 * Sub-events with value 0 have a mask of 0. An event with no sub bits set therefore means
	 * show, or PAINTDISPLAYABLE for repaint.
	 */
	public static final int DISP_SHOW_EVENT_MASK = DISP_SHOW_EVENT_VAL << SUB_SHIFT;
	public static final int DISP_HIDE_EVENT_MASK = DISP_HIDE_EVENT_VAL << SUB_SHIFT;

	// Event for Layer
	public static final int LAYERS_SHOW_EVENT_VAL = 0;
	public static final int LAYERS_HIDE_EVENT_VAL = 1;
	public static final int LAYERS_FLUSH_EVENT_VAL = 2;
	public static final int LAYERS_SHOW_EVENT_MASK = LAYERS_SHOW_EVENT_VAL << SUB_SHIFT;
	public static final int LAYERS_HIDE_EVENT_MASK = LAYERS_HIDE_EVENT_VAL << SUB_SHIFT;
	public static final int LAYERS_FLUSH_EVENT_MASK = LAYERS_FLUSH_EVENT_VAL << SUB_SHIFT;

	// Event for Flying Image
	public static final int FLYI_SHOW_EVENT_VAL = 0;
	public static final int FLYI_HIDE_EVENT_VAL = 1;
	public static final int FLYI_SHOW_EVENT_MASK = FLYI_SHOW_EVENT_VAL << SUB_SHIFT;
	public static final int FLYI_HIDE_EVENT_MASK = FLYI_HIDE_EVENT_VAL << SUB_SHIFT;

	// Event for repaint
	public static final int PAINTDISPLAYABLE_EVENT_VAL = 0;
	public static final int PAINTALLVIEW_EVENT_VAL = 1;
	public static final int PAINTPARTVIEW_EVENT_VAL = 2;
	public static final int PAINTFLYI_EVENT_VAL = 3;
	public static final int PAINTALLFROM_EVENT_VAL = 4;
	/**
	 * Each sub-event value must fit in the 4 bits of SUB_MASK, so the range is 0 to 15.
	 */
	public static final int PAINTDISPLAYABLE_EVENT_MASK = PAINTDISPLAYABLE_EVENT_VAL << SUB_SHIFT;
	public static final int PAINTALLVIEW_EVENT_MASK = PAINTALLVIEW_EVENT_VAL << SUB_SHIFT;
	public static final int PAINTPARTVIEW_EVENT_MASK = PAINTPARTVIEW_EVENT_VAL << SUB_SHIFT;
	public static final int PAINTFLYI_EVENT_MASK = PAINTFLYI_EVENT_VAL << SUB_SHIFT;
	public static final int PAINTALLFROM_EVENT_MASK = PAINTALLFROM_EVENT_VAL << SUB_SHIFT;
	
}
