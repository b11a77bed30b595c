/*
 * Supplies the label, the per-slice explode flag and the image maps for the pie's other slice.
 */
package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;

public interface PieDataSet {
	public String getOtherSliceLabel();
	public boolean getOtherSliceExploded(Object sliceID);
	public ImageMapInfo getOtherSliceImageMap(Object sliceId);
	public ImageMapInfo getOtherSliceLegendImageMap();
}
