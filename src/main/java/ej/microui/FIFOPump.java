package ej.microui;

import ej.error.Message;
import ej.microui.err.ErrorMessagesNames;
import ej.microui.err.MicroUIErrorMessages;

/**
 * A circular queue that hands received ints to read() in arrival order. One slot always stays
 * empty so ptrBegin == ptrEnd means empty, and a queue of length n holds n-1 events.
 */
public abstract class FIFOPump extends Pump implements Listener {
	
	public final Object readMonitor = new Object();
	
	public final Object writeMonitor = new Object();
	
	public int eventQueueLength;
	public int[] eventsQueue;
	public int ptrBegin;
	public int ptrEnd ;

	public FIFOPump() {
		this(5);
	}

	public FIFOPump(int defaultSize) {
		if(defaultSize <= 0){
			throw new IllegalArgumentException(Message.at(new MicroUIErrorMessages(), ErrorMessagesNames.NegativeFIFOSize));
		}
		// The +1 is that empty slot: the default 5 gives length 6 and room for 5 events.
		eventsQueue = new int[eventQueueLength = defaultSize + 1];
	}
	
	
	/**
     * Return the maximum size of the event queue.
     * This maximum value is used to limit the growth of the event queue.<br>
     * If this value is -1, the event queue grows without limit.
     * @return the value of maximum size of event queue
     * @see FIFOPump#increaseEventsQueueSize()
     */
    public int getMaxSize(){
    	return -1;
    }
    
    public boolean dropOnFull(){
    	return false;
    }
    
    
    public int read(){
		synchronized(readMonitor){
			/* Wait until the fifo has at least one event
			 */
			while( ptrBegin==ptrEnd ) {
				// An interrupt, as sent by stop(), makes read() return -1 instead of an event.
				try { readMonitor.wait(); }
				catch(InterruptedException e) {return -1;}
			}
			final int event = getNextEventToRead();
			// The array, not eventQueueLength, which a growing writer sets before the array changes.
			ptrBegin = (ptrBegin+1) % eventsQueue.length;
			return event;
		}
	}
	
	
	protected void getFreeLength(){
		final int free;
		if(ptrBegin <= ptrEnd){
			free = getMaxSize() -(ptrEnd - ptrBegin);
		} else {
			free = getMaxSize() -( (ptrEnd + eventQueueLength) - ptrBegin );
		}
		
		System.out.println(free);
	}
	
	/**
	 * Writers are serialized on writeMonitor; readMonitor is taken only to change the array or
	 * ptrEnd, and a waiting read() releases it.
	 */
	public void performAction(int value){
		synchronized(writeMonitor){
			/* advance the ptrEnd pointer to the next location
			 * to see if we need to grow
			 */
			int incr = (ptrEnd+1) % eventQueueLength;
			/* The fifo size limit (maximum size) and it is reached
			 * if incr == ptrBegin
			 */
			if ( incr == ptrBegin) {
				// maxSize counts events, so +1 makes it an array length; a limit below the current
				// length keeps the current length. Max 8 gives length 9, so a length-6 queue grows
				// to 9, not 12; without a limit it grows to 12.
				int maxSize = getMaxSize();
				if(maxSize != -1){
					if(++maxSize < eventQueueLength) maxSize = eventQueueLength;
					if(eventQueueLength == maxSize){
						// the fifo is full and cannot grow: full() decides which event is dropped
						full(value);
						return;
					}
					if (eventQueueLength << 1 > maxSize) {
						// to limit the size of the fifo, we set the fifo maximum
						// size if x2 increase goes over the maximum size
						eventQueueLength = maxSize;
					} else {
						// the maximum is not reach, we double the queue size
						eventQueueLength <<= 1;
					}
				}else {
					// double the maximum size
					eventQueueLength <<= 1;
				}
				// Runs before addNewEvent so pending events sit at the front of the larger array
				// before ptrEnd is used.
				increaseEventsQueueSize();
			}
			addNewEvent(value);
		}
	}
	
	/**
	 * Function executed when the <code>FIFOPump</code> is full.<br>
	 * There are two standard behaviors, by default the oldest event is dropped from the queue,
	 * or the new event is dropped.<br>
	 * <br>
	 * Subclasses may override this function to customize the behavior.
	 * @see FIFOPump#dropOnFull()
	 * @see FIFOPump#fifoDropOldestEvent()
	 * @see FIFOPump#fifoDropNewEvent()
	 */
	public void full(int event){
		if (!dropOnFull()){
			fifoDropOldestEvent();
			addNewEvent(event);
		}
		else{
			fifoDropNewEvent();
		}
	}
	
	/**
	 * Drop the oldest event in the <code>FIFOPump</code>, by setting the read pointer
     * (<code>ptrBegin</code>) forward (so that
     * the old data in the queue is seen as dropped).
	 */
	public void fifoDropOldestEvent(){
		// Under readMonitor, as read() moves the same pointer, and only while the queue is still
		// full: read() may have taken events since the writer found it full.
		synchronized(readMonitor){
			if((ptrEnd+1) % eventQueueLength == ptrBegin) ptrBegin =  (ptrBegin+1) % eventQueueLength;
		}
	}
	
	/**
	 * Drop the new event to add in the <code>FIFOPump</code>, the queue stay unchange.
	 */
	public void fifoDropNewEvent(){
	}
	
	public void performAction(int value,Object object) {
		performAction(value);
	}
	
	public void performAction() {
	}
	
	/**
	 * After the interrupt a blocked read() returns -1.
	 */
	public void stop() {
		super.stop();
		// Unblock read requests
		thread.interrupt();
	}
	
	
	/**
	 * Get the next event to read on the fifo.<br>
	 * The fifo must not be empty when this method is called.
	 * @return the event at the read pointer
	 */
	public int getNextEventToRead(){
		return eventsQueue[ptrBegin];
	}
	
	protected void addNewEvent(int value){
		synchronized(readMonitor){
			eventsQueue[ptrEnd] = value;
			ptrEnd = (ptrEnd+1) % eventQueueLength;
			readMonitor.notify();
		}
	}
	
	/**
	 * Reallocates the event queue with the current <code>eventQueueLength</code>
	 * and moves the pending events to the beginning of the new queue.
	 */
	protected void increaseEventsQueueSize(){
		synchronized(readMonitor){
			final int[] oldEventsQueue  = eventsQueue;
			eventsQueue = new int[eventQueueLength];
			// Pending events are contiguous and are copied as one block.
			if (ptrBegin < ptrEnd){
				final int length = ptrEnd - ptrBegin;
				System.arraycopy(oldEventsQueue, ptrBegin, eventsQueue, 0, length);
				ptrBegin = 0;
				ptrEnd = length;
			} else if(ptrBegin > ptrEnd){
				final int length1 = oldEventsQueue.length - ptrBegin;
				System.arraycopy(oldEventsQueue, ptrBegin, eventsQueue, 0, length1);
				final int length2 = ptrEnd;
				System.arraycopy(oldEventsQueue, 0, eventsQueue, length1, length2);
				ptrBegin = 0;
				ptrEnd = length1 + length2;
			}// else nothing to do => array was empty because begin == end...
		}
	}

    public String getName() {
        return "FIFOpmp";
    }
}
