/*
 * Manages an ordered array of child views under one parent view. A child added here takes the
 * parent's viewable and has its absolute position computed from the parent's position and clip. A
 * removed child has its viewable cleared and its position zeroed. Reordering moves a child toward
 * or to the end of the array, or toward or to the start. Setting the viewable on the parent passes
 * it down to every child. Painting fills the background only when the flag is set.
 */
package ej.microui.io;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.tools.ArrayTools;

public class CompositeView extends ComponentView {

	public static final int BRING_TO_FRONT = 0;
	public static final int BRING_FORWARD = 1;
	public static final int SEND_BACKWARD = 2;
	public static final int SEND_TO_BACK = 3;

	private boolean fill;

	public ComponentView[] componentViews;

	public CompositeView(int x, int y, int width, int height) {
		super(x, y, width, height);
		// Starting with an empty array lets the loops and arrange run with no null checks.
		componentViews = new ComponentView[0];
	}

	/**
	 * If true the background of the View is first painted.
	 * @param fill force the background to be first painted
	 */
	public final void fillBackground(boolean fill) {
		this.fill = fill;
	}

	@Override
	public void paint(GraphicsContext g) {
		if (fill) {
			fillBackground(g);
		}
	}

	public void fillBackground(GraphicsContext g) {
		try {
			// The finally block puts back g.currentColor even if the fill throws, so later drawing
			// on g keeps its own color.
			NSystemDisplay.setAvailableColor(g.sd, -1, -1, -1);
			NSystemDisplay.drawRect(g.sd, g.clipX, g.clipY, g.clipWidth, g.clipHeight, GraphicsContext.FILL_MODE, true);
		} finally {
			NSystemDisplay.setAvailableColor(g.sd, g.currentColor, -1, -1);
		}
	}

	/*
	 * ==================== Component management ====================
	 */

	public final void add(ComponentView view) {
		view.setViewable(this.viewable);
		basicAddComponentView(view);
		view.computeAbsoluteXY(absoluteX, absoluteY, clipX, clipY, clipWidth, clipHeight);
	}

	public final void remove(ComponentView view) {
		// A view that was not a child is left as it is.
		if (basicRemoveComponentView(view)) {
			view.setViewable(null);
			view.computeAbsoluteXY(0, 0, 0, 0, 0, 0);
		}
	}

	public final void removeAllViews() {
		ComponentView[] local = componentViews;
		for (int i = local.length; --i >= 0;) {
			ComponentView componentView = local[i];
			componentView.setViewable(null);
			componentView.computeAbsoluteXY(0, 0, 0, 0, 0, 0);
		}
		componentViews = new ComponentView[0];
	}

	/**
	 * 
	 * @param view
	 * @param arrange BRING_TO_FRONT, SEND_TO_BACK ...
	 */
	public final void arrange(ComponentView view, int arrange) {
		basicArrangeComponentView(view, arrange);
	}

	/**
	 * @return a copy of ComponentView registered in this CompositeView
	 */
	public final ComponentView[] getViews() {
		return (ComponentView[]) ArrayTools.copy(componentViews);
	}

	private final void basicAddComponentView(ComponentView view) {
		componentViews = (ComponentView[]) ArrayTools.add(componentViews, view);
	}

	private final boolean basicRemoveComponentView(ComponentView view) {
		int oldLength = componentViews.length;
		componentViews = (ComponentView[]) ArrayTools.remove(componentViews, view);
		return oldLength != componentViews.length;
	}

	private final void basicArrangeComponentView(ComponentView view, int arrange) {
		ComponentView[] local = componentViews;
		int ll = local.length;
		// With zero or one child nothing moves, and even an unknown arrange value returns without
		// error.
		if (ll <= 1) {
			return;
		}
		// Reordering works on a copy; componentViews is replaced only once the view is found, so
		// an absent view changes nothing.
		System.arraycopy(local, 0, local = new ComponentView[ll], 0, ll);
		for (int i = ll; --i >= 0;) {
			if (local[i] == view) {
				switch (arrange) {
					case BRING_TO_FRONT:
						if (i != ll - 1) {
							// Example: [A,B,C,D] with B at i=1 shifts C and D left, giving
							// [A,C,D,B].
							System.arraycopy(local, i + 1, local, i, ll - i - 1);
							local[ll - 1] = view;
						}
						break;
					case BRING_FORWARD:
						if (i != ll - 1) {
							local[i] = local[i + 1];
							local[i + 1] = view;
						}
						break;
					case SEND_BACKWARD:
						if (i != 0) {
							local[i] = local[i - 1];
							local[i - 1] = view;
						}
						break;
					case SEND_TO_BACK:
						if (i != 0) {
							// Example: [A,B,C,D] with C at i=2 shifts A and B right, giving
							// [C,A,B,D].
							System.arraycopy(local, 0, local, 1, i);
							local[0] = view;
						}
						break;
					default:
						throw new IllegalArgumentException();
				}
				componentViews = local;
				return;
			}
		}
	}

	@Override
	public void setViewable(Viewable viewable) {
		super.setViewable(viewable);
		ComponentView[] activeComponentViews = componentViews;
		// componentViews is set only after the superclass constructor returns, so this check
		// covers a call made before then.
		if (activeComponentViews != null) {
			for (int i = activeComponentViews.length; --i >= 0;) {
				activeComponentViews[i].setViewable(viewable);
			}
		}
	}
}
