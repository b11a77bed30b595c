package com.dratafen.datatools.coverage.baseline;

import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.util.AbstractTask;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.PatternElement;
import com.dratafen.datatools.error.SnapshotException;
import com.dratafen.util.Version;
import com.dratafen.util.logging.CommonLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * This class produces a Java baseline coverage file
 * based on a set of java class files.  The class files that are used to create
 * the baseline file can be any of the following types: regular class file,
 * zip, JAR, WAR or EAR file.  Directories are supported as well.  Archive
 * entries are searched recursively and their class entries are
 * examined to see whether they match the filter.
 */
public class BaselineDumper extends AbstractTask {

	// this suffix is for specifying the Reference Classpath
	private static final String APPEND_REFPATH_SUFFIX = ":append";
	private static final String PREPEND_REFPATH_SUFFIX = ":prepend";

	// the path separator to use depending on the running platform
	private static final String PATH_SEPARATOR = System.getProperty("path.separator");

	// this suffix will be automatically appended to the coverag filename
	// if the user omits it
	private static final String COVERAGE_SUFFIX = ".jpc";

	private String outputFile;
	private boolean overwrite;
	private CommonLogger log;
	private String programName;
	private String classpath;
	private String refClasspath;
	private int collectionType;
	private ClassMethodMatcher filter;

	/**
	 * Constructor
	 * @param outputFile the path of the resulting baseline coverage file
	 * @param log logging mechanism
	 * @param programName the program name
	 * @param classpath the classpath to search
	 * @param collectionType 0 for method-level baseline; 1 for line-level baseline
	 * @param filter the <code>ClassMethodMatcher</code> used for the baseline creation
	 */
	public BaselineDumper(
			String outputFile, 
			CommonLogger log, 
			String programName, 
			String classpath, 
			int collectionType,
			ClassMethodMatcher filter) {
		// Overwrites any existing output and uses no reference classpath, so only the classpath is
		// searched.
		this(outputFile, true, log, programName, classpath, null, collectionType, filter);
	}

	/**
	 * Constructor
	 * @param outputFile the path of the resulting baseline coverage file
	 * @param overwrite determine whether to overwrite an existing output file
	 * @param log a logging mechanism
	 * @param programName the program name
	 * @param classpath the classpath to search
	 * @param refClasspath the reference classpath, optionally ending in ":append" or ":prepend"
	 * @param collectionType 0 for method-level baseline; 1 for line-level baseline
	 * @param filter the <code>ClassMethodMatcher</code> used for the baseline creation
	 */
	public BaselineDumper(
			String outputFile, 
			boolean overwrite, 
			CommonLogger log, 
			String programName, 
			String classpath, 
			String refClasspath, 
			int collectionType,
			ClassMethodMatcher filter) {
		super(false);
		// These checks run only when assertions are enabled.
		assert log != null: "Invalid assumption log won't be null";
		assert collectionType == 0 || collectionType == 1:
			"Invalid collection type: " + collectionType;
		this.outputFile = outputFile;
		this.overwrite = overwrite;
		this.log = log;
		this.programName = programName;
		this.classpath = classpath;
		this.refClasspath = refClasspath;
		this.collectionType = collectionType;
		this.filter = filter;
	}
	
	/**
	 * executes the task
	 */
	public void process() throws Exception { 
		// The whole baseline is a single progress step, so progress only moves once it is
		// complete.
		this.setMax(1);	// there is only 1 gigantic step in this process
		this.setExpectedUpdates(1);
		dumpBaseline();
		this.finishExpectedUpdates();
		this.setComplete();
	}

	/**
	 * this method is called to perform the actual baseline creation process
	 */
	public void dumpBaseline() 
		throws SnapshotException, IOException, SnapshotSessionException {
		realDumpBaseline(
				programName,
				null,
				classpath,
				refClasspath,
				collectionType,
				overwrite,
				filter);
	}

