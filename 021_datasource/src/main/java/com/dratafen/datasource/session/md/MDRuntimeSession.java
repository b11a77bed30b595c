package com.dratafen.datasource.session.md;

import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live class counts of a profiled program, as the profiler sends them: the classes first, then
 * the counts in rounds (reset, counts, finished). Builders see the last finished round.
 */
public class MDRuntimeSession implements InstanceViewConfig.Source {

	private final Map<Long, String> classNames = new HashMap<Long, String>();
	// per class: live use case count and bytes, cumulative use case count and bytes, heap count and bytes
	private Map<Long, long[]> round = new LinkedHashMap<Long, long[]>();
	private Map<Long, long[]> finished = new LinkedHashMap<Long, long[]>();

	MDRuntimeSession() {
	}

	public synchronized void addClassInfo(long classId, String className, String sourceFile) {
		classNames.put(classId, className);
	}

	public synchronized void addClassData(long classId, long liveUCCount, long liveUCSize, long cumulUCCount,
			long cumulUCSize, long liveHeapCount, long liveHeapSize) {
		round.put(classId, new long[] { liveUCCount, liveUCSize, cumulUCCount, cumulUCSize, liveHeapCount, liveHeapSize });
	}

	public synchronized void resetClassData() {
		round = new LinkedHashMap<Long, long[]>();
	}

	public synchronized void finishedClassData() {
		finished = round;
		round = new LinkedHashMap<Long, long[]>(round);
	}

	public ClassMethodMatcher getDefaultMatcher() {
		return new ClassMethodMatcher("*.*.*():include"); //$NON-NLS-1$
	}

	public InstanceViewConfig getInstanceViewConfig(ClassMethodMatcher matcher, int criteria, Categories categories) {
		return new InstanceViewConfig(this, matcher, criteria, categories);
	}

	public InstanceViewBuilder getInstanceViewBuilder(InstanceViewConfig config) {
		return new InstanceViewBuilder(config);
	}

	/**
	 * @return the counts of the last finished round; dead = cumulative - live
	 */
	public synchronized InstanceViewDataObject[] classRows(int criteria) {
		InstanceViewDataObject[] rows = new InstanceViewDataObject[finished.size()];
		int r = 0;
		for (Map.Entry<Long, long[]> e : finished.entrySet()) {
			String name = classNames.get(e.getKey());
			long[] v = e.getValue();
			InstanceViewDataObject row = new InstanceViewDataObject(name == null ? "#" + e.getKey() : name, true, true, //$NON-NLS-1$
					true, criteria);
			row.values[0] = v[4];
			row.values[1] = v[5];
			row.values[2] = v[0];
			row.values[3] = v[1];
			row.values[4] = v[2] - v[0];
			row.values[5] = v[3] - v[1];
			rows[r++] = row;
		}
		return rows;
	}
}
