package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Imports an IBM classic text heap dump: a <code>// Version:</code> line, then per object or class
 * a line <code>0x&lt;address&gt; [&lt;size&gt;] OBJ|CLS &lt;JVM class name&gt;</code> followed by lines of the
 * addresses it refers to, and <code>//</code> trailer lines. The dump names no fields and no GC
 * roots: the classes count as roots, and so does every object that nothing refers to. The snapshot
 * time is the time of the file.
 */
class IbmTextImporter extends ImportTask {

	private final String outputPath;
	private final String tempDir;

	IbmTextImporter(String dumpPath, String outputPath, String tempDir) {
		super(dumpPath, 1);
		this.outputPath = outputPath;
		this.tempDir = tempDir;
	}

	protected void run() throws Exception {
		JphWriter writer = new JphWriter(tempDir);
		try (DataInputStream in = open()) {
			BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
			String line = lines.readLine();
			if (line == null || !line.startsWith("// Version:")) { //$NON-NLS-1$
				throw new IOException("Not an IBM text heap dump: " + dumpPath); //$NON-NLS-1$
			}
			List<Long> objects = new ArrayList<Long>();
			Set<Long> referenced = new HashSet<Long>();
			long current = 0;
			boolean isClass = false;
			while ((line = lines.readLine()) != null) {
				progress();
				String text = line.trim();
				if (text.isEmpty() || text.startsWith("//")) { //$NON-NLS-1$
					continue;
				}
				String[] t = text.split("\\s+"); //$NON-NLS-1$
				if (t.length >= 4 && t[1].startsWith("[") && (t[2].equals("OBJ") || t[2].equals("CLS"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					current = address(t[0]);
					isClass = t[2].equals("CLS"); //$NON-NLS-1$
					String name = HprofImporter.javaName(t[3]);
					if (isClass) {
						writer.classObject(current, name);
					} else {
						writer.object(current, name, Long.parseLong(t[1].substring(1, t[1].length() - 1)), -1);
						objects.add(current);
					}
				} else {
					for (String ref : t) {
						long to = address(ref);
						if (to != 0) {
							writer.ref(current, to, isClass ? EdgeType.STATIC_FIELD : EdgeType.REFERENCE, "?"); //$NON-NLS-1$
							referenced.add(to);
						}
					}
				}
			}
			for (long object : objects) {
				if (!referenced.contains(object)) {
					writer.root(object, "unreferenced"); //$NON-NLS-1$
				}
			}
			writer.finish(outputPath, GeneralUtils.stripExtension(new File(dumpPath).getName()), new File(dumpPath).lastModified() * 1000000L);
		} catch (Exception e) {
			writer.discard();
			throw e;
		}
	}

	private static long address(String text) throws IOException {
		if (!text.startsWith("0x")) { //$NON-NLS-1$
			throw new IOException("Not an address: " + text); //$NON-NLS-1$
		}
		return Long.parseUnsignedLong(text.substring(2), 16);
	}
}
