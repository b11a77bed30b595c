/*
 * Lets the user pick Java code: class files, JAR/WAR/EAR archives, or directories that stand for
 * packages. The chooser listens to its own property changes. When the selection changes, it asks
 * the CodeTreeModelFactory for a tree model; if one is returned, a CodeChooserDetailView is shown
 * as the accessory, and otherwise the accessory is removed. getSelectedCode reads from that
 * accessory when it is present, or else derives a class or package name by reading class files
 * with ClassReader. A "dtSelect" event fired from the detail tree approves the selection.
 */
package com.dratafen.common.components;

import com.dratafen.common.components.trees.CodeTreeModel;
import com.dratafen.common.components.trees.CodeTreeModelFactory;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.util.ClassReader;
import com.dratafen.util.GeneralUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class CodeChooser extends JFileChooser implements ICodeView, PropertyChangeListener {

    //--------------------------------------------------------------------------
    // data members
    //--------------------------------------------------------------------------

    private CodeChooserDetailView codeViewer;
    /**
     * Passed to every createCodeTreeModel call; nothing in this class changes it.
     */
    private boolean caching = true;
    private CodeTreeModelFactory factory;

    //--------------------------------------------------------------------------
    // constructors
    //--------------------------------------------------------------------------

    public CodeChooser(final int chooserMode, CodeTreeModelFactory factory) {
        // The detail view gets this chooser as its listener, so tree double-clicks and Enter
        // presses come back through propertyChange; it is built first because propertyChange uses
        // it.
        this.codeViewer = new CodeChooserDetailView(this);
        setMultiSelectionEnabled(false);
        addPropertyChangeListener(this);
        setFileSelectionMode(chooserMode);
        this.factory = factory;
        // The filter and view come from overridable factory methods, so a subclass can replace
        // them without touching the constructor.
        setFileFilter(createFileFilter());
        setFileView(createFileView());
    }

    public CodeChooser() {
        this(JFileChooser.FILES_AND_DIRECTORIES, CodeTreeModelFactory.getInstance());
    }

    //-----------------------------------------------------------------------
    // factory methods
    //-----------------------------------------------------------------------

    protected FileFilter createFileFilter() {
        return new CodeFileFilter();
    }

    protected FileView createFileView() {
        return new CodeFileView();
    }

    //-----------------------------------------------------------------------
    // ICodeView
    //-----------------------------------------------------------------------

    /**
     * Return the code which is in the selection.
     * If a detail view is shown, take the code according to its selection,
     * otherwise derive it from the selected file or directory.
     * @return an array of selected code
     */
    public ICode[] getSelectedCode() {
        // The cast assumes that any accessory is a CodeChooserDetailView; an accessory of another
        // type would throw ClassCastException.
        CodeChooserDetailView view = ((CodeChooserDetailView)getAccessory());

        if (view!=null) {
            return view.getSelectedCode();
        } else {
            File file = getSelectedFile();
            if (file == null) {
                return null;
            } else if (file.isDirectory()) {
                return getSelectedPackage(file);
            } else {
                return getSelectedClass(file);
            }
        }
    }

    //-----------------------------------------------------------------------
    // protected utility methods
    //-----------------------------------------------------------------------

    protected ICode[] getSelectedClass(File classFile) {
        // Returns a one-element array with the class name read from the file, or null when no name
        // is found or the class format is invalid.
        ClassReader reader = new ClassReader(classFile);
        String className = reader.getClassName();

        if (className!=null && reader.isClassFormatValid()) {
            ICode[] code = new ICode[1];
            code[0] = new CodeAdapter(className);
            return code;
        } else {
            return null;
        }
    }

    /**
     * Finds some class file under the directory, reads its fully qualified name, and cuts that
     * name down to the package that the directory stands for.
     */
    private final ICode[] getSelectedPackage(File startDirectory) {
        File classFile = findClassFile(startDirectory);

        if (classFile!=null) {
            ClassReader reader = new ClassReader(classFile);
            String className = reader.getClassName();

            if (className!=null && reader.isClassFormatValid()) {
                String packageName;
                int lastDot = className.lastIndexOf('.');
                if (lastDot != -1) {
                    packageName = className.substring(0, lastDot);
                    // The name is lowercased and matched as a whole segment, first occurrence. If
                    // nothing matches, the full package of the found class is kept.
                    String dirName = startDirectory.getName().toLowerCase();
                    // Example: a directory "Util" whose first class found is
                    // org.example.util.io.Reader gives dirName "util"; indexOf in
                    // ".org.example.util.io." returns 12, and 12+4=16 cuts "org.example.util.io"
                    // to "org.example.util".
                    int i = ("." + packageName + ".").indexOf("." + dirName + ".");
                    if (i >=0) {
                        packageName = packageName.substring(0, i+dirName.length());
                    }
                } else {
                    // A class in the default package has no dot, so "." stands for that package.
                    packageName = ".";
                }

                ICode[] code = new ICode[1];
                code[0] = new CodeAdapter(packageName);
                return code;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Searches depth first, and a class file directly in a directory wins over any in its
     * subdirectories; the order follows listFiles, so which file is found is not fixed. Returns
     * null for an empty or unreadable tree.
     */
    public File findClassFile(File startDirectory) {

        File files[] = startDirectory.listFiles();

        if (files==null  || files.length==0) return null;

        // Look at the files in this directory
        for (int i=0; i< files.length; i++) {

            if (files[i].isFile()) {
                String f = files[i].getName();
                int iIndex = f.lastIndexOf('.');
                // The match is case-sensitive, so a file ending in ".CLASS" is skipped.
                if ((iIndex != -1) && (f.substring(iIndex).equals(".class"))) {
                    return files[i];
                }
            }
        }

        // Look in the sub-directories of this directory
        for (int i=0; i< files.length; i++) {
            if (files[i].isDirectory()) {
                File classFile = findClassFile(files[i]);
                if (classFile!=null) {
                    return classFile;
                }
            }
        }

        return null;
    }

    //-----------------------------------------------------------------------
    // handling events
    //-----------------------------------------------------------------------

    public void propertyChange(PropertyChangeEvent e) {

        CodeTreeModel model;
        String prop = e.getPropertyName();
        // Remembered so that validate runs only when the accessory actually changes.
        JComponent currentAccessory = getAccessory();

        if (prop.equals(SELECTED_FILES_CHANGED_PROPERTY)) {

            File[] files = (File[]) e.getNewValue();
            // Only a single selected file gets a detail view
            if ((files != null) && (files.length == 1)) {
                // Any number of files other than one, including a null array, clears the detail
                // view.
                model = factory.createCodeTreeModel(files[0], caching);
            } else {
                model = null;
            }

        } else if (prop.equals(SELECTED_FILE_CHANGED_PROPERTY)) {
            File file = (File) e.getNewValue();
            // The file may be null when the selection is cleared; it is passed to the factory as
            // it is.
            model = factory.createCodeTreeModel(file, caching);
        } else if (prop.equals("dtSelect")) {
            // "dtSelect" is CodeChooserDetailView.DETAIL_TREE_NODE_SELECTED, fired by its
            // select(); approving closes the dialog with APPROVE_OPTION.
            approveSelection();
            return;
        } else {
            // Other properties, including ordinary property changes of the detail trees, which
            // also reach this listener, are ignored.
            return;
        }

        if (model!=null) {
            codeViewer.setCodeTreeModel(model);
            setAccessory(codeViewer);
        } else {
            setAccessory(null);
        }

        if (currentAccessory!=getAccessory()) {
            validate();
        }
    }

    //-----------------------------------------------------------------------
    // inner classes
    //-----------------------------------------------------------------------

    static class CodeFileView extends FileView {

        //-------------------------------------------------------------------
        // data members
        //-------------------------------------------------------------------

        String classIcon = "class.gif";
        String jarIcon = "jar.gif";
        String warIcon = "war.gif";
        /**
         * These are resource names that ResourceManager resolves; EAR files reuse the WAR icon.
         */
        String earIcon = warIcon;

        //-------------------------------------------------------------------
        // FileView
        //-------------------------------------------------------------------

        public String getTypeDescription(File f) {
            String extension = GeneralUtils.getExtension(f);
            if (extension != null) {
                if (extension.equals(".jar")) {
                    return "JAR file";
                } else if (extension.equals(".class")) {
                    return "CLASS file";
                } else if (extension.equals(".war")) {
                    return "WAR file";
                } else if (extension.equals(".ear")) {
                    return "EAR file";
                }
            }

            // Returning null leaves the description to the look and feel's default.
            return null;
        }

        public Icon getIcon(File f) {
            Icon icon = null;
            String extension = GeneralUtils.getExtension(f);
            if (extension != null) {
                if (extension.equals(".jar")) {
                    return ResourceManager.getInstance().getIcon(jarIcon);
                } else if (extension.equals(".class")) {
                    return ResourceManager.getInstance().getIcon(classIcon);
                } else if (extension.equals(".war")) {
                    return ResourceManager.getInstance().getIcon(warIcon);
                } else if (extension.equals(".ear")) {
                    return ResourceManager.getInstance().getIcon(earIcon);
                }
            }

            // A null icon likewise falls back to the default icon for the file.
            return icon;
        }
    }
}
