/*
 * Holds one unchangeable frame of an allocation trace: the method's class, name and signature,
 * plus its source file and line. Every value is fixed by the constructor.
 */
package com.dratafen.datasource.session.md.trace;

/**
 * One frame of an allocation trace.
 */
public class TraceElement {

	private final long id;
	private final String className;
	private final String methodName;
	private final String signature;
	private final String fileName;
	/**
	 * Zero or less when the line is unknown.
	 */
	private final int lineNumber;

	/**
	 * @param lineNumber the line, 0 or less if unknown
	 */
	public TraceElement(long id, String className, String methodName, String signature, String fileName, int lineNumber) {
		this.id = id;
		this.className = className;
		this.methodName = methodName;
		this.signature = signature;
		this.fileName = fileName;
		this.lineNumber = lineNumber;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getSignature() {
		return signature;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}
}
