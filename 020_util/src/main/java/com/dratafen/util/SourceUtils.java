package com.dratafen.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class is used when resolving source files.
 *
 */
public class SourceUtils {

    /**
     * Temporary file extension.
     */
    static public String TEMP_FILE_EXT_2 = ".jtmp";
    /**
     * Same extension as TEMP_FILE_EXT_2 but without the dot, for comparison with getExtension in
     * canDeleteSourceFile; keep the two in step.
     */
    static public String TEMP_FILE_EXT = "jtmp";
    /**
     * One tab becomes these four spaces in replaceTabs.
     */
    static public String SPACES = "    ";

    /**
     * Size of ZIP.read
     */
    private static final int N = 1024;

    /**
     * Returns the file object given to sourceName.
     *
     */
    public static File getSourceFile( String sourceName, String className,
                    String preferedSources, String classPath ) {
        // Returns null when no location holds the source.
        String filename = findSourceFile(sourceName, className,
                                         preferedSources, classPath, null);
        File f = null;
        if (filename != null) {
            f = new File(filename);
        }
        return f;
    }

    /**
     * Find the absolute path to a source file.  Returns the absolute
     * path if successful; <code>null</code> otherwise.
     *
     * @param tmpDir Where temp files for archive entries are created.
     */
    public static String findSourceFile(String sourceFile,
                                        String className, String prefSources,
                                        String classpath, String tmpDir) {
        // Step 1: Get the name of the source file with full package name.

        // The name that we should look for in source dirs and in
        // the classpath directories; the dots of the package name
        // are converted to slashes
        String sourceNameWithPackage =
            getSourceNameWithPackage(className, sourceFile);



        // Step 2: Create a split for all possible source dirs.

        // Also add "." to look for the sources in the current
        // directory
        // We search the sourcepath first, if that fails try classpath
        String[] prefSourcesSplit;
        // "." is appended so the current directory is always searched last; with no sourcepath it
        // is the only entry. Example: "src:lib.jar" becomes {"src", "lib.jar", "."} where the
        // separator is ':'.
        if ( prefSources != null ) {
            prefSources += File.pathSeparator;
            prefSources += ".";
            prefSourcesSplit = prefSources.split( File.pathSeparator );
        } else {
            prefSourcesSplit = new String[1];
            prefSourcesSplit[ 0 ] = ".";
        }



        //  Step 3a: Try with full package name and sourcepath

            // Check with full name in preferSource (sourcepath)
            String result =
                findAbsolutePath(prefSourcesSplit,
                                 sourceNameWithPackage, true, tmpDir);
            // Did we find it fast and easy?
            if ( result != null ) {
                // Search order is the packaged name on the sourcepath, then the packaged and bare
                // names on the classpath, then the bare name on the sourcepath; the first hit
                // wins.
                return result;
            }




        //  Step 3b: Try with full package name and classpath.

            // Note, that if we are here we know that we did not find the
            // souce file from source paths.

            if ( classpath != null ) {

                // Note that "." is added.
                String[] classPathSplit = null;
                // Classpath lookups pass doJars false, so only plain directories on the classpath
                // are searched, never archives.
                classpath += File.pathSeparator;
                classpath += ".";
                classPathSplit = classpath.split( File.pathSeparator );

                    // Check with full name in classpath
                    result =
                        findAbsolutePath(classPathSplit,
                                         sourceNameWithPackage, false, tmpDir );

                    // Did we find it fast and easy?
                    if ( result != null ) {
                        return result;
                    }



                // Step 3c: Try with NO package name and classpath.

                    // Check without package in classpath
                    result =
                        findAbsolutePath(classPathSplit,
                                         sourceFile, false, tmpDir);
                    // A bare-name hit here still comes before any bare-name lookup in the
                    // sourcepath.
                    if ( result != null ) {
                        return result;
                    }

            }



        // Step 4: Try with NO package name and sourcepath.

            // Notice: If we are here, we already know two things:
            // a) full package name didn't fly
            // b) we couldn't find it with full package name and CP.

            // Check without package in sourcepath.
            result = findAbsolutePath(prefSourcesSplit, sourceFile, true, tmpDir);
            if ( result != null ) {
                return result;
            }



        // Step 5. Not found; nothing can be done.

        return null;
    }



    /**
     * Return name of source file with full package included.
     */
    public static String getSourceNameWithPackage(String className, String sourceName) {

        // Calculate package name, if any exists.
        String cName =  className.replace('/', '.');
        String packageName =  GeneralUtils.getPackageName(cName);
        // A null or empty package means the default package, and the bare source name is used.
        boolean hasPackage = (packageName != null) && (packageName.length() > 0);

        // Construct source file name with package name included.
        String sourceNameWithPackage = ( hasPackage)
            ? packageName.replace( '.', '/' ) + '/' + sourceName
            : sourceName;

        // Example: className "com/x/Foo" with sourceName "Foo.java", where getPackageName yields
        // "com.x", gives "com/x/Foo.java".
        return sourceNameWithPackage;
    }


