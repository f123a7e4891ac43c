package ej.microui;

import ej.bon.Immortals;

/**
 * This class holds shared immortal arrays of fixed size.
 */

public class Immortal {


    /**
     * Length of the immortal int array.
     */
    public static final int INTS_LENGTH = 32;

    /**
     * Length of the immortal char array.
     */
    public static final int CHARS_LENGTH = 30;

    /**
     * Length of the immortal byte array (also the maximum path length).
     */
    public static final int BYTES_LENGTH = 100;


    /**
     * Immortal array of bytes.
     */
    public static byte[] Bytes;

    /**
     * Immortal array of chars.
     */
    public static char[] Chars;

    /**
     * Immortal array of ints.
     */
    public static int[] Ints;

    /**
     * Must run before copyPath or useArray, which read Bytes, Chars and Ints directly;
     * MicroUI.clinit calls it first.
     */
    public static void clinit(){

        byte[] bytes = new byte[BYTES_LENGTH];
        Immortals.setImmortal(bytes);
        Bytes = bytes;

        char[] chars = new char[CHARS_LENGTH];
        Immortals.setImmortal(chars);
        Chars = chars;

        int[] ints = new int[INTS_LENGTH];
        Immortals.setImmortal(ints);
        Ints = ints;
    }

    /**
     *  Copy the path string in the immortal array
     *
     * @param path the path to copy
     * @return the path length in bytes, or -1 if the path is too long
     */
    public static int copyPath(String path){
        // Only the first length bytes of Bytes are written and the rest keeps old contents, so
        // callers must use the returned length.
        byte[] ch = path.getBytes();
        int length = ch.length;
        int ret;
        if(length<=BYTES_LENGTH){
            System.arraycopy(ch, 0, Bytes, 0, length);
            ret = length;
        }else{
            ret = -1;
        }
        return ret;
    }

    /**
     * Return the chars of the string.
     *
     * @param string the string which want chars
     * @param from unused
     * @param unitSize unused
     * @return a char array holding the string's chars
     */
    public static char[] getStringChars(String string,int from,int unitSize){
    	// Use it with getStringOffset and the string length.
    	return string.toCharArray();
    }

    /**
     * Return the offset of the string's first char in the array of getStringChars.
     * @param uniqueKey the string
     * @return the offset of the string in its char array
     */
    public static int getStringOffset(String uniqueKey) {
    	return 0;
    }

    /**
     * Copies data through the immortal buffer in chunks of at most BYTES_LENGTH and calls action
     * once per chunk. The offset and length passed are those left after the chunk, and userParam
     * is threaded from call to call and returned. 250 bytes give chunks of 100, 100 and 50 with
     * 150, 50 and 0 left; zero or negative length calls nothing.
     */
    public static int useArray(byte[] data,int offset,int length,int userParam,ImmortalArrayAction action){
    	byte[] immortalData = Bytes;
    	// The lock keeps other threads from overwriting the shared buffer while action reads it.
    	synchronized (immortalData) {
			while (length>0) {
				int imLength = Math.min(BYTES_LENGTH, length);
				System.arraycopy(data,offset,immortalData,0,imLength);
				offset += imLength;
				length -= imLength;
				userParam = action.action(immortalData, imLength, offset, length, userParam);
			}
		}

    	return userParam;
    }

    /**
     * Same scheme with chunks of at most CHARS_LENGTH.
     */
    public static int useArray(char[] data,int offset,int length,int userParam,ImmortalArrayAction action){
    	char[] immortalData = Chars;
    	synchronized (immortalData) {
			while (length>0) {
				int imLength = Math.min(CHARS_LENGTH, length);
				System.arraycopy(data,offset,immortalData,0,imLength);
				offset += imLength;
				length -= imLength;
				userParam = action.action(immortalData, imLength, offset, length, userParam);
			}
		}

    	return userParam;
    }

    /**
     * Same scheme with chunks of at most INTS_LENGTH.
     */
    public static int useArray(int[] data,int offset,int length,int userParam,ImmortalArrayAction action){
    	int[] immortalData = Ints;
    	synchronized (immortalData) {
			while (length>0) {
				int imLength = Math.min(INTS_LENGTH, length);
				System.arraycopy(data,offset,immortalData,0,imLength);
				offset += imLength;
				length -= imLength;
				userParam = action.action(immortalData, imLength, offset, length, userParam);
			}
		}

    	return userParam;
    }


}
