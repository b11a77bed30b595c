/*
 * Builds a lazily loaded tree over compiled code, from a single class file or from jar, war and
 * ear archives, including archives nested inside one another. Each expandable node holds a child
 * provider in childValue. A ZippedCode lists archive entries, and a ClassChild parses a class for
 * its methods. The provider's addChildren runs the first time children(), getChildAt or
 * getChildCount is called. Entry paths are split into package nodes and class nodes by
 * findOrCreateNode. A nested archive becomes a container node that rereads its parent stream on
 * demand. Specs are built by walking up the parents, with some nodes cutting the chain by
 * returning null.
 */
package com.dratafen.common.components.trees;

import com.dratafen.common.components.ICode;
import com.dratafen.util.ClassReader;
import com.dratafen.util.logging.CommonLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * This class represents a node in a tree that displays either a code root (jar file/class directory) package/class/
 * inner class/method structure.
 *
 * <p>Parent should always be either the root, a jar/war/directory node, or a package node.
 *
 */
public abstract class CodeNode extends DefaultMutableTreeNode implements ICode {

	// interface for child iterator
	interface CodeChildIF {

		/**
		 * Fills the given node with its children. It is called once per node, from loadChildren.
		 */
		void addChildren(CodeNode parent);
	}

	public static class ClassNode extends CodeNode {

		private String spec = null;

		public ClassNode(String displayText, CodeChildIF child) {
			super(displayText, child);
		}

		public String getSpec() {
			// The class is parsed only on the first request, and the name is cached in spec.
			if (spec == null) {
				ClassReader reader = ((ClassChild) childValue).getClassReader();
				reader.parse();
				spec = reader.getClassName();
				//classnames with the lack of a package name get prepended 
				//with a '.'
				if (spec.indexOf('.') == -1) {
					// A class with no package, such as Foo, yields the spec .Foo.
					spec = '.' + spec;
				}
			}
			return spec;
		}

		protected String makeDisplayString(Object object) {
			String displayText = object.toString();
			if (object instanceof File) {
				displayText = ((File) object).getName();
			}
			// This strips everything from the last .class onward, so Foo.class displays as Foo. A
			// File contributes only its name. Other values fall back to the slash-stripping
			// display string.
			int i = displayText.lastIndexOf(CodeNode.CLASS_SUFFIX);
			if (i != -1) {
				return displayText.substring(0, i);
			}
			return super.makeDisplayString(object);

		}
	}

	//
	// MethodNode
	//
	public static class MethodNode extends CodeNode {

		public MethodNode(String displayString) {
			super(displayString, (CodeNode.CodeChildIF) null);
		}

		public String getSpec() {
			// The spec is the class spec plus the method name, for example .Foo plus run gives
			// .Foo.run.
			return ((CodeNode) getParent()).getSpec() + "." + getDisplayString();
		}
	}

	public static class PackageNode extends CodeNode {

		public PackageNode(String packageName) {
			super(packageName, (CodeNode.CodeChildIF) null);
			// Package nodes count as already loaded because findOrCreateNode adds their children
			// directly. They have no provider to load from.
			loadedChildren = true;
			setAllowsChildren(true);
		}
	}

	/**
	 * Supplies the children of a class node. It also acts as the byte source for a ClassReader
	 * when it was built from a file.
	 */
	final class ClassChild implements CodeChildIF, ClassReader.ClassInputStreamIF {

		private File file;
		private ClassReader.ClassInputStreamIF input; // element of ZC
		private ClassReader reader;

		public ClassChild(File file) {
			this.file = file;
		}

		public ClassChild(ZippedCode zc) {
			input = zc;
		}

		public ClassChild(ClassReader.ClassInputStreamIF inputStream) {
			input = inputStream;
		}

