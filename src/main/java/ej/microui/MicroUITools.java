package ej.microui;

/**
 * 
 * Class to have some functionalities that are for tools but not need to be released with apps.
 *
 */
public class MicroUITools {

	/**
	 * Stack usage tracing; does nothing in this implementation.
	 * @param t the thread whose stack usage would be printed
	 */
	public static void printStackUsage(Thread t){
	}
}
