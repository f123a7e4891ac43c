package com.fenreren.microbsp.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemInputPump;

import ej.error.Message;
import ej.microui.EventGenerator;
import ej.microui.MicroUI;
import ej.microui.Pump;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * There is at most one instance, held in InputPump. It is registered only if native initialisation
 * succeeds; otherwise start and stop do nothing.
 */
public class SystemInputPump extends Pump {
	
	/*
	 * This field allows to store the only instance of SystemInputPump
	 */
	public static SystemInputPump InputPump;
	
	public SystemInputPump(){
		super();
		if (InputPump != null){
			// A second construction fails even when the first one's native initialisation failed,
			// because InputPump is checked before initialize() is tried.
			throw new RuntimeException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.OnlyOneInputPump));
		} else {
			if (NSystemInputPump.initialize()) {
				InputPump = this;
				addToSystemPool();
			}
		}
	}

	@Override
	public final void execute(int event) {
		try {
			// A RuntimeException thrown by a converter is logged here and not rethrown, so a
			// single bad event does not end the pump.
			EventGenerator converter = getConverterFromInputEvent(event);
			if (converter != null)
				callConverterConvert(event, converter);				
		} catch (RuntimeException e) {
			MicroUI.MicroUI.errorLog(e);
        }
	}

	/**
	 * Reads a new event at the native level.
	 *
	 * @return a 32-bits signed encoded context
	 */
	@Override
	public int read() {
		return NSystemInputPump.getEvent();
	}

	
	/**
	 * Gets the associated converter.
	 * <p>
	 * Input events are encoded with the identifier of target event generators.
	 * We return null when a wrong identifier is detected (because the converter 
	 * does not exist in the system pool of converters), or if the programmer forgot to add the converter
	 * to the pool.   
	 * 
	 * @param inputEvent the input event to handle
	 *
	 * @return a converter or null if no matching converter have been found in the system pool
	 */
	public EventGenerator getConverterFromInputEvent(int inputEvent) {
		// The top 8 bits select the slot in SystemPool. The unsigned shift keeps the code in
		// 0..255; for example 0x05000000 gives slot 5.
		int code = inputEvent >>> 24;
        try{
        	return EventGenerator.SystemPool[code];
        } catch (NullPointerException e) {
			// SystemPool is not available.
        } catch (ArrayIndexOutOfBoundsException e) {
        	// If the SystemPool array do not contains a converter at the index "code".
		}
        return null;
	}
	
	public void printStackUsage() {
	}

	
	/**
	 * Starts the input pump.<br>
	 * If no input pump exists in the system, no thread is started (so no time and memory consumption)
	 */
	@Override
	public void start() {
		if(InputPump != null) 
			super.start();			
	}
	
	/**
	 * Stops the input pump.
	 * <p>
	 * This method stops the pump's thread.
	 */
	@Override
	public void stop() {
		if(InputPump != null) {
			super.stop();
			// Interrupts the pump thread and the native side as well as stopping the pump.
			thread.interrupt();
			NSystemInputPump.interrupt();
		}
	}

	public void callConverterConvert(int inputEvent, EventGenerator converter) {
		converter.convert(this, inputEvent);
	}
	
	@Override
	public String getName() {
		return "SYSINpmp";
	}	
}
