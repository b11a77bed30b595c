package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;

/**
 * The instance counts of one class, or of one category of classes: objects allocated during the use
 * case and alive (live), allocated during it and collected (dead), and all objects alive at the
 * snapshot (heap), each as a count and in bytes.
 */
public class InstanceViewDataObject implements DataObject {

	private final String name;
	final long[] values = new long[6];
	private final boolean useCaseData;
	private final boolean heapData;
	private final boolean deadData;
	final int criteria;
	private ClassMethodMatcher matcher;

	InstanceViewDataObject(String name, boolean useCaseData, boolean heapData, boolean deadData, int criteria) {
		this.name = name;
		this.useCaseData = useCaseData;
		this.heapData = heapData;
		this.deadData = deadData;
		this.criteria = criteria;
	}

	/**
	 * @return the value of a criteria: 1 heap count, 2 heap bytes, 3 live count, 4 live bytes, 5
	 *         dead count, 6 dead bytes
	 */
	long value(int criteria) {
		return values[(criteria + 5) % 6];
	}

	void add(InstanceViewDataObject other) {
		for (int i = 0; i < values.length; i++) {
			values[i] += other.values[i];
		}
	}

	/**
	 * @return a row of the class of like, with the values of other minus those of base (either may
	 *         be null for 0)
	 */
	public static InstanceViewDataObject difference(InstanceViewDataObject other, InstanceViewDataObject base,
			InstanceViewDataObject like) {
		InstanceViewDataObject row = new InstanceViewDataObject(like.name, like.useCaseData, like.heapData,
				like.deadData, like.criteria);
		for (int i = 0; i < row.values.length; i++) {
			row.values[i] = (other == null ? 0 : other.values[i]) - (base == null ? 0 : base.values[i]);
		}
		return row;
	}

	void setMatcher(ClassMethodMatcher matcher) {
		this.matcher = matcher;
	}

	/**
	 * @return the class name, or the category name
	 */
	public String getName() {
		return name;
	}

	public long getHeapCount() {
		return values[0];
	}

	public long getHeapBytes() {
		return values[1];
	}

	public long getLiveCount() {
		return values[2];
	}

	public long getLiveBytes() {
		return values[3];
	}

	public long getDeadCount() {
		return values[4];
	}

	public long getDeadBytes() {
		return values[5];
	}

	public boolean hasUseCaseData() {
		return useCaseData;
	}

	public boolean hasHeapData() {
		return heapData;
	}

	public boolean hasDeadData() {
		return deadData;
	}

	/**
	 * @return for a category row, a matcher of the classes of the category; null for a class row
	 */
	public ClassMethodMatcher getMatcher() {
		return matcher;
	}
}
