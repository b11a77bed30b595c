package com.dratafen.datasource.model.coverage;

import com.dratafen.util.GeneralUtils;
import com.dratafen.util.connect.messages.CovClassInfoMessage;

/**
 * A class of the running program, from its class info message.
 */
public class RuntimeClassNode extends RuntimeCoverageNode {

	private final String className;
	private final int numMethods;
	private int hitMethods;

	public RuntimeClassNode(CovClassInfoMessage msg) {
		super(null);
		className = msg.getClassName().replace('/', '.');
		numMethods = msg.getNumMethods();
	}

	/**
	 * Counts a method that ran for the first time.
	 */
	synchronized void methodHit() {
		hitMethods++;
		hit = true;
	}

	public String getName(boolean showPackageNames) {
		return showPackageNames ? className : GeneralUtils.stripPackageName(className);
	}

	public String getClassFilter() {
		return className;
	}

	public String getMethodFilter() {
		return "*"; //$NON-NLS-1$
	}

	public synchronized double getPercentageHitMethods() {
		return GeneralUtils.calculatePercentage(hitMethods, numMethods, true);
	}
}
