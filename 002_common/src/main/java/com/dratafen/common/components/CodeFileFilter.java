/*
 * Accepts every directory, so the user can navigate, and any file whose extension is .jar, .war,
 * .ear or .class; its description is the localized "JavaClasses" resource string.
 */
package com.dratafen.common.components;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.util.GeneralUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CodeFileFilter extends FileFilter {

    //---------------------------------------------------------------------------------------------
    // Overriding methods from FileFilter
    //---------------------------------------------------------------------------------------------

    public boolean accept(File f) {

        if (f.isDirectory()) {
            return true;
        }

        // The extension is compared with its leading dot and is case-sensitive; a file with no
        // extension is rejected.
        String x = GeneralUtils.getExtension(f);
        if (x != null) {
            return x.equals(".jar") ||
                   x.equals(".war") ||
                   x.equals(".ear") ||
                   x.equals(".class");
        }

        return false;
    }

    /** Return the description of this CodeFileFilter. */
    public String getDescription() {
        return ResourceManager.getInstance().getString("JavaClasses");
    }
}
