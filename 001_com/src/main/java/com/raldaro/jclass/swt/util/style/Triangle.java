package com.raldaro.jclass.swt.util.style;

import java.io.Serializable;

/**
 * This class represents a triangle shape
 *
 */
public class Triangle extends JCShape implements Serializable {
	/**
	 * This method creates the triangle object of a certain given size
	 */
	protected void resize(int sz) {
		if (size == sz) return;
		size = sz;
		x = new int[3];
		y = new int[3];
		// Size 6 gives base 3, with the apex at (0,-3) and the base corners at (-3,3) and (3,3).
		int base = (size/2);
		x[0] = -base; y[0] = base;
		x[1] = 0;     y[1] = -base;
		x[2] = base;  y[2] = base;
	}
}
