/*
 * Paints each visited view on one graphics context. A null area paints the whole view and returns
 * null; otherwise the area is made view-relative and the clip, less translation, is returned.
 */
package ej.microui.io;

import ej.microui.Rectangle;

public class VisitorPaint extends DisplayableVisitor {
	private GraphicsContext g;
	public VisitorPaint(GraphicsContext g) {
		this.g=g;
	}
	
	protected Rectangle generate(ComponentView view, Rectangle size) {
		GraphicsContext g=this.g;
		Rectangle result;
		if(size==null){
			view.beforePaint(g);
			result=null;
		}else{
			view.beforePaint(g, size.x-view.getX(), size.y-view.getY(), size.width, size.height);
			result=new Rectangle(0,0,g.clipX-g.translateX,g.clipY-g.translateY,g.clipWidth,g.clipHeight);
		}
		view.paintComponentView(g);
		
		
		return result;
	}
}
