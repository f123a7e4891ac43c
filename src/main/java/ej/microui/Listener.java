package ej.microui;

/**
 * Receives the actions of event generators, models and pumps.
 */
public interface Listener {

	/**
	 * An action with no value.
	 */
	void performAction();

	/**
	 * An action with a value, such as an event.
	 * @param value the value
	 */
	void performAction(int value);

	/**
	 * An action with a value and an object.
	 * @param value the value
	 * @param object the object
	 */
	void performAction(int value, Object object);
}
