package com.raldaro.jclass.swt.chart;

/**
 *  This class is used to hold intermediate values
 *  when searching for the closest point to the cursor. The closest
 *  point is the point that is the shortest distance from
 *  the cursor in pixels. Series and point indices start out as -1
 *  (not set) and the distance as Integer.MAX_VALUE.
 *  <p>
 *  If the value of series is set, it is the index of the series that
 *  the closest point is located in, and point is the index of the closest
 *  point in that series.
 *  <p>
 *  If the value of tag_series is set, it is the index of the series whose
 *  tag is closest to the cursor, and tag_point is the index of the closest
 *  tag point in that series.
 *  <p>
 *  If tag_point and tag_point2 are both set, the closest position
 *  lies in between tag_point and tag_point2.
 */
 
public class Picker {
	/** The distance at which the point is relative to the Picker X and Y position */
	protected int distance;
	/** The series whose point is closest to the Picker */
	protected int series;
	/** The index of the point closest to the Picker */
	protected int point;
	/** The series whose tag is closest to the Picker */
	protected int tag_series;
	/** The index of the first tag point nearest the Picker */
	protected int tag_point;
	/** The index of the second tag point nearest the Picker */
	protected int tag_point2;
	/** The x position in pixels that the Picker represents */
	protected int pix_x;
	/** The y position in pixels that the Picker represents */
	protected int pix_y;
	/** The focus of the picker */
	protected int focus;
	
	/**
	 * f is the focus: 1 measures x only, 2 y only, and any other value both. distance starts at
	 * Integer.MAX_VALUE so the first accepted shape always beats it. Each later match must be no
	 * farther.
	 */
	public Picker( int x, int y, int f) {
		pix_x = x;
		pix_y = y;
		distance = Integer.MAX_VALUE;
		series = -1;
		tag_series = -1;
		point = -1;
		tag_point2 = -1;
		tag_point = -1;
		focus = f;
	}
}
