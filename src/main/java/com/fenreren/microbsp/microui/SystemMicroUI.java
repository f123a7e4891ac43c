/*
 * Supplies a MicroUI whose start, stop and close hooks do nothing, whose beep and byte error log
 * print to standard output, and which reports no image allocation or decoding support. Subclasses
 * provide init(). getInstance casts the MicroUI singleton, so it works only once a subclass
 * instance is that singleton.
 */
package com.fenreren.microbsp.microui;

import ej.error.Message;
import ej.microui.EventGenerator;
import ej.microui.MicroUI;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

public abstract class SystemMicroUI extends MicroUI {

	static {
		// the board's device, before any native call
		System.loadLibrary("standin");
	}

	public static SystemMicroUI getInstance() {
		return (SystemMicroUI) MicroUI;
	}

	public SystemMicroUI() {
		super(false);
	}

		
	/**
	 * {@inheritDoc}
	 */
	public abstract void init();


	@Override
	public void systemStart() {
	}


	@Override
	public void systemStop() {
	}

	@Override
	public void systemClose() {
	}

	@Override
	public void systemBeep() {
		// just display a string
		System.out.println("BEEP");
	}

	@Override
	public boolean errorLog() {
		return errorLog;
	}

	@Override
	public void errorLog(byte[] msg, int offset, int length) {
		int msgLength = msg.length;
		// The negative-sum test catches int overflow: offset 10 with length Integer.MAX_VALUE
		// wraps below zero and would otherwise pass.
		if ((offset < 0) || (length < 0) || ((offset + length) > msgLength) ||
				((offset + length) < 0)) {

			throw new IndexOutOfBoundsException();

		} else {

			// Prints bytes offset to offset+length-1, each widened to one char, then ends the
			// line.
			for (int stop = offset + length, i = offset - 1; ++i < stop; /**/) {
				System.out.print((char) msg[i]);
			}
			System.out.println();

		}
	}    

	@Override
	public void errorLog(Throwable e) {
		super.errorLog(e);
	}

	@Override
	public boolean canAllocateMemoryForImage() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canDecodeImage(int format) {
		return false;
	}

	@Override
	protected EventGenerator newCustomEventGenerator(String eventGeneratorClassName) {
		try {
			return (EventGenerator) Class.forName(eventGeneratorClassName)
					.newInstance();
		} catch (Throwable ex) {
			// Any Throwable here, such as a missing class or one that is not an EventGenerator,
			// logs the message followed by the class name.
			errorLog(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.InvalidCustomEventGeneratorClassname)
					+ eventGeneratorClassName);
			// Return a generator with an invalid event type instead
			return new InvalidEventGenerator();
		}
	}	
	
}
