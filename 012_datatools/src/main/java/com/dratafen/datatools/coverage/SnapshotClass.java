package com.dratafen.datatools.coverage;

import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.MethodData;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class to transform the collected coverage data from the profiling
 * agent into a form suitable for storage in the drataFen Profiler data-store.
 *
 */
public class SnapshotClass implements ClassData
{
  private String className;
  private int numMethods;
  private long classId;
  private List methods;
  private String source;
  private static long newId = 0;
  private boolean discarded;
  private List duplicateClasses;

  public SnapshotClass(ClassData classDef)
  {
    classId     = newClassId();
    className   = classDef.getName();
    source      = classDef.getSrcFile();
    methods     = new ArrayList();
    duplicateClasses = new ArrayList();
    discarded   = false;
  }
  
  public SnapshotClass(long classId, String className, String sourceFile, int numMethods)
  {
	this.classId = classId;
    this.className = className;
    this.source = sourceFile;
    this.numMethods = numMethods;
    methods = new ArrayList();
    duplicateClasses = new ArrayList();
    discarded = false;
  }
  
  public String getName()
  {
    return className;
  }
  
  public int getMethodCount()
  {
    return numMethods;
  }

  public long getID()
  {
    return classId;
  }

  public String getSrcFile()
  {
    return source;
  }
  
  public MethodData [] getMethods()
  {
    // get the methods from the list and return them as an array
    List fullMethodList = new ArrayList();
    // need to add the main methods to the list, as well as any duplicates (where duplicate merging was specified)
    for (int i = 0; i < methods.size(); i++) {
      // Each wrapper adds itself and its duplicates, or nothing when discarded, so the array can
      // be longer or shorter than the methods list.
      fullMethodList.addAll(((SnapshotMethod)methods.get(i)).getCompleteMethodList());
    }
    MethodData [] methodsArray = new MethodData[fullMethodList.size()];
    for (int i = 0; i < methodsArray.length; i++)
      methodsArray[i] = (MethodData)fullMethodList.get(i);
    return methodsArray;
  }
  
  public List getMethodsList()
  {
    return methods;
  }
  
  public void addMethod(MethodData method)
  {
    methods.add(method);
  }
  
  public void addMethods(MethodData [] methodList)
  {
    for (int i = 0; i < methodList.length; i++) {
      // add to methods list (as a SnapshotMethod wrapper)
      SnapshotMethod method = new SnapshotMethod(this, methodList[i]);
      // Entries of the methods list are cast to SnapshotMethod elsewhere in this class, so records
      // are wrapped before they are stored.
      methods.add(method);
    }
  }
  
  public boolean isDiscarded()
  {
    return discarded;
  }
  
  public void setDiscarded(boolean discard)
  {
    discarded = discard;
  }

  public void addDuplicateClass(SnapshotClass duplicate)
  {
    duplicateClasses.add(duplicate);
  }

  public List getDuplicateClasses()
  {
    return duplicateClasses;
  }
  
  // find the method in this class with the same name, signature and record class
  public SnapshotMethod findMethod(MethodData methodDefRecord)
  {
    for (int i = 0; i < methods.size(); i++) {
      SnapshotMethod method = (SnapshotMethod)methods.get(i);
      String thisName = method.getName();
      String thisSig = method.getSig();
      String clazz = method.getClass().getName();
  
      // A match needs equal name, signature and runtime class name, so a SnapshotMethod only
      // matches another SnapshotMethod.
      if (thisName.equals(methodDefRecord.getName()) && thisSig.equals(methodDefRecord.getSig()) && clazz.equals(methodDefRecord.getClass().getName()))
        return method;
    }
    return null;
  }

  // returns this class or one of its duplicates if it matches the given class
  public SnapshotClass getMatch(SnapshotClass snapClass)
  {
    // This class is checked before its duplicates, and the first match found wins.
    if (matches(snapClass))
      return this;
    // check the duplicate classes list
    for (int i = 0; i < duplicateClasses.size(); i++) {
      SnapshotClass dup = (SnapshotClass)duplicateClasses.get(i);
      if (dup.matches(snapClass)) {
        return dup;
      }
    }
    return null;
  }

  // classes match if they have the same method count and all methods of snapClass are found here
  private boolean matches(SnapshotClass snapClass)
  {
    // This compares the stored method counts, not the list sizes, so extra entries in this methods
    // list do not prevent a match. Every method of snapClass must still be found here.
    if (numMethods != snapClass.numMethods)
      return false;
    // look up each of the methods from snapClass in our method list
    for (int i = 0; i < snapClass.methods.size(); i++) {
      MethodData method = (MethodData)snapClass.methods.get(i);
      if (findMethod(method) == null)
        return false;
    }
    return true;
  }
  
  public void merge(SnapshotClass clazz, boolean keepConflictingElements)
  {
    List methodsToMergeIn = clazz.getMethodsList();
    for (int i = 0; i < methodsToMergeIn.size(); i++) {
      // try to find this method in our method list
      SnapshotMethod methodToMerge = (SnapshotMethod)methodsToMergeIn.get(i);
      // An unmatched method is added by reference, so this class and clazz then share that
      // SnapshotMethod object. A match that is already discarded is skipped, so later copies of it
      // are dropped too.
      SnapshotMethod match = findMethod(methodToMerge);
    
      // if method not found, add it to the list
      if (match == null)
        addMethod(methodToMerge);
      else if (!match.isDiscarded()) {
        // Methods with the same name and signature are merged only when both checksums agree.
        // Otherwise the duplicates are searched by method checksum alone. Only when that also
        // fails is the conflict settled by keepConflictingElements.
        if ( (match.getLineChecksum() == methodToMerge.getLineChecksum()) && (match.getMethodChecksum() == methodToMerge.getMethodChecksum())) {
          // methods are considered the same if their line checksum and method checksum are the same
          match.merge(methodToMerge);
        }
        else {
          // see if one of the duplicate methods matches
          SnapshotMethod duplicateMatch = match.findDuplicateMethod(methodToMerge.getMethodChecksum());
          if (duplicateMatch != null) {
            duplicateMatch.merge(methodToMerge);
          }
          else {
            // if we have got this far, the two methods have the same name/sig, but their checksums differ,
            // so we have a conflict, which needs to be merged according to the keepConflictingElements parameter
            if (keepConflictingElements)
              match.addDuplicateMethod(methodToMerge);
            else
              match.setDiscarded(true);
          }
        } 
      }
    }
  }

  private static long newClassId()
  {
    // Pre-increment, so the first id given out is 1. The counter is static and shared by every
    // instance built from a ClassData, and the other constructor does not advance it.
    return ++newId;
  }
}
