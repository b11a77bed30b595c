/*
 * Stores high-low-open-close display options for a data view and maps per-item style access onto
 * the view's chart styles. The three boolean setters notify the parent view only when the value
 * actually changes and a parent is set. Without a parent, the style getters return null or 0 and
 * the style setters do nothing.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

public class JCHLOCChartFormat implements JCChartTypeFormat, Serializable {
	protected boolean isShowingOpen = true;

	protected boolean isShowingClose = true;

	protected boolean isOpenCloseFullWidth = false;

	protected ChartDataView parent = null;
	
	public JCHLOCChartFormat() {
	}

	public JCHLOCChartFormat(ChartDataView dataView) {
		this.parent = dataView;
	}

	public void setParent(ChartDataView dataView) {
		this.parent = dataView;
	}

	public ChartDataView getParent() {
		return parent;
	}

	public boolean isShowingOpen() {
		return isShowingOpen;
	}

	public void setShowingOpen(boolean showing) {
		if (isShowingOpen == showing)
			return;

		isShowingOpen = showing;

		if (parent != null)
			parent.setChanged(true, 34);
	}

	public boolean isShowingClose() {
		return isShowingClose;
	}

	public void setShowingClose(boolean showing) {
		if (isShowingClose == showing)
			return;

		isShowingClose = showing;

		if (parent != null)
			parent.setChanged(true, 34);
	}

	public boolean isOpenCloseFullWidth() {
		return isOpenCloseFullWidth;
	}

	public void setOpenCloseFullWidth(boolean fullWidth) {
		if (isOpenCloseFullWidth == fullWidth)
			return;

		isOpenCloseFullWidth = fullWidth;

		if (parent != null)
			parent.setChanged(true, 34);
	}

	public JCChartStyle getHiloStyle(int index) {
		JCChartStyle cs = null;

		// Styles are grouped per data item: index times series-per-data picks each group's first
		// style, so with 4 series per item index 2 reads style 8.
		if (parent != null)
			cs = parent.getChartStyle(index * parent.getNumSeriesPerData());

		return cs;
	}

	public void setHiloStyle(int index, JCChartStyle value) {
		if (parent != null)
			parent.setChartStyle(index * parent.getNumSeriesPerData(), value);
	}

	public int getTickSize(int index) {
		int size = 0;

		if (parent != null) {
			JCChartStyle cs = parent.getChartStyle(index
					* parent.getNumSeriesPerData());

			if (cs != null)
				size = cs.getSymbolSize();
		}

		return size;
	}

	public void setTickSize(int index, int value) {
		if (parent != null) {
			JCChartStyle cs = parent.getChartStyle(index
					* parent.getNumSeriesPerData());

			if (cs != null)
				cs.setSymbolSize(value);
		}
	}
}