    /**
     * Find absolute path to file with maybe first finding it from within
     * a .jar file.
     *
     * @param dirs Paths within we'll be looking for the specified file.
     * @param source Name of source file to look for in paths.
     * @param doJars Should we search .jar files as well?
     * @param tmpDir Where temp files for archive entries are created.
     *
     * @return <code>null</code> if source file could not be found.
     *
     *
     */
    private static String findAbsolutePath(String[] dirs, String source, boolean doJars, String tmpDir) {
        // Iterate over all directories.
        ZipEntry ze;
        // Entries are tried in order, and the first match is returned.
        for (int i = 0; i < dirs.length; i++) {
            // Any exception, such as an unreadable archive, only skips this entry, and the search
            // goes on.
            try {
                File dirFile = new File(dirs[i]);
                // A path that does not exist is not a directory, so it falls to the archive
                // branch.
                if (dirFile.isDirectory()) {
                    // This is normal directory.

                    File file = new File(dirs[i], source);
                    // exists() alone would also accept a directory that has the source's name.
                    if (file.exists() && file.isFile()) {
                        return file.getAbsolutePath();
                    }
                } else {
                    // This is not normal directory; most likely ZIP or JAR.

                    // No need to search jars if they are not allowed.
                    if (!doJars) {
                        // Skipping archives here is what limits classpath lookups to directories.
                        continue;
                    }

                    // Open the ZIP archive.
                    ZipFile zf = new ZipFile(dirFile);
                    try {

                    // Find the source file from within the archive.
                    ze=zf.getEntry(source);

                    // We'll find the first matching source file from the path and
                    // ignore all the rest.
                    if (ze == null)
                        continue;

                    // We found the source file; create temp file to store it
                    // and return the path to the temp file.
                    return getZipEntryPath(zf, ze, tmpDir);
                    } finally {
                        zf.close();
                    }
                } // if (directory) else jar file
            } catch (Exception e) {
                // No need to throw any exceptions up in the stack; we'll just
                // continue trying to find it.
            }
        } // for (all directories)

        // Null means, that the source file was
        // not found within the given paths.
        return null;
    }



    /**
     * This method creates a temp file and returns the name of it. It
     * will contain the contents of the ZipEntry 'ze'
     *
     * @param zf Archive from within we create temp file.
     * @param ze Archive entry to store in temp file location.
     * @param tmpDir Where temp file will be created.
     */
    public static String getZipEntryPath(ZipFile zf, ZipEntry ze, String tmpDir) {
        // Create temporary file.
        String tempFileName = GeneralUtils.createTempFile(tmpDir, TEMP_FILE_EXT_2);

        try (InputStream istr = zf.getInputStream(ze);
             FileOutputStream fos = new FileOutputStream(new File(tempFileName))) {
            BufferedInputStream bis = new BufferedInputStream(istr);

            // The copy stops at the entry's recorded size and reads at most N bytes per call; a
            // 2500-byte entry is copied as 1024, 1024 and 452 bytes.
            int sz = (int)ze.getSize();
            byte[] buf = new byte[N];
            int ln;
            while (sz > 0 && (ln=bis.read(buf,0,Math.min(N, sz))) != -1) {
                fos.write(buf, 0, ln);
                sz -= ln;
            }
            bis.close();
            fos.close();
            return tempFileName;
        }
        catch (IOException io) {
            // On an I/O failure the partial temp file is removed and null returned, so the caller
            // gets no path to a truncated copy.
            try {
                if (tempFileName != null) {
                    new File(tempFileName).delete();
                }
            } catch (SecurityException s) { }
            return null;
        }
    }

    /**
     * Replace tabs in inString with SPACES.  The actual length of the
     * tab is unknown, so we are just using four spaces for each tab.
     */
    public static String replaceTabs(String inStr)
    {
        // Each tab becomes exactly four spaces whatever its column, so "a\tb" becomes "a    b".
        StringBuffer out = new StringBuffer();
        char[] in = new char [ inStr.length() ];
        inStr.getChars(0, in.length, in, 0);
        int lasttab = 0, len = in.length;
        char c;

        for ( int i=0; i < len; i++ ) {
            if ( (c=in[ i ]) == '\t' ) {
                // Copy the text since the previous tab, then skip past the tab itself.
                out.append(in, lasttab, i - lasttab);
                lasttab = i + 1;
                out.append( SPACES );
            }
        }
        // Append the tail after the last tab; with no tabs this is the whole string, and empty
        // input gives an empty result.
        out.append(in, lasttab, in.length - lasttab);

        return out.toString();
    }

    /*
     * Returns true if the file has the temp file extension, i.e. it is
     * a temp file extracted from an archive that may be deleted.
     */
    public static boolean canDeleteSourceFile( File f ) {
        boolean deleteSourceFile;

        if ( f == null ) {
            deleteSourceFile = false;
        } else {
            String ext = GeneralUtils.getExtension( f );
            // The extension is compared without the dot and case-sensitively, so only files ending
            // in ".jtmp", as created by getZipEntryPath, qualify.
            deleteSourceFile = ( ext.compareTo( TEMP_FILE_EXT ) == 0) ? true : false;
        }

        return deleteSourceFile;
    }

}
