package com.dratafen.datasource.session.md;

/**
 * Makes the sessions of live memory data.
 */
public class MDRuntimeSessionFactory {

	private MDRuntimeSessionFactory() {
	}

	public static MDRuntimeSession createSession() {
		return new MDRuntimeSession();
	}
}
