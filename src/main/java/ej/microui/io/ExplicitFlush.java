package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

/**
 * The {@link ExplicitFlush} is a specific {@link GraphicsContext} whose
 * content is sent to the screen by an explicit call to {@link #flush()}.
 */
public class ExplicitFlush extends GraphicsContext {

	/**
	 * Always throws; instances come only from the public constructor.
	 */
	@SuppressWarnings("unused")
	private ExplicitFlush() {
		throw new RuntimeException();
	}

	public void flush() {
		// Sends what was drawn in this context to the screen.
		NSystemDisplay.flushScreen(this.sd);
	}

	/**
	 * Specific constructor. MUST ONLY BE USED BY {@link Display} MECHANISM.
	 */
	public ExplicitFlush(Display d, int sd, int w, int h) {
		super(d, sd, w, h);
	}

}
