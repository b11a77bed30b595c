package com.dratafen.datasource.util;

/**
 * A change to the categories that would break their rules: an empty or taken name, a move into
 * the category's own subtree, or a reference to a category that does not exist.
 */
public class InvalidCategoryException extends Exception {

	public InvalidCategoryException(String message) {
		super(message);
	}
}