		public void addChildren(CodeNode parent) {
			if (file != null) {
				// For a standalone class file, this adds one ClassNode whose reader reads through
				// this object's getClassInputStream, which opens the file.
				parent.add(new ClassNode(file.getName(), new ClassChild(this)));
				return;
			}
			getClassReader().parse();
			if (!reader.isClassFormatValid()) {
			}
			final ClassReader.MethodInfo[] methods = reader.getMethods();
			if (methods == null) {
				return;
			}
			// The comparator sorts null entries first and the rest by name, so overloads end up
			// next to each other.
			Arrays.sort(methods, new Comparator() {
				public int compare(Object o1, Object o2) {
					return o1 == null ? -1 : (o2 == null ? 1 : ((ClassReader.MethodInfo) o1).getName().compareTo(((ClassReader.MethodInfo) o2).getName()));
				}
			});
			HashMap map = new HashMap();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i] != null) {			
					String origName = methods[i].getName();
					String name = origName; 
					CodeNode existingNode = (CodeNode) map.get(name);
					// Only one node is made per method name. A repeated name keeps the first node
					// and replaces its tooltip with a note about overloads.
					if (existingNode != null) {
						existingNode.setToolTip("Multiple methods of this name exist.");
					}
					else {
						MethodNode node = new MethodNode(name);
						node.setToolTip(methods[i].getDescription());
						map.put(name, node);
						parent.add(node);
					}
				}
			}
		}

		public final ClassReader getClassReader() {
			// The reader is created on first use and then reused, so the class is parsed from one
			// reader.
			return this.reader != null ? this.reader : (this.reader = new ClassReader(input));
		}

		public final InputStream getClassInputStream() throws IOException {
			return new FileInputStream(file);
		}
	}

	static final class ContainerNode extends CodeNode {

		public ContainerNode(String displayText, ZippedCode child) {
			super(displayText, child);
		}

		/**
		 * A container's spec joins its children's specs with commas. Asking for it loads the
		 * container's children.
		 */
		public String getSpec() {
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < getChildCount(); i++) {
				CodeNode child = (CodeNode) getChildAt(i);
				buff.append(child.getSpec());
				if (i < getChildCount() - 1) {
					buff.append(',');
				}
			}
			return buff.toString();
		}

		public String getSpecHelper() {
			// Returning null makes the specs of nodes below a container start from their own
			// names.
			return null; 
		}
	}

	//
	// ZippedCode
	//
	static final class ZippedCode implements ClassReader.ClassInputStreamIF, CodeChildIF {

		/**
		 * This holds a File for a top-level archive, or the enclosing ZippedCode for an entry
		 * inside it.
		 */
		private Object parent = null; // File if not nested
		private String name; //filed in if nested

		public ZippedCode(ZippedCode parent, String name) {
			this.name = name;
			this.parent = parent; //leave the rest blank
		}

		public ZippedCode(File file) {
			this.parent = file;
			this.name = null;
		}

		public ZipInputStream getInputStream() throws IOException {
			if (parent instanceof File) {
				return new ZipInputStream(new FileInputStream((File) parent));
			}
			// A nested entry is reached by reopening the enclosing stream and scanning to the
			// entry whose name matches. Each level of nesting rescans its parent.
			ZipInputStream zip = ((ZippedCode) parent).getInputStream();
			try {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					String zipEntryName = entry.getName();
					if (zipEntryName.equals(name)) {
						if (zipEntryName.endsWith(CodeNode.JAR_SUFFIX) 
								|| zipEntryName.endsWith(CodeNode.WAR_SUFFIX) 
								|| zipEntryName.endsWith(CodeNode.EAR_SUFFIX)) {
							// An archive entry gets wrapped in a new ZipInputStream. A class entry
							// returns the stream positioned at that entry, so reads yield only its
							// bytes.
							return new ZipInputStream(zip);
						}
						else if (zipEntryName.endsWith(CodeNode.CLASS_SUFFIX)) {
							return zip;
						}
					}
				}
			}
			catch (IOException e) {
				zip.close();
				throw e;
			}
			zip.close();
			// When no matching entry is found, the stream is closed and the result is null.
			return null;
		}

		public final InputStream getClassInputStream() throws IOException {
			return getInputStream();
		}

		public void addChildren(CodeNode parent) {
			ZipInputStream zip = null;
			try {
				zip = getInputStream();
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					// Every entry name is handed to the node's add method, which decides whether
					// it becomes a container, a class path or nothing.
					parent.add(entry.getName(), this);
				}
			}
			catch (IOException exc) {
				CommonLogger.getInstance().logException(exc);
			}
			finally {
				try {
					if (zip != null) {
						zip.close();
					}
				}
				catch (IOException ioe) {
					//ignore                    
				}
			}
		}
	}

	public static final String CLASS_SUFFIX = ".class";
	public static final String JAR_SUFFIX = ".jar";
	public static final String WAR_SUFFIX = ".war";
	public static final String EAR_SUFFIX = ".ear";
	public static final String WEB_LIB = "WEB-INF/lib";
	public static final String WEB_CLASSES = "WEB-INF/classes";

	// instance members

	protected String tooltip = null;

	// whether the children have already been loaded
	protected boolean loadedChildren = false;

	// Object for getting children for lazy loading
	protected Object childValue;

	// Suffix to append to spec
	protected String suffix = "";

	private String displayString;

	//
	//  Public functions
	//
	public CodeNode(Object displayObj, CodeChildIF child) {
		super(displayObj);
		this.displayString = makeDisplayString(displayObj);
		this.loadedChildren = false;
		this.childValue = child;
		// A node with no provider is a leaf. isLeaf depends only on getAllowsChildren.
		setAllowsChildren(child != null);
	}

	public CodeNode(Object displayObj, File file) {
		// The provider is chosen by file suffix. The node is marked expandable even when no suffix
		// matches.
		this(displayObj, (CodeChildIF) null);
		String fname = file.getName();
		if (fname.endsWith(CLASS_SUFFIX)) {
			this.childValue = new ClassChild(file);
		}
		else if (fname.endsWith(JAR_SUFFIX)
			|| fname.endsWith(WAR_SUFFIX)
			|| fname.endsWith(EAR_SUFFIX)) {
			this.childValue = new ZippedCode(file);
		}
		setAllowsChildren(true);
	}

	protected void add(String name, ZippedCode zc) {
		String subName = name;
		if (name.startsWith(WEB_CLASSES)) {
			// Strip the WEB-INF/classes prefix
			subName = name.substring(WEB_CLASSES.length() + 1);
		}
		else if (name.startsWith(WEB_LIB)) {
			subName = name.substring(WEB_LIB.length() + 1);
		}
		if (subName.endsWith(CodeNode.JAR_SUFFIX)
			|| subName.endsWith(CodeNode.EAR_SUFFIX)
			|| subName.endsWith(CodeNode.WAR_SUFFIX)) {
			// The container keeps the full entry name, so its ZippedCode can find the entry again
			// in the parent stream.
			CodeNode child =
				new ContainerNode(name, new ZippedCode(zc, name));
			add(child);
		}
		else if (subName.endsWith(CodeNode.CLASS_SUFFIX)) {
			// A path like com/x/Foo.class splits into com, x and Foo.class. These become package
			// nodes com.* and x.* with class node Foo.class beneath them. Entries with any other
			// suffix add nothing.
			String[] tokenizer = subName.split("/");
			CodeNode parent = this;
			for (int i = 0; i < tokenizer.length; i++) {
				parent = findOrCreateNode(parent, tokenizer[i], name, zc);
			}
		}
	}

	public Enumeration children() {
		if (!loadedChildren && !isLeaf()) {
			loadChildren();
		}
		return super.children();
	}

	public CodeNode findOrCreateNode(
		CodeNode parent,
		String nodeName,
		String fullName,
		ZippedCode zc) {
		// Package tokens get .* appended, so package names never collide with class names when
		// matching user objects.
		if (!nodeName.endsWith(".class")) {
			nodeName = nodeName + ".*";
		}
		// This reads the parent's children vector directly rather than calling getChildCount, so
		// searching a node does not trigger a lazy load.
		int count = (parent.children == null) ? 0 : parent.children.size();
		for (int i = 0; i < count; i++) {
			CodeNode child = (CodeNode) parent.children.elementAt(i);
			if (child.getUserObject().equals(nodeName)) {
				return child;
			}
		}
		if (nodeName.endsWith(".class")) {
			CodeNode child;
			// Whether class nodes can expand into methods comes from the model's allowMethods,
			// reached through the root.
			boolean allowsChildren = parent.getCodeRoot().getCodeTreeModel().getAllowMethods();
			parent.add(child = new ClassNode(nodeName, new ClassChild(new ZippedCode(zc, fullName))));
			child.setAllowsChildren(allowsChildren);
			return child;
		}
		else {
			CodeNode child;
			parent.add(child = new PackageNode(nodeName));
			return child;
		}
	}

	public TreeNode getChildAt(int index) {
		if (!loadedChildren) {
			loadChildren();
		}
		return super.getChildAt(index);
	}

	public int getChildCount() {
		// A leaf reports 0 children without attempting a load.
		if (isLeaf()) {
			return 0;
		}
		if (!loadedChildren) {
			loadChildren();
		}
		return super.getChildCount();
	}

	public CodeTreeModel.CodeRootNode getCodeRoot() {
		return (CodeTreeModel.CodeRootNode) getRoot();
	}

	public String getDisplayString() {
		return displayString;
	}

	public String getSpec() {
		String qualifiedPath = getSpecHelper(); 
		return qualifiedPath + suffix;
	}
	
	protected String getSpecHelper() {
		// By default, paths consist of the nodes in the tree. In certain
		// circumstances (jar files) we override this method to return
		// different paths.
		
		CodeNode parent = (CodeNode) getParent();
		// A node named web-inf or classes, in any case, returns null. Its children then start
		// their specs from their own names. The root also returns null.
		if (!(this.displayString.toLowerCase().equals("web-inf") || 
			this.displayString.toLowerCase().equals("classes"))) {
			if (parent != null) {
				String parentSpec = parent.getSpecHelper();
				if (parentSpec != null) {
					return parentSpec + "." + this.displayString; 
				}
				else {
					return this.displayString;
				}
			}
			else {
				return this.displayString;
			}
		}
		return null; 
	}

	public String getToolTip() {
		return tooltip;
	}

	public final boolean isLeaf() {
		return !getAllowsChildren();
	}

	protected void loadChildren() {
		if (!getAllowsChildren()) {
			return;
		}
		loadedChildren = true;
		loadChildren(this, childValue);
	}

	public void loadChildren(CodeNode parent, Object child) {
		// This checks this node's allowsChildren, not that of the parent passed in.
		if (!getAllowsChildren()) {
			return;
		}
		CodeChildIF childObj = (CodeChildIF) child;
		childObj.addChildren(parent);
	}

	protected String makeDisplayString(Object displayObj) {
		String displayString = displayObj.toString();
		// Calculate the display string restricted to the module name itself.
		int i = displayString.lastIndexOf('/');
		if (i == -1) {
			return displayString;
		}
		return displayString.substring(i + 1);
	}

	public void setSpec(String spec) {
		// The spec is stored as the user object, which is the value findOrCreateNode compares
		// names against.
		this.setUserObject(spec);
	}

	public void setToolTip(String tooltip) {
		this.tooltip = tooltip;
	}
}
