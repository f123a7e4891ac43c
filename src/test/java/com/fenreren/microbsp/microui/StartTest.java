/*
 * Checks that the board started from its settings installs the board MicroUI. It must register the
 * system event generators at pool ids 0 to 7 in a fixed order, each with the display's event
 * handler as its listener, and start the input pump, display pump, scroll and watchdog threads.
 * Beeps and error logs must print as expected. Stopping MicroUI must end all four threads.
 */
package com.fenreren.microbsp.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.geg.BoardKeypad;
import com.fenreren.microbsp.microui.geg.SystemButtons;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.geg.SystemKeyboard;
import com.fenreren.microbsp.microui.geg.SystemPointer;
import com.fenreren.microbsp.microui.geg.SystemStates;
import com.fenreren.microbsp.microui.geg.TouchScreenPointer;
import com.fenreren.microbsp.microui.geg.multitouch.Multitouch;
import com.fenreren.microbsp.microui.io.SystemInputPump;

import ej.microui.EventGenerator;
import ej.microui.MicroUI;
import ej.microui.Pump;
import ej.microui.io.AlphaNumericDisplay;
import ej.microui.io.Display;

/**
 * Job 1: the settings start the board, errors are logged with a beep, and the stop ends every pump,
 * scroll and watchdog thread.
 */
class StartTest {

	@Test
	void theSettingsStartTheBoardAndStopEndsEveryThread() throws Exception {
		Display display = Display.getDefaultDisplay();
		assertTrue(MicroUI.MicroUI instanceof BoardMicroUI);
		assertTrue(MicroUI.MicroUI.isRunning);
		Class[] order = { SystemCommand.class, SystemButtons.class, SystemPointer.class, TouchScreenPointer.class,
				Multitouch.class, SystemKeyboard.class, BoardKeypad.class, SystemStates.class };
		for (int id = 0; id < order.length; id++) {
			// The index in order is the pool id each generator must hold, so any change to the
			// start order in the settings fails this loop.
			assertSame(order[id], EventGenerator.get(id).getClass());
			assertSame(display.getEventHandler(), EventGenerator.get(id).getListener());
		}
		Thread input = SystemInputPump.InputPump.thread, scroll = AlphaNumericDisplay.getDefaultDisplay().scrollThread.thread;
		// The watchdog's thread is only reachable through its private field thisThread, read by
		// reflection so it can be joined after the stop.
		Field field = display.pump.watchdog.getClass().getDeclaredField("thisThread");
		field.setAccessible(true);
		Thread watchdog = (Thread) field.get(display.pump.watchdog);
		assertTrue(input.isAlive() && display.pump.thread.isAlive() && scroll.isAlive() && watchdog.isAlive());

		assertEquals("BEEP\n", Recorder.printed(MicroUI::beep));
		assertEquals("BEEP\n", Recorder.printed(() -> MicroUI.MicroUI.errorLog("not logged")));
		MicroUI.errorLog(true);
		// errorLog beeps every time, but the message is printed only after logging is switched on
		// with errorLog(true).
		assertEquals("BEEP\nlogged\n", Recorder.printed(() -> MicroUI.MicroUI.errorLog("logged")));

		MicroUI.stop();
		// Stopping is not immediate: isRunning is polled up to 50 times 100 ms before the
		// assertion.
		for (int i = 0; i < 50 && MicroUI.MicroUI.isRunning; i++) {
			Thread.sleep(100);
		}
		assertFalse(MicroUI.MicroUI.isRunning);
		assertTrue(Pump.areAllPumpsStopped());
		// Each join waits at most a second, so a thread that never ends fails the last assertion
		// instead of hanging the test.
		input.join(1000);
		display.pump.thread.join(1000);
		scroll.join(1000);
		watchdog.join(1000);
		assertFalse(input.isAlive() || display.pump.thread.isAlive() || scroll.isAlive() || watchdog.isAlive());
	}
}
