/*
 * Stand-in for the board's virtual machine library (ej.error): a set of numbered error messages.
 */
package ej.error;

/**
 * A category of numbered error messages.
 */
public interface ErrorMessages {

	/**
	 * @return the name of the category
	 */
	String category();

	/**
	 * @param index the number of the message
	 * @return the text of the message
	 */
	String messageAt(int index);
}
