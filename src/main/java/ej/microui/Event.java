/*
 * Packs and unpacks 32-bit event words: the top byte holds the event type, the next byte the
 * generator's pool ID, and the low 16 bits event-specific data. getGenerator maps that ID back to
 * a generator through EventGenerator.SystemPool.
 */
package ej.microui;

public class Event {
	
	public static final int COMMAND = 0x0;
	public static final int BUTTON = 0x1;
	public static final int KEYBOARD = 0x2;
	public static final int POINTER = 0x3;
	public static final int KEYPAD = 0x4;
	public static final int STATE = 0x5;
	public static final int POINTER_BUTTON = 0x06;
	
	public static final int DISPLAY = 0xF;
	
	// TTTTTTTTggggggggdddddddddddddddd: T type, g driver ID, d data (event specific)
	public static final int TYPE_MASK 		= 0xFF000000;
	public static final int GENERATOR_MASK 	= 0x00FF0000;
	public static final int DATA_MASK 		= 0x0000FFFF;
	
	public static final int TYPE_SHIFT = 24;
	public static final int GENERATOR_SHIFT = 16;
	public static final int DATA_SHIFT = 0;

	private Event(){}
	
	public static int buildEvent(int type, EventGenerator gen, int data){
		// Each field is masked after shifting, so oversized values are cut rather than spilling
		// into other fields. Example: POINTER (3), generator 1 and data 0x12345 give 0x03012345.
		return 	((type << TYPE_SHIFT) & TYPE_MASK)
			| 	((gen.getID() << GENERATOR_SHIFT) & GENERATOR_MASK)
			| 	((data << DATA_SHIFT) & DATA_MASK);
	}
	
	public static int getType(int event){
		// The unsigned shift keeps the result in 0..255 even when the type's top bit is set.
		return  ((event & TYPE_MASK) >>> TYPE_SHIFT);
	}
	
	public static int getData(int event){
		return ((event & DATA_MASK) >>> DATA_SHIFT);
	}

	public static int getGeneratorID(int event){
		return ((event & GENERATOR_MASK) >>> GENERATOR_SHIFT);
	}
	
	public static EventGenerator getGenerator(int event){
		try {
			return EventGenerator.SystemPool[getGeneratorID(event)];
			// pool not created yet or generatorID beyond pool length
		} catch(NullPointerException ex){}
		  catch (ArrayIndexOutOfBoundsException ex){}
	  // A missing pool and an out-of-range ID both end here; an empty slot is returned as null
	  // instead.
	  throw new NullPointerException();
	}
}
