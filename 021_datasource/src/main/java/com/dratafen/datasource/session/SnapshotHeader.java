package com.dratafen.datasource.session;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The plain text header that every snapshot file starts with. The first line is
 * <code>DrataFen snapshot</code>; then come <code>key=value</code> lines in the
 * <code>java.util.Properties</code> form (UTF-8, <code>#</code> starts a comment) up to the line
 * <code>end header</code>; the body of the snapshot kind follows.
 * <pre>
 * DrataFen snapshot
 * # kind: 1 performance, 2 coverage, 8 memory
 * kind=1
 * program=demo.Main
 * program_start_time=1700000000000000000   (ns since the epoch)
 * snapshot_time=2500000000                 (ns since the program start)
 * imported=false
 * log.dratafen.general.version=1.0          (execution log entries, each with the prefix "log.")
 * end header
 * </pre>
 * Kinds may add fields of their own, read with {@link #getProperty(String)}.
 */
public class SnapshotHeader implements SnapshotSession.SnapshotInfo {

	public static final String MAGIC = "DrataFen snapshot"; //$NON-NLS-1$
	public static final String END = "end header"; //$NON-NLS-1$

	public static final int PERFORMANCE = 1;
	public static final int COVERAGE = 2;
	public static final int MEMORY = 8;

	private static final String LOG_PREFIX = "log."; //$NON-NLS-1$
	private static final int MAX_FIRST_LINE = 256;

	private final Properties fields;
	private final Properties executionLog;
	private final int kind;
	private final long programStartTime;
	private final long snapshotTime;

	private SnapshotHeader(Properties fields) throws SnapshotSessionException {
		this.fields = fields;
		executionLog = new Properties();
		kind = (int) number("kind", -1); //$NON-NLS-1$
		programStartTime = number("program_start_time", 0); //$NON-NLS-1$
		snapshotTime = number("snapshot_time", 0); //$NON-NLS-1$
		for (String key : fields.stringPropertyNames()) {
			if (key.startsWith(LOG_PREFIX)) {
				executionLog.setProperty(key.substring(LOG_PREFIX.length()), fields.getProperty(key));
			}
		}
	}

	/**
	 * The same header, for the info of a kind that reads more of its fields.
	 */
	protected SnapshotHeader(SnapshotHeader header) {
		fields = header.fields;
		executionLog = header.executionLog;
		kind = header.kind;
		programStartTime = header.programStartTime;
		snapshotTime = header.snapshotTime;
	}

	private long number(String key, long missing) throws SnapshotSessionException {
		String value = fields.getProperty(key);
		if (value == null) {
			if (missing < 0) {
				throw new SnapshotSessionException("Snapshot header has no " + key); //$NON-NLS-1$
			}
			return missing;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new SnapshotSessionException("Snapshot header field " + key + " is no number: " + value, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Reads only the header of the given file.
	 */
	public static SnapshotHeader read(String absolutePath) throws SnapshotSessionException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(absolutePath))) {
			return read(in);
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read snapshot " + absolutePath, e); //$NON-NLS-1$
		}
	}

	/**
	 * A session that keeps its whole file in memory and reads the body after the header.
	 */
	public interface Reader<T> {
		T read(SnapshotHeader header, byte[] file, BufferedReader body) throws SnapshotSessionException;
	}

	/**
	 * Reads the whole file, checks that its header is of the given kind and hands the rest to the
	 * session.
	 */
	public static <T> T open(String path, int kind, String kindName, Reader<T> session) throws SnapshotSessionException {
		try {
			byte[] file = Files.readAllBytes(Paths.get(path));
			InputStream in = new ByteArrayInputStream(file);
			SnapshotHeader header = read(in).checkKind(kind, kindName, path);
			return session.read(header, file, new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read snapshot " + path, e); //$NON-NLS-1$
		}
	}

	/**
	 * Writes a snapshot file kept whole in memory, as a session read it.
	 */
	public static void save(byte[] file, String absolutePath) throws SnapshotSessionException {
		if (file == null) {
			throw new SnapshotSessionException("Snapshot session is closed"); //$NON-NLS-1$
		}
		try (OutputStream out = new FileOutputStream(absolutePath)) {
			out.write(file);
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot write " + absolutePath, e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads the header from the stream and leaves the stream at the first byte of the body.
	 */
	public static SnapshotHeader read(InputStream in) throws IOException, SnapshotSessionException {
		String first = readLine(in, MAX_FIRST_LINE);
		if (first == null || !first.trim().equals(MAGIC)) {
			throw new SnapshotSessionException("Not a DrataFen snapshot"); //$NON-NLS-1$
		}
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = readLine(in, Integer.MAX_VALUE)) != null) {
			if (line.trim().equals(END)) {
				Properties fields = new Properties();
				fields.load(new StringReader(text.toString()));
				return new SnapshotHeader(fields);
			}
			text.append(line).append('\n');
		}
		throw new SnapshotSessionException("Snapshot header has no line \"" + END + "\""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the next line without its end, or null at the end of the stream or when the line is
	 *         longer than max bytes
	 */
	private static String readLine(InputStream in, int max) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (bytes.size() == max) {
				return null;
			}
			bytes.write(b);
		}
		if (b == -1 && bytes.size() == 0) {
			return null;
		}
		String line = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line; //$NON-NLS-1$
	}

	/**
	 * @return this header, if it is of the given kind
	 */
	public SnapshotHeader checkKind(int kind, String kindName, String path) throws SnapshotSessionException {
		if (this.kind != kind) {
			throw new SnapshotSessionException("Not a " + kindName + " snapshot: " + path); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return this;
	}

	/**
	 * @return the snapshot kind: {@link #PERFORMANCE}, {@link #COVERAGE} or {@link #MEMORY}
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * @return a header field, or null if the header has none
	 */
	public String getProperty(String key) {
		return fields.getProperty(key);
	}

	public String getProgramName() {
		return fields.getProperty("program", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public long getProgramStartTime() {
		return programStartTime;
	}

	public long getSnapshotTime() {
		return snapshotTime;
	}

	public boolean hasExecutionLog() {
		return !executionLog.isEmpty();
	}

	public Properties getExecutionLog() {
		Properties copy = new Properties();
		copy.putAll(executionLog);
		return copy;
	}

	public boolean wasImported() {
		return Boolean.parseBoolean(fields.getProperty("imported", "false").trim()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
