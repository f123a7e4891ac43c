/*
 * Makes each view compute its absolute origin and clip from the given rectangle, and returns them
 * in that layout.
 */
package ej.microui.io;

import ej.microui.Rectangle;

public class VisitorComputeXY extends DisplayableVisitor {

	protected Rectangle generate(ComponentView view, Rectangle size) {
		view.computeAbsoluteXY(size.transX, size.transY, size.x, size.y, size.width, size.height);
		return new Rectangle(view.absoluteX,view.absoluteY,view.clipX,view.clipY,view.clipWidth,view.clipHeight);
	}
}
