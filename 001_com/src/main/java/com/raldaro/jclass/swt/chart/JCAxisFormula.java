package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * Derives an axis from another one (the originator). Without an originator the axis is
 * independent.
 */
public class JCAxisFormula implements Serializable {
	protected JCAxis parent;
	protected JCAxis originator = null;

	public JCAxisFormula(JCAxis parent) {
		this.parent = parent;
	}

	public JCAxis getOriginator() {
		return originator;
	}

	/**
	 * A derived axis takes the originator's limits.
	 */
	void calcRelatedParams() {
		if (originator == null || parent == null)
			return;
		parent.min.value = originator.min.value;
		parent.max.value = originator.max.value;
	}
}
