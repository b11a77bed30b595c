package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.perf.cct.CCTNode;
import com.dratafen.datasource.session.perf.detail.DetailChildEdgeData;
import com.dratafen.datasource.session.perf.detail.DetailParentEdgeData;
import com.dratafen.datasource.session.perf.enums.EncapsulationDetail;
import com.dratafen.datasource.session.perf.enums.InstrumentationDetail;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.datasource.util.Categories;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An open performance snapshot. After the header (see {@link SnapshotHeader}, kind 1) the body is
 * text, one entry a line, tokens separated by blanks, <code>#</code> starting a comment line:
 * <pre>
 * encapsulation FULL|GROUPED|NONE                 (optional, FULL if absent)
 * method &lt;id&gt; &lt;class&gt; &lt;method&gt; &lt;signature&gt; &lt;source file or -&gt; &lt;start line or -1&gt; [LINE|METHOD|GROUPED]
 * thread &lt;name&gt;                                  (starts the calling contexts of a thread)
 * call &lt;depth&gt; &lt;method id&gt; &lt;calls&gt; &lt;cumulative ns&gt; &lt;method ns&gt; &lt;catches&gt; &lt;exception exits&gt;
 * line &lt;method id&gt; &lt;line&gt; &lt;calls&gt; &lt;cumulative ns&gt; &lt;method ns&gt; &lt;catches&gt; &lt;exception exits&gt;
 * </pre>
 * A <code>call</code> of depth 1 is a root context of the current thread; a call of depth d+1 is
 * called from the last call of depth d before it. The session keeps the whole file in memory.
 */
public class PerfSnapshotSession extends SnapshotSession {

	private final SnapshotHeader header;
	private volatile byte[] file;

	private EncapsulationDetail encapsulation = EncapsulationDetail.FULL;
	private final Map<String, List<PerfContext>> threads = new LinkedHashMap<String, List<PerfContext>>();
	private final Map<PerfMethodInfo, PerfData[]> lineData = new HashMap<PerfMethodInfo, PerfData[]>();
	private final List<PerfClassInfo> classes = new ArrayList<PerfClassInfo>();

	private volatile PerfCallStructConfig lastConfig;

	PerfSnapshotSession(SnapshotHeader header, byte[] file, BufferedReader body) throws SnapshotSessionException {
		this.header = header;
		this.file = file;
		try {
			readBody(body);
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read performance snapshot", e); //$NON-NLS-1$
		}
	}

	public SnapshotInfo getSnapshotInfo() {
		return header;
	}

	public void saveAs(String absolutePath) throws SnapshotSessionException {
		SnapshotHeader.save(file, absolutePath);
	}

	public void close() throws SnapshotSessionException {
		file = null;
		lastConfig = null;
		threads.clear();
		lineData.clear();
		classes.clear();
	}

	Map<String, List<PerfContext>> getThreads() {
		return threads;
	}

	public EncapsulationDetail getEncapsulationDetailMinimum() {
		return encapsulation;
	}

	/**
	 * @return the classes of the source file of the given class
	 */
	public PerfClassInfo[] getSourceClasses(PerfClassInfo classInfo) {
		List<PerfClassInfo> same = new ArrayList<PerfClassInfo>();
		for (PerfClassInfo c : classes) {
			if (c.getSourceKey().equals(classInfo.getSourceKey())) {
				same.add(c);
			}
		}
		return same.toArray(new PerfClassInfo[same.size()]);
	}

	/**
	 * @return the metrics per source line of the method: index 0 is the method's start line, null
	 *         where a line has no data
	 */
	public PerfData[] getLineData(PerfMethodInfo method) {
		PerfData[] lines = lineData.get(method);
		return lines == null ? new PerfData[0] : lines.clone();
	}

	// call structure

	public CallStructConfig getCallStructConfig(Categories categories) {
		return new PerfCallStructConfig(this, categories);
	}

	/**
	 * @return the view of all calling contexts, with the threads as roots
	 */
	public ViewBuilder initialCallStruct(CallStructConfig config) {
		lastConfig = (PerfCallStructConfig) config;
		return new PerfCallStructBuilder(lastConfig, true, 0, PerfData.Criteria.CUMULATIVE_TIME);
	}

	/**
	 * @return the initial view of the last configuration
	 */
	public ViewBuilder resetCallStruct() {
		return initialCallStruct(lastConfig);
	}

	public ViewBuilder prune(CallStructBuilder builder, CallTreeNode node) {
		return derive(builder, PerfCallStructBuilder.PRUNE, node);
	}

