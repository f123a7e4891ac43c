package ej.microui;

import ej.bon.Immortals;
import ej.bon.Util;
import ej.error.Message;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;
import ej.microui.io.OffscreenWeakRefPool;

/**
 * The one instance lives in the MicroUI field; clinit creates it from the class named by the
 * com.fenreren.microui.SystemMicroUI property.
 */
public class MicroUI {

    private static final int ETERNITY = 5000;

    public static String EjDotMicroUIDot, ComIs2tMicroUI;

	public static boolean isInitialized;
	public static MicroUI MicroUI;

    public static boolean showLog;

	public boolean errorLog;
	public volatile boolean allDone;
	public boolean isRunning;

	static {
		clinit();
	}
	
	private MicroUI(){}

    /**
     * Start MicroUI.
     * Has no effect if MicroUI is already running.
     */
    public static void start(){
        // start and stop rely on clinit having set MicroUI.
        MicroUI microUI = MicroUI;
        if(!microUI.isRunning)
        {
        	microUI.basicStart();
        	microUI.isRunning = true;
        }
    }

    /**
     * Stop MicroUI.
     * Has no effect if MicroUI is not running.
     */
    public static void stop(){
        MicroUI microUI = MicroUI;
        if(microUI.isRunning){
        	microUI.firstPartStop();
            // the end of the stop is done in a separate thread
            new Thread(new StopEventPump()).start();
        }
    }

	public static final void errorLog(boolean show){
		MicroUI.errorLog = show;
	}

	public void systemStart(){}
	
	public void systemStop(){}
	
	public void systemClose(){}
	
	public void systemBeep(){}
	
	public void errorLog(byte[] msg,int offset,int length){
	}

    /**
     * Log the error message to the default error console
     * @param t the root exception
     */
    public void errorLog(Throwable t){
        // The message is passed on even with logging off, so errorLog(String) still beeps.
        errorLog(t.getMessage());
        if(errorLog){
            t.printStackTrace();
        }
    }

    /**
     * Log the error message to the default error console
     * @param msg the message to log of an error
     */
    public final void errorLog(String msg){
        systemBeep();
        if(errorLog){
        	if(msg != null) {
        		byte[] bytes = msg.getBytes();
        		errorLog(bytes, 0, bytes.length);
        	}
        }
    }

    /**
     * Initializes MicroUI once and starts it unless autostart is disabled.
     */
    public static void clinit(){
        // isInitialized is set before the rest runs, so a reentrant call, such as EventGenerator's
        // static initializer, returns at once instead of recursing.
        if(!isInitialized){
            Immortal.clinit();
            isInitialized = true;
            EjDotMicroUIDot = "ej.microui.";
            ComIs2tMicroUI = "com.fenreren.microui.";
            OffscreenWeakRefPool.clinit();
            Pump.clinit();
            MicroUI microUI = getMicroUIImpl();
            microUI.init();
    		String val = MicroUIProperties.getProperty(ComIs2tMicroUI + "log");
    		if(val != null && val.equals("true")){
    			showLog = true;
    		}
    		// Autostart is on unless the property holds something other than "true".
    		val = MicroUIProperties.getProperty(EjDotMicroUIDot + "autostart");
    		if( val == null || val.equals("true")){
    			start();
    		}
        }
    }

	/**
	 * Sets and pins the global MicroUI; a class named by the property needs a public no-arg
	 * constructor for newInstance.
	 */
	protected MicroUI(boolean realMicroUI){
		MicroUI = this;
		Immortals.setImmortal(MicroUI);
	}
	
	public void init(){
		
	}
	
	private static MicroUI getMicroUIImpl(){
		MicroUI microUI;
		try {
			String muiSysClassname = MicroUIProperties.getProperty(ComIs2tMicroUI +"SystemMicroUI");
			// Any failure, whether no property, unknown class or wrong type, falls back to a plain
			// MicroUI after printing message -1 and the stack trace.
			microUI = (MicroUI) Class.forName(muiSysClassname).newInstance();
		} catch (Throwable ex){
			System.out.println(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.MicroUINoImplementation));
			microUI = new MicroUI(true);
			ex.printStackTrace();
		}
		return microUI;
	} 

	/**
	 * Synchronized on the instance, the lock secondPartStop takes around systemClose.
	 */
	protected synchronized void basicStart(){
		Pump.startAll();
		nextState("ej.microui.io.ReflectionANDisplay");
		systemStart();
	}
	
	protected synchronized void firstPartStop(){
		Pump.stopAll();
		nextState("ej.microui.io.ReflectionANDisplay");
        systemStop();
	}

	/**
	 * Polls until every pump is stopped but gives up after ETERNITY, 5000 ms, so a stuck pump
	 * cannot keep isRunning true.
	 */
	public void secondPartStop(){
		final long start = Util.platformTimeMillis();
		do {
			Thread.yield();
			allDone = Pump.areAllPumpsStopped();
			nextState("ej.microui.io.ReflectionANDisplay");
			final long delta = Util.platformTimeMillis() - start;
			if(delta >= ETERNITY){
				allDone = true;
			}
		} while(!allDone);	
		synchronized (MicroUI) {
			systemClose();
			isRunning = false;
		}
		// Free as much memory as possible since a new start() might occur
	    System.gc();
	}
	
	/**
	 * Any failure, including an absent class, is ignored.
	 */
	private void nextState(String componentName){
		try {
			Class.forName(componentName).newInstance();
		} catch (Throwable ex){
		}
	}
	
	/**
	 * @return true when errors are logged
	 */
	public boolean errorLog(){
		return errorLog;
	}

	/**
	 * @return true when the platform can allocate the memory of a new image
	 */
	public boolean canAllocateMemoryForImage(){
		return false;
	}

	/**
	 * @param format the image format
	 * @return true when the platform can decode images of this format
	 */
	public boolean canDecodeImage(int format){
		return false;
	}

	/**
	 * Creates a custom event generator from the name of its class.
	 * @param eventGeneratorClassName the name of the class
	 * @return the generator, or null when none can be made
	 */
	protected EventGenerator newCustomEventGenerator(String eventGeneratorClassName){
		return null;
	}

	public static void beep(){
		MicroUI.systemBeep();
	}
}
