/*
 * Maps the MicroUI error codes declared in ErrorMessagesNames to English text under one category
 * name, serving the lookup that ErrorMessages defines. messageAt picks a fixed string by code in
 * one switch; the polygon message is built at call time from a native query, and any code without
 * a case falls back to a generic text that carries the number.
 */
package ej.microui.err;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.error.ErrorMessages;

public class MicroUIErrorMessages implements ErrorMessages, ErrorMessagesNames {

	public String category() {
		return "MicroUI-1.5"; //$NON-NLS-1$
	}

	// NON LOCALIZED
	public String messageAt(int index) {
		// Cases follow no numeric order; a switch matches by value, so a new code can go anywhere,
		// but each constant may appear only once.
		switch (index) {
		case WaitForEvent:
			return "Cannot wait for an event in the same thread that treats events (Deadlock).";
		case TooManyImages:
			return "The image limit is reached because too many images are opened at the same time.";
		case FlyingImageLimits:
			return "Not enough room to allocate the FlyingImage's native object.";
		case ImageOutOfMemory:
			return "Not enough room to allocate the Image's native data.";
		case MaxPolygonSides:
			// The edge limit is read from the native display each time this message is built, so
			// the text shows the platform's current maximum.
			return "Maximum of polygon sides reached (max "+NSystemDisplay.getFillPolygonMaxEdges()+" sides).";
		case ImageCannotAllocate:
			return "Cannot allocate image's buffer.";
		case ImagePathTooLong:
			return "Image's path is limited at 100 characters.";
		case FontPathTooLong:
			return "Font's path is limited at 100 characters.";
		case ImageCannotDecode:
			return "Cannot decode this kind of image.";
		case TooManyGenerators:
			return "Maximum of EventGenerators in system pool reached (max 254).";
		case FontInvalidPath:
			return "Invalid font's path, cannot load this font.";
		case ScrollDataTooLong:
			return "Scroll data's length is too long.";
		case AudioOutErr01:
			return "Not enough bytes";
		case AudioOutErr02:
			return "Invalid version";
		case AudioOutErr03:
			return "Invalid array";

		case NegativeFIFOSize:
			return "FIFOPump size must be positive";
		case InvalidANFont:
			return "Unknown AlphaNumericDisplayFont.";
		case FontOutOfMemory:
			return "Not enough room to add a new font.";
		case FontNotAbsolutePath:
			return "Font resource name is not absolute";
		case InvalidCustomEventGeneratorClassname:
			return "Generic event generator classname is unknown. Please check your classpath to add the class ";
		case InvalidFontData:
			return "The font data cannot be loaded for unknown reason (font is stored outside CPU address space range).";
		case FontDataOutOfMemory:
			return "Not enough room to allocate the font data (font is stored outside CPU address space range).";
		case FontBrushError:
			return "Brush font must be stored into CPU address space range.";
		}
		// Codes with no case, such as the negative fatal codes, land here: OnlyOneInputPump (-3)
		// yields "Unknown error (-3)".
		return "Unknown error (" + index + ')';
	}

}
