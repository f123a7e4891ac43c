/*
 * Stand-in for the board's virtual machine library (ej.error): builds the text of a numbered error
 * message.
 */
package ej.error;

/**
 * Builds error texts.
 */
public class Message {

	/**
	 * Builds the text of a message: its category, its number and its text.
	 * @param messages the category of the message
	 * @param index the number of the message
	 * @return the text, such as "MicroUI-1.5:E=1 Cannot wait..."
	 */
	public static String at(ErrorMessages messages, int index) {
		return messages.category() + ":E=" + index + ' ' + messages.messageAt(index);
	}
}
