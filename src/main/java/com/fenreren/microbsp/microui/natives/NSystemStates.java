package com.fenreren.microbsp.microui.natives;

/**
 * Native part of the states.
 */
public abstract class NSystemStates {

	/**
	 * @param generatorId the pool id of the states generator
	 * @param stateIndex the index of the state
	 * @return the value of the state at start
	 */
	public static native int getInitialStateValue(int generatorId, int stateIndex);
}
