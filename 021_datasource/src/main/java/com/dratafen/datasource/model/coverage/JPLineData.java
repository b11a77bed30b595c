package com.dratafen.datasource.model.coverage;

/**
 * The coverage of one source line of a method.
 */
public class JPLineData {

	private final boolean hit;
	private final int lineType;

	JPLineData(boolean hit, int lineType) {
		this.hit = hit;
		this.lineType = lineType;
	}

	public boolean wasHit() {
		return hit;
	}

	/**
	 * @return 1 for code outside catch blocks, plus 2 for catch block code; 2 alone is a line
	 *         that holds only catch block code
	 */
	public int getLineType() {
		return lineType;
	}
}
