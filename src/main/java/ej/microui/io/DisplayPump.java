package ej.microui.io;

import ej.microui.Event;
import ej.microui.FIFOPump;
import ej.microui.MicroUI;
import ej.microui.Watchdog;
import ej.microui.WatchdogException;

/**
 * This class encapsulates the logic to send events to displayable
 * objects. These displayable objects share a single {@link Display} object,
 * which receives the events. This class encapsulates the merging of
 * repaint events in the queue as well as the event queue specific to the
 * screen.
 */
public class DisplayPump extends FIFOPump {

	/**
	 * display.pump.thread is the thread that performAction must never block.
	 */
	public final Display display;

	// watchdog allowing to report an error when an event takes too long.
	public final Watchdog watchdog;

	public final int maxSize; // the preferred maximum size for events number
								// in buffer

	public final boolean dropOnFull; // if true, events will be dropped when
										// buffer is full

	private Object eventsDataMonitor;

	/**
	 * Side table for event payloads. The low 16 bits of a queued display event index a slot here,
	 * and a slot stays taken until getEventData releases it.
	 */
	private Object[] eventsData;

	private int nextEventsDataIndex;

	/**
	 * A blocked writer sets this. read() clears it and then wakes a writer once the queue is under
	 * three quarters of maxSize.
	 */
	public boolean full;

	public DisplayPump(Display display, int maxSize, long timeOut, boolean dropOnFull) {
		super();
		// Uses this.thread, so super() has to run first.
		this.watchdog = Watchdog.getWatchdog(this.thread, timeOut);
		this.display = display;
		this.maxSize = maxSize;
		this.dropOnFull = dropOnFull;

		// Starts with two slots and doubles when needed in storeEventData.
		this.eventsData = new Object[2];
		this.eventsDataMonitor = new Object();
	}

	// a event has been process, get a slot
	@Override
	public int read() {
		int result = super.read();

		// Tested without the lock first so the reader pays nothing in the common case, then tested
		// again under writeMonitor.
		if (full) {
			synchronized (this.writeMonitor) {

				if (full) {
					full = false;

					// three quarters of the maximum size
					final int maxSize = getMaxSize();
					// E.g. maxSize 20 gives 20 - 5 = 15.
					final int maxEvents = maxSize - (maxSize >> 2);

					final int currentEvents = (ptrBegin <= ptrEnd) ? (ptrEnd - ptrBegin) : (ptrEnd
							+ this.eventQueueLength - ptrBegin);
					if (currentEvents < maxEvents) {
						// Below the threshold one writer is woken. Otherwise writers resume only
						// when their 100 ms wait times out, and each one sets full again.
						this.writeMonitor.notify();
					}
				}
			}
		}
		return result;
	}

	@Override
	public void execute(int event) {
		try {

			// The watchdog runs only while display.execute runs. A Throwable from the event is
			// logged so the pump keeps going, and pause is still reached.
			watchdog.start();
			try {
				display.execute(event);
			} catch (Throwable e) {
				MicroUI.MicroUI.errorLog(e);
			}
			watchdog.pause();
		} catch (WatchdogException e) {
			// A WatchdogException from start or pause lands here, and the event is not retried.
			handleWatchDog(e, event);
		}

	}

	@Override
	public void printStackUsage() {
		// do nothing. no allocation
	}

	@Override
	public int getMaxSize() {
		return maxSize;
	}

