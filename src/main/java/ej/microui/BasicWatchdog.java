package ej.microui;

import ej.bon.Util;

/**
 * Its own thread waits for start(), sleeps for the timeout, then throws a WatchdogException in the
 * watched thread unless pause() interrupts the sleep first.
 */
class BasicWatchdog extends Watchdog {

	private final long timeOut;
	private final Thread watchedThread, thisThread;
	private final Object watchMonitor;
	private boolean watch, isRunning;

	public BasicWatchdog(Thread thread, long time) {
		if(thread == null && time <= 0) throw new IllegalArgumentException();
		this.watchedThread = thread;
		this.timeOut = time;
		this.watchMonitor = new Object();
		isRunning = true;
		(thisThread = new Thread(this)).start();
	}

	public void start() {
		synchronized(watchMonitor){
			if(!watch) {
				watch = true;
				watchMonitor.notify();
			}
		}
	}

	public void pause() {
		synchronized(watchMonitor){
			if(watch){
				watch = false;
				// The interrupt cuts the running sleep short, so no exception is thrown for this
				// period.
				thisThread.interrupt();
			}
		}
	}

	public void stop() {
		synchronized(watchMonitor){
			isRunning = false;
			// Wakes the thread when it waits for start(), so that it ends.
			watchMonitor.notify();
		}
		pause();
	}

	public void run() {
		final long time = timeOut;
		final Thread watchedThread = this.watchedThread;
		while(isRunning){
			synchronized (watchMonitor) {
				while(!watch) {
                    // Interrupts during the wait are ignored; start() ends it, and stop() ends the thread.
                    if(!isRunning) return;
                    try { watchMonitor.wait(); } catch(InterruptedException e){}
                }
			}
			try {
				Thread.sleep(time);
				// prevent concurrent pause() invoking thisThread.interrupt()
				synchronized(watchMonitor){
					// Clearing watch makes each start() fire at most once; the loop then waits for
					// the next start().
					watch = false;
				}
				Util.throwExceptionInThread(new WatchdogException(), watchedThread);
			} catch(InterruptedException ex) {}
		}
	}
}
