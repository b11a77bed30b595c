/*
 * Walks a directory tree and yields every file the given filter accepts, one directory's matches
 * at a time. Subdirectories found while listing a directory go into a queue. hasNext refills the
 * current listing from the front of that queue until it finds a non-empty one, so the traversal is
 * breadth-first.
 */
package com.dratafen.datatools.coverage.baseline;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryFileIterator implements Iterator {
    private FileFilter filter;
    private List files, subDir;
    private Iterator iterDir;
    private File lastFile;

    public DirectoryFileIterator(String dirName,
                                 FileFilter filter) throws FileNotFoundException {
        this(new File(dirName), filter);
        this.filter = filter;
    }

    public DirectoryFileIterator(File baseDir,
                                 FileFilter filter) throws FileNotFoundException {
        if (!baseDir.isDirectory())
            throw new FileNotFoundException();

        this.filter = filter;
        files = new ArrayList();
        subDir = new ArrayList();
        changeDir(baseDir);

        // Advances past empty starting directories so that the first next call sees a loaded
        // listing.
        hasNext();
    }

    public boolean hasNext() {
        while (!iterDir.hasNext()) {
            if (subDir.isEmpty())
                return false;

            File dir = (File) subDir.remove(0);
            changeDir(dir);
        }
        return iterDir.hasNext();
    }

    public Object next() {
        lastFile = (File) iterDir.next();
        hasNext();
        return lastFile;
    }

    public void remove() {
        // Deletes the file last returned by next from disk; the current listing is left unchanged.
        lastFile.delete();
    }

    private void changeDir(File dir) {
        // The shared list is only cleared once its previous iterator is exhausted, because hasNext
        // calls this only when iterDir has no more elements.
        files.clear();

        File[] file = dir.listFiles(filter);
        for (int i = 0; file != null && i < file.length; i++)
            files.add(file[i]);
        iterDir = files.iterator();

        File[] dirs = dir.listFiles(new DirFilter());
        for (int i = 0; dirs != null && i < dirs.length; i++)
            subDir.add(dirs[i]);
    }

    static class DirFilter implements FileFilter {
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    }
}
