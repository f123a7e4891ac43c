/*
 * Keeps a doubly linked list, headed by offscreensRefs, of weak references to off-screen objects.
 * addOffscreen pushes and initializes entries, and removeOffscreens closes the native handle of
 * each entry whose referent was collected and unlinks it. All list changes run under the pool's
 * monitor.
 */
package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.microui.MicroUI;

/**
 * Pool of off-screen weak references.
 */
public class OffscreenWeakRefPool {
	
	public static OffscreenWeakRefPool Singleton;
	private OffscreenWeakReference offscreensRefs;

	public static void clinit() {
		Singleton=new OffscreenWeakRefPool();
	}

	synchronized public void addOffscreen(OffscreenWeakReference ref) {
		 
		ref.prev = null;
		ref.next = offscreensRefs;
		if (offscreensRefs != null) {
			offscreensRefs.prev = ref;
		}
		offscreensRefs = ref;
		ref.initialize();
		 
		if (MicroUI.showLog) {
			 System.out.print("[MicroUI LOG: add native object]\t");
			 System.out.println(ref);
		}
		 
		showList();
	}

	synchronized public void removeOffscreen(OffscreenWeakReference offscreen) {
		OffscreenWeakReference prev = offscreen.remove();
		 
		// A null previous entry means the removed one was the head, so the head moves to its
		// successor.
		if (prev == null) {
			offscreensRefs = offscreen.next;
		}
	}

	synchronized public void removeOffscreens() {
		OffscreenWeakReference offscreen = offscreensRefs;
		 
		while (offscreen != null) {
			if (offscreen.get() == null) {
				if (MicroUI.showLog) {
					 
					System.out.print("[MicroUI LOG: delete native object]\t");
					System.out.println(offscreen);
					 
				}
				// Closes the native off-screen by its sd handle before unlinking the entry.
				NSystemDisplay.closeOffScreen(offscreen.sd);
				removeOffscreen(offscreen);
			}
			// This link is still valid after removal, since remove leaves the entry's own next
			// link intact.
			offscreen = offscreen.next;
		}
		 
		showList();
	}

	private void showList() {
		 
		if (MicroUI.showLog) {
			OffscreenWeakReference offscreen = offscreensRefs;
			System.out.println("[MicroUI LOG: available native object]");
			while (offscreen != null) {
				System.out.print("\t");
				System.out.println(offscreen);
				 
				offscreen = offscreen.next;
				 
			}
		}
	}
}
