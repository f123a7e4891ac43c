/*
 * Displayable that shows a tree of component views rooted at view, forwards events to an optional
 * listener, and paints through visitors. setComponentView attaches the root and computes absolute
 * positions with VisitorComputeXY. Repaint requests go to the event pump. Painting walks the tree
 * either with VisitorPaint or with a one-off visitor that paints only a chosen view and those
 * after it. Each paint traversal is bracketed by native background switching on the graphics
 * handle.
 */
package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.microui.Command;
import ej.microui.Event;
import ej.microui.Listener;
import ej.microui.MicroUI;
import ej.microui.Rectangle;

public class Viewable extends Displayable {

	Listener eventListener;
	public ComponentView view;

	/**
	 * Depth passed to every traversal and raised to any larger depth one returns; it is static, so
	 * all instances share it.
	 */
	private static int MaxDepth=5;
	private DisplayableVisitor computeXYVisitor;
	private DisplayableVisitor paintVisitor;
	
	public Viewable(Display display) {
		super(display);
		computeXYVisitor=new VisitorComputeXY();
		paintVisitor= new VisitorPaint(display.graphics);
	}

	public void setEventListener(Listener l) {
		eventListener = l;
	}

	public Listener getEventListener() {
		return eventListener;
	}

	/**
	 * A DISPLAY command first resizes the root view to the display and repaints it; then every
	 * event goes to the listener, whose exceptions are logged rather than thrown.
	 */
	public void performAction(int event) {
		if (Event.getType(event) == Event.COMMAND) {
			if (Event.getData(event) == Command.DISPLAY) {
				Display display = getDisplay();
				ComponentView view = this.view;
				if (view != null) {
					view.updateSize(display.getWidth(), display.getHeight());
					view.repaint();
				}
			}
		}
		Listener listener = eventListener;
		if (listener != null) {
			try {
				listener.performAction(event);
			} catch (Throwable e) {
				MicroUI.MicroUI.errorLog(e);
			}
		}
	}

	public void paint(GraphicsContext g) {
		if (view != null) {
			paintComponentView(g, view, true, 0, 0, view.getWidth(), view.getHeight());
		}
	}


	public ComponentView getComponentView() {
		return view;
	}

	/**
	 * Creates a composite view covering the display and sets it as the
	 * component view.
	 * 
	 * @return the new composite view
	 */
	public CompositeView newCompositeView() {
		setComponentView(new CompositeView(0, 0, display.getWidth(), display.getHeight()));
		return (CompositeView) view;
	}

	/**
	 * Detaches the old root from this viewable before attaching the new one, then recomputes
	 * absolute positions; passing null leaves no view.
	 */
	public void setComponentView(ComponentView view) {
		if (this.view != null) {
			this.view.setViewable(null);
		}
		if (view != null) {
			view.setViewable(this);
		}
		this.view = view;
		computeAbsoluteXY();
	}

	public final void repaintView(ComponentView view, int x, int y, int w, int h) {
		pump.addViewPaintPartEvent(view, x, y, w, h);
	}

	public final void repaintView(ComponentView view) {
		pump.addViewPaintAllEvent(view);
	}

	public void paintComponentView(GraphicsContext g, ComponentView view, boolean paintAllView, int x, int y, int w, int h) {
		Displayable viewable = view.viewable;
		if (isShown(viewable)) {
			// a null area means the whole view is painted
			paintComponentViewNonRec(g, paintVisitor, view, paintAllView?null:new Rectangle(0,0,x+view.getX(),y+view.getY(),w,h));
		}
	}

	/**
	 * Paints, within an area relative to the given view, that view and every view painted after it,
	 * that is in front of it, in their order.
	 */
	public void paintFromComponentView(final GraphicsContext g, final ComponentView view, int x, int y, final int w, final int h) {
		if (isShown(view.viewable)) {
			// The area in absolute coordinates; each view gets it relative to itself.
			final int areaX = x + view.absoluteX, areaY = y + view.absoluteY;
			DisplayableVisitor paintFromVisitor = new DisplayableVisitor() {
				private boolean reached;

				protected Rectangle generate(ComponentView current, Rectangle size) {
					// The |= keeps reached true once the target view is met, so earlier views are
					// skipped and the target and all later views are painted. For example, target
					// absoluteX 10 and x 5 give areaX 15, so a later view at absoluteX 12 gets an
					// area starting at 3.
					if (reached |= current == view) {
						current.beforePaint(g, areaX - current.absoluteX, areaY - current.absoluteY, w, h);
						current.paintComponentView(g);
					}
					return null;
				}
			};
			paintComponentViewNonRec(g, paintFromVisitor, this.view, null);
		}
	}

	public void computeAbsoluteXY() {
		if (view != null) {
			// The root rectangle has zero offsets and spans the whole display.
			int maxDepth=this.computeXYVisitor.generate(view,new Rectangle(0,0,0,0,display.getWidth(),display.getHeight()),MaxDepth);
			if(maxDepth>MaxDepth) MaxDepth=maxDepth;
		}
	}


	private void paintComponentViewNonRec(GraphicsContext g, DisplayableVisitor visitor, ComponentView view, Rectangle area) {
		try {
			NSystemDisplay.changeBackground(g.sd, true);
			int maxDepth=visitor.generate(view,area,MaxDepth);
			if(maxDepth>MaxDepth) MaxDepth=maxDepth;
		} finally {
			// Placed in finally, so the switch is undone even when painting throws.
			NSystemDisplay.changeBackground(g.sd, false);
		}
	}
}
