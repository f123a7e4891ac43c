package ej.microui.io;

import com.fenreren.tools.ArrayTools;

import ej.microui.Rectangle;

/**
 * The {@link DisplayableVisitor} class allows to visit a tree of views from a
 * root {@link ComponentView}, in depth-first order. The operation that is
 * applied on each visited node is implemented in
 * {@link DisplayableVisitor#generate(ComponentView, Rectangle)} method.
 * <p>
 * The {@link DisplayableVisitor#generate(ComponentView, Rectangle, int)}
 * method returns the maximum stack depth reached during the visit.
 */
public abstract class DisplayableVisitor {

	/** Activates or not this class debug logs */
	private static final boolean DEBUG = false;

	/**
	 * Main method. Visits the views using an explicit stack instead of
	 * recursion.
	 * 
	 * @param initialView
	 *            the first view to reach.
	 * @param initialRect
	 *            this {@link Rectangle} instance stores the clipping of the initial
	 *            view.
	 * @param initialSize
	 *            the initial size of the stacks.
	 * @return the maximum stack depth reached, at least
	 *         <code>initialSize</code>.
	 */
	public int generate(ComponentView initialView, Rectangle initialRect, int initialSize) {

		ComponentView currentView;

		int maxDepth = initialSize;

		// arrays which save views and sizes to avoid recursion
		ComponentView[] receiversStack = new ComponentView[maxDepth];
		Rectangle[] sizesStack = new Rectangle[maxDepth];

		// stacks stop index
		int ptrStack;

		// Currently running sizes array
		Rectangle currentSize;
		// Next sizes array
		Rectangle newSize;

		ptrStack = 0;

		// initialSize must be at least 1, or this first push fails.
		receiversStack[ptrStack] = initialView;
		sizesStack[ptrStack] = initialRect;

		while (ptrStack != -1) {

			// grabs the current view from the stack
			currentView = receiversStack[ptrStack];
			// grabs the associated size from the stack
			currentSize = sizesStack[ptrStack--];

			// calls generate method from current view
			newSize = generate(currentView, currentSize);

			// Children are pushed last to first so the first child is popped next. This gives
			// depth-first order with each parent before its children.
			if (currentView instanceof CompositeView) {

				CompositeView currentComposite = (CompositeView) currentView;

				ComponentView[] children = currentComposite.componentViews;

				// grabs current number of children
				int length = children.length;

				while (--length >= 0) {
					// push the children in reverse order
					receiversStack = (ComponentView[]) ArrayTools.add(receiversStack, children[length], ++ptrStack);
					// Every child receives the same newSize instance, so a generate that mutates
					// receivedSize affects that child's siblings. Both stacks are pushed at the
					// same index and stay parallel.
					sizesStack = (Rectangle[]) ArrayTools.add(sizesStack, newSize, ptrStack);
				}

				// E.g. a root with 3 children: ptrStack is -1 after popping the root and 2 after
				// the pushes, so depth is 3.
				final int depth = ptrStack + 1;
				if (depth > maxDepth) {
					maxDepth = depth;
				}
			}

		}

		return maxDepth;
	}

	/**
	 * Method to use by inheritance for getting received size
	 * 
	 * @param view
	 *            visited view
	 * @param receivedSize
	 *            size received from the parent
	 * @return the size passed to the children of the view
	 */
	protected abstract Rectangle generate(ComponentView view, Rectangle receivedSize);

	private static void printArray(StringBuffer buffer, Object[] array, int ptr) {
		int i = -1;
		while (++i < ptr) {
			buffer.append(array[i]).append(',');
		}

	}
}
