package com.dratafen.datatools.coverage.source;

import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.util.SourceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class CovSourceUtils {

    /**
     * Reads the source file and inserts the content into an array of SourceData objects.
     * 
     * @param file
     *            a File representing the source file
     * @return an array containing the source file lines, or null if the file could not be read
     */
    public static Object[] readSourceFile(File file) {
        // Lines are numbered from 1 in file order, and each line's tabs are replaced through
        // SourceUtils before it is stored.
        Vector<SourceData> v = new Vector<SourceData>();
        String line;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            int line_counter = 1;
            while ((line = in.readLine()) != null) {
                SourceData srcData = new SourceData();
                v.addElement(srcData);
                srcData.setSource(SourceUtils.replaceTabs(line));
                srcData.setLine(line_counter++);
            }
            in.close();
            // The file is deleted only after it has been fully read, and only when SourceUtils
            // allows it; a read failure returns before this point and leaves the file in place.
            if (SourceUtils.canDeleteSourceFile(file)) {
                file.delete();
            }
            return v.toArray();
        }
        catch (FileNotFoundException fne) {
            return null;
        }
        catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Loads the data of a given class and source file.
     * 
     * @param clazz
     *            an instance of a ClassNode
     * @param source
     *            an Object[] representing the source file
     */
    public static void loadClassData(ClassNode clazz, Object[] source) {
        SourceData srcData;
        for (int i = 1; i <= source.length; i++) {
            srcData = (SourceData) source[i - 1];
            Iterator<CoverageNode> methodItr = clazz.getMethods();
            MethodNode methodNode;
            while (methodItr.hasNext()) {
                methodNode = (MethodNode) methodItr.next();
                // Only the first method of this class that contains the line and also has line
                // data for it decides the line; methods without data for it are skipped.
                if (methodNode.containsLine(srcData.getLine())) {
                    if (methodNode.getLineData(srcData.getLine()) == null) {
                        continue;
                    }

                    if (srcData.getNode() == null) {
                        srcData.setNode(methodNode);
                    }
                    else if ((!srcData.getNode().getParent().equals(clazz))
                            && (clazz.getName().indexOf("$") != -1)) {
                        if (srcData.getNode().getParent().getName().indexOf("$") != -1) {
                            if (methodNode.getNumLines() < srcData.getNode().getNumLines()) {
                                srcData.setNode(methodNode);
                            }
                        }
                        else {
                            srcData.setNode(methodNode);
                        }
                    }
                    else if ((srcData.getNode().getParent().equals(clazz))
                            && (srcData.getNode().getFirstLine() < methodNode.getFirstLine())) {
                        srcData.setNode(methodNode);
                    }
                    break;
                }
            }
        }
    }
}
