package ej.microui.io;

/**
 * A weak reference on an offscreen and to the path with which the image was created.
 */
public class ImageFromPathWeakReference extends ImageWeakReference{

	/**
	 * Display where the image was loaded
	 */
	public Display display;
	
	/**
	 * Path of the image
	 */
	public String path;
	
	/**
	 * @param ref the referenced image
	 * @param sd offscreen of the image
	 * @param d the display
	 * @param path path of the image
	 */
	public ImageFromPathWeakReference(Object ref, int sd, Display d, String path){
		// The display and path are kept so that initialize and remove can update that display's
		// path table.
		super(ref,sd);
		this.display= d;
		this.path=path;
	}
	
	/**
	 * The entry is added after the base initialization. The path stays in the table until remove,
	 * so getCachedImage finds it between the two calls.
	 */
	public void initialize(){
		super.initialize();
		display.pathToWeakOffscreen.put(path,this);
	}
	
	/**
	 * The base class removes first, and its result is returned after the path entry is dropped.
	 */
	public OffscreenWeakReference remove(){
		OffscreenWeakReference ret = super.remove();
		display.pathToWeakOffscreen.remove(path);
		return ret;
	}

	/**
	 * A tab is added only after a part that was actually written.
	 */
	public String toString(){
		StringBuffer buf=new StringBuffer();
		buf.append("Image from path:\t");
		if(nativeIDToString(buf))
			buf.append("\t");
		if(sizeToString(buf))
			buf.append("\t");
		buf.append(path);
		return buf.toString();
	}
}
