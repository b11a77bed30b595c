/*
 * Decides whether a file or zip entry is a class file under a base path whose class name the
 * matcher accepts. Both kinds of path are turned into dotted form, with file separators and
 * slashes becoming dots, and then share one string test.
 */
package com.dratafen.datatools.coverage.baseline;

import com.dratafen.datasource.util.ClassMethodMatcher;

import java.io.File;
import java.io.FileFilter;
import java.util.zip.ZipEntry;

public class DirectoryFilter implements ZipStreamIterator.ZipEntryFilter, FileFilter {
    //------------------- Constants
    protected static final String CLASSFILE_SUFFIX = ".class";
    protected static final char CLASSNAME_SEPARATOR = '.';
    protected static final char ENTRYNAME_SEPARATOR = '/';
    protected static final char FILENAME_SEPARATOR =
            System.getProperty("file.separator").charAt(0);

    //------------------- Data members
    private String basePath;
    private ClassMethodMatcher filter;

    //------------------- Constructors
    public DirectoryFilter(ClassMethodMatcher filter) {
        basePath = "";
        this.filter = filter;
    }

    public DirectoryFilter(String basePath, ClassMethodMatcher filter) {
        // The base path is normalized the same way as the paths it is tested against, so the
        // prefix comparison works on dotted strings. For files it must be given in absolute form,
        // because accept(File) uses the absolute path.
        this.basePath = basePath.replace(FILENAME_SEPARATOR,
                CLASSNAME_SEPARATOR)
                .replace(ENTRYNAME_SEPARATOR,
                        CLASSNAME_SEPARATOR);
        this.filter = filter;
    }

    //------------------- Interfaces FileFilter and ZipEntryFilter
    public boolean accept(File file) {
        return accept(file.getAbsolutePath().replace(FILENAME_SEPARATOR,
                CLASSNAME_SEPARATOR));
    }

    public boolean accept(ZipEntry entry) {
        return accept(entry.getName().replace(ENTRYNAME_SEPARATOR,
                CLASSNAME_SEPARATOR));
    }

    //------------------- Matching of dotted class paths
    public boolean accept(String path) {
        // Example with base path /tmp/classes: /tmp/classes/a/B.class becomes
        // .tmp.classes.a.B.class, and cutting off the base and the suffix leaves .a.B. The leading
        // dots are stripped below to give a.B.
        if (!path.startsWith(basePath) || !path.endsWith(CLASSFILE_SUFFIX))
            return false;

        String className = path.substring(basePath.length(),
                path.length() - CLASSFILE_SUFFIX.length());
        int prefixSep = 0;
        for (; prefixSep < className.length() &&
                className.charAt(prefixSep) == CLASSNAME_SEPARATOR;
             prefixSep++) {
        }

        if (prefixSep > 0)
            className = className.substring(prefixSep);

        return filter.matchesClass(className);
    }
}
