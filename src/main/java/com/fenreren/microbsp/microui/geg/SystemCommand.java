/*
 * Passes each raw input event straight to done() as the command value.
 */
package com.fenreren.microbsp.microui.geg;

import ej.microui.Command;
import ej.microui.Pump;

public class SystemCommand extends Command {

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void convert(Pump pump, int inputEvent) {
		done(inputEvent);
	}
	
}
