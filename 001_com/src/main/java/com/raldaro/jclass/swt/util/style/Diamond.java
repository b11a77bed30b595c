package com.raldaro.jclass.swt.util.style;

import java.io.Serializable;

/**
 * This class represents a diamond shape
 */
public class Diamond extends JCShape implements Serializable {
	
	/**
	 * This method creates the diamond object of a certain given size
	 */
	protected void resize(int sz) {
		if (size == sz) return;
		size = sz;
		x = new int[4];
		y = new int[4];
		// Offsets are half the size around the origin. Size 7 gives base 3, a diamond spanning -3
		// to 3 on each axis.
		int base = (size/2);
		x[0] = -base; y[0] = 0;
		x[1] = 0;     y[1] = -base;
		x[2] = base;  y[2] = 0;
		x[3] = 0;     y[3] = base;
	}
}
