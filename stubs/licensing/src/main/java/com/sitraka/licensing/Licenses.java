/*
 * Stand-in for the licence client library (com.sitraka.licensing), which cannot be had here.
 * It stands for a licence server that always refuses: no key, file or setting makes it accept.
 */
package com.sitraka.licensing;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

/**
 * The node-locked licence database. The stand-in reads no file and always holds no licence.
 */
public class Licenses {

    public Licenses(File file) throws IOException {
    }

    public int size() {
        return 0;
    }

    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
