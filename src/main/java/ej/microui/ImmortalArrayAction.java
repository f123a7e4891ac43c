/*
 * Lets the caller of Immortal's useArray handle copied data one chunk at a time, passing an int
 * result from each chunk to the next. A subclass overrides only the form for its array type.
 */
package ej.microui;

/**
 * The action that {@link Immortal}'s <code>useArray</code> calls on each chunk of data copied into
 * an immortal array. Each form returns <code>param</code> unless it is overridden.
 */
public abstract class ImmortalArrayAction {

	/**
	 * @param array the immortal array holding the chunk from index 0
	 * @param chunkLength the length of the chunk
	 * @param srcOffsetAfterChunk the offset in the source after the chunk
	 * @param remainingAfterChunk the length left after the chunk
	 * @param param the value returned by the previous call, or the first one
	 * @return the value passed to the next call
	 */
	public int action(char[] array, int chunkLength, int srcOffsetAfterChunk, int remainingAfterChunk, int param) {
		// Because param is handed on unchanged, the value given to the first call reaches every
		// later call as it was.
		return param;
	}

	/**
	 * @see #action(char[], int, int, int, int)
	 */
	public int action(byte[] array, int chunkLength, int srcOffsetAfterChunk, int remainingAfterChunk, int param) {
		return param;
	}

	/**
	 * @see #action(char[], int, int, int, int)
	 */
	public int action(int[] array, int chunkLength, int srcOffsetAfterChunk, int remainingAfterChunk, int param) {
		return param;
	}
}
