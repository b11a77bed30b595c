package com.dratafen.datatools.coverage.baseline;

import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.coverage.SnapshotClass;
import com.dratafen.datatools.coverage.SnapshotMethod;
import com.dratafen.datatools.error.SnapshotException;
import com.dratafen.util.ClassReader;
import com.dratafen.util.logging.CommonLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * This class creates a baseline coverage file
 * based on the content of the various class files.
 */
public class BaselineWriter {

	// separators used when converting class names to internal form
	private char CLASS_SEPARATOR = '.';
	private char INTERNAL_CLASS_SEPARATOR = '/';

	private ClassMethodMatcher filter;
	private boolean lineLevel;

	private CommonLogger log;

	/**
	 * Class ids and method ids each count up from 1 per writer, independently of each other.
	 */
	private long nextClassId = 1; 				// the next class id to be used
	private long nextMethodId = 1;				// the next method id to be used

	// counters 
	private int totalClass = 0;
	private int totalMethod = 0;

	// we will keep track of what classes have been dumped
	private Hashtable dumpedClasses = new Hashtable(89);

	// classes found so far
	private List classes;

	/**
	 * Constructor:
	 * @param filter the <code>ClassMethodMatcher</code> used to determine whether a method will match
	 * @param lineLevel if <code>true</code>, the coverage data will include line information
	 * @param log the logging interface
	 */
	BaselineWriter(ClassMethodMatcher filter, boolean lineLevel, CommonLogger log) 
		throws SnapshotException, IOException {
		assert log!= null: "Invalid assumption log won't be null";	
		this.filter = filter;
		this.lineLevel = lineLevel;
		this.log = log;
		classes = new ArrayList();
	}
	
