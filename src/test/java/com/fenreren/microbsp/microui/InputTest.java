/*
 * Drives device words into the running board and checks the events that reach the shown
 * displayable, one generator at a time. A device word's top byte is the pool id; for buttons,
 * pointers and keys, bits 23..16 give the action and the low bits give the button, key or
 * coordinate, and the event data holds the action in bits 15..8. All tests share one started
 * system and one recorder, so the generator ids follow BoardMicroUI's order, and a scale or mode
 * set in one test stays for the others.
 */
package com.fenreren.microbsp.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.geg.SystemStates;
import com.fenreren.microbsp.microui.geg.TouchScreenPointer;
import com.fenreren.microbsp.microui.geg.multitouch.Multitouch;
import com.fenreren.microbsp.microui.geg.touch.NativeCalibrationSaver;

import ej.microui.Event;
import ej.microui.EventGenerator;
import ej.microui.io.Display;
import ej.microui.io.Keypad;
import ej.microui.io.Pointer;

/**
 * Jobs 2 and 4 to 10: device words through the input pump and each generator to the shown
 * displayable.
 */
class InputTest {

	static Recorder recorder;

	/** A custom generator named in the settings: each data word becomes an event of type 0x20. */
	public static class Custom extends com.fenreren.microui.io.EventGenerator {
		final Properties settings = new Properties();

		public int getEventType() {
			return 0x20;
		}

		public void setProperty(String name, String value) {
			settings.setProperty(name, value);
		}

		protected void eventReceived(int event) {
			listener.performAction(Event.buildEvent(getEventType(), this, event));
		}

		protected void eventsReceived(int[] events) {
			for (int i = 0; i < events.length; i++) {
				eventReceived(events[i] + 1);
			}
		}
	}

	@BeforeAll
	static void start() throws InterruptedException {
		// These settings are made before Recorder.shown() so that BoardMicroUI.init reads them;
		// the first name yields no generator, so Custom still takes id 8.
		System.setProperty("com.fenreren.microui.generators", "no.such.Generator:" + Custom.class.getName());
		System.setProperty(Custom.class.getName() + ".speed", "3");
		// State 1 starts at this value, as the states test checks.
		System.setProperty("standin.state.1", "2");
		recorder = Recorder.shown();
	}

	@Test
	void customGeneratorGetsItsSettingsAndOneWordOrSeveral() throws InterruptedException {
		assertEquals("{speed=3}", ((Custom) EventGenerator.get(8)).settings.toString());
		// 0x08000001 targets id 8 with one data word, which is passed on unchanged; 0x08000003
		// carries three words, which arrive through eventsReceived as 11, 21 and 31.
		recorder.post(0x08000001, 0x1234, 0x08000003, 10, 20, 30);
		recorder.expect(0x20, 8, 0x1234);
		recorder.expect(0x20, 8, 11);
		recorder.expect(0x20, 8, 21);
		recorder.expect(0x20, 8, 31);
	}

	@Test
	void commands() throws InterruptedException {
		// Pool id 0 is in the top byte, and the low bits are the commands, 3 and then 10.
		recorder.post(0x00000003, 0x0000000A);
		recorder.expect(Event.COMMAND, 0, 3);
		recorder.expect(Event.COMMAND, 0, 10);
	}

	@Test
	void buttonsClickAndDoubleClick() throws InterruptedException {
		// Each word is 0x01, then the action, then the button: 0x01000002 presses button 2 and
		// 0x01010002 releases it, and the event data puts the action above the button, as in
		// 0x0102.
		recorder.post(0x01000002, 0x01010002, 0x01000002, 0x01020002, 0x01030002, 0x01090002, 0x01000009);
		recorder.expect(Event.BUTTON, 1, 0x0002); // pressed, clicked
		recorder.expect(Event.BUTTON, 1, 0x0402);
		recorder.expect(Event.BUTTON, 1, 0x0102); // released
		recorder.expect(Event.BUTTON, 1, 0x0002); // pressed again at once: double click
		recorder.expect(Event.BUTTON, 1, 0x0402);
		recorder.expect(Event.BUTTON, 1, 0x0502);
		recorder.expect(Event.BUTTON, 1, 0x0202); // long, repeated
		recorder.expect(Event.BUTTON, 1, 0x0302);
		// action 9 is dropped; button 9 is past the 8 with clicks
		recorder.expect(Event.BUTTON, 1, 0x0009);
	}

