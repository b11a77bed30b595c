/*
 * Builds the instance query view. It collects the objects of every input row, keeps those the
 * query matches (a null query keeps all of them), and groups the rest by class name, use case
 * flag, referrer count and reference count. Each group becomes one row. The result is published
 * through the volatile data field only after every row is built, so getData returns null until
 * process has finished.
 */
package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.graph.Heap;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the instance query view: the objects of the input rows that fulfil the query, in groups
 * of {@link InstanceQueryViewDataObject}.
 */
public class InstanceQueryViewBuilder extends ViewBuilder {

	private final MDSnapshotSession session;
	private final InstanceQueryViewConfig config;
	private volatile ViewData data;

	InstanceQueryViewBuilder(MDSnapshotSession session, InstanceQueryViewConfig config) {
		this.session = session;
		this.config = config;
	}

	public void process() throws Exception {
		reset();
		setMax(1);
		setExpectedUpdates(1);
		Heap heap = session.getHeap();
		// The linked set drops an object that several input rows share, so it joins one group only
		// once, and keeps the order in which the rows first yield the objects.
		Set<Integer> objects = new LinkedHashSet<Integer>();
		for (DataObject row : config.input) {
			for (int i : session.objectsOf(row)) {
				objects.add(i);
			}
		}
		Map<String, List<Integer>> groups = new LinkedHashMap<String, List<Integer>>();
		for (int i : objects) {
			update();
			if (config.expr != null && !config.expr.matches(heap.node(i))) {
				continue;
			}
			// Objects share a row only when all four parts of this space-joined key are equal, so
			// instances of one class with different referrer or reference counts form separate
			// rows.
			String key = heap.getName(i) + ' ' + heap.inUseCase(i) + ' ' + heap.node(i).getRfrCount() + ' '
					+ heap.node(i).getRefCount();
			List<Integer> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<Integer>();
				groups.put(key, group);
			}
			group.add(i);
		}
		final InstanceQueryViewDataObject[] rows = new InstanceQueryViewDataObject[groups.size()];
		int r = 0;
		for (List<Integer> group : groups.values()) {
			int[] members = new int[group.size()];
			for (int k = 0; k < members.length; k++) {
				members[k] = group.get(k);
			}
			rows[r++] = new InstanceQueryViewDataObject(heap, members);
		}
		final String description = config.expr == null ? "" : config.expr.toString(); //$NON-NLS-1$
		// The rows array is built in full before this view is assigned, and getRows hands out a
		// clone so that callers cannot reorder the shared array.
		data = new ViewData() {
			public DataObject[] getRows() {
				return rows.clone();
			}

			public String getShortDescription() {
				return description;
			}
		};
		finishExpectedUpdates();
		setComplete();
	}

	public ViewData getData() {
		return data;
	}
}
