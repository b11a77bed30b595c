/*
 * Stand-in for the memory part of the DrataFen profiling engine. Live instance counts and sizes by
 * class come from the JVM's class histogram (DiagnosticCommand gcClassHistogram, after a full
 * collection); the counts "in the use case" are their growth since the use case started (no
 * allocation tracking, so no dead instances). Heap snapshots are a heap dump of the program
 * (HotSpotDiagnosticMXBean.dumpHeap) turned into a .jph by the data source's HPROF importer and
 * marked as the engine's own, not imported.
 */
package com.dratafen.engine;

import static com.dratafen.util.snapshot.IExecutionLogConstants.APPLICATION_NAME_KEY;
import static com.dratafen.util.snapshot.IExecutionLogConstants.APPLICATION_START_TIME_KEY;
import static com.dratafen.util.snapshot.IExecutionLogConstants.SNAPSHOT_TIME_KEY;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;
import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

public class Memory implements Engine.Analysis {

	/** A histogram row: "   1:    1234    567890  java.lang.String (java.base@17)" */
	private static final Pattern ROW = Pattern.compile("^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)"); //$NON-NLS-1$
	private static final String[] PRIMITIVES = { "boolean", "byte", "char", "short", "int", "long", "float", "double" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	private static final int BATCH = 500;

	private final Engine engine;
	private final boolean attached;
	private final Map<String, Long> ids = new HashMap<String, Long>();
	private final Set<String> announced = new HashSet<String>();
	/** Counts and sizes at the use case's start; empty from the program's start, null before any. */
	private Map<String, long[]> useCaseStart;

	Memory(Engine engine, boolean attached, boolean inUseCase) {
		this.engine = engine;
		this.attached = attached;
		useCaseStart = inUseCase ? new HashMap<String, long[]>() : null;
	}

	/**
	 * A program that a console attaches to by port says so (0x10); the console takes it for a memory
	 * session.
	 */
	public byte getType() {
		return attached ? (byte) 0x10 : 8;
	}

	/**
	 * The classes the console doesn't know yet (401), then one batch of all counts (405).
	 */
	public synchronized void sendAll(boolean newConsole) {
		if (newConsole) {
			announced.clear();
		}
		Map<String, long[]> histogram = histogram();
		List<MDInstanceDataMessage.ClassData> rows = new ArrayList<MDInstanceDataMessage.ClassData>();
		for (Map.Entry<String, long[]> row : histogram.entrySet()) {
			String name = row.getKey();
			long[] now = row.getValue();
			Long id = ids.get(name);
			if (id == null) {
				id = Long.valueOf(ids.size() + 1);
				ids.put(name, id);
			}
			if (announced.add(name)) {
				engine.send(new MDClassInfoMessage(id.longValue(), (int) (now[1] / Math.max(1, now[0])), name, "")); //$NON-NLS-1$
			}
			long count = 0;
			long size = 0;
			if (useCaseStart != null) {
				long[] start = useCaseStart.get(name);
				count = Math.max(0, now[0] - (start == null ? 0 : start[0]));
				size = Math.max(0, now[1] - (start == null ? 0 : start[1]));
			}
			rows.add(new MDInstanceDataMessage.ClassData(id.longValue(), count, size, count, size, now[0], now[1]));
		}
		long time = Engine.now();
		for (int from = 0; from < rows.size(); from += BATCH) {
			List<MDInstanceDataMessage.ClassData> part = rows.subList(from, Math.min(rows.size(), from + BATCH));
			engine.send(new MDInstanceDataMessage(time, from == 0 ? MDInstanceDataMessage.START_LIST : MDInstanceDataMessage.CONT_LIST,
					part.size(), part.toArray(new MDInstanceDataMessage.ClassData[part.size()])));
		}
		engine.send(new MDInstanceDataMessage(time, MDInstanceDataMessage.END_LIST, 0, new MDInstanceDataMessage.ClassData[0]));
	}

	public synchronized void useCaseStarted() {
		useCaseStart = histogram();
	}

	public void clear(byte what) {
	}

	public void flush() {
	}

	/**
	 * Live instances by class name: { count, bytes }.
	 */
	static Map<String, long[]> histogram() {
		Map<String, long[]> histogram = new HashMap<String, long[]>();
		String text;
		try {
			text = (String) ManagementFactory.getPlatformMBeanServer().invoke(
					new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram", //$NON-NLS-1$ //$NON-NLS-2$
					new Object[] { new String[0] }, new String[] { String[].class.getName() });
		}
		catch (Exception e) {
			System.err.println("DrataFen engine: no class histogram: " + e); //$NON-NLS-1$
			return histogram;
		}
		for (String line : text.split("\n")) { //$NON-NLS-1$
			Matcher row = ROW.matcher(line);
			if (row.find()) {
				histogram.put(javaName(row.group(3)), new long[] { Long.parseLong(row.group(1)), Long.parseLong(row.group(2)) });
			}
		}
		return histogram;
	}

	/**
	 * "[Ljava.lang.String;" is "java.lang.String[]", "[[I" "int[][]".
	 */
	static String javaName(String name) {
		int dimensions = 0;
		while (name.charAt(dimensions) == '[') {
			dimensions++;
		}
		if (dimensions == 0) {
			return name;
		}
		char kind = name.charAt(dimensions);
		String element = kind == 'L' ? name.substring(dimensions + 1, name.length() - 1) : PRIMITIVES["ZBCSIJFD".indexOf(kind)]; //$NON-NLS-1$
		return element + "[]".repeat(dimensions); //$NON-NLS-1$
	}

	public File writeSnapshot(Properties log, int sequence) throws Exception {
		File hprof = File.createTempFile("dratafen", ".hprof"); //$NON-NLS-1$ //$NON-NLS-2$
		hprof.delete();
		List<String> converted = new ArrayList<String>();
		try {
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.getPath(), true);
			MDSnapshotSessionFactory.newHprofDumpTask(hprof.getPath(), hprof.getName().replace(".hprof", ""), //$NON-NLS-1$ //$NON-NLS-2$
					hprof.getParent(), converted).process();
		}
		finally {
			hprof.delete();
		}
		if (converted.isEmpty()) {
			throw new IOException("the heap dump holds no heap"); //$NON-NLS-1$
		}
		File file = new File(converted.get(0));
		ownSnapshot(file, log);
		return file;
	}

