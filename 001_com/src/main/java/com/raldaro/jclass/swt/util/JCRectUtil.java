package com.raldaro.jclass.swt.util;

import java.util.Vector;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Free-space lists: a Vector of (possibly overlapping) rectangles that together cover the space not
 * yet taken.
 */
public class JCRectUtil {

	/**
	 * Starts the list with the whole window.
	 */
	public static void rlInit(Rectangle win, Vector rl) {
		rl.removeAllElements();
		rl.addElement(new Rectangle(win));
	}

	/**
	 * Takes cut out of the free space of in, giving out. Each rectangle that meets cut is replaced
	 * by the free strips above, below, left and right of it. in and out may be the same list.
	 */
	public static void rlRemove(Rectangle cut, Vector in, Vector out) {
		Vector result = new Vector();
		for (int i = 0; i < in.size(); i++) {
			Rectangle r = (Rectangle) in.elementAt(i);
			if (!r.intersects(cut) || cut.isEmpty()) {
				result.addElement(r);
				continue;
			}
			int right = r.x + r.width, bottom = r.y + r.height;
			int cRight = cut.x + cut.width, cBottom = cut.y + cut.height;
			if (cut.y > r.y)
				result.addElement(new Rectangle(r.x, r.y, r.width, cut.y - r.y));
			if (cBottom < bottom)
				result.addElement(new Rectangle(r.x, cBottom, r.width, bottom - cBottom));
			if (cut.x > r.x)
				result.addElement(new Rectangle(r.x, r.y, cut.x - r.x, r.height));
			if (cRight < right)
				result.addElement(new Rectangle(cRight, r.y, right - cRight, r.height));
		}
		out.removeAllElements();
		out.addAll(result);
	}

	/**
	 * The rectangle of the list with the largest area (the first of equal ones).
	 */
	public static Rectangle largestRect(Vector rl) {
		Rectangle best = null;
		for (int i = 0; i < rl.size(); i++) {
			Rectangle r = (Rectangle) rl.elementAt(i);
			if (best == null || (long) r.width * r.height > (long) best.width * best.height)
				best = r;
		}
		return best;
	}
}