	/**
	 * Read a class and record its methods that pass the filter
	 * @param classStream the stream containing the class file
	 * @param dumpLine if <code>true</code>, line data is recorded as well
	 * @return <code>true</code> if the class format is valid; <code>false</code> otherwise
	 */
	boolean dumpClassSymbol(InputStream classStream, boolean dumpLine) 
		throws SnapshotException, IOException {

		ClassReader reader = new ClassReader(classStream, false);
		if (!reader.isClassFormatValid()) return false;
		String className = reader.getClassName();
		// The first class seen with a given name wins. Later copies, e.g. in another jar, are
		// ignored but still reported as valid. A class is marked even if none of its methods
		// passes the filter.
		if (dumpedClasses.containsKey(className)) return true; // return immediately if we've dumped this class before
		dumpedClasses.put(className,className);

		// filter out the methods we will baseline
		ClassReader.MethodInfo[] methods = reader.getMethods();

		int numMethod = 0;
		boolean dumped = false;

		// A class with no methods, or with none surviving the filter, is never added to the
		// output.
		if (methods.length > 0) {
			// Slots line up with methods. A null marks a synthetic, abstract or filtered method.
			ClassReader.MethodInfo[] dumpMethods = new ClassReader.MethodInfo[methods.length];
			for (int i=0; i<methods.length; i++) {
				ClassReader.MethodInfo method = methods[i];
				
				// always skip synthetic methods at the moment
				if (method.isSynthetic()) {
					dumpMethods[i] = null;
					continue;
				}

				// skip the method if it is filtered by the method filter
				if (isFiltered(reader, method)) {
					dumpMethods[i] = null;
				} else {
					dumpMethods[i] = method;
					numMethod += 1;
				}
			}
			// if any method passed the filter, dump the class
			if (numMethod > 0) {

				// count dumped class and method
				totalClass += 1;
				totalMethod += numMethod;
			
				// numMethod must equal the number of methods added below, since it is passed to
				// SnapshotClass.
				dumped = true;

				long classId = newClassId(); 

				// The class name is stored with '/' separators, e.g. "com.a.B" becomes "com/a/B".
				SnapshotClass data = new SnapshotClass(classId, 
					reader.getClassName().replace(CLASS_SEPARATOR,INTERNAL_CLASS_SEPARATOR), 		// class signature
					reader.getClassSource(), 							// class source path
					numMethod);		// number of methods dumped

				classes.add(data);

				for (int i=0; i<dumpMethods.length; i++) {
					if (dumpMethods[i] != null) {
						ClassReader.MethodInfo method = dumpMethods[i];
						if (method.isSynthetic()) continue;
						// Ids are taken only for methods actually written, so they stay
						// consecutive across classes. Coverage status is 1 with line data and 2
						// without.
						long methodId = newMethodId();

						// coverageStatus indicates that the line data is present
						SnapshotMethod methodData = new SnapshotMethod(
							methodId,
							method.getName(),													// method name
							method.getSignature(),												// method signature
							method.getNumLine(),												// the number of lines
							method.getStartingLine(),											// the starting line
							dumpLine ? 1 : 2,													// method coverage status
							method.getMethodChecksum(),											// CRC checksum
							method.getLineChecksum());
	
						data.addMethod(methodData);
	
						// if we need to collect line data, fill in this data
						if (dumpLine) {
							// Each entry of getLines is used as an index into getNumLine slots and
							// must be below getNumLine. Any other value throws
							// ArrayIndexOutOfBoundsException.
							boolean[] actualLines = new boolean[method.getNumLine()];
							for (int j=0; j<actualLines.length; j++) actualLines[j] = false;
							short[] lines = method.getLines();
							for (int j=0; j<lines.length; j++) {
								assert lines[j] < actualLines.length;
								actualLines[lines[j]] = true;
							}
							methodData.setLineHasCode(actualLines);
						}
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Complete the dumping and write the content out to disk
	 * @param outputFileName the output file name
	 */
	public void finishDumping(		
		String outputFileName,
		String programName,
		Properties executionLog) 
		throws SnapshotSessionException {

		ClassData[] classData = new ClassData[classes.size()];
		classes.toArray(classData);
		// The program start time is the moment of writing in nanoseconds (milliseconds times
		// 1,000,000). It is not the start time in the execution log.
		final long ns = (new Date()).getTime() * 1000000;

		CovSnapshotSession.CovSnapshotInfo info = 
			new CovSnapshotSession.CovSnapshotInfo() {
				public boolean hasLineData() {
					return lineLevel;
				}
				public boolean hasConditionData() {
					return false;	// we don't handle conditional branch
				}

				public boolean hasAbstractMethods() {
					return false;	// we do not handle abstract methods
				}

				public String getProgramName() {
					return programName;
				}

				public long getProgramStartTime() {
					return ns;
				}

				public long getSnapshotTime() {
					return 0;	// baseline snapshot does not have a snapshot time
				}
		
				public int getSequenceNumber() {
					return 1;	// only 1 snapshot per file, so snapshot number is always 1
				}

				public boolean hasExecutionLog() {
					return executionLog.size() > 0;
				}

				public Properties getExecutionLog() {
					return executionLog;
				}

				public boolean wasImported() {
					return false;	// return false, because it is being saved by us
				}
			};			
		
		// Called even when no class was recorded.
		CovSnapshotSessionFactory.createSnapshot(outputFileName, info, classData);
	}
	
	// this method will call the filter to determine whether the method
	// is excluded
	private boolean isFiltered(ClassReader reader, ClassReader.MethodInfo method) {

		// skip abstract methods (0x400 is the abstract modifier flag)
		if ((method.getJavaModifiers() & 0x400) == 
			1024)
			return true; // skip abstract modifier

		// Abstract methods are skipped before the filter is consulted. The filter sees only the
		// class name and method name, not the signature, so overloads are kept or dropped
		// together.
		return !filter.matches(reader.getClassName(), method.getName());
	}

	private long newClassId() { long retVal = nextClassId; nextClassId++; return retVal; }
	private long newMethodId() { long retVal = nextMethodId; nextMethodId++; return retVal; }
}