	public ViewBuilder prune(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.PRUNE, node);
	}

	public ViewBuilder isolate(CallStructBuilder builder, CallTreeNode node) {
		return derive(builder, PerfCallStructBuilder.ISOLATE, node);
	}

	public ViewBuilder isolate(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.ISOLATE, node);
	}

	public ViewBuilder hide(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.HIDE, node);
	}

	public ViewBuilder hideChildren(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.HIDE_CHILDREN, node);
	}

	public ViewBuilder showChildren(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.SHOW_CHILDREN, node);
	}

	public ViewBuilder hideParents(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.HIDE_PARENTS, node);
	}

	public ViewBuilder showParents(CallStructBuilder builder, CallGraphNode node) {
		return derive(builder, PerfCallStructBuilder.SHOW_PARENTS, node);
	}

	/**
	 * @return the view with the graph limited to the top N methods by the criteria (0 for all)
	 */
	public ViewBuilder showTopGraphMethods(CallStructBuilder builder, int topN, PerfData.Criteria criteria) {
		return new PerfCallStructBuilder((PerfCallStructBuilder) builder, topN, criteria);
	}

	/**
	 * @return the view of all calling contexts, with or without the threads as roots
	 */
	public ViewBuilder showThreads(CallStructBuilder builder, boolean wantThreads) {
		return ((PerfCallStructBuilder) builder).withThreads(wantThreads);
	}

	private static ViewBuilder derive(CallStructBuilder builder, int operation, Object node) {
		return new PerfCallStructBuilder((PerfCallStructBuilder) builder, operation, node);
	}

	/**
	 * @param method a call graph or call tree node, or a caller or callee row of a method detail
	 * @return the callers and callees of the method
	 */
	public ViewBuilder getMethodDetailView(CallStructConfig config, PerfDataObject method) {
		PerfMethodInfo info;
		if (method instanceof CCTGraphNode) {
			info = ((CCTGraphNode) method).getMethodInfo();
		} else if (method instanceof CCTNode) {
			info = ((CCTNode) method).getGraphNode().getMethodInfo();
		} else if (method instanceof DetailParentEdgeData) {
			info = ((DetailParentEdgeData) method).getMethodInfo();
		} else {
			info = ((DetailChildEdgeData) method).getMethodInfo();
		}
		return new MethodDetailBuilder(this, info);
	}

	// reading

	private void readBody(BufferedReader in) throws IOException, SnapshotSessionException {
		Map<String, PerfMethodInfo> methods = new HashMap<String, PerfMethodInfo>();
		Map<String, PerfClassInfo> classInfos = new HashMap<String, PerfClassInfo>();
		Map<PerfMethodInfo, Map<Integer, PerfData>> lines = new LinkedHashMap<PerfMethodInfo, Map<Integer, PerfData>>();
		List<PerfContext> roots = null;
		List<PerfContext> path = new ArrayList<PerfContext>();
		String line;
		int number = 0;
		while ((line = in.readLine()) != null) {
			number++;
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) { //$NON-NLS-1$
				continue;
			}
			String[] t = text.split("\\s+"); //$NON-NLS-1$
			try {
				if (t[0].equals("method") && (t.length == 7 || t.length == 8)) { //$NON-NLS-1$
					PerfClassInfo c = classInfos.get(t[2]);
					String source = t[5].equals("-") ? null : t[5]; //$NON-NLS-1$
					if (c == null) {
						c = new PerfClassInfo(t[2], source);
						classInfos.put(t[2], c);
						classes.add(c);
					}
					InstrumentationDetail detail = t.length == 8 ? InstrumentationDetail.valueOf(t[7])
							: InstrumentationDetail.METHOD;
					methods.put(t[1], new PerfMethodInfo(c, t[3], t[4].equals("-") ? "" : t[4], source, //$NON-NLS-1$ //$NON-NLS-2$
							Integer.parseInt(t[6]), detail));
				} else if (t[0].equals("thread") && t.length > 1) { //$NON-NLS-1$
					roots = new ArrayList<PerfContext>();
					threads.put(text.substring(t[0].length()).trim(), roots);
					path.clear();
				} else if (t[0].equals("call") && t.length == 8 && roots != null) { //$NON-NLS-1$
					int depth = Integer.parseInt(t[1]);
					if (depth < 1 || depth > path.size() + 1) {
						throw new SnapshotSessionException("Call depth " + depth + " does not follow the call before it"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					PerfContext context = new PerfContext(method(methods, t[2]), data(t, 3));
					path.subList(depth - 1, path.size()).clear();
					(depth == 1 ? roots : path.get(depth - 2).children).add(context);
					path.add(context);
				} else if (t[0].equals("line") && t.length == 8) { //$NON-NLS-1$
					PerfMethodInfo m = method(methods, t[1]);
					Map<Integer, PerfData> perLine = lines.get(m);
					if (perLine == null) {
						perLine = new HashMap<Integer, PerfData>();
						lines.put(m, perLine);
					}
					perLine.put(Integer.valueOf(t[2]), data(t, 3));
				} else if (t[0].equals("encapsulation") && t.length == 2) { //$NON-NLS-1$
					encapsulation = EncapsulationDetail.valueOf(t[1]);
				} else {
					throw new SnapshotSessionException("Unknown entry"); //$NON-NLS-1$
				}
			} catch (SnapshotSessionException | IllegalArgumentException e) {
				throw new SnapshotSessionException("Performance snapshot line " + number + ": " + line, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		for (Map.Entry<PerfMethodInfo, Map<Integer, PerfData>> entry : lines.entrySet()) {
			int start = entry.getKey().getStartLine();
			PerfData[] array = new PerfData[Math.max(0, Collections.max(entry.getValue().keySet()) - start + 1)];
			for (Map.Entry<Integer, PerfData> l : entry.getValue().entrySet()) {
				if (l.getKey() < start) {
					throw new SnapshotSessionException("Line " + l.getKey() + " is before the start of its method"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				array[l.getKey() - start] = l.getValue();
			}
			lineData.put(entry.getKey(), array);
		}
	}

	private static PerfMethodInfo method(Map<String, PerfMethodInfo> methods, String id) throws SnapshotSessionException {
		PerfMethodInfo m = methods.get(id);
		if (m == null) {
			throw new SnapshotSessionException("Unknown method id " + id); //$NON-NLS-1$
		}
		return m;
	}

	private static PerfData data(String[] t, int from) {
		return new PerfData(Long.parseLong(t[from]), Long.parseLong(t[from + 1]), Long.parseLong(t[from + 2]),
				Long.parseLong(t[from + 3]), Long.parseLong(t[from + 4]));
	}
}
