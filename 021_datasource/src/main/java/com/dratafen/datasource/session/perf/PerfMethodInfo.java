package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.perf.enums.InstrumentationDetail;

/**
 * A method of a performance snapshot.
 */
public class PerfMethodInfo {

	private final PerfClassInfo classInfo;
	private final String methodName;
	private final String signature;
	private final String source;
	private final int startLine;
	private final InstrumentationDetail detail;

	PerfMethodInfo(PerfClassInfo classInfo, String methodName, String signature, String source, int startLine,
			InstrumentationDetail detail) {
		this.classInfo = classInfo;
		this.methodName = methodName;
		this.signature = signature;
		this.source = source;
		this.startLine = startLine;
		this.detail = detail;
	}

	/**
	 * @return the source file name, or null if unknown
	 */
	public String getSource() {
		return source;
	}

	public String getClassName() {
		return classInfo.getClassName();
	}

	public PerfClassInfo getClassInfo() {
		return classInfo;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * @return the first source line of the method, or -1 if unknown
	 */
	public int getStartLine() {
		return startLine;
	}

	/**
	 * @return the JVM descriptor of the method
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param qualified true for the class name with its package
	 * @return "Class.method"
	 */
	public String getNameWithClass(boolean qualified) {
		String className = getClassName();
		if (!qualified) {
			className = className.substring(className.lastIndexOf('.') + 1);
		}
		return className + "." + methodName; //$NON-NLS-1$
	}

	public InstrumentationDetail getInstrumentationDetail() {
		return detail;
	}
}
