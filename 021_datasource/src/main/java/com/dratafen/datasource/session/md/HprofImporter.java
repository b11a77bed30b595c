/*
 * Converts an HPROF heap dump into one memory snapshot per heap dump it holds, each written
 * through a JphWriter. A binary file is read twice. The first pass collects strings, class names,
 * stack frames, traces and class field layouts into the maps. The second pass uses them to write
 * roots, classes, objects and references. A text file is read once, and its TRACE blocks fill the
 * same trace map used when objects are written. Each finished dump adds its output path to the
 * caller's list, which also sets the number in the next file name.
 */
package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.datasource.session.md.trace.TraceElement;
import com.dratafen.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Imports an HPROF heap dump, binary (<code>JAVA PROFILE 1.0.1</code> or <code>1.0.2</code>, as
 * written by jmap, jcmd, HotSpotDiagnosticMXBean and the old hprof agent) or text (the old hprof
 * agent's <code>format=a</code>), gzip compressed or not. Each heap dump of the file becomes a
 * memory snapshot named prefix, number (from the second on), <code>.jph</code> in the output directory.
 * <p>
 * Binary dumps hold no object sizes: an object's size is estimated as a header of two ids plus its
 * fields, an array's as a header of two ids and a length plus its elements, rounded up to 8 bytes.
 */
class HprofImporter extends ImportTask {

	/**
	 * The first line of the file must start with this; the version after it is not checked.
	 */
	private static final String MAGIC = "JAVA PROFILE "; //$NON-NLS-1$
	/**
	 * Byte sizes indexed by HPROF basic type. For example, type 10 is 4 bytes and type 11 is 8.
	 * Type 2 is replaced by idSize, and zero entries are rejected by size.
	 */
	private static final int[] SIZES = { 0, 0, -1, 0, 1, 2, 4, 8, 1, 2, 4, 8 };
	/**
	 * Indexed by the same basic type codes; javaName also uses it, offset by 4, for one-letter
	 * descriptors.
	 */
	private static final String[] PRIMITIVES = { null, null, null, null, "boolean", "char", "float", "double", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"byte", "short", "int", "long" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/**
	 * Root kind names, indexed by the root sub-record type; type 0xFF uses index 0.
	 */
	private static final String[] ROOTS = { "unknown", "JNI global", "JNI local", "Java frame", "native stack", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"sticky class", "thread block", "monitor used", "thread object" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final String namePrefix;
	private final String outputDir;
	private final List<String> convertedPaths;

	/**
	 * Set from the binary header of each pass and used by every id read; either 4 or 8.
	 */
	private int idSize;
	/**
	 * Milliseconds since the epoch: from the binary header, or in text mode from the created date
	 * or the file time.
	 */
	private long timestamp;
	/**
	 * The maps from strings to traces are filled in pass 1, or by TRACE blocks in text mode;
	 * classes holds field layouts from pass 1.
	 */
	private final Map<Long, String> strings = new HashMap<Long, String>();
	private final Map<Long, String> classNames = new HashMap<Long, String>();
	private final Map<Integer, Long> classSerials = new HashMap<Integer, Long>();
	private final Map<Long, TraceElement> frames = new HashMap<Long, TraceElement>();
	private final Map<Integer, TraceElement[]> traces = new HashMap<Integer, TraceElement[]>();
	private final Map<Long, ClassInfo> classes = new HashMap<Long, ClassInfo>();
	/**
	 * Non-null only while a heap dump is being written; finishDump resets it.
	 */
	private JphWriter writer;

	/**
	 * The instance fields of a class dump.
	 */
	private static class ClassInfo {
		/**
		 * Zero or an unknown id ends the walk up the superclass chain in instance.
		 */
		long superId;
		String[] fieldNames;
		int[] fieldTypes;
	}

	HprofImporter(String dumpPath, String namePrefix, String outputDir, List<String> convertedPaths) {
		super(dumpPath, 2);
		this.namePrefix = namePrefix;
		this.outputDir = outputDir;
		this.convertedPaths = convertedPaths;
	}

	/**
	 * Reads the first line up to a zero byte, a newline or 80 characters. A zero byte means
	 * binary: the file is read fully in pass 1, reopened, and its header skipped before pass 2.
	 * Anything else is read as text.
	 */
	protected void run() throws Exception {
		DataInputStream in = open();
		try {
			StringBuilder first = new StringBuilder();
			int b;
			// Reading stops at the zero byte or the newline and does not add it; end of file also
			// stops it.
			while ((b = in.read()) > 0 && b != '\n' && first.length() < 80) {
				first.append((char) b);
			}
			if (!first.toString().startsWith(MAGIC)) {
				throw new IOException("Not an HPROF heap dump: " + dumpPath); //$NON-NLS-1$
			}
			if (b == 0) {
				binary(in, 1);
				in.close();
				in = open();
				// Skips the header text again up to its zero byte, so pass 2 starts at the id
				// size, as pass 1 did.
				while (in.read() > 0) {
					// the header again
				}
				binary(in, 2);
			} else {
				text(new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1)), first.toString());
			}
		} finally {
			in.close();
			// Normally null after finishDump. It is left set only when an exception stops a dump
			// before it finishes, and that dump is then discarded.
			if (writer != null) {
				writer.discard();
			}
		}
	}

	// binary

	private long id(DataInputStream in) throws IOException {
		// With 4-byte ids the value is masked to stay unsigned. For example, 0xFFFFFFFF becomes
		// 4294967295, not -1.
		return idSize == 4 ? in.readInt() & 0xffffffffL : in.readLong();
	}

	/**
	 * skipBytes may skip fewer bytes than asked, so it is repeated. A result of zero is taken as
	 * end of file.
	 */
	private static void skip(DataInputStream in, long n) throws IOException {
		while (n > 0) {
			int s = in.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
			if (s <= 0) {
				throw new EOFException();
			}
			n -= s;
		}
	}

	/**
	 * Rejects type codes outside the table and those with a zero entry.
	 */
	private int size(int type) throws IOException {
		if (type < 2 || type >= SIZES.length || SIZES[type] == 0) {
			throw new IOException("Unknown basic type " + type); //$NON-NLS-1$
		}
		return type == 2 ? idSize : SIZES[type];
	}

	private long value(DataInputStream in, int type) throws IOException {
		switch (size(type)) {
		case 1:
			return in.readByte();
		case 2:
			return in.readShort();
		case 4:
			// Only ids are read unsigned. Other 1-, 2- and 4-byte values are sign-extended, and
			// float and double values come back as their raw bits.
			return type == 2 ? in.readInt() & 0xffffffffL : in.readInt();
		default:
			return in.readLong();
		}
	}

	/**
	 * Rounds up to a multiple of 8. For example, 28 gives 32 and 24 stays 24.
	 */
	private static long align(long size) {
		return (size + 7) & ~7L;
	}

	/**
	 * An id without a name record gives "class@" plus the id in hex, e.g. class@1f.
	 */
	private String className(long classId) {
		String name = classNames.get(classId);
		return name == null ? "class@" + Long.toHexString(classId) : name; //$NON-NLS-1$
	}

	/**
	 * Reads records until end of file: a tag byte, a 4-byte value that is discarded, and an
	 * unsigned 4-byte length. Name, frame and trace records are decoded only in pass 1, and pass 2
	 * skips them by length.
	 */
	private void binary(DataInputStream in, int pass) throws IOException {
		idSize = in.readInt();
		if (idSize != 4 && idSize != 8) {
			throw new IOException("Bad identifier size " + idSize); //$NON-NLS-1$
		}
		timestamp = in.readLong();
		int tag;
		while ((tag = in.read()) >= 0) {
			progress();
			in.readInt();
			long length = in.readInt() & 0xffffffffL;
			// The id is part of the length, so the text is length minus idSize bytes, decoded as
			// UTF-8.
			if (pass == 1 && tag == 0x01) {
				long id = id(in);
				byte[] bytes = new byte[(int) length - idSize];
				in.readFully(bytes);
				strings.put(id, new String(bytes, StandardCharsets.UTF_8));
			} else if (pass == 1 && tag == 0x02) {
				// Records class serial → id and id → name, using a string that must come earlier
				// in the file. The int between them is discarded.
				int serial = in.readInt();
				long classId = id(in);
				in.readInt();
				classNames.put(classId, javaName(strings.get(id(in))));
				classSerials.put(serial, classId);
			} else if (pass == 1 && tag == 0x04) {
				// A frame names its method, signature and source through string ids, and its class
				// through the serial map. An unknown class serial gives an empty class name.
				long frame = id(in);
				String method = strings.get(id(in));
				String signature = strings.get(id(in));
				String source = strings.get(id(in));
				Long classId = classSerials.get(in.readInt());
				frames.put(frame, new TraceElement(frame, classId == null ? "" : className(classId), method, signature, //$NON-NLS-1$
						source, in.readInt()));
			} else if (pass == 1 && tag == 0x05) {
				// Stores the frames of a trace in order, under its serial. The int after the
				// serial is discarded, and an unknown frame id leaves a null entry.
				int serial = in.readInt();
				in.readInt();
				TraceElement[] trace = new TraceElement[in.readInt()];
				for (int i = 0; i < trace.length; i++) {
					trace[i] = frames.get(id(in));
				}
				traces.put(serial, trace);
			} else if (tag == 0x0C || tag == 0x1C) {
				// In pass 2 the first dump record starts a writer. A complete dump of this kind is
				// finished at once, while segments of the other kind are added to the same writer
				// until an end record or end of file.
				if (pass == 2 && writer == null) {
					writer = new JphWriter(outputDir);
				}
				heapDump(in, length, pass);
				if (pass == 2 && tag == 0x0C) {
					finishDump();
				}
			} else if (tag == 0x2C) {
				// Ends the segmented dump in progress; the record body itself is skipped.
				if (pass == 2 && writer != null) {
					finishDump();
				}
				skip(in, length);
			} else {
				skip(in, length);
			}
		}
		// Finishes a segmented dump that the file ends without an end record.
		if (pass == 2 && writer != null) {
			finishDump();
		}
	}

	private void finishDump() throws IOException {
		// The first output is prefix.jph, then prefix2.jph, prefix3.jph and so on. If the caller's
		// list already holds 2 paths, the next name is prefix3.jph.
		String path = new File(outputDir, namePrefix + (convertedPaths.isEmpty() ? "" : String.valueOf(convertedPaths.size() + 1)) + ".jph").getPath(); //$NON-NLS-1$
		JphWriter w = writer;
		writer = null;
		// The snapshot is named after the dump file without .gz and its extension, and
		// milliseconds are turned into nanoseconds.
		w.finish(path, GeneralUtils.stripExtension(new File(dumpPath).getName().replaceFirst("\\.gz$", "")), timestamp * 1000000L); //$NON-NLS-1$
		convertedPaths.add(path);
	}

	/**
	 * Reads sub-records of one dump record until count.count reaches the record length. Pass 1
	 * only needs the class dumps, but it still reads or skips every other sub-record to keep its
	 * place.
	 */
	private void heapDump(DataInputStream in, long length, int pass) throws IOException {
		Counting count = new Counting(in);
		DataInputStream sub = new DataInputStream(count);
		while (count.count < length) {
			progress();
			int type = sub.readUnsignedByte();
			// The root sub-records hold an id and then type-specific bytes, skipped by the table
			// below. Any type not handled here stops the import with an error.
			if (type == 0xFF || (type >= 0x01 && type <= 0x08)) {
				long id = id(sub);
				int[] extra = { 0, idSize, 8, 8, 4, 0, 4, 0, 8 };
				skip(sub, extra[type == 0xFF ? 0 : type]);
				if (pass == 2) {
					writer.root(id, ROOTS[type == 0xFF ? 0 : type]);
				}
			} else if (type == 0x20) {
				classDump(sub, pass);
			} else if (type == 0x21) {
				long id = id(sub);
				int trace = sub.readInt();
				long classId = id(sub);
				int n = sub.readInt();
				// In pass 1 the field bytes are skipped, since layouts of classes later in the
				// file may not be known yet.
				if (pass == 1) {
					skip(sub, n);
				} else {
					instance(sub, id, trace, classId, n);
				}
			} else if (type == 0x22) {
				long id = id(sub);
				int trace = sub.readInt();
				int n = sub.readInt();
				long classId = id(sub);
				if (pass == 1) {
					skip(sub, (long) n * idSize);
				} else {
					// The estimated size is two ids, a 4-byte length and n ids. For example, 3
					// elements with 4-byte ids give 8+4+12=24. Null elements make no edge.
					writer.object(id, className(classId), align(2L * idSize + 4 + (long) n * idSize), trace(trace));
					for (int i = 0; i < n; i++) {
						long to = id(sub);
						if (to != 0) {
							writer.ref(id, to, EdgeType.ARRAY_ELEMENT, "[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			} else if (type == 0x23) {
				long id = id(sub);
				int trace = sub.readInt();
				int n = sub.readInt();
				int elementType = sub.readUnsignedByte();
				int size = size(elementType);
				// Element bytes are always skipped; only the estimated size is written. For
				// example, 5 ints with 8-byte ids give 16+4+20=40.
				skip(sub, (long) n * size);
				if (pass == 2) {
					writer.object(id, PRIMITIVES[elementType] + "[]", align(2L * idSize + 4 + (long) n * size), trace(trace)); //$NON-NLS-1$
				}
			} else {
				throw new IOException("Unknown heap dump record " + type); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Gives the serial when writer.frames returns true for it, else -1. Text mode fills the same
	 * trace map.
	 */
	private int trace(int serial) throws IOException {
		return writer.frames(serial, traces.get(serial)) ? serial : -1;
	}

	/**
	 * Reads a class dump. Only pass 1 stores the field layout, and only pass 2 writes the class
	 * object and its static references.
	 */
	private void classDump(DataInputStream in, int pass) throws IOException {
		long id = id(in);
		in.readInt();
		ClassInfo info = new ClassInfo();
		info.superId = id(in);
		// Skips five ids and a 4-byte int that the importer does not use.
		skip(in, 5L * idSize + 4);
		int constants = in.readUnsignedShort();
		// Each constant pool entry is an index, a type and a value; all are read and dropped.
		for (int i = 0; i < constants; i++) {
			in.readUnsignedShort();
			value(in, in.readUnsignedByte());
		}
		if (pass == 2) {
			writer.classObject(id, className(id));
		}
		int statics = in.readUnsignedShort();
		for (int i = 0; i < statics; i++) {
			String name = strings.get(id(in));
			int type = in.readUnsignedByte();
			long value = value(in, type);
			// Only non-null object statics become edges, named after the field.
			if (pass == 2 && type == 2 && value != 0) {
				writer.ref(id, value, EdgeType.STATIC_FIELD, name);
			}
		}
		int fields = in.readUnsignedShort();
		info.fieldNames = new String[fields];
		info.fieldTypes = new int[fields];
		for (int i = 0; i < fields; i++) {
			info.fieldNames[i] = strings.get(id(in));
			info.fieldTypes[i] = in.readUnsignedByte();
		}
		if (pass == 1) {
			classes.put(id, info);
		}
	}

	/**
	 * Walks the class and its superclasses, reading fields in that order; the size counts only the
	 * fields read. With 8-byte ids, an int and a reference give 16+12=28, aligned to 32. Bytes of
	 * classes with no stored layout are skipped.
	 */
	private void instance(DataInputStream in, long id, int trace, long classId, int n) throws IOException {
		long read = 0;
		List<long[]> refs = new java.util.ArrayList<long[]>();
		List<String> names = new java.util.ArrayList<String>();
		// An instance whose class has no stored layout reads no fields and gets the bare header
		// size.
		for (ClassInfo c = classes.get(classId); c != null; c = classes.get(c.superId)) {
			for (int f = 0; f < c.fieldNames.length; f++) {
				long value = value(in, c.fieldTypes[f]);
				read += size(c.fieldTypes[f]);
				if (c.fieldTypes[f] == 2 && value != 0) {
					refs.add(new long[] { value });
					names.add(c.fieldNames[f]);
				}
			}
		}
		// Skips whatever the layout did not cover, so the next sub-record starts at the right
		// place.
		skip(in, n - read);
		writer.object(id, className(classId), align(2L * idSize + read), trace(trace));
		for (int i = 0; i < refs.size(); i++) {
			writer.ref(id, refs.get(i)[0], EdgeType.FIELD, names.get(i));
		}
	}

	// text

	private void text(BufferedReader in, String first) throws IOException {
		// The file time is the fallback when the first line has no created date or it does not
		// parse.
		long time = new File(dumpPath).lastModified();
		int created = first.indexOf("created "); //$NON-NLS-1$
		if (created >= 0) {
			try {
				// The pattern is parsed in US English. For example, "Tue Mar 4 10:15:30 2003" is
				// accepted.
				time = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US).parse(first.substring(created + 8).trim()).getTime(); //$NON-NLS-1$
			} catch (ParseException e) {
				// keep the time of the file
			}
		}
		timestamp = time;
		long current = 0;
		char context = ' ';
		Integer traceNumber = null;
		java.util.List<TraceElement> frameList = new java.util.ArrayList<TraceElement>();
		String line;
		while ((line = in.readLine()) != null) {
			progress();
			// Indented lines belong to the last record: frames of a TRACE, or fields of a CLS, OBJ
			// or ARR. Other indented lines are ignored.
			if (line.startsWith("\t")) { //$NON-NLS-1$
				String[] t = line.trim().split("\\s+"); //$NON-NLS-1$
				if (traceNumber != null) {
					TraceElement frame = frame(line.trim());
					if (frame != null) {
						frameList.add(frame);
					}
				} else if (context == 'C' && t[0].equals("static") && t.length == 3) { //$NON-NLS-1$
					writer.ref(current, hex(t[2]), EdgeType.STATIC_FIELD, t[1]);
				} else if (context == 'O' && t.length == 2) {
					writer.ref(current, hex(t[1]), EdgeType.FIELD, t[0]);
				} else if (context == 'A' && t.length == 2) {
					writer.ref(current, hex(t[1]), EdgeType.ARRAY_ELEMENT, t[0]);
				}
				continue;
			}
			// Any unindented line ends the current TRACE block and stores its frames.
			if (traceNumber != null) {
				traces.put(traceNumber, frameList.toArray(new TraceElement[frameList.size()]));
				traceNumber = null;
				frameList.clear();
			}
			// Resets the context, so field lines after an unknown record are ignored.
			context = ' ';
			if (line.startsWith("TRACE ")) { //$NON-NLS-1$
				// Takes the number between "TRACE " and the first colon. For example, "TRACE 301:"
				// gives 301.
				traceNumber = Integer.valueOf(line.substring(6, line.indexOf(':')).trim());
			} else if (line.startsWith("HEAP DUMP BEGIN")) { //$NON-NLS-1$
				writer = new JphWriter(outputDir);
			} else if (line.startsWith("HEAP DUMP END") && writer != null) { //$NON-NLS-1$
				finishDump();
			} else if (writer != null && line.startsWith("ROOT ")) { //$NON-NLS-1$
				String kind = attribute(line, "kind"); //$NON-NLS-1$
				writer.root(hex(word(line, 1)), kind.replace("<", "").replace(">", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			} else if (writer != null && line.startsWith("CLS ")) { //$NON-NLS-1$
				current = hex(word(line, 1));
				context = 'C';
				writer.classObject(current, javaName(attribute(line, "name"))); //$NON-NLS-1$
			} else if (writer != null && (line.startsWith("OBJ ") || line.startsWith("ARR "))) { //$NON-NLS-1$ //$NON-NLS-2$
				current = hex(word(line, 1));
				context = line.charAt(0);
				String type = line.startsWith("OBJ") ? attribute(line, "class") : attribute(line, "elem type"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Strips any @ suffix before converting. For example, class=java/lang/String@1a2b
				// gives java.lang.String.
				int at = type.lastIndexOf('@');
				String name = javaName(at < 0 ? type : type.substring(0, at));
				int trace = Integer.parseInt(attribute(line, "trace")); //$NON-NLS-1$
				// Text dumps give sizes directly in sz, so no estimate is needed.
				writer.object(current, context == 'A' ? name + "[]" : name, Long.parseLong(attribute(line, "sz")), //$NON-NLS-1$ //$NON-NLS-2$
						trace(trace));
			}
		}
		// A dump missing its END line is still finished.
		if (writer != null) {
			finishDump();
		}
	}

	private static String word(String line, int n) {
		return line.split("\\s+")[n]; //$NON-NLS-1$
	}

	/**
	 * Parsed as unsigned hex, so ids up to ffffffffffffffff fit.
	 */
	private static long hex(String text) {
		return Long.parseUnsignedLong(text, 16);
	}

	/**
	 * @return the value of <code>name=value</code> in the brackets of a text dump line
	 */
	private static String attribute(String line, String name) throws IOException {
		// The value runs up to the next comma or closing bracket and is trimmed. For example,
		// name=foo in "(sz=24, trace=3)" style text gives 24 for sz. A missing name stops the
		// import.
		int start = line.indexOf(name + "="); //$NON-NLS-1$
		if (start < 0) {
			throw new IOException("No " + name + " in " + line); //$NON-NLS-1$ //$NON-NLS-2$
		}
		start += name.length() + 1;
		int end = start;
		while (end < line.length() && line.charAt(end) != ',' && line.charAt(end) != ')') {
			end++;
		}
		return line.substring(start, end).trim();
	}

	/**
	 * Reads a frame such as <code>java.lang.String.&lt;init&gt;(String.java:207)</code>.
	 */
	private static TraceElement frame(String text) {
		// Text without "(" is not a frame and gives null, so it is skipped.
		int open = text.indexOf('(');
		if (open < 0) {
			return null;
		}
		String method = text.substring(0, open);
		int dot = method.lastIndexOf('.');
		// A missing closing bracket takes the text to the end.
		String where = text.substring(open + 1, text.lastIndexOf(')') < 0 ? text.length() : text.lastIndexOf(')'));
		int colon = where.lastIndexOf(':');
		int line = -1;
		String file = where;
		if (colon >= 0) {
			file = where.substring(0, colon);
			try {
				line = Integer.parseInt(where.substring(colon + 1));
			} catch (NumberFormatException e) {
				line = -1;
			}
		}
		// The class is the part before the last dot and the method the part after it; with no dot
		// the class is "". For example, java.lang.String.<init>(String.java:207) gives
		// java.lang.String, <init>, String.java and 207. With no colon, the line is -1.
		return new TraceElement(-1, method.substring(0, Math.max(dot, 0)), method.substring(dot + 1), "", file, line); //$NON-NLS-1$
	}

	/**
	 * Turns a JVM class name (<code>java/lang/String</code>, <code>[I</code>,
	 * <code>[Ljava/lang/Object;</code>) into a Java one (<code>int[]</code>, ...).
	 */
	static String javaName(String name) {
		// A null name, such as an unknown string id, becomes "?".
		if (name == null) {
			return "?"; //$NON-NLS-1$
		}
		int dims = 0;
		while (dims < name.length() && name.charAt(dims) == '[') {
			dims++;
		}
		String element = name.substring(dims);
		if (dims > 0) {
			// Only array names lose the L…; wrapper. A bare one-letter primitive code is turned
			// into its Java name only inside an array, so "[[I" gives int[][].
			if (element.startsWith("L") && element.endsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
				element = element.substring(1, element.length() - 1);
			} else if (element.length() == 1) {
				int code = "ZCFDBSIJ".indexOf(element.charAt(0)); //$NON-NLS-1$
				if (code >= 0) {
					element = PRIMITIVES[code + 4];
				}
			}
		}
		// Slashes become dots and one [] is added per dimension. For example, [Ljava/lang/Object;
		// gives java.lang.Object[].
		StringBuilder sb = new StringBuilder(element.replace('/', '.'));
		for (int i = 0; i < dims; i++) {
			sb.append("[]"); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
