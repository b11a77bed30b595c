package com.dratafen.common.components;

import com.dratafen.common.resources.ResourceManager;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Used to filter files with <code>.</code> extensions <br><br>
 * eg to filter only files with a .lct, or .xml extension, then pass
 * the constructor a string containing "lct,xml"
 */
public class ListFileFilter extends FileFilter {

	private Vector filterList = new Vector(); // make it synchronised
	private int filterSize;
	private String description;
	
	public ListFileFilter(String filterString, String description) {
		
		//field as an array, via split
		
		String[] tokenizer = filterString.split(",");
		
		//place field values into a vector
		for (int i = 0; i < tokenizer.length; i++) {
			// Tokens are stored as given, not trimmed. They are matched against the lowercased
			// path, so they must be lower case to match.
			filterList.addElement(tokenizer[i]);
		}
		// Must be set before setDescription, which loops over filterSize.
		filterSize = filterList.size();
		setDescription(description);
	}
	/**
	 * Override accept
	 */
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}

		// Directories are always accepted so the chooser can still navigate.
		if (filterSize == 0 || file.isDirectory()) {
			return true;
		}

		String filename = file.getAbsolutePath().toLowerCase();
		for (int i = 0; i < filterSize; i++) {
			if (filename.endsWith("." + filterList.elementAt(i).toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Override getDescription
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Configure a description for the filter.
	 * Each extension is shown with a "*." prefix.
	 * @param description to be shown in filefilter
	 */
	public void setDescription(String description) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		for (int i = 0; i < filterSize; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			// Example: "lct,xml" gives "(*.lct, *.xml)" followed by the looked-up description.
			buffer.append("*." + filterList.elementAt(i).toString());
		}
		buffer.append(")");

		// A null description leaves only the extension list.
		if (description != null) {
			buffer.append(" ");
			buffer.append(
				ResourceManager.getInstance().getLabel(description));
		}
		this.description = buffer.toString();
	}
}
