package com.dratafen.datasource.session.md.graph;

/**
 * How one object refers to another.
 */
public enum EdgeType {
	/** from a GC root pseudo node */
	ROOT("root"), //$NON-NLS-1$
	/** from a class through one of its static fields */
	STATIC_FIELD("static field"), //$NON-NLS-1$
	/** through an instance field */
	FIELD("field"), //$NON-NLS-1$
	/** through an element of an object array */
	ARRAY_ELEMENT("array element"), //$NON-NLS-1$
	/** through a reference of unknown kind (dumps that name no fields) */
	REFERENCE("reference"); //$NON-NLS-1$

	private final String text;

	private EdgeType(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
