/*
 * Iterates over the entries of a zip stream that a filter accepts, and skips and closes the rest.
 * hasNext reads ahead one entry into nextEntry, and next moves it to currentEntry. getEntryStream
 * hands back the shared stream so the caller can read that current entry's data.
 */
package com.dratafen.datatools.coverage.baseline;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipStreamIterator implements Iterator {
    //--------------------==== DATA MEMBERS ====--------------------
    private ZipInputStream stream;
    private ZipEntryFilter filter;
    private ZipEntry nextEntry, currentEntry;

    //--------------------==== CONSTRUCTORS ====--------------------
    public ZipStreamIterator(ZipInputStream stream, ZipEntryFilter filter)
            throws IOException {
        this.stream = stream;
        this.filter = filter;

        nextEntry = null;
        currentEntry = null;
        // Reads ahead to the first accepted entry, so that a read failure reaches the caller as a
        // checked IOException.
        hasNextEntry();
    }

    //--------------------==== ITERATOR INTERFACE ====--------------------
    public boolean hasNext() {
        try {
            // Every call here invalidates the current entry, so read its data through
            // getEntryStream before asking for more entries.
            currentEntry = null;
            while (nextEntry == null) {
                nextEntry = stream.getNextEntry();
                if (nextEntry == null)
                    break;

                if (!filter.accept(nextEntry)) {
                    stream.closeEntry();
                    nextEntry = null;
                }
            }
            return nextEntry != null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // hasNext that reports a damaged archive as the IOException it is
    public boolean hasNextEntry() throws IOException {
        try {
            return hasNext();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    public Object next() {
        if (nextEntry == null && !hasNext())
            throw new NoSuchElementException();

        currentEntry = nextEntry;
        nextEntry = null;
        return currentEntry;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    //--------------------==== CUSTOM METHODS ====--------------------
    public InputStream getEntryStream(ZipEntry entry) {
        // Only the entry most recently returned by next is accepted, and only if hasNext has not
        // been called since. The returned stream is the archive stream itself, positioned at that
        // entry's data.
        if (entry != currentEntry || entry == null)
            throw new NoSuchElementException();

        return stream;
    }

    //--------------------==== ZIP ENTRY FILTER ====--------------------
    public interface ZipEntryFilter {
        boolean accept(ZipEntry entry);
    }
}
