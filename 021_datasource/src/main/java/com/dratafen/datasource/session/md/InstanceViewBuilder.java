/*
 * Builds an instance view. It asks the source for a row per class under the configured criteria,
 * keeps the rows whose class name the matcher accepts (a null matcher keeps every row), and wraps
 * them with the criteria and categories.
 */
package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an instance view: the counts of the classes the matcher includes.
 */
public class InstanceViewBuilder extends ViewBuilder {

	private final InstanceViewConfig config;
	private volatile InstanceViewData data;

	InstanceViewBuilder(InstanceViewConfig config) {
		this.config = config;
	}

	public void process() throws Exception {
		reset();
		setMax(1);
		setExpectedUpdates(1);
		List<InstanceViewDataObject> rows = new ArrayList<InstanceViewDataObject>();
		for (InstanceViewDataObject row : config.source.classRows(config.criteria)) {
			update();
			if (config.matcher == null || config.matcher.matchesClass(row.getName())) {
				rows.add(row);
			}
		}
		data = new InstanceViewData(rows.toArray(new InstanceViewDataObject[rows.size()]), config.criteria,
				config.categories);
		finishExpectedUpdates();
		setComplete();
	}

	/**
	 * Returns null until process has run, since data is only assigned at its end.
	 */
	public InstanceViewData getData() {
		return data;
	}
}
