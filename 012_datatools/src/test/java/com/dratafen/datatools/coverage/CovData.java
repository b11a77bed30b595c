/*
 * Test helper that writes a coverage snapshot from hand-built data through
 * CovSnapshotSessionFactory.createSnapshot. Calls chain as method(...), optionally followed by
 * crc, cond and sw, then cls(...) around the methods, then write(...) with the classes. The line
 * string of each Method drives lineHit, lineInCatchBlock and lineHasCode. The level of detail
 * follows what was given: 2 without line data, 1 with it, and 3 once a condition or switch is
 * added.
 */
package com.dratafen.datatools.coverage;

import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.session.cov.SwitchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Coverage data that a test chooses, written by the project's snapshot writer. A method's lines are
 * given one character a line from its start line: '.' no code, 'x' missed, 'H' hit, 'c' catch
 * block code missed, 'C' catch block code hit; null for a method without line data.
 */
public class CovData {

	public static void write(String file, String program, ClassData... classes) throws SnapshotSessionException {
		// The execution log holds the program name and fixed version, start and snapshot values.
		// The snapshot info below returns the same values.
		final Properties log = new Properties();
		log.setProperty("dratafen.general.program", program);
		log.setProperty("dratafen.general.version", "1.0.0");
		log.setProperty("dratafen.general.start_time", "1700000000000000000");
		log.setProperty("dratafen.general.snapshot_time", "2000000000");
		CovSnapshotSessionFactory.createSnapshot(file, new CovSnapshotSession.CovSnapshotInfo() {
			public boolean hasLineData() { return true; }
			public boolean hasConditionData() { return true; }
			public boolean hasAbstractMethods() { return false; }
			// The program name is read back from the log, so the info and the log cannot disagree.
			public String getProgramName() { return log.getProperty("dratafen.general.program"); }
			public long getProgramStartTime() { return 1700000000000000000L; }
			public long getSnapshotTime() { return 2000000000L; }
			public int getSequenceNumber() { return 1; }
			public boolean hasExecutionLog() { return true; }
			public Properties getExecutionLog() { return log; }
			public boolean wasImported() { return false; }
		}, classes);
	}

	/**
	 * Every class gets ID 1. The varargs array serves both as the method count and as the returned
	 * methods.
	 */
	public static ClassData cls(final String name, final String src, final MethodData... methods) {
		return new ClassData() {
			public long getID() { return 1; }
			public String getName() { return name; }
			public String getSrcFile() { return src; }
			public int getMethodCount() { return methods.length; }
			public MethodData[] getMethods() { return methods; }
		};
	}

	public static Method method(String name, String sig, int start, boolean hit, String lines) {
		return new Method(name, sig, start, hit, lines);
	}

	public static class Method implements MethodData {
		private final String name, sig, lines;
		private final int start;
		private final boolean hit;
		private int level;
		/**
		 * The checksums are 7 and 8 unless crc sets them.
		 */
		private long methodCrc = 7, lineCrc = 8;
		private final List<ConditionData> conditions = new ArrayList<ConditionData>();
		private final List<SwitchData> switches = new ArrayList<SwitchData>();

		Method(String name, String sig, int start, boolean hit, String lines) {
			this.name = name;
			this.sig = sig;
			this.start = start;
			this.hit = hit;
			this.lines = lines;
			// A method with no line string starts at level 2, and one with a line string starts at
			// level 1.
			level = lines == null ? 2 : 1;
		}

		/**
		 * This sets both checksums and returns the same Method, so it can be chained.
		 */
		public Method crc(long method, long line) { methodCrc = method; lineCrc = line; return this; }

		/**
		 * Each call adds one condition and raises the level to 3. t and f say whether the true and
		 * false outcomes were hit. remaining of 1 with a null next makes each record stand alone,
		 * and getMethod returns the enclosing Method.
		 */
		public Method cond(final int line, final int opcode, final boolean t, final boolean f) {
			level = 3;
			conditions.add(new ConditionData() {
				public String getName() { return "c"; }
				public MethodData getMethod() { return Method.this; }
				public int getLineNumber() { return line; }
				public int getOpcode() { return opcode; }
				public boolean wasTrueHit() { return t; }
				public boolean wasFalseHit() { return f; }
				public int remaining() { return 1; }
				public ConditionData next() { return null; }
			});
			return this;
		}

		/**
		 * values and hits are parallel arrays, one entry for each case, and numCases is taken from
		 * values. Each call adds one switch and raises the level to 3.
		 */
		public Method sw(final int line, final boolean defaultHit, final int[] values, final boolean[] hits) {
			level = 3;
			switches.add(new SwitchData() {
				public MethodData getMethod() { return Method.this; }
				public int getLineNumber() { return line; }
				public int numCases() { return values.length; }
				public int[] getCaseValues() { return values; }
				public boolean[] getCaseHits() { return hits; }
				public boolean wasDefaultHit() { return defaultHit; }
				public int remaining() { return 1; }
				public SwitchData next() { return null; }
			});
			return this;
		}

		/**
		 * Every method has ID 1 and no owning class.
		 */
		public long getID() { return 1; }
		public ClassData getOwningClass() { return null; }
		public String getName() { return name; }
		public String getSig() { return sig; }
		/**
		 * Without line data a method reports 3 lines. Otherwise it reports one line for each
		 * character, so "x.H" gives 3.
		 */
		public int getNumLines() { return lines == null ? 3 : lines.length(); }
		public int getStartLine() { return start; }
		public boolean wasHit() { return hit; }
		public boolean hasLineData() { return lines != null; }
		public boolean hasConditions() { return !conditions.isEmpty(); }
		public boolean hasSwitches() { return !switches.isEmpty(); }
		/**
		 * i is the 0-based offset from the start line into the line string, so hasLineData must be
		 * true before these are called. For "x.HcC", hits are at 2 and 4, catch lines at 3 and 4,
		 * and code at 0 and 2.
		 */
		public boolean lineHit(int i) { return "HC".indexOf(lines.charAt(i)) >= 0; }
		public boolean lineInCatchBlock(int i) { return "cC".indexOf(lines.charAt(i)) >= 0; }
		/**
		 * Only 'x' and 'H' count as code here. Catch-block lines 'c' and 'C' report no code but
		 * can still report a hit.
		 */
		public boolean lineHasCode(int i) { return "xH".indexOf(lines.charAt(i)) >= 0; }
		public int levelOfDetail() { return level; }
		public long getMethodChecksum() { return methodCrc; }
		public long getLineChecksum() { return lineCrc; }
		/**
		 * Each call returns a new array built from the list.
		 */
		public ConditionData[] getConditions() { return conditions.toArray(new ConditionData[0]); }
		public SwitchData[] getSwitchData() { return switches.toArray(new SwitchData[0]); }
	}
}
