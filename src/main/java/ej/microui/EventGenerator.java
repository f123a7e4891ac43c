/*
 * Base class for event sources that share the global SystemPool table, whose index is the
 * generator ID written into event words. addToSystemPool reuses a free slot or grows the array by
 * one. removeFromSystemPool empties the slot and never shrinks the table. Static lookups find
 * generators by ID or by class. Loading this class runs MicroUI initialization first.
 */
package ej.microui;

import com.fenreren.debug.Assert;
import com.fenreren.tools.ArrayTools;

import ej.error.Message;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

public abstract class EventGenerator {
	
	/**
	 * Marks a generator that is not in the pool; 0xFF is also the largest value the 8-bit
	 * generator field can hold.
	 */
	final int NO_ID = 0xFF;
    public Listener listener;
	private int id = NO_ID;
	public static EventGenerator[] SystemPool;

	static {
		MicroUI.clinit();
	}
	
	public int addToSystemPool() {
		final int id = this.id;
		// Already pooled, so the existing ID is returned and no second slot is taken.
		if(id != NO_ID) {
			return id;
		}
		EventGenerator[] generators = SystemPool;
		if(generators == null){
			SystemPool = new EventGenerator[]{this};
			return this.id = 0;
		} 
		final int l = generators.length;
		int place = -1;
		// Scans from the end, so the highest free slot is reused first.
		for(int i = l; --i >= 0; ) if(generators[i] == null){ place = i; break; }
		if(place == -1){
			// The array grows to at most 254 entries, which keeps IDs in 0..253, below NO_ID.
			if(l >= 0xFE) throw new RuntimeException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.TooManyGenerators));
			System.arraycopy(generators, 0, generators = new EventGenerator[l + 1], 0, l);//+1 for next index
			place = l;
		}
		generators[place] = this;
		this.id = place;
		SystemPool = generators;
		return place;
	}
	
	public void removeFromSystemPool(){
		int id = this.id;
		if(id == NO_ID) return; //check for spurious calls
		this.id = NO_ID;
		// The array keeps its length, so the other IDs stay valid and this slot can be reused.
		SystemPool[id] = null;
	}

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static EventGenerator get(int id) {
		try {
			EventGenerator ret = SystemPool[id];
			if(ret == null){
				// An empty slot and a missing pool are reported the same way as an ID past the
				// end.
				throw new IndexOutOfBoundsException();
			}
			return ret;
		} catch (NullPointerException ex){
			throw new IndexOutOfBoundsException();
		}
	}
	
	// returns null when no matching generator is found from fromIndex on
	public static EventGenerator get(Class clazz, int fromIndex) {
		try {
			EventGenerator generator, pool[] = SystemPool;
			// Skips nulls and non-matching classes; running past the end throws, and the catch
			// turns that into null. Example: fromIndex 2 returns the first match at index 2 or
			// higher.
			do generator = pool[fromIndex++]; while(generator == null || !clazz.isAssignableFrom(generator.getClass()));
			return generator;
		} catch(Throwable ex){
			return null;
		}
	}

	public static EventGenerator[] get(Class clazz) {
		final EventGenerator[] pool = SystemPool;
		// Without a pool the result is an empty array, not null.
		if(pool == null) return new EventGenerator[0];
		EventGenerator[] generators = new EventGenerator[0];
		int generatorsPtr = -1;
		for(int i = pool.length; --i >= 0; ) {
			EventGenerator gen = pool[i];
			if(gen == null || !clazz.isAssignableFrom(gen.getClass())) continue;
			generators = (EventGenerator[]) ArrayTools.add(generators, gen, ++generatorsPtr);
		}
		return (EventGenerator[]) ArrayTools.copy(generators, generatorsPtr);
	}

	public int getID() {
		return id;
	}
	
	public Listener getListener() {
		return listener;
	}

    public int eventType(){
        return getEventType();
    }
    
	public abstract int getEventType();

	public void convert(Pump pump, int inputEvent){}

	public void setProperty(String name, String value){}
	
	/**
	 * The assertion fails when the lookup for id yields another object or throws.
	 */
	private void sanityCheck(int id)throws Error{
		int oops = 0;
		try {
			Object o = Event.getGenerator(id);
			if(o != this) oops = 1;
		} catch(NullPointerException ex){
			oops = 2;
		}
		Assert.check("SystemPool sanity failure", oops == 0);
	}
}
