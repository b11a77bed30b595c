package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.datasource.session.md.trace.TraceElement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Writes the memory snapshot of an imported heap dump, or of chosen objects (see
 * {@link MDSnapshotSession} for the format). The entries go to a temporary file first, as the header
 * and the class counts are only known at the end.
 */
public class JphWriter {

	private final File body;
	private final Writer out;
	private final Map<String, long[]> classCounts = new LinkedHashMap<String, long[]>();
	private final Set<Integer> traces = new HashSet<Integer>();
	private boolean useCase;

	public JphWriter(String tempDir) throws IOException {
		body = File.createTempFile("dratafen", ".body", new File(tempDir)); //$NON-NLS-1$ //$NON-NLS-2$
		out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(body), StandardCharsets.UTF_8));
	}

	private static String text(String s) {
		return s == null || s.isEmpty() ? "-" : s.replaceAll("\\s", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	void classObject(long id, String name) throws IOException {
		out.write("classobj " + id + ' ' + text(name) + '\n'); //$NON-NLS-1$
	}

	/**
	 * @param trace the number of a trace written with {@link #frames}, or -1
	 */
	void object(long id, String className, long size, int trace) throws IOException {
		object(id, className, size, trace, false);
	}

	/**
	 * @param inUseCase true for an object of the use case: it counts as live, and the snapshot has a
	 *            use case
	 */
	public void object(long id, String className, long size, int trace, boolean inUseCase) throws IOException {
		className = text(className);
		out.write("object " + id + ' ' + className + ' ' + size + " 0 " + (inUseCase ? 1 : 0) + ' ' + trace + '\n'); //$NON-NLS-1$
		long[] counts = classCounts.get(className);
		if (counts == null) {
			counts = new long[4];
			classCounts.put(className, counts);
		}
		counts[0]++;
		counts[1] += size;
		if (inUseCase) {
			useCase = true;
			counts[2]++;
			counts[3] += size;
		}
	}

	void ref(long from, long to, EdgeType type, String description) throws IOException {
		out.write("ref " + from + ' ' + to + ' ' + type.name() + ' ' + text(description) + '\n'); //$NON-NLS-1$
	}

	public void root(long to, String kind) throws IOException {
		out.write("root " + to + ' ' + kind + '\n'); //$NON-NLS-1$
	}

	/**
	 * Writes the frames of a trace once.
	 * @return false if the trace has no frames, so objects should not name it
	 */
	public boolean frames(int trace, TraceElement[] frames) throws IOException {
		if (frames == null || frames.length == 0) {
			return false;
		}
		if (traces.add(trace)) {
			for (TraceElement f : frames) {
				out.write("frame " + trace + ' ' + text(f.getClassName()) + ' ' + text(f.getMethodName()) + ' ' //$NON-NLS-1$
						+ text(f.getSignature()) + ' ' + text(f.getFileName()) + ' ' + f.getLineNumber() + '\n');
			}
		}
		return true;
	}

	/**
	 * Writes the snapshot file and removes the temporary one.
	 * @param snapshotTime the time of the dump, in nanoseconds since the epoch
	 */
	public void finish(String path, String programName, long snapshotTime) throws IOException {
		out.close();
		Properties header = new Properties();
		header.setProperty("kind", String.valueOf(SnapshotHeader.MEMORY)); //$NON-NLS-1$
		header.setProperty("program", programName); //$NON-NLS-1$
		header.setProperty("program_start_time", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		header.setProperty("snapshot_time", String.valueOf(snapshotTime)); //$NON-NLS-1$
		header.setProperty("imported", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		header.setProperty("has_use_case", String.valueOf(useCase)); //$NON-NLS-1$
		header.setProperty("has_heap_dump", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		header.setProperty("has_dead_class_counts", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		header.setProperty("has_traces", String.valueOf(!traces.isEmpty())); //$NON-NLS-1$
		StringWriter fields = new StringWriter();
		header.store(fields, null);
		StringBuilder head = new StringBuilder(SnapshotHeader.MAGIC).append('\n');
		for (String line : fields.toString().split("\\R")) { //$NON-NLS-1$
			if (!line.startsWith("#")) { //$NON-NLS-1$
				head.append(line).append('\n');
			}
		}
		head.append(SnapshotHeader.END).append('\n');
		for (Map.Entry<String, long[]> c : classCounts.entrySet()) {
			head.append("class ").append(c.getKey()).append(' ').append(c.getValue()[0]).append(' ') //$NON-NLS-1$
					.append(c.getValue()[1]).append(' ').append(c.getValue()[2]).append(' ').append(c.getValue()[3]).append(" 0 0\n"); //$NON-NLS-1$
		}
		try (OutputStream file = new FileOutputStream(path)) {
			file.write(head.toString().getBytes(StandardCharsets.UTF_8));
			Files.copy(body.toPath(), file);
		} finally {
			body.delete();
		}
	}

	/**
	 * Drops what was written.
	 */
	void discard() {
		try {
			out.close();
		} catch (IOException e) {
			// nothing left to write
		}
		body.delete();
	}
}
