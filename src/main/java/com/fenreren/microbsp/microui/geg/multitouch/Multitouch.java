/*
 * Turns pairs of driver words read from a pump into touch events for several TouchPointer objects,
 * and mirrors slot 0 in this pointer's own position. Native touch ids are mapped to slots: a
 * CREATE command claims the next slot through enablePointer, DESTROY compacts the slots through
 * disablePointer, and press, release and move look the slot up by native id. The slot arrays and
 * the last-enabled index are shared state guarded by pointersMonitor. A native id must be created
 * before its press, move or release, or the event is dropped.
 */
package com.fenreren.microbsp.microui.geg.multitouch;

import com.fenreren.microbsp.microui.geg.SystemPointer;

import ej.microui.Listener;
import ej.microui.Pump;
import ej.microui.io.Display;
import ej.microui.io.FlyingImage;
import ej.microui.io.Image;
import ej.microui.io.Pointer;

public class Multitouch extends SystemPointer {

	/**
	 * Lock that guards pointers, enabledPointers and enabledPointersPtr.
	 */
	protected Object pointersMonitor;
	/**
	 * Slots 0..enabledPointersPtr hold enabled pointers; later slots may hold disabled pointers
	 * kept for reuse; slots are filled in index order, so the first null ends the created ones.
	 */
	protected TouchPointer[] pointers;
	/**
	 * Native touch id of each enabled slot, same index as pointers; a freed entry is set to -1.
	 */
	protected int[] enabledPointers;

	/**
	 * Index of the last enabled slot; -1 when none is enabled.
	 */
	protected int enabledPointersPtr;
	
	/**
	 * Kept so pointers created later by enablePointer get the same cursor image.
	 */
	protected Image currentImage;
	
	private Display display;
	
	public Multitouch(Display display, int maxAllowedPointers) {
		super(maxAllowedPointers, display.getWidth(), display.getHeight());
		
		this.display = display;
		
		pointersMonitor = new Object();
		pointers = new TouchPointer[maxAllowedPointers];
		enabledPointers = new int[maxAllowedPointers];
		enabledPointersPtr = -1;	
	}
	
	public void setListener(Listener listener) {
		super.setListener(listener);
		
		synchronized (pointersMonitor) {
			// Stopping at the first null is enough because created pointers form an unbroken
			// prefix of the array.
			for (Pointer p : pointers) {
				if (p == null)
					break;
				p.setListener(listener);
			}
		}
	}
	
	public void setFlyingImage(FlyingImage flyingImage, int anchorX, int anchorY) {
		setCursorImage(flyingImage.getImage(), anchorX, anchorY);
	}
	
	public void setCursorImage(Image image, int anchorX, int anchorY) {
		this.currentImage = image;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		
		synchronized (pointersMonitor) {
			for (Pointer p : pointers) {
				if (p == null)
					break;
				// Each pointer gets its own FlyingImage built from the shared image.
				p.setFlyingImage(new FlyingImage(image), anchorX, anchorY);
			}
		}
	}
	
