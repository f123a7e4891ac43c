package ej.microui.io;

/**
 * A specific graphic context for the image.
 * <p>
 *  The {@link #reset()} method can be overloaded to use any specific initial settings for this offscreen buffer.
 */
public class ImageGraphicsContext extends GraphicsContext{
	
	/**
	 * Target image of the image context.
	 */
	public final Image image; 
	
	/**
	 * Create a version of the ImageGraphicsContext. 
	 * @param image target image of the context
	 * @param d the display
	 * @param ds the drawable
	 * @param width the width of the drawable
	 * @param height the height of the drawable
	 */
	public ImageGraphicsContext(Image image, Display d, int ds, int width, int height){
		// Holding the image keeps it strongly reachable while this context is in use, since its
		// pool entry is weak.
		super(d,ds,width,height);
		this.image=image;
	}

}