	/**
	 * this method performs the actual baseline creation process
	 * @param application the program name
	 * @param workingDir the working directory (for resolving relative path)
	 * @param classpath the classpath to search
	 * @param refPath the reference path
	 * @param collectionType 0 for method-level type; 1 for line-level type
	 * @param overwriteFile whether to overwrite an existing output coverage file
	 * @param filter the <code>ClassMethodMatcher</code> specifying the filter to use for the baseline creation
	 */
	private void realDumpBaseline(	
			String		application,
			String		workingDir,
			String		classpath,
			String		refPath,
			int			collectionType,
			boolean		overwriteFile,
			ClassMethodMatcher filter) 
			throws SnapshotSessionException, SnapshotException, IOException {

		// Null inputs become empty strings so the string calls below need no null checks. An empty
		// working directory resolves to the process's current directory in ClassPathIterator.
		if (classpath == null) classpath = "";
		if (application	== null) application = "";
		if (workingDir	== null) workingDir = "";
		if (refPath == null) refPath = "";
		
		// An empty filter is replaced by one holding the single pattern "*", with a warning.
		if (filter.getElements().size() == 0) {
			log.logWarning(BaselineMessages.getString("BaselineDumper.warn.EmptyFilter"));
			filter = new ClassMethodMatcher();
			filter.addPattern(new PatternElement("*", true));
		}

		if (application.equals("")) {
			log.logWarning(BaselineMessages.getString("BaselineDumper.warn.EmptyProgramName"));
			application = BaselineMessages.getString("BaselineDumper.DefaultProgramName");
		}

		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.WorkingDir", workingDir));
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.Classpath", classpath));
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.RefClassPath", refPath));
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.ProgramName", application));
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.CollectionType", String.valueOf(collectionType)));
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.Filter", filter.toString()));

		// The start time below is milliseconds times 1,000,000, e.g. 1,500 ms becomes
		// 1,500,000,000 ns.
		Properties executionLog = new Properties();
		executionLog.setProperty("dratafen.general.version", Version.FULL);
		executionLog.setProperty("dratafen.general.program", application);

		// the baseline start time is given in nanoseconds
		executionLog.setProperty("dratafen.general.start_time", Long.valueOf(System.currentTimeMillis() * 1000000L).toString());
		// A baseline has no snapshot time, so it is recorded as "0".
		executionLog.put("dratafen.general.snapshot_time", "0");

		// Throws UnknownHostException, an IOException, if the local host name cannot be resolved,
		// and no output file is touched then.
		String hostname = InetAddress.getLocalHost().getHostName();
		executionLog.setProperty("dratafen.general.hostname", hostname);
		executionLog.setProperty("os.name", System.getProperty("os.name"));
		executionLog.setProperty("os.version", System.getProperty("os.version"));

		// Any collection type other than 0 is labelled "line".
		String collectionString =
				collectionType == 0 ? "method" :
					"line";
		executionLog.setProperty("dratafen.actual.-jp_granularity", collectionString);

		if (filter.getElements().size() > 0) {
			executionLog.setProperty("dratafen.actual.-jp_collect_data", filter.toString());
		}

		// initialize the output file
		File out = grabFile(outputFile, overwriteFile);
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.OutputFile", out.getAbsolutePath()));

		BaselineWriter dumper = new BaselineWriter(filter, collectionType == 1, log);

		// The reference path, if given, replaces or extends the classpath; see
		// composeReferencePath.
		Iterator pathIterator = new ClassPathIterator(workingDir,composeReferencePath(refPath, classpath));

		// With no usable path element an empty baseline is still written, so the output file
		// exists after a normal return.
		if (!pathIterator.hasNext()) {
			log.logWarning(BaselineMessages.getString("BaselineDumper.warn.EmptyClassPath"));
			dumper.finishDumping(out.getAbsolutePath(), application, executionLog);
			return;
		}

		while(pathIterator.hasNext()) {
			File pathElement = (File)pathIterator.next();
			// Missing elements and corrupt archives are logged and skipped so one bad entry does
			// not stop the run. Other IOExceptions and SnapshotExceptions end the run before
			// anything is written.
			try {
				if (!pathElement.exists()) {
					log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.DirNotFound", pathElement.getAbsolutePath()));
					continue;
				}
				if (pathElement.isDirectory()) {
					HandleDir(dumper, pathElement, filter, collectionType == 1);
				} else {
					HandleFile(dumper, pathElement, filter, collectionType == 1);
				}
			} catch (FileNotFoundException e) {
				log.logFine(e.getMessage());
				log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.DirNotFound", pathElement.getAbsolutePath()));
			} catch (ZipException e) {
				log.logFine(e.getMessage());
				log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.ZipException", pathElement.getAbsolutePath()));
			}
		}
		dumper.finishDumping(out.getAbsolutePath(), application, executionLog);
	}
	
