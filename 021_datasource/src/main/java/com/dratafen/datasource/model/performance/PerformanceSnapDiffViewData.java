package com.dratafen.datasource.model.performance;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;

/**
 * The methods of two performance snapshots, side by side.
 */
public class PerformanceSnapDiffViewData implements ViewData {

	private final PerformanceSnapDiffDataObject[] rows;

	PerformanceSnapDiffViewData(PerformanceSnapDiffDataObject[] rows) {
		this.rows = rows;
	}

	/**
	 * @return one {@link PerformanceSnapDiffDataObject} per method
	 */
	public DataObject[] getRows() {
		return rows.clone();
	}

	public String getShortDescription() {
		return "Snapshot difference"; //$NON-NLS-1$
	}
}
