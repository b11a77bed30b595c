package com.dratafen.common.components.trees;

import java.io.File;

/**
 * Variant that builds trees without method nodes and returns no model for .class files.
 */
public class ClassCodeTreeModelFactory extends CodeTreeModelFactory {

	public CodeTreeModel createCodeTreeModel(File file) {
		CodeTreeModel codeTree = null;

		// .jar file, create a jar node
		if (isFileType(file, CodeNode.JAR_SUFFIX)) {
			codeTree = createJarCodeTreeModel(file, false);
		}

		// if this is a .war file, create a war node.
		else if (isFileType(file, CodeNode.WAR_SUFFIX)) {
			codeTree = createWarCodeTreeModel(file, false);
		}

		// if this is a .ear file, create a war node.
		else if (isFileType(file, CodeNode.EAR_SUFFIX)) {
			// EAR archives use the WAR model as well.
			codeTree = createWarCodeTreeModel(file, false);
		}

		return codeTree;
	}
}