	/**
	 * Rewrites the header that the importer wrote: the engine's program, times and execution log,
	 * and not imported.
	 */
	private static void ownSnapshot(File file, Properties log) throws IOException {
		File part = new File(file.getPath() + ".part"); //$NON-NLS-1$
		try (InputStream in = new BufferedInputStream(new FileInputStream(file)); OutputStream out = new FileOutputStream(part)) {
			StringBuilder text = new StringBuilder();
			readLine(in);
			for (String line = readLine(in); !line.equals(SnapshotHeader.END); line = readLine(in)) {
				text.append(line).append('\n');
			}
			Properties fields = new Properties();
			fields.load(new StringReader(text.toString()));
			long start = Long.parseLong(log.getProperty(APPLICATION_START_TIME_KEY));
			fields.setProperty("imported", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			fields.setProperty("program", log.getProperty(APPLICATION_NAME_KEY)); //$NON-NLS-1$
			fields.setProperty("program_start_time", String.valueOf(start)); //$NON-NLS-1$
			fields.setProperty("snapshot_time", log.getProperty(SNAPSHOT_TIME_KEY)); //$NON-NLS-1$
			for (String key : log.stringPropertyNames()) {
				fields.setProperty("log." + key, log.getProperty(key)); //$NON-NLS-1$
			}
			Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			writer.write(SnapshotHeader.MAGIC + '\n');
			fields.store(writer, null);
			writer.write(SnapshotHeader.END + '\n');
			writer.flush();
			in.transferTo(out);
		}
		if (!part.renameTo(file)) {
			throw new IOException("cannot write " + file); //$NON-NLS-1$
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b == -1) {
				throw new IOException("snapshot header without end"); //$NON-NLS-1$
			}
			line.write(b);
		}
		return line.toString(StandardCharsets.UTF_8);
	}
}
