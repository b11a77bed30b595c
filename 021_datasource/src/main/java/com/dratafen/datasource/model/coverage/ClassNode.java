package com.dratafen.datasource.model.coverage;

import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.util.GeneralUtils;

import java.util.Iterator;

/**
 * A class of the coverage tree; its children are its {@link MethodNode}s.
 */
public class ClassNode extends CoverageNode {

	ClassNode(ClassData data, CoverageNode parent) {
		super(data.getName().replace('/', '.'), parent, data);
		for (MethodData method : data.getMethods()) {
			new MethodNode(method, this);
		}
	}

	void sum() {
		super.sum();
		totalClasses = 1;
		hitClasses = hitMethods > 0 ? 1 : 0;
	}

	public String getName(boolean showPackageNames) {
		return showPackageNames ? getName() : GeneralUtils.stripPackageName(getName());
	}

	public Iterator<CoverageNode> getMethods() {
		return getChildren().iterator();
	}

	public boolean hasSource() {
		String src = ((ClassData) getUserData()).getSrcFile();
		return src != null && src.length() > 0;
	}

	public String getClassFilter() {
		return getName();
	}

	/**
	 * @return the name of the top level type of the class's source file, e.g.
	 *         <code>com.acme.Foo</code> for <code>com.acme.Foo$1</code> in <code>Foo.java</code>,
	 *         or "" if the source file is unknown
	 */
	public String getSourceForEclipseSearch() {
		if (!hasSource()) {
			return ""; //$NON-NLS-1$
		}
		String src = ((ClassData) getUserData()).getSrcFile();
		String type = GeneralUtils.stripExtension(src.substring(Math.max(src.lastIndexOf('/'), src.lastIndexOf('\\')) + 1));
		String pkg = GeneralUtils.getPackageName(getName());
		return pkg.length() == 0 ? type : pkg + '.' + type;
	}
}
