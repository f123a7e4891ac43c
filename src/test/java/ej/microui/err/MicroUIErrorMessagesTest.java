/*
 * Checks the texts that MicroUI's error codes give. Each starts with the library tag and its code,
 * and codes with no text, negative ones included, read as unknown.
 */
package ej.microui.err;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ej.error.Message;
import ej.microui.io.Display;

/**
 * Job 23: the texts of MicroUI's error codes.
 */
class MicroUIErrorMessagesTest {

	@Test
	void textsOfKnownAndUnknownCodes() {
		Display.getDefaultDisplay(); // the board's device answers the polygon limit
		MicroUIErrorMessages messages = new MicroUIErrorMessages();
		assertEquals("MicroUI-1.5:E=6 Image's path is limited at 100 characters.", Message.at(messages, 6));
		assertEquals("MicroUI-1.5:E=4 Maximum of polygon sides reached (max 16 sides).",
				Message.at(messages, ErrorMessagesNames.MaxPolygonSides));
		// 24 has no text, so the code itself is echoed in parentheses; the negative id below is
		// treated the same way.
		assertEquals("MicroUI-1.5:E=24 Unknown error (24)", Message.at(messages, 24));
		assertEquals("MicroUI-1.5:E=-2 Unknown error (-2)", Message.at(messages, ErrorMessagesNames.PointerInvalidID));
	}
}
