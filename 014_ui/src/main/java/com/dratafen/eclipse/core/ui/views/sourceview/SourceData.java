package com.dratafen.eclipse.core.ui.views.sourceview;

/**
 * One row of a source table: a line of source text and its line number.
 */
public class SourceData {
	private String source;
	private int line;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}
}
