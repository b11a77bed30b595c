package com.dratafen.datasource.model.coverage;

import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.util.GeneralUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The coverage tree of a snapshot: the root (the program) holds the packages in name order, a
 * package its classes and a class its methods. A class that the snapshot holds more than once,
 * as a merge that keeps conflicts writes it, gets one node each time.
 */
public class Model {

	private final CoverageNode root;
	private final List<ClassNode> classes = new ArrayList<ClassNode>();

	public Model(CovSnapshotSession session, String programName) throws SnapshotSessionException {
		root = new CoverageNode(programName, null, null);
		Map<String, List<ClassData>> packages = new TreeMap<String, List<ClassData>>();
		for (ClassData data : session.getClassData()) {
			String pkg = GeneralUtils.getPackageName(data.getName().replace('/', '.'));
			List<ClassData> list = packages.get(pkg);
			if (list == null) {
				list = new ArrayList<ClassData>();
				packages.put(pkg, list);
			}
			list.add(data);
		}
		for (Map.Entry<String, List<ClassData>> entry : packages.entrySet()) {
			CoverageNode pkg = new CoverageNode(entry.getKey(), root, null);
			for (ClassData data : entry.getValue()) {
				classes.add(new ClassNode(data, pkg));
			}
		}
		root.sum();
	}

	public Iterator<ClassNode> getClasses() {
		return classes.iterator();
	}

	public CoverageNode getRoot() {
		return root;
	}
}
