package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.common.ui.graph.GraphUtils;
import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Static drawing helpers. fillTriangleToRight fills the same column pattern as
 * DefaultNodeRenderer.fillTriangleToRight.
 */
public class GraphRendererUtils {
	/** Triangles which can be filled.
	 * Defines constants specifying to which side the triangle/arrow points.*/
	public static final int TRIANGLE_RIGHT = 0;
 

	/**
	 * Draws an arrow head in the given triangle bound using the specified style.
	 *
	 * @param Graphics gc graphics
	 * @param Rectangle bounds in which the triangle shall be drawn (without the filling)
	 * @param int direction of the arrow "head"
	 */
	public static void fillTriangle(Graphics gc,Rectangle bounds,int direction){
		if (bounds==null) {
			return;
		}
		
		if (direction==TRIANGLE_RIGHT) {
		    fillTriangleToRight(gc,bounds);
	    }
    }


	/**
	 * Draws an arrow head in the given bounds pointing to the right.
	 *
	 * @param Graphics gc graphics
	 * @param Rectangle bounds in which the arrow shall be drawn
	 */
	public static void fillTriangleToRight(Graphics gc,Rectangle bounds){
		if (bounds==null) {
			return;
		}

		if (bounds.width<=0){
			return;
		}

		if (bounds.height<=0){
			return;
		}

        int x[] = new int[3];
        int y[] = new int[3];
		x[0] = bounds.x + bounds.width-1;
		y[0] = bounds.y + GraphUtils.divide(bounds.height-1, 2.0);
		x[1] = x[2] = bounds.x;
		y[1] = bounds.y;
		y[2] = bounds.y + bounds.height-1;


		int step_count;
		if (bounds.height==5&&bounds.width>2) {
			step_count=3; //Special case for a small triangle
		} else if (bounds.height==3&&bounds.width>1) {
			step_count=2; //Special case for a small triangle
		} else {
			step_count = bounds.height/2;
		}

		/* Calculate step_count, step_width and the width of the starting vertical batch */
		int step_width;
		int first_width;
		
		if (step_count==2&&bounds.width==3) {
			step_width=2;
			first_width=1;
			step_count--;
		} else if (step_count==3&&bounds.width==5) {	
			step_width=2;
			first_width=1;
			step_count--;
		} else {
			step_width = step_count>0 ? bounds.width/step_count : 0;
		    first_width = step_count>0 ? bounds.width % step_count : bounds.width; //width of the vertical line

			if (first_width==0) {
				/* The bounds width can be divided by step_count without any leftover, 
				 * we will draw one step less but change the starting width */
				first_width=step_width;
			    step_count--;
			}
		}

		/*
		 * Fill the arrow line by line.
		 */		
		int x1 = x[1];
		int y1 = y[1];
		int y2 = y[2];

		/*
		 * Draw the vertical left batch defined by first_width.
		 */		
        for (int i=0;i<first_width;i++) {	
			gc.drawLine(x1,y1,x1,y2);		
			x1++;
		}

		
		/*
		 * Draw the rest batches of lines.
		 */		
		for(int i=0;i<step_count;i++) {
			y1++;
			y2--;
			for (int j=0;j<step_width;j++) {
				gc.drawLine(x1,y1,x1,y2);
				x1++;
			}
        }
	}


	/**
	 * Offsets and sizes relative to (origX, origY) are scaled only when the scale is below 0.99.
	 * At 0.99 and above they are drawn unscaled, so zooming in does not enlarge them. Values are
	 * rounded half up, e.g. 7 at scale 0.5 becomes 4. The origin itself is never scaled.
	 */
	public static void fillRect(Graphics gc, Graph viewport, int origX, int origY, int x, int y, int width, int height) {
		Graph.Scale scale=viewport.getScale();
		double sx=scale.x;
		double sy=scale.y;
		if(sx<0.99) {
			x=(int) ((double) x*sx+0.5);
			width=(int) ((double) width*sx+0.5);
		}
		if(sy<0.99) {
			y=(int) ((double) y*sy+0.5);
			height=(int) ((double) height*sy+0.5);
		}
		gc.fillRectangle(origX+x,origY+y,width,height);
	 } 

	/**
	 * Uses the same scaling rule as fillRect: only values below a scale of 0.99 are shrunk, and
	 * the origin is not scaled.
	 */
	public static void drawRect(Graphics gc, Graph viewport, int origX, int origY, int x, int y, int width, int height) {
		Graph.Scale scale=viewport.getScale();
		double sx=scale.x;
		double sy=scale.y;
		if(sx<0.99) {
			x=(int) ((double) x*sx+0.5);
			width=(int) ((double) width*sx+0.5);
		}
		if(sy<0.99) {
			y=(int) ((double) y*sy+0.5);
			height=(int) ((double) height*sy+0.5);
		}
		gc.drawRectangle(origX+x,origY+y,width,height);
	 } 

	/**
	 * Uses the same scaling rule as fillRect, applied to both endpoints.
	 */
	public static void drawLine(Graphics gc, Graph viewport, int origX, int origY, int startX, int startY, int endX, int endY) {
		Graph.Scale scale=viewport.getScale();
		double sx=scale.x;
		double sy=scale.y;
		if(sx<0.99) {
			startX=(int) ((double) startX*sx+0.5);
			endX=(int) ((double) endX*sx+0.5);
		}
		if(sy<0.99) {
			startY=(int) ((double) startY*sy+0.5);
			endY=(int) ((double) endY*sy+0.5);
		}
		gc.drawLine(origX+startX,origY+startY,origX+endX,origY+endY);
	 } 

}
