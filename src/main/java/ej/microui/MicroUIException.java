/*
 * Unchecked exception for MicroUI errors, with or without a message.
 */
package ej.microui;

public class MicroUIException extends RuntimeException {
	
	public MicroUIException(){
	}
	
	public MicroUIException(String message){
		super(message);
	}
}