	@Test
	void pointerMovesPressesDragsAndScales() throws InterruptedException {
		Pointer pointer = (Pointer) EventGenerator.get(2);
		// The first word has absolute flag 0 and x 0x64 = 100; the second has action 0 (move) and
		// y 0x32 = 50. A move gives event action 6.
		recorder.post(0x02000064, 0x00000032); // absolute move to (100, 50)
		recorder.expect(Event.POINTER, 2, 0x0600);
		// Flag 1 makes the low 16 bits signed offsets, so 0xFFF6 is -10 and (100, 50) becomes (90,
		// 55).
		recorder.post(0x0201FFF6, 0x00000005); // relative move by (-10, +5)
		recorder.expect(Event.POINTER, 2, 0x0600);
		assertEquals(90, pointer.getX());
		assertEquals(55, pointer.getY());
		recorder.post(0x02000050, 0x01010028); // press button 1 at (80, 40)
		recorder.expect(Event.POINTER, 2, 0x0001);
		recorder.expect(Event.POINTER, 2, 0x0401);
		recorder.post(0x02001388, 0x00001388); // drag past the area: the last pixel
		recorder.expect(Event.POINTER, 2, 0x0700);
		assertEquals(319, pointer.getX());
		assertEquals(239, pointer.getY());
		recorder.post(0x02000000, 0x02010000); // release at the same place
		recorder.expect(Event.POINTER, 2, 0x0101);
		assertEquals(319, pointer.getX());

		pointer.setScale(160, 120);
		pointer.setOrigin(20, 10);
		recorder.post(0x02000064, 0x00000032);
		recorder.expect(Event.POINTER, 2, 0x0600);
		// The origin is applied before the scale: (100 - 20) * 160 / 320 = 40 and (50 - 10) * 120
		// / 240 = 20, while the absolute x stays 100.
		assertEquals(40, pointer.getX());
		assertEquals(20, pointer.getY());
		assertEquals(100, pointer.getAbsoluteX());
	}

	@Test
	void touchScreenCalibrationRestoreAndSave() throws InterruptedException {
		TouchScreenPointer touch = (TouchScreenPointer) EventGenerator.get(3);
		NativeCalibrationSaver saver = new NativeCalibrationSaver();
		assertFalse(touch.isCalibrated());
		assertFalse(saver.restore(3));

		assertTrue(touch.calibrate());
		List points = standin.NTouchScreenPointer.Points;
		int[][] expected = { { 0, 0, 0 }, { 0, 160, 50 }, { 1, 20, 210 }, { 2, 290, 220 } };
		assertEquals(expected.length, points.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(List.of(expected[i][0], expected[i][1], expected[i][2]),
					List.of(((int[]) points.get(i))[0], ((int[]) points.get(i))[1], ((int[]) points.get(i))[2]));
		}
		// the calibration screen was flushed to the display, white when done
		assertEquals(0xFFFFFFFF, Display.getDefaultDisplay().graphics.readPixel(5, 5));
		assertTrue(touch.isCalibrated());
		assertTrue(saver.restore(3));
		assertTrue(touch.calibrate());
		// The count is unchanged because the restored calibration needed no new points from the
		// device.
		assertEquals(expected.length, points.size());

		// A press at (160, 120) with button 0 gives a pressed event and then a clicked event.
		recorder.post(0x030000A0, 0x01000078);
		recorder.expect(Event.POINTER, 3, 0x0000);
		recorder.expect(Event.POINTER, 3, 0x0400);
	}

