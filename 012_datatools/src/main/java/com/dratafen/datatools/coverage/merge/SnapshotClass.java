/*
 * Holds one class's method entries while snapshots are merged, plus other versions of the class
 * that are kept when method sets conflict. Incoming methods are wrapped in SnapshotMethod objects.
 * merge folds another instance's methods in by name, signature and checksum, and getMethods
 * flattens every entry's complete method list for output.
 */
package com.dratafen.datatools.coverage.merge;

import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.MethodData;

import java.util.ArrayList;
import java.util.List;

public class SnapshotClass implements ClassData {
	/**
	 * Counter behind newClassId; ids handed out through the copying constructor start at 1.
	 */
	private static long newId = 0;
	private long classId;
	private String className;
	private String source;
	private int numMethods;
	private List methods;
	private boolean discarded;
	private List duplicateClasses;

	/**
	 * The method count stays at 0 here, and methods are added afterwards through addMethods.
	 */
	protected SnapshotClass(ClassData classDef) {
		classId = newClassId();
		className = classDef.getName(); 
		source = classDef.getSrcFile();
		methods = new ArrayList();
		duplicateClasses = new ArrayList();
		discarded = false;
	}
	
	public SnapshotClass(long classId, String className, String sourceFile, int numMethods)  {
		this.classId = classId;
		this.className = className;
		this.source = sourceFile;
		this.numMethods = numMethods;
		methods = new ArrayList();
		duplicateClasses = new ArrayList();
		discarded = false;
	}

	public String getName()  {
		return className;
	}
	
	public int getMethodCount()  {
		return numMethods;
	}

	public long getID() {
		return classId;
	}
	
	public String getSrcFile() {
		return source;
	}

	public MethodData[] getMethods()  {
		List fullMethodList = new ArrayList();
		for (int i = 0; i < methods.size(); i++)
			fullMethodList.addAll(((SnapshotMethod)methods.get(i)).getCompleteMethodList());
		
		MethodData[] methodsArray = new MethodData[fullMethodList.size()];

		for (int i = 0; i < methodsArray.length; i++) 
			methodsArray[i] = (MethodData) fullMethodList.get(i);

		return methodsArray;
	}
	
	/**
	 * The live list is returned, so changes made by callers alter this class.
	 */
	public List getMethodsList() {
		return methods;
	}
	
	public void addMethod(MethodData method) {
		methods.add(method);
	}
	
	public void addMethods(MethodData[] methodList) {
		for (int i = 0; i < methodList.length; i++) 
			methods.add(new SnapshotMethod(this, methodList[i]));
	}
	
	public boolean isDiscarded() {
		return discarded;
	}

	public void setDiscarded(boolean discarded) {
		this.discarded = discarded;
	}
	
	public void addDuplicateClass(SnapshotClass duplicate) {
		duplicateClasses.add(duplicate);
	}
	
	public List getDuplicateClasses() {
		return duplicateClasses;
	}
	
	public SnapshotMethod findMethod(MethodData methodDefRecord) {
		for (int i=0; i < methods.size(); i++) {
			SnapshotMethod method = (SnapshotMethod) methods.get(i);
			String thisName = method.getName();
			String thisSig = method.getSig();
			String clazz = method.getClass().getName();
			
			// Two entries count as the same method only when their name, signature and runtime
			// class name all agree.
			if (thisName.equals(methodDefRecord.getName()) && thisSig.equals(methodDefRecord.getSig())
					&& clazz.equals(methodDefRecord.getClass().getName())) {
				return method;
			}
		}
		return null;
	}

	public SnapshotClass getMatch(SnapshotClass snapClass) {
		if (matches(snapClass))
			return this;

		for (int i = 0; i < duplicateClasses.size(); i++) {
			SnapshotClass dup = (SnapshotClass) duplicateClasses.get(i);

			if (dup.matches(snapClass)) {
				return dup;
			}
		}
		return null;
	}

	private boolean matches(SnapshotClass snapClass) {
		// A version matches when its method count equals this one and each of its methods is found
		// here; methods present only here do not prevent a match.
		if (numMethods != snapClass.numMethods)
			return false;

		MethodData method;
		for (int i = 0; i < snapClass.methods.size(); i++) {
			method = (MethodData) snapClass.methods.get(i);
			if (findMethod(method) == null)
				return false;
		}

		return true;
	}

	public void merge(SnapshotClass clazz, boolean keepConflictingElements) {
		SnapshotMethod methodToMerge;
		SnapshotMethod match;

		List methodsToMergeIn = clazz.getMethodsList();
		for (int i = 0; i < methodsToMergeIn.size(); i++) {
			methodToMerge = (SnapshotMethod) methodsToMergeIn.get(i);
			match = findMethod(methodToMerge);

			if (match == null) {
				// A method that is absent here is adopted as the same object, not as a copy.
				addMethod(methodToMerge);
				continue;
			}
			
			// Once a method has been discarded for conflicts, all later versions of it are
			// ignored.
			if (match.isDiscarded())
				continue;

			// Method name, Signature match but not checksum, i.e. they are different versions
			// of the method
			if (match.getMethodChecksum() != methodToMerge.getMethodChecksum()) {
				// Example: if the checksum is 7 here and 9 incoming, this looks for a kept version
				// with checksum 9 to merge into. Without one, the incoming method is kept as a
				// duplicate, or the whole method is discarded.
				SnapshotMethod duplicateMatch = match.findDuplicateMethod(methodToMerge.getMethodChecksum());

				if (duplicateMatch != null)
					duplicateMatch.merge(methodToMerge);
				else if (keepConflictingElements)
					match.addDuplicateMethod(methodToMerge);
				else
					match.setDiscarded(true);
			} else 
				match.merge(methodToMerge);
		}
	}

	/**
	 * @return the next available number (for unique class session ID purposes)
	 */
	private static long newClassId()  {
		return ++newId;
	}
}
