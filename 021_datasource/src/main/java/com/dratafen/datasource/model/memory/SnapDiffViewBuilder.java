/*
 * Builds a difference view from two instance views that are already complete. process indexes the
 * baseline rows by name, keeping their order, and then walks the other view's rows. Each match is
 * removed from the index, so only baseline-only classes remain for a second pass. The two totals
 * become three percentage changes. The result is stored in a volatile field before setComplete is
 * called.
 */
package com.dratafen.datasource.model.memory;

import com.dratafen.datasource.session.md.InstanceViewData;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the class rows of two instance views by class name. It runs after the two builders (see
 * <code>MultiTaskViewBuilder</code>); a class missing from one snapshot counts 0 there.
 */
public class SnapDiffViewBuilder extends ViewBuilder {

	private final ViewBuilder baselineBuilder;
	private final ViewBuilder otherBuilder;
	private volatile SnapDiffViewData data;

	public SnapDiffViewBuilder(MDSnapshotSession baseline, MDSnapshotSession other, ViewBuilder baselineBuilder,
			ViewBuilder otherBuilder) {
		this.baselineBuilder = baselineBuilder;
		this.otherBuilder = otherBuilder;
	}

	public void process() throws Exception {
		reset();
		InstanceViewData base = (InstanceViewData) baselineBuilder.getData();
		InstanceViewData other = (InstanceViewData) otherBuilder.getData();
		Map<String, InstanceViewDataObject> baseRows = new LinkedHashMap<String, InstanceViewDataObject>();
		for (DataObject row : base.getRows()) {
			baseRows.put(((InstanceViewDataObject) row).getName(), (InstanceViewDataObject) row);
		}
		List<InstanceViewDataObject> rows = new ArrayList<InstanceViewDataObject>();
		for (DataObject row : other.getRows()) {
			InstanceViewDataObject o = (InstanceViewDataObject) row;
			// remove returns null for a class missing from the baseline, and it leaves only the
			// unmatched baseline rows in the map.
			rows.add(InstanceViewDataObject.difference(o, baseRows.remove(o.getName()), o));
		}
		// Rows come out in the other view's order, followed by the baseline-only classes in
		// baseline order.
		for (InstanceViewDataObject b : baseRows.values()) {
			rows.add(InstanceViewDataObject.difference(null, b, b));
		}
		InstanceViewDataObject baseTotal = (InstanceViewDataObject) base.getTotals();
		InstanceViewDataObject otherTotal = (InstanceViewDataObject) other.getTotals();
		data = new SnapDiffViewData(rows.toArray(new InstanceViewDataObject[rows.size()]),
				percent(otherTotal.getLiveBytes(), baseTotal.getLiveBytes()),
				percent(otherTotal.getHeapBytes(), baseTotal.getHeapBytes()),
				percent(otherTotal.getDeadBytes(), baseTotal.getDeadBytes()));
		setComplete();
	}

	/**
	 * Change of other relative to base in percent: other 150 and base 100 give 50.0. A zero base
	 * gives an infinite or NaN float.
	 */
	private static float percent(long other, long base) {
		return (other - base) * 100f / base;
	}

	public SnapDiffViewData getData() {
		return data;
	}
}
