package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.util.GeneralUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Imports an IBM Portable Heap Dump (binary, big-endian):
 * <pre>
 * UTF "portable heap dump", int version, int flags (1: 64-bit addresses, 2: all objects hashed)
 * byte 1 (start of header), header records (byte 4, UTF full version), byte 2 (end of header)
 * byte 2 (start of dump), records, byte 3 (end of dump)
 * </pre>
 * Addresses are kept as gaps, in 4-byte words, from the address of the record before; references
 * as gaps from the address of their object. The records:
 * <ul>
 * <li>short object, tag <code>1ccgrnnn</code>: class cache index c, gap a byte or short (g), n
 * references of a byte or short (r) each; the class is one of the last four classes named</li>
 * <li>medium object, tag <code>01nnngrr</code>: n references of 1, 2, 4 or 8 bytes (r), gap a byte
 * or short (g), then the class address</li>
 * <li>primitive array, tag <code>001tttll</code>: element type t (boolean, char, float, double,
 * byte, short, int, long), then gap and length of 1, 2, 4 or 8 bytes (l)</li>
 * <li>long object (tag 4) and object array (tag 5): a flags byte <code>ggrr00h0</code> (gap size,
 * reference size, h: hashed and moved, an int hash code follows), gap, class address (the element
 * class for an array), int number of references, references</li>
 * <li>class (tag 6): the flags byte, gap, int instance size, superclass address, UTF name, int
 * number of references, references (its static fields)</li>
 * <li>long primitive array (tag 8): a flags byte <code>tttll0h0</code>, gap, length</li>
 * </ul>
 * With all objects hashed, a short hash code follows the gap (the class address for medium and long
 * objects). The dump names no fields and no GC roots: the classes count as roots, and so does
 * every object that nothing refers to. Object sizes are the instance size of their class; arrays
 * are estimated as a header of 16 bytes plus their elements, rounded up to 8. The snapshot time is
 * the time of the file.
 */
class PhdImporter extends ImportTask {

