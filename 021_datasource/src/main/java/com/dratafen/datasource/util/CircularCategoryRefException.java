package com.dratafen.datasource.util;

/**
 * Categories that refer to themselves through their filters. The message names the path, for
 * example <code>A -&gt; B -&gt; A</code>.
 */
public class CircularCategoryRefException extends Exception {

	public CircularCategoryRefException(String message) {
		super(message);
	}
}
