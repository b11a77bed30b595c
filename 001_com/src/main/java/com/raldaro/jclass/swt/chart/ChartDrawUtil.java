package com.raldaro.jclass.swt.chart;

import java.util.List;

public class ChartDrawUtil {

	/**
	 * For a chart with stacked groups of bars, lines, areas, this method calculates
	 * the ysum and ysum_neg arrays of positive and negative y sums.
	 * In addition, it also calculates the ytotal and ywork data.
	 * 
	 * @param ysum an ouput array to fill with the positive sums of ywork for a stacking series
	 * @param ysum_neg an ouput array to fill with the negative sums of ywork for a stacking series
	 * @param ytotal an output array to fill with the sums of absolute y values for a 100-percent series
	 * @param ywork an output array to fill with the stacked y value of each point in the group 
	 * @param firstPoint The first point
	 * @param lastPoint The last point
	 * @param seriesList the list of series to stack
	 * @param is_100_percent true if this is a stacked 100% chart
	 */
	static void calcStackingInfo(double ysum[], double ysum_neg[], double ytotal[], double[][] ywork,
		int firstPoint, int lastPoint,
		List seriesList, boolean is_100_percent,
		double holeValue, MinMax yminmax,
		JCAxis yaxis) {
		double xp, yp;
		int		nsets = seriesList.size();
		ChartDataViewSeries thisSeries;

		//outer loop: iterate through each x value
		for (int i=firstPoint; i <= lastPoint && nsets != 0; ++i) {
			int thisIndex = i - firstPoint;
			ysum[thisIndex] = 0.0;
			ysum_neg[thisIndex] = 0.0;

			if (is_100_percent) {			
				ytotal[thisIndex] = 0.0;
	
				//inner loop: iterate through each stacking series, summing
				//this x value...
				for(int j=0; j<nsets; j++) {
					thisSeries = (ChartDataViewSeries)seriesList.get(j);
					xp = thisSeries.getX(i);
					yp = thisSeries.getY(i);
					// ytotal counts included series even when hidden, so hidden series still take
					// their share of the 100 percent. Holes and nonpositive y on a log axis are
					// left out.
					if (xp == holeValue || yp == holeValue || (yp <= 0.0 && yaxis.logarithmic)) {
						continue;
					}
					if (is_100_percent && thisSeries.isIncluded()) {
		              	ytotal[thisIndex] += Math.abs(yp);
					}
					if (thisSeries.isVisible() == false) {
						continue;
					}
	         	}
	
	         	//nothing to total - avoid dividing by zero
	         	if (ytotal[thisIndex] == 0.0) ytotal[thisIndex] += 1.0;
			}

           //inner loop: iterate through each stacking series, summing
           //(once again) this x value...
           for (int j=0; j < seriesList.size(); ++j) {
              thisSeries = (ChartDataViewSeries)seriesList.get(j);
              if (!(thisSeries.isIncluded() && thisSeries.isVisible())) {
              	// Double.MAX_VALUE marks a point with no stacked value.
              	ywork[j][thisIndex] = Double.MAX_VALUE;
              	continue;
              }
              xp = thisSeries.getX(i);
              yp = thisSeries.getY(i);
              if (xp == holeValue || yp == holeValue || (yp <= 0.0 && yaxis.logarithmic)) {
              	ywork[j][thisIndex] = Double.MAX_VALUE;
              	continue;
              }
              // Negative values stack separately downward. Example: 3, -2, 4 give ywork 3, -2, 7.
              // For 100 percent, with ytotal 9, they give 33.3, -22.2, 77.8.
              boolean y_negative = yp < 0;
              if (y_negative)
              {
             	ysum_neg[thisIndex] += Math.min(0, yp);
                 	ywork[j][thisIndex] = is_100_percent? ysum_neg[thisIndex] / ytotal[thisIndex] * 100.0 : ysum_neg[thisIndex];
                 	if (ywork[j][thisIndex] > yminmax.max) {}
              }
              else {
                 	ysum[thisIndex] += Math.max(0, yp);
                 	ywork[j][thisIndex] = is_100_percent? ysum[thisIndex] / ytotal[thisIndex] * 100.0 : ysum[thisIndex];
                 	if (ywork[j][thisIndex] < yminmax.min) {}
              }
           }
	   }
   }
}
