package com.dratafen.datatools.coverage.baseline;

import com.dratafen.datasource.util.ClassMethodMatcher;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * Class for filtering the content of an archive on the matching criteria.
 * <code>accept</code> will return <code>true</code> if the entry is
 * a <code>zip</code> type file to be opened and match the name of
 * other entries against the filter.
 */
public class ArchiveFilter extends DirectoryFilter {

	private String[] basePaths;

	// various tags for discriminating archive types
	public static final int UNKNOWN_FILE = -1;
	public static final int CLASS_FILE = 0;
	public static final int ZIP_FILE = 1;
	public static final int JAR_FILE = 2;
	public static final int WAR_FILE = 3;
	public static final int EAR_FILE = 4;

	private static final String JARFILE_SUFFIX = ".jar";
	private static final String ZIPFILE_SUFFIX = ".zip";
	private static final String WARFILE_SUFFIX = ".war";
	private static final String EARFILE_SUFFIX = ".ear";
	public static final String[] WAR_BASE_PATH = new String[] {"web-inf/classes","web-inf/lib"};

	public ArchiveFilter(ClassMethodMatcher filter, String[] basePaths) {
		super(filter);
		this.basePaths = basePaths;
	}

	/**
	 * Determine whether a given path will match the reference criteria
	 * @param path input filename
	 */
	public boolean accept(String path) {
		// Only the first base path that prefixes the path is removed, so the order of basePaths
		// matters. The path is lowercased for this test but base is not, so bases must be given in
		// lowercase, as WAR_BASE_PATH is.
		if (basePaths != null) {
			for (int i=0; i<basePaths.length; i++) {
				String base = basePaths[i];
				if (path.toLowerCase().startsWith(base)) {
					path = path.substring(base.length());
					break;
				}
			}
		}
		// Entry names use '/' and are turned into dotted form before matching, e.g.
		// "com/a/B.class" becomes "com.a.B.class".
		return super.accept(path.replace('/','.'));
	}

	/**
	 * Files can never be accepted into an archive
	 * @param file input file
	 */
	public boolean accept(File file) {
		return false;	// can never accept a file into an archive
	}

	/**
	 * Determine whether a given <code>ZipEntry</code> will match the reference criteria
	 * @param entry ZipEntry to be matched
	 */
	public boolean accept(ZipEntry entry) {
		// Nested archives are accepted whatever the filter says, so their contents can still be
		// searched.
		switch (getEntryType(entry)) {
			case ZIP_FILE:
			case JAR_FILE:
			case WAR_FILE:
			case EAR_FILE:
				return true;
		}
		return accept(entry.getName());
	}

	/**
	 * Determine the type of archive based on the filename.
	 */
	public static int getFileType(String filename) {
		// Suffix tests ignore case, so "Lib.JAR" counts as a JAR_FILE.
		filename = filename.toLowerCase();
		if (filename.endsWith(".class")) return CLASS_FILE;
		if (filename.endsWith(JARFILE_SUFFIX)) return JAR_FILE;
		if (filename.endsWith(ZIPFILE_SUFFIX)) return ZIP_FILE;
		if (filename.endsWith(WARFILE_SUFFIX)) return WAR_FILE;
		if (filename.endsWith(EARFILE_SUFFIX)) return EAR_FILE;
		return UNKNOWN_FILE;
	}

	/**
	 * Determine the <code>ZipEntry</code> type based on its name
	 */
	public static int getEntryType(ZipEntry entry) {
		return getFileType(entry.getName());
	}
}