	public void convert(Pump pump, int inputEvent) {
		boolean absolute;
		int x,y;
		
		x = (inputEvent & DRIVER_DATA_MASK) >>> DRIVER_DATA_SHIFT;
		// the relative flag of the first event applies to both coordinates; deltas are signed
		absolute = (inputEvent & DRIVER_TYPE_MASK) >>> DRIVER_TYPE_SHIFT == DRIVER_TYPE_ABS;
		// The low 16 bits are read as a signed delta: data 0xFFFE becomes -2, so x = lastAbsoluteX
		// - 2.
		if(!absolute)
			x = this.lastAbsoluteX + (short) x;
		
		// The second word carries y, the command and the native id.
		inputEvent = pump.read();

		y = (inputEvent & DRIVER_DATA_MASK) >>> DRIVER_DATA_SHIFT;
		if(!absolute)
			y = this.lastAbsoluteY + (short) y;
		
		int cmd = (inputEvent & DRIVER_CMD_MASK) >>> DRIVER_CMD_SHIFT;
		int id = (inputEvent & DRIVER_BUTTON_MASK) >>> DRIVER_BUTTON_SHIFT;
				
		switch (cmd) {
		case DRIVER_CMD_PRESS:
			try {
				// Throws IllegalArgumentException for a native id with no enabled slot, which is
				// then ignored.
				int pointerId = nativePointerIdToPointerIndex(id);
				Pointer pointer = pointers[pointerId];
				pointer.reset(x, y);
				pointer.send(PRESSED, 0);
				// Only slot 0 also moves this pointer.
				if(pointerId == 0)
					this.update(x, y);
			} catch(IllegalArgumentException iae) {
				// pointer is not yet activated (should not happen)
			}
			break;
		case DRIVER_CMD_RELEASE:
			try {
				int pointerId = nativePointerIdToPointerIndex(id);
				Pointer pointer = pointers[pointerId];
				pointer.reset(x, y);
				pointer.send(RELEASED, 0);
				if(pointerId == 0)
					this.update(x, y);
			} catch(IllegalArgumentException iae) {
				// pointer is not yet activated (should not happen)
			}
			break;
		case DRIVER_CMD_MOVE:
			try {
				int pointerId = nativePointerIdToPointerIndex(id);
				pointers[pointerId].move(x, y);
				if(pointerId == 0)
					this.update(x, y);
			} catch(IllegalArgumentException iae) {
				// pointer is not yet activated (should not happen)
			}
			break;
		// When every slot is in use the CREATE is dropped.
		case DRIVER_CMD_CREATE:
			try {
				enablePointer(id);
			} catch (TooManyAlivePointersException e) {
				// no pointer is available
			}
			break;
		case DRIVER_CMD_DESTROY:
			try {
				disablePointer(id);
			} catch(IllegalArgumentException iae) {
				// pointer is not activated
			}
			break;
		case DRIVER_CMD_UPDATE: {
				// For UPDATE the two coordinates are the new width and height, applied here and to
				// each created pointer.
				this.width = x;
				this.driverWidth = x;
				this.height = y;
				this.driverHeight = y;
				// stops at the first missing pointer or at the end of the array
				for (int i = 0; ; i ++ ) {
					try {
						TouchPointer pointer = pointers[i];
						pointer.width = x;
						pointer.driverWidth = x;
						pointer.height = y;
						pointer.driverHeight = y;
					}
					catch (Exception e) {
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * Claims slot enabledPointersPtr + 1, reusing a parked pointer there or creating one, then
	 * records the native id. A native id already enabled is not checked, and the downward lookup
	 * then finds the higher slot.
	 */
	public void enablePointer(int nativePointerId) {
		synchronized (pointersMonitor) {
			TouchPointer pointer = null;
			try {
				// Pre-increment claims the slot; on overflow the increment is undone, e.g. with 2
				// slots and index 1, index 2 fails and goes back to 1. The exception is unchecked,
				// as nothing is declared.
				pointer = pointers[++enabledPointersPtr];
			} catch (ArrayIndexOutOfBoundsException e) {
				// max number of pointers is reached
				enabledPointersPtr--;
				throw new TooManyAlivePointersException();
			}
			int pointerIndex = enabledPointersPtr;
			if(pointer == null) {
				// The pointer keeps the slot index it was created at, even after disablePointer
				// moves it.
				pointer = new TouchPointer(driverWidth, driverHeight, pointerIndex);
				pointer.setScale(display);
				pointer.addToSystemPool();
				pointers[pointerIndex] = pointer;
				if (currentImage != null) {
					pointer.setFlyingImage(new FlyingImage(currentImage), anchorX, anchorY);
				}
				if(listener != null) {
					pointer.setListener(listener);
				}
			}			
			pointer.enable();			
			enabledPointers[pointerIndex] = nativePointerId;
		}		
	}

	/**
	 * Example: ids [7,9,4], last index 2; disabling 9 finds slot 1, shifts slot 2 down to give
	 * [7,4,4], then clears slot 2 to -1 and parks the pointer of 9 there; last index becomes 1.
	 */
	public void disablePointer(int nativePointerId) {
		synchronized (pointersMonitor) {
			int id = this.nativePointerIdToPointerIndex(nativePointerId);
			TouchPointer pointer = pointers[id];

			if (id < enabledPointersPtr) {
				/* Remove the pointer from the enabled array by shifting down all
				 * pointers with an index higher than id
				 */
				int arrayLength = enabledPointersPtr - id; 
				System.arraycopy(enabledPointers, id+1, enabledPointers, id, arrayLength);
				System.arraycopy(pointers, id+1, pointers, id, arrayLength);
			}			
			enabledPointers[enabledPointersPtr] = -1;
			// Parking the disabled pointer just past the enabled range lets the next enablePointer
			// reuse it instead of creating one.
			pointers[enabledPointersPtr] = pointer;

			pointer.disable();					
			enabledPointersPtr--;
		}
	}

	/**
	 * Scans from the last enabled slot down and returns the first match; with no slots enabled the
	 * loop runs zero times and throws.
	 */
	protected int nativePointerIdToPointerIndex(int nativePointerId) {
		synchronized (pointersMonitor) {
			int i = enabledPointersPtr+1;
			while (--i >= 0) {
				if(enabledPointers[i] == nativePointerId) {
					return i;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