	@Test
	void multitouchFingers() throws InterruptedException {
		Multitouch multitouch = (Multitouch) EventGenerator.get(4);
		multitouch.setScale(160, 120);
		// Action 5 creates a finger, numbered in bits 15..8: finger 7 at (10, 20), then finger 3
		// at (30, 40), and they take the next free ids, 9 and then 10.
		recorder.post(0x0400000A, 0x05070014, 0x0400001E, 0x05030028); // fingers 7 and 3 created
		recorder.post(0x040000C8, 0x00070064); // finger 7 moved to (200, 100)
		recorder.expect(Event.POINTER, 9, 0x0600);
		Pointer seven = (Pointer) EventGenerator.get(9), three = (Pointer) EventGenerator.get(10);
		assertEquals(200, seven.getX());
		assertEquals(100, seven.getY());
		recorder.post(0x0400001E, 0x01030028, 0x0400001E, 0x02030028); // finger 3 pressed, released
		recorder.expect(Event.POINTER, 10, 0x0000);
		recorder.expect(Event.POINTER, 10, 0x0400);
		recorder.expect(Event.POINTER, 10, 0x0100);
		recorder.post(0x04000000, 0x06070000); // finger 7 destroyed
		// The offsets count from the last point reported, finger 7's (200, 100), not from finger
		// 3's (30, 40): 200 - 5 = 195 and 100 - 2 = 98.
		recorder.post(0x0401FFFB, 0x0003FFFE); // finger 3 moved by (-5, -2) from the first finger
		recorder.expect(Event.POINTER, 10, 0x0600);
		assertEquals(195, three.getAbsoluteX());
		assertEquals(98, three.getAbsoluteY());
	}

	@Test
	void keypadModesAndKeyboardKeys() throws InterruptedException {
		Keypad keypad = (Keypad) EventGenerator.get(6);
		// Keypad words hold the action in bits 23..16 (3 typed, 2 validated, 1 down, 0 up), the
		// character index in bits 15..8 and the key number in bits 7..0. Key 2 is "abc2", index 1
		// is 'b' (0x62), and validation adds 0x0800.
		recorder.post(0x06030102, 0x06020102); // ALPHA: second char of key 2 typed, validated
		recorder.expect(Event.KEYPAD, 6, 0x0062);
		recorder.expect(Event.KEYPAD, 6, 0x0862);
		keypad.setMode(Keypad.NUM);
		// Key 11 is " 0", and in NUM mode it types the digit.
		recorder.post(0x0603000B);
		recorder.expect(Event.KEYPAD, 6, '0');
		keypad.setMode(Keypad.CAP);
		recorder.post(0x06030003, 0x06020003, 0x06030003);
		recorder.expect(Event.KEYPAD, 6, 'D');
		recorder.expect(Event.KEYPAD, 6, 0x0800 | 'D');
		recorder.expect(Event.KEYPAD, 6, 'D');
		keypad.setMode(Keypad.CAP1);
		recorder.post(0x06030004, 0x06030104);
		recorder.expect(Event.KEYPAD, 6, 'G');
		recorder.expect(Event.KEYPAD, 6, 'H');
		assertEquals(Keypad.CAP1, keypad.getMode());
		// Validating 'H' ends CAP1, so the next key 4 types a lowercase 'g' and the mode is ALPHA
		// again; the down and up events carry the key's digit.
		recorder.post(0x06020104, 0x06030004, 0x06010005, 0x06000005);
		recorder.expect(Event.KEYPAD, 6, 0x0800 | 'H');
		recorder.expect(Event.KEYPAD, 6, 'g');
		assertEquals(Keypad.ALPHA, keypad.getMode());
		recorder.expect(Event.KEYPAD, 6, 0x0100 | '5'); // key 5 down, up
		recorder.expect(Event.KEYPAD, 6, 0x0200 | '5');

		// Keyboard words pass their type straight through: 1 down, 0 typed, 2 up.
		recorder.post(0x05010078, 0x05000078, 0x05020078); // keyboard: 'x' down, typed, up
		recorder.expect(Event.KEYBOARD, 5, 0x0178);
		recorder.expect(Event.KEYBOARD, 5, 0x0078);
		recorder.expect(Event.KEYBOARD, 5, 0x0278);
	}

	@Test
	void statesStartFromTheDeviceAndChange() throws InterruptedException {
		SystemStates states = (SystemStates) EventGenerator.get(7);
		assertEquals(0, states.getCurrentValue(0));
		assertEquals(2, states.getCurrentValue(1));
		// State event data holds the value in bits 15..8 and the state index in bits 7..0. So
		// 0x0100 sets state 0 to 1 and 0x0001 sets state 1 to 0, while 0x0500 asks state 0, which
		// has only 2 values, for value 5.
		recorder.post(0x07000100, 0x07000500, 0x07000001);
		recorder.expect(Event.STATE, 7, 0x0100);
		// value 5 of state 0 is refused: the next event is the one after
		recorder.expect(Event.STATE, 7, 0x0001);
		assertEquals(1, states.getCurrentValue(0));
		assertEquals(0, states.getCurrentValue(1));
	}
}
