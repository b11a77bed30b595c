/*
 * Reads and writes coverage snapshot files. Opening reads the shared header from a buffered stream
 * and then parses the UTF-8 text body in the same stream into linked record objects. Each record
 * keeps its owner, so conditions and switches can find their neighbours. Writing produces the same
 * header fields and body lines that reading expects, so a session saved with saveAs can be opened
 * again. Each condition or switch belongs to the most recent method line, and each method to the
 * most recent class line; line order in the body therefore carries the structure.
 */
package com.dratafen.datasource.session.cov;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.SnapshotSessionException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Opens and writes coverage snapshot files. After the header (see {@link SnapshotHeader}, kind 2,
 * with the extra fields <code>sequence</code>, <code>line_data</code>, <code>condition_data</code>
 * and <code>abstract_methods</code>) the body is text, one record a line, fields separated by
 * blanks, <code>#</code> starting a comment line:
 * <pre>
 * class &lt;id&gt; &lt;name, e.g. com/acme/Foo$1&gt; &lt;source file or -&gt; &lt;method count&gt;
 * method &lt;id&gt; &lt;name&gt; &lt;descriptor&gt; &lt;start line&gt; &lt;number of lines&gt; &lt;hit 0|1&gt; &lt;level of detail&gt; &lt;method crc&gt; &lt;line crc&gt; &lt;line flags or -&gt;
 * condition &lt;line&gt; &lt;opcode&gt; &lt;true hit 0|1&gt; &lt;false hit 0|1&gt;
 * switch &lt;line&gt; &lt;default hit 0|1&gt; &lt;case value&gt;:&lt;hit 0|1&gt; ...
 * </pre>
 * A method belongs to the class before it, a condition or switch to the method before it. The line
 * flags hold one digit per line from the start line on: 1 hit, plus 2 for code in a catch block,
 * plus 4 for other code; <code>-</code> when the method has no line data.
 */
public class CovSnapshotSessionFactory {

	/**
	 * Marks an absent source file or absent line data in the body. The reader maps it back to
	 * null.
	 */
	private static final String NONE = "-"; //$NON-NLS-1$

	private CovSnapshotSessionFactory() {
	}

