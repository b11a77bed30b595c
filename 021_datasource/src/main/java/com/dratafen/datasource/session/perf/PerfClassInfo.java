package com.dratafen.datasource.session.perf;

/**
 * A class of a performance snapshot.
 */
public class PerfClassInfo {

	private final String className;
	private final String source;

	PerfClassInfo(String className, String source) {
		this.className = className;
		this.source = source;
	}

	String getClassName() {
		return className;
	}

	/**
	 * @return the package and the source file: classes with equal keys share a source file
	 */
	String getSourceKey() {
		int dot = className.lastIndexOf('.');
		return (dot < 0 ? "" : className.substring(0, dot + 1)) + source; //$NON-NLS-1$
	}
}
