package ej.microui.err;

/**
 * These codes are the indexes passed to MicroUIErrorMessages.messageAt. Codes 1 to nbMessages (23)
 * each have a text, and nbMessages must stay equal to the highest positive code. Negative codes
 * are fatal errors.
 */
public interface ErrorMessagesNames {

	/** the number of error message */
	int nbMessages = 23;
	// MicroUI information and errors

	/** Cannot wait for an event in the same thread that treats events. */
    public static final int WaitForEvent = 1;
    /** The image limit is reached because too many images are opened at the same time. */
    public static final int TooManyImages = 2;
    /** Not enough room to allocate the Image's native data. */
    public static final int ImageOutOfMemory = 3;
    /** Maximum of polygon sides reached. */
    public static final int MaxPolygonSides = 4;
    /** Cannot allocate image's buffer. */
    public static final int ImageCannotAllocate = 5;
    /** Image's path is limited at 100 characters. */
    public static final int ImagePathTooLong = 6;
    /** Cannot decode this kind of image. */
    public static final int ImageCannotDecode = 7;
    /** Maximum of EventGenerators in system pool reached. */
    public static final int TooManyGenerators = 8;
    /** Font's path is limited at 100 characters. */
    public static final int FontPathTooLong = 9;
    /** Invalid font's path, cannot load this font. */
    public static final int FontInvalidPath = 10;
    /** Scroll data'length is too long. */
    public static final int ScrollDataTooLong = 11;
    /** Not enough bytes. */
    public static final int AudioOutErr01 = 12;
    /** Invalid version. */
    public static final int AudioOutErr02 = 13;
    /** Invalid array. */
    public static final int AudioOutErr03 = 14;
    /** FIFOPump size must be positive. */
    public static final int NegativeFIFOSize = 15;
    /** Unknown AlphaNumericDisplayFont. */
    public static final int InvalidANFont = 16;
    /** Not enough room to allocate the FlyingImage's native object. */
    public static final int FlyingImageLimits = 17;
    /** Not enough room to add a new font. */
    public static final int FontOutOfMemory = 18;
    /** Font resource name is not absolute. */
    public static final int FontNotAbsolutePath = 19;
    /** classname is unknown. */
    public static final int InvalidCustomEventGeneratorClassname = 20;
    /** Font data cannot be loaded (font is stored outside CPU address space range). */
    public static final int InvalidFontData = 21;
    /** Not enough room to allocate the font data (font is stored outside CPU address space range). */
    public static final int FontDataOutOfMemory = 22;
    /** Brush font must be stored into CPU address space range. */
    public static final int FontBrushError = 23;
    
    	
	// MicroUI fatal errors
	int MicroUINoImplementation = -1;
	/**
	 * The negative fatal codes have no case in messageAt, so they fall through to the "Unknown
	 * error" text. For example, -2 gives "Unknown error (-2)".
	 */
	int PointerInvalidID = -2;
	int OnlyOneInputPump = -3;

}
