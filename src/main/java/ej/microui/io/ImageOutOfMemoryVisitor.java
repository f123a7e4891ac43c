package ej.microui.io;

import ej.error.Message;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * Runs a native image allocation and retries it once after freeing memory
 * when the memory or the number of images is exhausted.
 */
public abstract class ImageOutOfMemoryVisitor {

	public int callRun() {
		// Message 3 is the default out-of-memory message.
		return callRun(ErrorMessagesNames.ImageOutOfMemory);
	}

	public int callRun(final int oomErrorMessageID) {
		int ret = run();
		// Only these two codes trigger a garbage collection, a pool cleanup and one retry. A
		// second failure throws OutOfMemoryError, and other negative codes are returned unchanged.
		if (ret == Image.OUT_OF_MEMORY || ret == Image.TOO_MANY_IMAGES) {
			Runtime.getRuntime().gc();
			OffscreenWeakRefPool.Singleton.removeOffscreens();
			ret = run();
			if (ret == Image.OUT_OF_MEMORY)// unavoidable out of memory problem
				throw new OutOfMemoryError(Message.at(new MicroUIErrorMessages(), oomErrorMessageID));
			else if (ret == Image.TOO_MANY_IMAGES) {
				// message 2: too many offscreens
				throw new OutOfMemoryError(
						Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.TooManyImages));
			}
		}
		return ret;
	}

	public abstract int run();
}