	@Override
	public boolean dropOnFull() {
		return dropOnFull;
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			// Stops the watchdog however the pump loop ends.
			watchdog.stop();
		}
	}

	@Override
	public void performAction() {
		// do nothing
	}

	@Override
	public void performAction(int event) {

		// the display thread never waits
		if (display.pump.thread == Thread.currentThread()) {
			super.performAction(event);
			return;
		}

		// no need to wait: room left, or no limit
		if (maxSize < 0 || eventQueueLength < maxSize) {
			super.performAction(event);
			return;
		}

		// retry parameter on exception
		final int MAX_TRIES = 10;

		// the number of internal events that remain in the queue
		final int INTERNAL_EVENTS_THRESHOLD_DISPLAYPUMP_THREAD = 10;

		// delay to read an event from the event queue
		final long EVENT_PROCESSING_DELAY_DISPLAYPUMP_THREAD = 100;

		int nbTries = 0;

		// Snapshot of the read pointer. The inner wait ends once the reader has consumed at least
		// one event.
		int ptrBegin = DisplayPump.this.ptrBegin;

		while (true) {
			// calcul the number of used slots
			synchronized (this.writeMonitor) {
				int sizeUsed;
				if (ptrEnd >= ptrBegin) {
					sizeUsed = ptrEnd - ptrBegin;
				} else {
					sizeUsed = eventQueueLength - (ptrBegin - ptrEnd);
				}

				// check if the queue is full
				if (sizeUsed + INTERNAL_EVENTS_THRESHOLD_DISPLAYPUMP_THREAD > eventQueueLength) {

					// wait for reading one event
					while (ptrBegin == DisplayPump.this.ptrBegin) {

						// to read should notify
						full = true;

						// to avoid deadlock...
						try {
							// The wait is timed, so a missed notify costs at most 100 ms.
							this.writeMonitor.wait(EVENT_PROCESSING_DELAY_DISPLAYPUMP_THREAD);
						} catch (InterruptedException e) {
							// Restores the interrupt flag instead of swallowing it.
							Thread.currentThread().interrupt();
						}

						// throw an exception after a while
						if (++nbTries > MAX_TRIES) {
							// Waits and failed enqueues share nbTries. After more than 10,
							// OutOfEventsException is raised.
							throw new OutOfEventsException();
						}
					}
				}
			}

			// add event
			try {
				// This can still throw OutOfEventsException if the queue filled in the meantime,
				// and that counts as one more try.
				super.performAction(event);
				break;
			} catch (OutOfEventsException e) {
				if (++nbTries > MAX_TRIES) {
					throw new OutOfEventsException();
				}
			}

		}

	}

	public void full(int event) {
		// dropOnFull drops the new event; otherwise the post fails
		if (!dropOnFull) {
			throw new OutOfEventsException();
		}
		droppedEvent = event;
	}

	/**
	 * The event that full() dropped last, set under writeMonitor, so that
	 * sendDisplayEventWithEventData releases the slot of its payload.
	 */
	private int droppedEvent;

	/***********************************************************************************************************************/
	/* Add Event methods */
	/***********************************************************************************************************************/

	protected void addDisplayableEvent(Displayable displayable, int eventType, int subEvent) {
		addEvent(displayable, eventType, subEvent);
	}

	protected void addEvent(Object eventObject, int eventType, int subEvent) {
		// Lock order in all add methods is writeMonitor, then readMonitor in the needToAdd checks,
		// then eventsDataMonitor through getEventData. Holding writeMonitor keeps the tail check
		// and the enqueue together with respect to the other add methods.
		synchronized (this.writeMonitor) {
			int event = createEvent(eventType, subEvent);
			if (needToAddNewEvent(eventObject, eventType, subEvent))
				sendDisplayEventWithEventData(event, eventObject);
			else {
				this.displayDropEvent(event);
			}
		}
	}

	/**
	 * Send an event for repainting a part of the given {@link ComponentView}.
	 */
	public void addViewPaintPartEvent(ComponentView cView, int x, int y, int w, int h) {
		synchronized (this.writeMonitor) {
			int event = this.createViewPaintPartEvent();
			// If the last queued event is a paint-part for the same view, it absorbs this request
			// instead of a new one being queued.
			if (needToAddViewPaintPartEvent(cView, x, y, w, h)) {
				RepaintView rpv = new RepaintView(cView, x, y, w, h);
				sendDisplayEventWithEventData(event, rpv);
			} else {
				this.displayDropEvent(event);
			}
		}
	}

	/**
	 * Send an event for repainting all the given {@link ComponentView}.
	 */
	public void addViewPaintAllEvent(ComponentView cView) {
		synchronized (this.writeMonitor) {
			int event = this.createPaintAllViewEvent();
			if (needToAddPaintAllEvent(cView)) {
				sendDisplayEventWithEventData(event, cView);
			} else {
				this.displayDropEvent(event);
			}
		}
	}

	/**
	 * Send an event for repainting a portion of a {@link Displayable} starting
	 * from the given view.<br>
	 * Contrary to
	 * {@link #addViewPaintPartEvent(ComponentView, int, int, int, int)}, this
	 * event is never merged with a previous one.
	 */
	public void addPaintAllFromEvent(ComponentView fromView, int x, int y, int w, int h) {
		synchronized (this.writeMonitor) {
			// view event type, "paint all from" sub-type
			int event = DisplayEventData.REPAINT_MASK | DisplayEventData.PAINTALLFROM_EVENT_MASK;
			RepaintView rpv = new RepaintView(fromView, x, y, w, h);
			sendDisplayEventWithEventData(event, rpv);
		}
	}

	/**
	 * A true release frees the slot for storeEventData. A slot that is never released keeps its
	 * object reachable and makes the table grow.
	 */
	public Object getEventData(int index, boolean release) {
		synchronized (this.eventsDataMonitor) {
			Object eventData = eventsData[index];
			if (release) {
				eventsData[index] = null;
			}
			return eventData;
		}
	}

	protected void sendDisplayEventWithEventData(int event, Object eventData) {
		synchronized (this.writeMonitor) {
			// The data is stored first because its slot index becomes the low 16 bits of the event
			// code.
			int eventDataIndex = this.storeEventData(eventData);
			event = buildFullEvent(event, eventDataIndex);
			// A dropped or refused event is never read, so its slot is released here.
			try {
				this.performAction(event);
			} catch (OutOfEventsException e) {
				getEventData(eventDataIndex, true);
				throw e;
			}
			if (droppedEvent == event) {
				droppedEvent = 0;
				getEventData(eventDataIndex, true);
			}
		}
	}

	private int storeEventData(Object data) {
		synchronized (this.eventsDataMonitor) {

			// check if there is a free space.
			if (eventsData[nextEventsDataIndex] != null) {

				// no free space, search if another space become free
				Object[] oldEventsData = eventsData;
				int oldLength = oldEventsData.length;
				int i = -1;
				while (++i < oldLength) {
					if (eventsData[i] == null) {
						nextEventsDataIndex = i;
						break;
					}
				}

				// no free space, increase the array size.
				if (i >= oldLength) {
					// upsize
					int newLength = oldLength << 1;
					eventsData = new Object[newLength];

					// copy the old array
					System.arraycopy(oldEventsData, 0, eventsData, 0, oldLength);
					nextEventsDataIndex = oldLength;
				}
			}

			// alloc
			int index = nextEventsDataIndex;
			eventsData[index] = data;
			// Wraps past the end, e.g. index 3 of length 4 gives 0.
			nextEventsDataIndex = (index + 1) % eventsData.length;
			return index;
		}
	}

	private boolean needToAddViewPaintPartEvent(ComponentView cView, int newX, int newY, int newW, int newH) {
		synchronized (this.readMonitor) {
			// Only the most recent queued event is compared. An empty queue always needs a new
			// event.
			if (ptrEnd == ptrBegin) {
				return true;
			}

			int lastEventPtr = ptrEnd - 1;
			if (lastEventPtr < 0) {
				lastEventPtr = eventQueueLength - 1;
			}

			int lastEvent = eventsQueue[lastEventPtr];

			// display event
			if (Event.getType(lastEvent) == Event.DISPLAY) {

				int lastEventType = lastEvent & DisplayEventData.EVENT_MASK;

				// view event
				if (lastEventType == DisplayEventData.REPAINT_MASK) {

					// Bits 16-19 hold the sub-type and bits 0-15 hold the eventsData slot.
					int subLastEvent = lastEvent & DisplayEventData.SUB_MASK;
					int linkIndex = lastEvent & DisplayEventData.DATA_MASK;

					// paint part
					if (subLastEvent == DisplayEventData.PAINTPARTVIEW_EVENT_MASK) {

						RepaintView rpv = (RepaintView) getEventData(linkIndex, false);

						// just compare refs
						if (cView == rpv.view) {

							// already stored
							int px1 = rpv.x;
							int py1 = rpv.y;
							int px2 = px1 + rpv.width - 1;
							int py2 = py1 + rpv.height - 1;

							// new
							int newX2 = newX + newW - 1;
							int newY2 = newY + newH - 1;

							// rect blending
							if (px1 < newX)
								newX = px1;
							if (py1 < newY)
								newY = py1;

							if (px2 > newX2)
								newX2 = px2;
							if (py2 > newY2)
								newY2 = py2;

							// Union of both rectangles, e.g. (0,0,10,10) and (5,5,10,10) give
							// (0,0,15,15). The queued RepaintView is updated in place, so the
							// pending event paints the union.
							newW = newX2 - newX + 1;
							newH = newY2 - newY + 1;

							// store in rpv
							rpv.x = newX;
							rpv.y = newY;
							rpv.width = newW;
							rpv.height = newH;

							// no need to update
							return false;
						}
					} else if (subLastEvent == DisplayEventData.PAINTALLVIEW_EVENT_MASK) { // paint all
						ComponentView lastCView = (ComponentView) getEventData(linkIndex, false);
						if (cView == lastCView) {
							// drop
							return false;
						}
					}
				}
			}

			// no update
			return true;
		}
	}

	private boolean needToAddPaintAllEvent(ComponentView cView) {
		synchronized (this.readMonitor) {

			if (ptrEnd == ptrBegin) {
				return true;
			}

			int lastEventPtr = ptrEnd - 1;
			if (lastEventPtr < 0) {
				lastEventPtr = eventQueueLength - 1;
			}

			int lastEvent = eventsQueue[lastEventPtr];

			// display event
			if (Event.getType(lastEvent) == Event.DISPLAY) {

				int lastEventType = lastEvent & DisplayEventData.EVENT_MASK;

				// view event
				if (lastEventType == DisplayEventData.REPAINT_MASK) {

					int subLastEvent = lastEvent & DisplayEventData.SUB_MASK;
					int linkIndex = lastEvent & DisplayEventData.DATA_MASK;

					// paint part
					if (subLastEvent == DisplayEventData.PAINTPARTVIEW_EVENT_MASK) {

						RepaintView lastRpv = (RepaintView) getEventData(linkIndex, false);

						// just compare refs
						if (cView == lastRpv.view) {
							// patch -> all
							lastRpv.x = 0;
							lastRpv.y = 0;
							lastRpv.width = cView.getWidth();
							lastRpv.height = cView.getHeight();
							return false;
						}
					} else if (subLastEvent == DisplayEventData.PAINTALLVIEW_EVENT_MASK) { // paint all
						ComponentView lastCView = (ComponentView) getEventData(linkIndex, false);
						if (cView == lastCView) {
							// drop
							return false;
						}
					}
				}
			}

			// no update
			return true;
		}
	}

	private final boolean needToAddNewEvent(Object eventObject, int eventType, int subEvent) {
		synchronized (this.readMonitor) {
			if (ptrEnd != ptrBegin) {
				int lastEventPtr = ptrEnd - 1;
				if (lastEventPtr < 0) {
					lastEventPtr = eventQueueLength - 1;
				}
				int lastEvent = eventsQueue[lastEventPtr];
				if (Event.getType(lastEvent) == Event.DISPLAY) {
					int lastEventType = lastEvent & DisplayEventData.EVENT_MASK;
					if (lastEventType == eventType) {
						int subLastEvent = lastEvent & DisplayEventData.SUB_MASK;
						if (subLastEvent == subEvent) {
							int linkIndex = lastEvent & DisplayEventData.DATA_MASK;
							// Drops an exact repeat of the last queued event: same type, same
							// sub-type and the same object by reference.
							if (eventObject == eventsData[linkIndex]) {
								return false;
							}
						}
					}
				}
			}

			return true;
		}
	}

	public void displayDropEvent(int event) {
		// no-op, can be used for debug
	}

	/***********************************************************************************************************************/
	/* Method/specified Events */
	/***********************************************************************************************************************/

	public int createPaintAllViewEvent() {
		// view event type, "paint all" sub-type
		return DisplayEventData.REPAINT_MASK | DisplayEventData.PAINTALLVIEW_EVENT_MASK;
	}

	public int createEvent(int eventType, int subEvent) {
		// generic event management
		return eventType | subEvent;
	}

	/**
	 * Create the specific event to trigger a
	 * {@link Displayable#paint(GraphicsContext)}.
	 * 
	 * @return the event code.
	 */
	public int createDisplayablePaintEvent() {
		return DisplayEventData.REPAINT_MASK | DisplayEventData.PAINTDISPLAYABLE_EVENT_MASK;
	}

	public int createViewPaintPartEvent() {
		// view event type, "paint part" sub-type
		return DisplayEventData.REPAINT_MASK | DisplayEventData.PAINTPARTVIEW_EVENT_MASK;
	}

	/***********************************************************************************************************************/
	/* Watchdog management */
	/***********************************************************************************************************************/

	protected void handleWatchDog(WatchdogException e, int event) {

		MicroUI.MicroUI.errorLog(e);
		// Overrides of displayWatchdogKill decide any recovery for the overrunning event.
		displayWatchdogKill(event);
	}

	/**
	 * send an event to display the watchdog kill case. Can be used to display a
	 * warning or to reload a stack for instance.
	 * 
	 * @param event
	 *            the event that cause the GUI to crash. can be used in
	 *            overrides to know what's append.
	 */
	public void displayWatchdogKill(int event) {
		// Nothing, can be used in overrides
	}

	/***********************************************************************************************************************/
	/* Event/DisplayEvent Creation */
	/***********************************************************************************************************************/

	// Add FreeSpaceIndex, modifying the event code.
	public int buildFullEvent(int event, int freeSpaceIndex) {

		// & binds tighter than |. Bits 24-27 are set to 0xf, the type and sub-type come from
		// event, and the slot index fills the low 16 bits. E.g. 0x220000 with index 3 gives
		// 0xf220003.
		return (Event.DISPLAY << Event.TYPE_SHIFT) | event & 0xffffff | freeSpaceIndex;
	}

	@Override
	public String getName() {
		return "DISPLpmp";
	}

	@Override
	public void crash(Throwable e) {
		MicroUI.MicroUI.errorLog(e);
	}

}