	private static final String[] TYPES = { "boolean", "char", "float", "double", "byte", "short", "int", "long" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	private static final int[] TYPE_SIZES = { 1, 2, 4, 8, 1, 2, 4, 8 };
	private static final int[] SIZES = { 1, 2, 4, 8 };

	private final String outputPath;
	private final String tempDir;

	private boolean wide;
	private boolean hashed;
	private long address;
	private final long[] cache = new long[4];
	private int nextCache;

	// objects: address, class address (or element class), array length or -1, primitive size or 0
	private final List<long[]> objects = new ArrayList<long[]>();
	private final List<long[]> refs = new ArrayList<long[]>();
	private final Map<Long, String> classNames = new HashMap<Long, String>();
	private final Map<Long, Long> instanceSizes = new HashMap<Long, Long>();
	private final Map<Long, String> primitiveArrays = new HashMap<Long, String>();

	PhdImporter(String dumpPath, String outputPath, String tempDir) {
		super(dumpPath, 1);
		this.outputPath = outputPath;
		this.tempDir = tempDir;
	}

	protected void run() throws Exception {
		try (DataInputStream in = open()) {
			// the UTF string's length, then its bytes: a shorter file or other bytes are no dump
			if (!Arrays.equals(in.readNBytes(20), "\0\u0012portable heap dump".getBytes(StandardCharsets.ISO_8859_1))) { //$NON-NLS-1$
				throw new IOException("Not a portable heap dump: " + dumpPath); //$NON-NLS-1$
			}
			in.readInt();
			int flags = in.readInt();
			wide = (flags & 1) != 0;
			hashed = (flags & 2) != 0;
			expect(in, 1);
			for (int tag = in.readUnsignedByte(); tag != 2; tag = in.readUnsignedByte()) {
				if (tag != 4) {
					throw new IOException("Unknown header record " + tag); //$NON-NLS-1$
				}
				in.readUTF();
			}
			expect(in, 2);
			for (int tag = in.readUnsignedByte(); tag != 3; tag = in.readUnsignedByte()) {
				progress();
				record(in, tag);
			}
		}
		write();
	}

	private static void expect(DataInputStream in, int tag) throws IOException {
		int read = in.readUnsignedByte();
		if (read != tag) {
			throw new IOException("Expected record " + tag + ", found " + read); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static long signed(DataInputStream in, int size) throws IOException {
		switch (size) {
		case 1:
			return in.readByte();
		case 2:
			return in.readShort();
		case 4:
			return in.readInt();
		default:
			return in.readLong();
		}
	}

	private long word(DataInputStream in) throws IOException {
		return wide ? in.readLong() : in.readInt() & 0xffffffffL;
	}

	private void gap(DataInputStream in, int size) throws IOException {
		address += signed(in, size) * 4;
	}

	private void hash(DataInputStream in) throws IOException {
		if (hashed) {
			in.readShort();
		}
	}

	private void refs(DataInputStream in, int n, int size) throws IOException {
		for (int i = 0; i < n; i++) {
			long gap = signed(in, size);
			refs.add(new long[] { address, address + gap * 4 });
		}
	}

	private void useClass(long classAddress) {
		for (long c : cache) {
			if (c == classAddress) {
				return;
			}
		}
		cache[nextCache] = classAddress;
		nextCache = (nextCache + 1) % cache.length;
	}

	private void record(DataInputStream in, int tag) throws IOException {
		if ((tag & 0x80) != 0) {
			gap(in, (tag & 0x10) != 0 ? 2 : 1);
			hash(in);
			objects.add(new long[] { address, cache[(tag >> 5) & 3], -1 });
			refs(in, tag & 7, (tag & 0x08) != 0 ? 2 : 1);
		} else if ((tag & 0x40) != 0) {
			gap(in, (tag & 0x04) != 0 ? 2 : 1);
			long c = word(in);
			useClass(c);
			hash(in);
			objects.add(new long[] { address, c, -1 });
			refs(in, (tag >> 3) & 7, SIZES[tag & 3]);
		} else if ((tag & 0x20) != 0) {
			int size = SIZES[tag & 3];
			gap(in, size);
			long length = signed(in, size);
			hash(in);
			primitive(address, (tag >> 2) & 7, length);
		} else if (tag == 4 || tag == 5) {
			int flags = in.readUnsignedByte();
			gap(in, SIZES[(flags >> 6) & 3]);
			long c = word(in);
			hash(in);
			if ((flags & 2) != 0) {
				in.readInt();
			}
			int n = in.readInt();
			if (tag == 4) {
				useClass(c);
			}
			objects.add(new long[] { address, c, tag == 5 ? n : -1 });
			refs(in, n, SIZES[(flags >> 4) & 3]);
		} else if (tag == 6) {
			int flags = in.readUnsignedByte();
			gap(in, SIZES[(flags >> 6) & 3]);
			long instanceSize = in.readInt();
			hash(in);
			word(in);
			classNames.put(address, HprofImporter.javaName(in.readUTF()));
			instanceSizes.put(address, instanceSize);
			refs(in, in.readInt(), SIZES[(flags >> 4) & 3]);
		} else if (tag == 8) {
			int flags = in.readUnsignedByte();
			int size = SIZES[(flags >> 3) & 3];
			gap(in, size);
			long length = signed(in, size);
			hash(in);
			if ((flags & 2) != 0) {
				in.readInt();
			}
			primitive(address, (flags >> 5) & 7, length);
		} else {
			throw new IOException("Unknown record " + tag); //$NON-NLS-1$
		}
	}

	private void primitive(long at, int type, long length) {
		objects.add(new long[] { at, 0, length, TYPE_SIZES[type] });
		primitiveArrays.put(at, TYPES[type] + "[]"); //$NON-NLS-1$
	}

	private void write() throws IOException {
		JphWriter writer = new JphWriter(tempDir);
		try {
			for (Map.Entry<Long, String> c : classNames.entrySet()) {
				writer.classObject(c.getKey(), c.getValue());
			}
			Set<Long> referenced = new HashSet<Long>();
			for (long[] ref : refs) {
				referenced.add(ref[1]);
			}
			for (long[] o : objects) {
				String name;
				long size;
				if (primitiveArrays.containsKey(o[0])) {
					name = primitiveArrays.get(o[0]);
					size = (16 + o[2] * o[3] + 7) & ~7L;
				} else if (o[2] >= 0) {
					name = className(o[1]) + "[]"; //$NON-NLS-1$
					size = (16 + o[2] * (wide ? 8 : 4) + 7) & ~7L;
				} else {
					name = className(o[1]);
					Long s = instanceSizes.get(o[1]);
					size = s == null ? 0 : s.longValue();
				}
				writer.object(o[0], name, size, -1);
				if (!referenced.contains(o[0])) {
					writer.root(o[0], "unreferenced"); //$NON-NLS-1$
				}
			}
			for (long[] ref : refs) {
				writer.ref(ref[0], ref[1], classNames.containsKey(ref[0]) ? EdgeType.STATIC_FIELD : EdgeType.REFERENCE, "?"); //$NON-NLS-1$
			}
			writer.finish(outputPath, GeneralUtils.stripExtension(new File(dumpPath).getName()), new File(dumpPath).lastModified() * 1000000L);
		} catch (IOException | RuntimeException e) {
			writer.discard();
			throw e;
		}
	}

	private String className(long classAddress) {
		String name = classNames.get(classAddress);
		return name == null ? "class@" + Long.toHexString(classAddress) : name; //$NON-NLS-1$
	}
}
