package com.dratafen.datasource.model.performance;

import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Compares the methods of two performance snapshots. It runs after the call structure builders of
 * the baseline and the other snapshot and joins their method rows by name and signature; a method
 * found in one snapshot only is compared with nothing.
 */
public class PerformanceSnapDiffViewBuilder extends ViewBuilder {

	private final ViewBuilder baseline;
	private final ViewBuilder other;
	private volatile PerformanceSnapDiffViewData data;

	public PerformanceSnapDiffViewBuilder(ViewBuilder baseline, ViewBuilder other) {
		this.baseline = baseline;
		this.other = other;
	}

	public ViewData getData() {
		return data;
	}

	public void process() throws Exception {
		reset();
		if (data == null) {
			Map<String, CCTGraphNode[]> methods = new LinkedHashMap<String, CCTGraphNode[]>();
			add(methods, baseline.getData().getRows(), 0);
			add(methods, other.getData().getRows(), 1);
			PerformanceSnapDiffDataObject[] rows = new PerformanceSnapDiffDataObject[methods.size()];
			int i = 0;
			for (CCTGraphNode[] pair : methods.values()) {
				update();
				rows[i++] = new PerformanceSnapDiffDataObject(pair[0], pair[1]);
			}
			data = new PerformanceSnapDiffViewData(rows);
		}
		setComplete();
	}

	private void add(Map<String, CCTGraphNode[]> methods, DataObject[] rows, int side) {
		for (DataObject row : rows) {
			CCTGraphNode node = (CCTGraphNode) row;
			String key = node.getName() + node.getSignature();
			CCTGraphNode[] pair = methods.get(key);
			if (pair == null) {
				pair = new CCTGraphNode[2];
				methods.put(key, pair);
			}
			pair[side] = node;
		}
	}
}
