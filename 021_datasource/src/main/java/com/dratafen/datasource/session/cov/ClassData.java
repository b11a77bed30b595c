package com.dratafen.datasource.session.cov;

/**
 * The coverage data of one class of a coverage snapshot.
 */
public interface ClassData {

	public long getID();

	/**
	 * @return the class name in internal form, e.g. <code>com/acme/Foo$1</code>
	 */
	public String getName();

	/**
	 * @return the source file name, e.g. <code>Foo.java</code>, or null if unknown
	 */
	public String getSrcFile();

	public int getMethodCount();

	public MethodData[] getMethods();
}
