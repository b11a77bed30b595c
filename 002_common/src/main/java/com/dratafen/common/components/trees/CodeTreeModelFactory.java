/*
 * Creates a tree model for a jar, war, ear or class file, chosen by file suffix, with an optional
 * cache. The cache maps each File to a soft reference, so the garbage collector may drop cached
 * models under memory pressure. Those models are then rebuilt on the next request. Callers share
 * one instance through getInstance.
 */
package com.dratafen.common.components.trees;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class CodeTreeModelFactory {

	private Map<File, SoftReference<CodeTreeModel>> cache = new HashMap<File, SoftReference<CodeTreeModel>>(10);
	private static CodeTreeModelFactory instance;

	public CodeTreeModel createCodeTreeModel(File file, boolean useCache) {

		// A cache hit returns the stored model. Otherwise a new model is built and stored when
		// caching is enabled.
		CodeTreeModel codeTree = get(file, useCache);
		if (codeTree != null) {
			return codeTree;
		}
		
		codeTree = createCodeTreeModel(file);
		put(file, codeTree, useCache);
		return codeTree;
	}

	public CodeTreeModel createCodeTreeModel(File file) {
		CodeTreeModel codeTree = null;

		// .jar file, create a jar node
		if (isFileType(file, CodeNode.JAR_SUFFIX)) {
			// Models created here always allow method nodes.
			codeTree = createJarCodeTreeModel(file, true);
		}
		//if file is a .class file 
		else if (isFileType(file, CodeNode.CLASS_SUFFIX)) {
			codeTree = createClassCodeTreeModel(file, true);
		}
		// if this is a .war file, create a war node.
		else if (isFileType(file, CodeNode.WAR_SUFFIX)) {
			codeTree = createWarCodeTreeModel(file, true);
		}

		// if this is a .ear file, create a war node.
		else if (isFileType(file, CodeNode.EAR_SUFFIX)) {
			// An ear file gets the same model type as a war file.
			codeTree = createWarCodeTreeModel(file, true);
		}
		// This is null when the file is missing, is not a regular file, or has none of the four
		// suffixes.
		return codeTree; 
	}

	protected CodeTreeModel createJarCodeTreeModel(File file, boolean allowMethods) {
		CodeTreeModel.JarTreeModel jarNode =
			new CodeTreeModel.JarTreeModel(file, allowMethods);
		return jarNode;
	}

	protected CodeTreeModel createWarCodeTreeModel(File file, boolean allowMethods) {
		CodeTreeModel.WarTreeModel warNode =
			new CodeTreeModel.WarTreeModel(file, allowMethods);
		return warNode;
	}

	protected CodeTreeModel createClassCodeTreeModel(File file, boolean allowMethods) {
		CodeTreeModel.ClassTreeModel classNode = 
			new CodeTreeModel.ClassTreeModel(file, allowMethods); 
		return classNode; 
	}

	protected final boolean isFileType(File file, String type) {
		// The file must exist as a regular file, so a directory named x.jar does not match.
		return (file != null &&
				file.isFile() &&
				file.getName().endsWith(type));
	}

	private final CodeTreeModel get(File key, boolean useCaching) {
		if (useCaching) {
			SoftReference<CodeTreeModel> ref = cache.get(key);
			// This returns null when caching is off, the key is absent, or the soft reference has
			// been cleared.
			CodeTreeModel codeTree = (ref != null && ref.get() != null) ? ref.get() : null;
			return codeTree;
		}
		return null;
	}

	public static final CodeTreeModelFactory getInstance() {
		if (instance == null) {
			instance = new CodeTreeModelFactory();
		}
		return instance;
	}

	private final void put(File key, CodeTreeModel value, boolean useCaching) {
		if (useCaching) {
			SoftReference<CodeTreeModel> ref = new SoftReference<CodeTreeModel>(value);
			cache.put(key, ref);
		}
	}
}