	/**
	 * Retrieve a file object
	 * @param name the file path
	 * @param overwrite determine whether to overwrite the file if
	 * the file exists
	 * @return the <code>java.io.File</code> object for access
	 */	
	private File grabFile(String name, boolean overwrite) throws SnapshotException {
		// The suffix test is case-sensitive, so "out" becomes "out.jpc" and "out.JPC" becomes
		// "out.JPC.jpc".
		if (!name.endsWith(COVERAGE_SUFFIX)) name = name + COVERAGE_SUFFIX;
		File out = new File(name);
		// An existing file is kept and an exception thrown when overwrite is false or the delete
		// fails.
		if (out.exists()) {
			if (!overwrite || !out.delete())
				throw new SnapshotException("BaselineDumper.exception.CannotOverwriteFile");
		}
		return out;
	}

	/**
	 * Dump a class or archive file
	 * @param dumper baseline writer
	 * @param file the class or archive file
	 * @param filter the <code>ClassMethodMatcher</code> used as the baseline filter
	 * @param collectLine If <code>true</code> dump as line-level baseline;
	 * otherwise, method-level baseline
	 */
	private void HandleFile(BaselineWriter dumper, File file, ClassMethodMatcher filter, boolean collectLine) 
		throws IOException, SnapshotException {

		try {
			// WAR files get WAR_BASE_PATH so entries under web-inf/classes and web-inf/lib are
			// matched on their names below those folders.
			switch (ArchiveFilter.getFileType(file.getAbsolutePath())) {
				case ArchiveFilter.CLASS_FILE:
					{
						InputStream classStream = new FileInputStream(file);
						if (!dumper.dumpClassSymbol(classStream, collectLine)) {
							log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.ClassFileFormat", file.getAbsolutePath()));
						}
						classStream.close();
					}
					break;
				case ArchiveFilter.ZIP_FILE:
				case ArchiveFilter.JAR_FILE:
				case ArchiveFilter.EAR_FILE:
					log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.SearchJarFile", file.getAbsolutePath()));
					try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file))) {
						HandleZipStream(dumper, zipStream, filter, null, collectLine);
					}
					break;
				case ArchiveFilter.WAR_FILE:
					log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.SearchWarFile", file.getAbsolutePath()));
					try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file))) {
						HandleZipStream(dumper, zipStream, filter, ArchiveFilter.WAR_BASE_PATH, collectLine);
					}
					break;
				default:
					log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.UnknownFileType", file.getAbsolutePath()));
					break;
			}
		} catch (FileNotFoundException e) {
			log.logInfo(e.getMessage());
			log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.FileNotFound", file.getAbsolutePath()));
		}
	}

	/**
	 * Dump a <code>ZipInputStream</code>
	 * @param dumper baseline writer
	 * @param stream the <code>ZipInputStream</code> to be dumped
	 * @param filter the <code>ClassMethodMatcher</code> used as the baseline filter
	 * @param basePaths the base paths (used for WAR files)
	 * @param collectLine If <code>true</code> dump as line-level baseline;
	 * otherwise, method-level baseline
	 */
	private void HandleZipStream(BaselineWriter dumper, ZipInputStream stream, ClassMethodMatcher filter, String[] basePaths, boolean collectLine) 
		throws IOException, SnapshotException {

		// Each archive level gets its own ArchiveFilter. An archive nested inside a WAR is
		// searched with no base paths.
		ArchiveFilter classFilter = new ArchiveFilter(filter, basePaths);
		ZipStreamIterator iter = new ZipStreamIterator(stream, classFilter);
		while (iter.hasNextEntry()) {
			ZipEntry entry = (ZipEntry)iter.next();
			try {
				// A nested archive is read straight from the enclosing stream, so it is processed
				// fully before the outer iterator moves on.
				InputStream entryStream = iter.getEntryStream(entry);
				switch (ArchiveFilter.getEntryType(entry)) {
					case ArchiveFilter.CLASS_FILE:
						if (!dumper.dumpClassSymbol(entryStream, collectLine)) {
							log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.ClassFileFormat", entry.getName()));
						}
						break;
					case ArchiveFilter.ZIP_FILE:
					case ArchiveFilter.JAR_FILE:
					case ArchiveFilter.EAR_FILE:
						log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.SearchJarEntry", entry.getName()));
						HandleZipStream(dumper, new ZipInputStream(entryStream), filter, null, collectLine);
						break;
					case ArchiveFilter.WAR_FILE:
						log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.SearchWarEntry", entry.getName()));
						HandleZipStream(dumper, new ZipInputStream(entryStream), filter, ArchiveFilter.WAR_BASE_PATH, collectLine);
						break;
					default:
						log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.UnknownFileType", entry.getName()));
						break;
				}
			} catch (ZipException e) {
				// A corrupt entry is logged at fine level only, and the rest of the archive is
				// still searched.
				log.logFine(e.getMessage());
			}
		}
	}

	/**
	 * Dump a file directory
	 * @param dumper baseline writer
	 * @param pathElement directory to be dumped
	 * @param filter the <code>ClassMethodMatcher</code> used as the baseline filter
	 * @param collectLine If <code>true</code> dump as line-level baseline;
	 * otherwise, method-level baseline
	 */
	private void HandleDir(BaselineWriter dumper, File pathElement, ClassMethodMatcher filter, boolean collectLine) throws IOException, SnapshotException {
		log.logInfo(BaselineMessages.getStringFormatted("BaselineDumper.info.SearchDirectory", pathElement.getAbsolutePath()));
		DirectoryFilter classFilter = new DirectoryFilter(pathElement.getAbsolutePath(), filter);
		DirectoryFileIterator iter = new DirectoryFileIterator(pathElement, classFilter);
		// Class files that cannot be opened are warned about and skipped. A file that does not
		// parse as a class also only produces a warning.
		while (iter.hasNext()) {
			File file = (File)iter.next();
			try {
				InputStream classStream = new FileInputStream(file);
				if (!dumper.dumpClassSymbol(classStream, collectLine)) {
					log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.ClassFileFormat", file.getAbsolutePath()));
				}
				classStream.close();
			} catch (FileNotFoundException e) {
				log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.ClassFileNotFound", file.getAbsolutePath()));
			}
		}
	}
	
	/**
	 * Compose the reference path out of the specifications contains in the
	 * reference string and the classpath string
	 * @param refString the reference path specification
	 * @param classpath the classpath string
	 * @return the resulting reference path
	 */
	private String composeReferencePath(String refString, String classpath) {
		// Without a reference path the classpath alone is searched. A ":append" or ":prepend"
		// suffix, in any case, joins the rest after or before the classpath. With neither suffix
		// the reference path replaces the classpath. For example, with separator ";", ref
		// "x.jar:append" and classpath "bin" give "bin;x.jar".
		if (refString == null || refString.equals("")) {
			return classpath == null ? "" : classpath;
		}

		if (refString.toLowerCase().endsWith(APPEND_REFPATH_SUFFIX)) {
			return classpath + PATH_SEPARATOR + refString.substring(0,refString.length()-APPEND_REFPATH_SUFFIX.length());
		}

		if (refString.toLowerCase().endsWith(PREPEND_REFPATH_SUFFIX)) {
			return refString.substring(0,refString.length()-PREPEND_REFPATH_SUFFIX.length()) + PATH_SEPARATOR + classpath;
		}

		return refString;
	}	

	/**
	 * <code>ClassPathIterator</code> is an iterator class for the classpath.
	 * It does the job of breaking the classpath specification into path
	 * elements
	 */
	private class ClassPathIterator implements Iterator {

		private String currentDir;
		private String fullPath;
		private String nextElement;

		ClassPathIterator(String currentDir, String path) { 
			log.logFine("final reference classpath=" + path);
			// A working directory holding a variable cannot be resolved, so relative elements are
			// then left as given.
			if (!containsEnvVar(currentDir)) {
				File dir = new File(currentDir);
				this.currentDir = dir.getAbsolutePath() + System.getProperty("file.separator");
			} else {
				log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.CannotParseEnvVar", currentDir));
				this.currentDir = "";
			}
			fullPath = path;
			// Reads one element ahead. hasNext treats an empty nextElement as the path being used
			// up.
			pullNextElement();
		}

		public boolean hasNext() { return !nextElement.equals(""); }

		@SuppressWarnings("synthetic-access")
		public Object next() { 
			String element = nextElement;
			pullNextElement(); 
			return new File(element);
		}
			
		public void remove() { throw new UnsupportedOperationException(); }

		/**
		 * Skips empty elements, such as those from "a;;b" or a leading separator, and elements
		 * that parse drops. If the last element is empty, iteration simply ends.
		 */
		void pullNextElement() {
			do {
				int nextIndex = fullPath.indexOf(PATH_SEPARATOR);
				if (nextIndex < 0) {
					nextElement = parse(fullPath);
					fullPath = "";
					break;
				}
				nextElement = parse(fullPath.substring(0,nextIndex));
				fullPath = fullPath.substring(nextIndex+PATH_SEPARATOR.length());
			} while (nextElement.length() <= 0);
		}

		// we won't deal with the environment variables
		@SuppressWarnings("synthetic-access")
		private String parse(String element) {
			// Elements holding a variable become empty and are thereby skipped by pullNextElement.
			if (element.length() <= 0) return element;
			if (containsEnvVar(element)) {
				log.logWarning(BaselineMessages.getStringFormatted("BaselineDumper.warn.CannotParseEnvVar", element));
				return "";
			}
			if (isRelativePath(element)) {
				element = currentDir + element;
			}
			return element;
		}

		// we will assume it is a relative path if it is *NOT*
		// 1) a Unix absolute path; or
		// 2) a DOS absolute path
		// all others will be considered a relative path
		private boolean isRelativePath(String element) {
			final char WINDOWS_DRIVE_CHAR = ':';
			// assume it is a Unix absolute path
			if (element.startsWith(System.getProperty("file.separator"))) return false;
			// assume it is a DOS absolute path
			if (element.length() < 2) return true; // don't think we need to worry about this
			// A second character of ':' marks a drive path such as "C:\lib" as absolute.
			if (element.charAt(1) == WINDOWS_DRIVE_CHAR) return false; 
			return true;
		}

		// an environment variable is a string enclosed by '%' or started by "${"
		private boolean containsEnvVar(String s) {
			// not really DOS specific, but we will do it anyway
			final char WINDOW_VAR = '%'; // DOS var
			if (s.indexOf(WINDOW_VAR) >= 0) { // need to at least have 2 such chars
				// The second '%' must come after the first, so "50%" alone is not a variable but
				// "%HOME%" is.
				if (s.indexOf(WINDOW_VAR,s.indexOf(WINDOW_VAR)+1) > 0) return true;
			}
			final String UNIX_VAR = "${";	// insist that the env var should be accessed as ${env-var}
			// "${" anywhere marks a variable, even without a closing brace.
			if (s.indexOf(UNIX_VAR) >= 0) return true;
			return false;
		}
	}
}
