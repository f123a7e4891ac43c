/*
 * The stand-in device: its states. Setting standin.state.N: the value of state N at start (0).
 */
package standin;

/**
 * The states of the stand-in device.
 */
public class NSystemStates {

	public static int getInitialStateValue(int generatorId, int stateIndex) {
		return Integer.getInteger("standin.state." + stateIndex, 0).intValue();
	}
}
