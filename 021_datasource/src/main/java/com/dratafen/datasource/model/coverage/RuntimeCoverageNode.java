package com.dratafen.datasource.model.coverage;

import com.dratafen.util.IModelConstants;
import com.dratafen.util.coverage.ICommonConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of the live coverage of a running program: {@link RuntimeClassNode}s hold
 * {@link RuntimeMethodNode}s. Nodes are added by the session's message thread while views read
 * them.
 */
public abstract class RuntimeCoverageNode {

	private final RuntimeCoverageNode parent;
	private final List<RuntimeCoverageNode> children = new CopyOnWriteArrayList<RuntimeCoverageNode>();
	private String reportLabel;
	volatile boolean hit;

	RuntimeCoverageNode(RuntimeCoverageNode parent) {
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public abstract String getName(boolean showPackageNames);

	public abstract String getClassFilter();

	public abstract String getMethodFilter();

	/**
	 * @param id <code>IModelConstants.PROPERTY_CLASS_NAME</code> or one of the
	 *            <code>ICommonConstants.PROPERTY_*</code> ids
	 * @return the value as text, or {@link ICommonConstants#UNKNOWN_CHAR} itself where there is no
	 *         data
	 */
	public Object getValueFromID(int id, boolean filterCatchBlocks, boolean showPackageNames) {
		switch (id) {
		case IModelConstants.PROPERTY_CLASS_NAME:
			return getName(showPackageNames);
		case ICommonConstants.PROPERTY_PC_HIT_METHODS:
			return CoverageNode.percent(getPercentageHitMethods());
		default:
			return ICommonConstants.UNKNOWN_CHAR;
		}
	}

	/**
	 * @return the percentage of the methods that ran, -1 where it does not apply
	 */
	public double getPercentageHitMethods() {
		return -1;
	}

	public boolean wasHit() {
		return hit;
	}

	public List<RuntimeCoverageNode> getChildren() {
		return children;
	}

	public RuntimeCoverageNode getParent() {
		return parent;
	}

	public String getReportLabel() {
		return reportLabel;
	}

	public void setReportLabel(String reportLabel) {
		this.reportLabel = reportLabel;
	}
}