	/**
	 * @param tempDir not used: the session keeps its data in memory
	 */
	public static CovSnapshotSession getSnapshotSession(String fileName, String tempDir) throws SnapshotSessionException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(fileName))) {
			// The header must be read from this same stream before the reader is built, so the
			// reader starts at the first body byte. A wrong kind fails here, before any body
			// parsing.
			Info info = new Info(SnapshotHeader.read(in).checkKind(SnapshotHeader.COVERAGE, "coverage", fileName)); //$NON-NLS-1$
			// The reader may buffer ahead; nothing else reads from the stream after this point.
			BufferedReader body = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			return new CovSnapshotSession(info, readBody(body, fileName));
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read snapshot " + fileName, e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads only the header of the file.
	 */
	public static CovSnapshotSession.CovSnapshotInfo getSnapshotInfo(String absolutePath) throws SnapshotSessionException {
		// Opens the file through the path form of SnapshotHeader.read and never touches the body.
		return new Info(SnapshotHeader.read(absolutePath).checkKind(SnapshotHeader.COVERAGE, "coverage", absolutePath)); //$NON-NLS-1$
	}

	/**
	 * Writes a coverage snapshot file.
	 */
	public static void createSnapshot(String fileName, CovSnapshotSession.CovSnapshotInfo info, ClassData[] classes)
			throws SnapshotSessionException {
		// Header fields are built as Properties and written with Properties.store, so keys and
		// values are escaped by that format.
		Properties fields = new Properties();
		fields.setProperty("kind", Integer.toString(SnapshotHeader.COVERAGE)); //$NON-NLS-1$
		// Properties rejects null values, so a missing program name is stored as an empty string.
		fields.setProperty("program", info.getProgramName() == null ? "" : info.getProgramName()); //$NON-NLS-1$ //$NON-NLS-2$
		fields.setProperty("program_start_time", Long.toString(info.getProgramStartTime())); //$NON-NLS-1$
		fields.setProperty("snapshot_time", Long.toString(info.getSnapshotTime())); //$NON-NLS-1$
		fields.setProperty("imported", Boolean.toString(info.wasImported())); //$NON-NLS-1$
		fields.setProperty("sequence", Integer.toString(info.getSequenceNumber())); //$NON-NLS-1$
		fields.setProperty("line_data", Boolean.toString(info.hasLineData())); //$NON-NLS-1$
		fields.setProperty("condition_data", Boolean.toString(info.hasConditionData())); //$NON-NLS-1$
		fields.setProperty("abstract_methods", Boolean.toString(info.hasAbstractMethods())); //$NON-NLS-1$
		// Each execution log entry is stored under a "log." prefix, so log keys cannot collide
		// with the fixed header keys.
		if (info.hasExecutionLog()) {
			Properties log = info.getExecutionLog();
			for (String key : log.stringPropertyNames()) {
				fields.setProperty("log." + key, log.getProperty(key)); //$NON-NLS-1$
			}
		}
		// Layout is magic line, properties block, end marker, then one block per class. The reader
		// relies on the end marker to know where the body starts.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
			out.write(SnapshotHeader.MAGIC + "\n"); //$NON-NLS-1$
			fields.store(out, null);
			out.write(SnapshotHeader.END + "\n"); //$NON-NLS-1$
			for (ClassData c : classes) {
				writeClass(out, c);
			}
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot write " + fileName, e); //$NON-NLS-1$
		}
	}

	/**
	 * Writes one class line, then for each method its method line followed by its condition and
	 * switch lines. The reader attaches those lines by position.
	 */
	private static void writeClass(Writer out, ClassData c) throws IOException {
		MethodData[] methods = c.getMethods();
		String src = c.getSrcFile();
		// The method count written is the length of the method array, not getMethodCount. An empty
		// source file name is written as "-" and so reads back as null.
		out.write("class " + c.getID() + ' ' + c.getName() + ' ' //$NON-NLS-1$
				+ (src == null || src.length() == 0 ? NONE : src) + ' ' + methods.length + '\n');
		for (MethodData m : methods) {
			StringBuilder line = new StringBuilder("method "); //$NON-NLS-1$
			line.append(m.getID()).append(' ').append(m.getName()).append(' ').append(m.getSig()).append(' ')
					.append(m.getStartLine()).append(' ').append(m.getNumLines()).append(' ').append(flag(m.wasHit()))
					.append(' ').append(m.levelOfDetail()).append(' ').append(m.getMethodChecksum()).append(' ')
					.append(m.getLineChecksum()).append(' ');
			// Writes one digit per line offset. For example, a hit line outside a catch block
			// gives 1+4=5, and an unhit catch line gives 2. The string length equals getNumLines,
			// which MethodRecord checks when the file is read back.
			if (m.hasLineData()) {
				for (int i = 0; i < m.getNumLines(); i++) {
					line.append((m.lineHit(i) ? 1 : 0) + (m.lineInCatchBlock(i) ? 2 : 0) + (m.lineHasCode(i) ? 4 : 0));
				}
			} else {
				line.append(NONE);
			}
			out.write(line.append('\n').toString());
			if (m.hasConditions()) {
				for (ConditionData cd : m.getConditions()) {
					// Null entries are skipped, so the number of condition lines can be smaller
					// than the array length.
					if (cd != null) {
						out.write("condition " + cd.getLineNumber() + ' ' + cd.getOpcode() + ' ' //$NON-NLS-1$
								+ flag(cd.wasTrueHit()) + ' ' + flag(cd.wasFalseHit()) + '\n');
					}
				}
			}
			if (m.hasSwitches()) {
				for (SwitchData sd : m.getSwitchData()) {
					if (sd != null) {
						StringBuilder sw = new StringBuilder("switch "); //$NON-NLS-1$
						sw.append(sd.getLineNumber()).append(' ').append(flag(sd.wasDefaultHit()));
						int[] values = sd.getCaseValues();
						boolean[] hits = sd.getCaseHits();
						// Each case is written as value:flag. For example, values {1,7} with hits
						// {true,false} give " 1:1 7:0".
						for (int i = 0; i < values.length; i++) {
							sw.append(' ').append(values[i]).append(':').append(flag(hits[i]));
						}
						out.write(sw.append('\n').toString());
					}
				}
			}
		}
	}

	private static char flag(boolean b) {
		return b ? '1' : '0';
	}

	/**
	 * Parses the body line by line, keeping the current class and method as context. Every
	 * malformed line is signalled internally as a NumberFormatException and reported with its body
	 * line number. That number counts blank and comment lines too.
	 */
	private static ClassData[] readBody(BufferedReader body, String fileName) throws IOException, SnapshotSessionException {
		List<ClassData> classes = new ArrayList<ClassData>();
		ClassRecord cls = null;
		MethodRecord method = null;
		String text;
		int lineNo = 0;
		while ((text = body.readLine()) != null) {
			lineNo++;
			text = text.trim();
			// Lines are trimmed first, so indented comments and whitespace-only lines are skipped
			// as well.
			if (text.length() == 0 || text.startsWith("#")) { //$NON-NLS-1$
				continue;
			}
			String[] f = text.split("\\s+"); //$NON-NLS-1$
			try {
				// A new class clears the current method. A condition or switch that follows a
				// class line directly, with no method line between, is therefore rejected.
				if (f[0].equals("class") && f.length == 5) { //$NON-NLS-1$
					cls = new ClassRecord(Long.parseLong(f[1]), f[2], f[3].equals(NONE) ? null : f[3], Integer.parseInt(f[4]));
					classes.add(cls);
					method = null;
				} else if (f[0].equals("method") && f.length == 11 && cls != null) { //$NON-NLS-1$
					method = new MethodRecord(cls, Long.parseLong(f[1]), f[2], f[3], Integer.parseInt(f[4]),
							Integer.parseInt(f[5]), bool(f[6]), Integer.parseInt(f[7]), Long.parseLong(f[8]),
							Long.parseLong(f[9]), f[10].equals(NONE) ? null : f[10]);
					cls.methods.add(method);
				} else if (f[0].equals("condition") && f.length == 5 && method != null) { //$NON-NLS-1$
					method.conditions.add(new ConditionRecord(method, Integer.parseInt(f[1]), Integer.parseInt(f[2]),
							bool(f[3]), bool(f[4])));
				} else if (f[0].equals("switch") && f.length >= 3 && method != null) { //$NON-NLS-1$
					int[] values = new int[f.length - 3];
					boolean[] hits = new boolean[values.length];
					for (int i = 0; i < values.length; i++) {
						String[] c = f[i + 3].split(":"); //$NON-NLS-1$
						// A case field without exactly one colon, such as "5" or "5:1:0", is
						// rejected.
						if (c.length != 2) {
							throw new NumberFormatException(f[i + 3]);
						}
						values[i] = Integer.parseInt(c[0]);
						hits[i] = bool(c[1]);
					}
					method.switches.add(new SwitchRecord(method, Integer.parseInt(f[1]), bool(f[2]), values, hits));
				} else {
					// An unknown keyword, a wrong field count or a record without its parent all
					// end here.
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				throw new SnapshotSessionException("Bad coverage record in line " + lineNo + " of the body of " + fileName //$NON-NLS-1$ //$NON-NLS-2$
						+ ": " + text); //$NON-NLS-1$
			}
		}
		// Classes appear in file order.
		return classes.toArray(new ClassData[classes.size()]);
	}

	/**
	 * Only "0" and "1" are accepted, unlike Boolean.parseBoolean. Any other text makes the line
	 * count as malformed.
	 */
	private static boolean bool(String s) {
		if (s.equals("1")) { //$NON-NLS-1$
			return true;
		}
		if (s.equals("0")) { //$NON-NLS-1$
			return false;
		}
		throw new NumberFormatException(s);
	}

	/**
	 * The header of a coverage snapshot.
	 */
	private static class Info extends SnapshotHeader implements CovSnapshotSession.CovSnapshotInfo {

		/**
		 * Reuses the already parsed header fields; the extra coverage fields are read on demand.
		 */
		Info(SnapshotHeader header) {
			super(header);
		}

		/**
		 * A missing or non-"true" value yields false.
		 */
		private boolean field(String key) {
			return Boolean.parseBoolean(getProperty(key));
		}

		public boolean hasLineData() {
			return field("line_data"); //$NON-NLS-1$
		}

		public boolean hasConditionData() {
			return field("condition_data"); //$NON-NLS-1$
		}

		public boolean hasAbstractMethods() {
			return field("abstract_methods"); //$NON-NLS-1$
		}

		public int getSequenceNumber() {
			String s = getProperty("sequence"); //$NON-NLS-1$
			try {
				// A missing or unparsable sequence field yields 1, so a header without it still
				// opens.
				return s == null ? 1 : Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}

	/**
	 * Holds one class line. Its methods list is filled by readBody after construction, as method
	 * lines follow.
	 */
	private static class ClassRecord implements ClassData {

		private final long id;
		private final String name;
		private final String srcFile;
		private final int methodCount;
		final List<MethodData> methods = new ArrayList<MethodData>();

		/**
		 * methodCount is the value from the file and is not checked against the number of method
		 * lines actually read.
		 */
		ClassRecord(long id, String name, String srcFile, int methodCount) {
			this.id = id;
			this.name = name;
			this.srcFile = srcFile;
			this.methodCount = methodCount;
		}

		public long getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSrcFile() {
			return srcFile;
		}

		public int getMethodCount() {
			return methodCount;
		}

		/**
		 * Builds a new array on each call, so callers cannot change the list.
		 */
		public MethodData[] getMethods() {
			return methods.toArray(new MethodData[methods.size()]);
		}
	}

	/**
	 * Holds one method line, plus the conditions and switches read after it.
	 */
	private static class MethodRecord implements MethodData {

		private final ClassData owner;
		private final long id;
		private final String name;
		private final String sig;
		private final int startLine;
		private final int numLines;
		private final boolean hit;
		private final int level;
		private final long methodChecksum;
		private final long lineChecksum;
		/** One digit a line, see the class comment; null without line data */
		private final String lines;
		/**
		 * These lists are also the sequences that ConditionRecord and SwitchRecord walk for next
		 * and remaining.
		 */
		final List<ConditionRecord> conditions = new ArrayList<ConditionRecord>();
		final List<SwitchRecord> switches = new ArrayList<SwitchRecord>();

		MethodRecord(ClassData owner, long id, String name, String sig, int startLine, int numLines, boolean hit,
				int level, long methodChecksum, long lineChecksum, String lines) {
			// The flag string must have one digit from 0 to 7 for each line. For example, "505" is
			// accepted only when numLines is 3.
			if (lines != null && (lines.length() != numLines || !lines.matches("[0-7]*"))) { //$NON-NLS-1$
				throw new NumberFormatException(lines);
			}
			this.owner = owner;
			this.id = id;
			this.name = name;
			this.sig = sig;
			this.startLine = startLine;
			this.numLines = numLines;
			this.hit = hit;
			this.level = level;
			this.methodChecksum = methodChecksum;
			this.lineChecksum = lineChecksum;
			this.lines = lines;
		}

		/**
		 * Decodes one digit by bit. For example, '5' gives 5, so bit 1 (hit) and bit 4 (code) are
		 * set and bit 2 (catch) is not. Without line data every flag is false. The offset must be
		 * in 0..numLines-1.
		 */
		private boolean lineFlag(int offset, int bit) {
			return lines != null && ((lines.charAt(offset) - '0') & bit) != 0;
		}

		public long getID() {
			return id;
		}

		public ClassData getOwningClass() {
			return owner;
		}

		public String getName() {
			return name;
		}

		public String getSig() {
			return sig;
		}

		public int getNumLines() {
			return numLines;
		}

		public int getStartLine() {
			return startLine;
		}

		public boolean wasHit() {
			return hit;
		}

		public boolean hasLineData() {
			return lines != null;
		}

		public boolean hasConditions() {
			return !conditions.isEmpty();
		}

		public boolean hasSwitches() {
			return !switches.isEmpty();
		}

		public boolean lineHit(int lineOffset) {
			return lineFlag(lineOffset, 1);
		}

		public boolean lineInCatchBlock(int lineOffset) {
			return lineFlag(lineOffset, 2);
		}

		public boolean lineHasCode(int lineOffset) {
			return lineFlag(lineOffset, 4);
		}

		public int levelOfDetail() {
			return level;
		}

		public long getMethodChecksum() {
			return methodChecksum;
		}

		public long getLineChecksum() {
			return lineChecksum;
		}

		/**
		 * Copies the list into a new array on each call.
		 */
		public ConditionData[] getConditions() {
			return conditions.toArray(new ConditionData[conditions.size()]);
		}

		public SwitchData[] getSwitchData() {
			return switches.toArray(new SwitchData[switches.size()]);
		}
	}

	/**
	 * Holds one condition line, with a back reference to its method for navigation.
	 */
	private static class ConditionRecord implements ConditionData {

		private final MethodRecord method;
		private final int line;
		private final int opcode;
		private final boolean trueHit;
		private final boolean falseHit;

		ConditionRecord(MethodRecord method, int line, int opcode, boolean trueHit, boolean falseHit) {
			this.method = method;
			this.line = line;
			this.opcode = opcode;
			this.trueHit = trueHit;
			this.falseHit = falseHit;
		}

		/**
		 * Every condition returns the same fixed name.
		 */
		public String getName() {
			return "Condition data"; //$NON-NLS-1$
		}

		public MethodData getMethod() {
			return method;
		}

		public int getLineNumber() {
			return line;
		}

		public int getOpcode() {
			return opcode;
		}

		public boolean wasTrueHit() {
			return trueHit;
		}

		public boolean wasFalseHit() {
			return falseHit;
		}

		/**
		 * Counts this condition and those after it in the method's list. For three conditions, the
		 * first gives 3 and the last gives 1. indexOf makes each call linear in the list size.
		 */
		public int remaining() {
			return method.conditions.size() - method.conditions.indexOf(this);
		}

		/**
		 * Returns null after the last condition.
		 */
		public ConditionData next() {
			int i = method.conditions.indexOf(this) + 1;
			return i < method.conditions.size() ? method.conditions.get(i) : null;
		}
	}

	/**
	 * Holds one switch line; case values and hits are parallel arrays of equal length.
	 */
	private static class SwitchRecord implements SwitchData {

		private final MethodRecord method;
		private final int line;
		private final boolean defaultHit;
		private final int[] values;
		private final boolean[] hits;

		/**
		 * The arrays are stored without copying. readBody builds new arrays for each switch line.
		 */
		SwitchRecord(MethodRecord method, int line, boolean defaultHit, int[] values, boolean[] hits) {
			this.method = method;
			this.line = line;
			this.defaultHit = defaultHit;
			this.values = values;
			this.hits = hits;
		}

		public MethodData getMethod() {
			return method;
		}

		public int getLineNumber() {
			return line;
		}

		public int numCases() {
			return values.length;
		}

		/**
		 * Returns the stored array itself, so a caller's changes appear in later calls and in
		 * files written by saveAs.
		 */
		public int[] getCaseValues() {
			return values;
		}

		public boolean[] getCaseHits() {
			return hits;
		}

		public boolean wasDefaultHit() {
			return defaultHit;
		}

		/**
		 * Counts from this switch to the last in the method, the same way ConditionRecord does.
		 */
		public int remaining() {
			return method.switches.size() - method.switches.indexOf(this);
		}

		public SwitchData next() {
			int i = method.switches.indexOf(this) + 1;
			return i < method.switches.size() ? method.switches.get(i) : null;
		}
	}
}
