/*
 * Wraps one code file as a Swing tree model whose root is a CodeNode that loads children on
 * demand. The root keeps a reference back to the model. That lets any node reach the allowMethods
 * flag, which decides whether class nodes expand into methods.
 */
package com.dratafen.common.components.trees;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CodeTreeModel extends DefaultTreeModel {

	public static class ClassTreeModel extends CodeTreeModel {
		public ClassTreeModel(File classFile, boolean allowMethods) {
			super(classFile, allowMethods);
		}
	}

	static class CodeRootNode extends CodeNode {
		/**
		 * This label is passed to the file constructor, which picks the child provider from the
		 * file's suffix.
		 */
		private static final String ROOT_LABEL = "$$$root$$$";
		private CodeTreeModel model;

		public CodeRootNode(File file, CodeTreeModel model) {
			super(ROOT_LABEL, file);
			this.model = model;
		}

		public CodeTreeModel getCodeTreeModel() {
			return this.model;
		}
		
		public String getSpecHelper() {
			// Returning null means top-level nodes start their specs with their own names.
			return null;
		}				
	}

	public static class JarTreeModel extends CodeTreeModel {
		public JarTreeModel(File jarFile, boolean allowMethods) {
			super(jarFile, allowMethods);
		}
	}

	public static class WarTreeModel extends CodeTreeModel {
		public WarTreeModel(File warFile, boolean allowMethods) {
			super(warFile, allowMethods);
		}
	}

	// members
	protected boolean allowMethods;

	//
	// Public functions
	//
	public CodeTreeModel(File file, boolean allowMethods) {
		// The superclass needs a root before this model exists, so a placeholder is passed and
		// then replaced. allowMethods is assigned before the real root is created.
		super(new DefaultMutableTreeNode());
		this.allowMethods = allowMethods;
		setRoot(createRoot(file, this));
	}

	public boolean getAllowMethods() {
		return allowMethods;
	}

	public CodeRootNode createRoot(File file, CodeTreeModel model) {
		return new CodeRootNode(file, model);
	}
}
