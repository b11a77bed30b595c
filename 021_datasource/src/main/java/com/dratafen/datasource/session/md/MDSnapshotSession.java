package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.datasource.session.md.graph.GraphBuilder;
import com.dratafen.datasource.session.md.graph.GraphConfig;
import com.dratafen.datasource.session.md.graph.Heap;
import com.dratafen.datasource.session.md.graph.Instance;
import com.dratafen.datasource.session.md.graph.LeakDoctorConfig;
import com.dratafen.datasource.session.md.graph.LeakDoctorSession;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.datasource.session.md.trace.TraceElement;
import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewConfig;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An open memory snapshot. After the header (see {@link SnapshotHeader}, kind 8, with the fields
 * <code>has_use_case</code>, <code>has_heap_dump</code>, <code>has_dead_class_counts</code> and
 * <code>has_traces</code>) the body is text, one entry a line, tokens separated by blanks; the
 * last token of <code>ref</code> and <code>root</code> lines runs to the end of the line; ids are
 * decimal; <code>-</code> stands for an empty text:
 * <pre>
 * class &lt;name&gt; &lt;heap count&gt; &lt;heap bytes&gt; &lt;live count&gt; &lt;live bytes&gt; &lt;dead count&gt; &lt;dead bytes&gt;
 * frame &lt;trace&gt; &lt;class&gt; &lt;method&gt; &lt;signature&gt; &lt;file&gt; &lt;line&gt;   (frames of a trace, top frame first)
 * classobj &lt;id&gt; &lt;class name&gt;                  (a class, the referrer of its static fields)
 * object &lt;id&gt; &lt;class&gt; &lt;size&gt; &lt;allocation time ns&gt; &lt;in use case 0|1&gt; &lt;trace or -1&gt;
 * ref &lt;from id&gt; &lt;to id&gt; FIELD|ARRAY_ELEMENT|STATIC_FIELD|REFERENCE &lt;field name or [index]&gt;
 * root &lt;to id&gt; &lt;root kind&gt;
 * </pre>
 * Class names are Java names, arrays as <code>int[]</code>. The session keeps the whole file in
 * memory.
 */
public class MDSnapshotSession extends SnapshotSession implements InstanceViewConfig.Source {

	/**
	 * What a memory snapshot holds.
	 */
	public static interface MDSnapshotInfo extends SnapshotSession.SnapshotInfo {

		/** @return true if a use case was recorded (live and dead counts) */
		public boolean hasUseCase();

		/** @return true if the objects and their references are in the snapshot */
		public boolean hasHeapDump();

		/** @return true if the counts of collected objects are in the snapshot */
		public boolean hasDeadClassCounts();

		/** @return true if the allocation traces of the objects are in the snapshot */
		public boolean hasTraces();
	}

	static class Info extends SnapshotHeader implements MDSnapshotInfo {

		Info(SnapshotHeader header) {
			super(header);
		}

		public boolean hasUseCase() {
			return flag("has_use_case"); //$NON-NLS-1$
		}

		public boolean hasHeapDump() {
			return flag("has_heap_dump"); //$NON-NLS-1$
		}

		public boolean hasDeadClassCounts() {
			return flag("has_dead_class_counts"); //$NON-NLS-1$
		}

		public boolean hasTraces() {
			return flag("has_traces"); //$NON-NLS-1$
		}

		private boolean flag(String key) {
			String value = getProperty(key);
			return value != null && Boolean.parseBoolean(value.trim());
		}
	}

	private final MDSnapshotInfo info;
	private volatile byte[] file;
	private final List<InstanceViewDataObject> classes = new ArrayList<InstanceViewDataObject>();
	private Heap heap;
	private Map<String, int[]> byClass;

	MDSnapshotSession(SnapshotHeader header, byte[] file, BufferedReader body) throws SnapshotSessionException {
		this.info = new Info(header);
		this.file = file;
		try {
			readBody(body);
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read memory snapshot", e); //$NON-NLS-1$
		}
	}

	public MDSnapshotInfo getSnapshotInfo() {
		return info;
	}

	public void saveAs(String absolutePath) throws SnapshotSessionException {
		SnapshotHeader.save(file, absolutePath);
	}

	public void close() throws SnapshotSessionException {
		file = null;
	}

	/**
	 * @return the object graph of the snapshot
	 */
	Heap getHeap() {
		return heap;
	}

	// instances

	public ClassMethodMatcher getDefaultMatcher() {
		return new ClassMethodMatcher("*.*.*():include"); //$NON-NLS-1$
	}

	public InstanceViewConfig getInstanceViewConfig(ClassMethodMatcher matcher) {
		return getInstanceViewConfig(matcher, 1, null);
	}

	public InstanceViewConfig getInstanceViewConfig(ClassMethodMatcher matcher, int criteria, Categories categories) {
		return new InstanceViewConfig(this, matcher, criteria, categories);
	}

	public InstanceViewBuilder getInstanceViewBuilder(InstanceViewConfig config) {
		return new InstanceViewBuilder(config);
	}

	public InstanceViewDataObject[] classRows(int criteria) {
		InstanceViewDataObject[] rows = new InstanceViewDataObject[classes.size()];
		for (int i = 0; i < rows.length; i++) {
			InstanceViewDataObject c = classes.get(i);
			rows[i] = new InstanceViewDataObject(c.getName(), c.hasUseCaseData(), c.hasHeapData(), c.hasDeadData(), criteria);
			rows[i].add(c);
		}
		return rows;
	}

	// instance query

	public InstanceQueryViewConfig getInstanceQueryViewConfig(DataObject[] input) {
		return new InstanceQueryViewConfig(input, null);
	}

	public InstanceQueryViewConfig getInstanceQueryViewConfig(DataObject[] input, InstanceQueryExpr expr) {
		return new InstanceQueryViewConfig(input, expr);
	}

	public InstanceQueryViewBuilder getInstanceQueryViewBuilder(InstanceQueryViewConfig config) {
		return new InstanceQueryViewBuilder(this, config);
	}

	/**
	 * @return the objects a row stands for: the objects of a class row (those of the use case for
	 *         the live criteria, none for the dead ones), of a node, of a leak doctor node, or
	 *         allocated along an allocation tree or graph node
	 */
	synchronized int[] objectsOf(DataObject row) {
		int[] all;
		if (row instanceof Node) {
			all = ((Node) row).getMembers();
		} else if (row instanceof ReferrerNode) {
			all = ((ReferrerNode) row).getNode().getMembers();
		} else if (row instanceof TraceTreeNode) {
			all = ((TraceTreeNode) row).getObjects();
		} else if (row instanceof TraceGraphNode) {
			all = ((TraceGraphNode) row).getObjects();
		} else if (row instanceof InstanceViewDataObject) {
			InstanceViewDataObject c = (InstanceViewDataObject) row;
			if (byClass == null) {
				Map<String, List<Integer>> lists = new HashMap<String, List<Integer>>();
				for (int i : heap.objects(i -> true)) {
					lists.computeIfAbsent(heap.getName(i), k -> new ArrayList<Integer>()).add(i);
				}
				byClass = new HashMap<String, int[]>();
				for (Map.Entry<String, List<Integer>> e : lists.entrySet()) {
					byClass.put(e.getKey(), e.getValue().stream().mapToInt(Integer::intValue).toArray());
				}
			}
			all = byClass.get(c.getName());
			if (all == null || c.criteria == 5 || c.criteria == 6) {
				return new int[0];
			}
			if (c.criteria == 3 || c.criteria == 4) {
				return java.util.Arrays.stream(all).filter(i -> heap.inUseCase(i)).toArray();
			}
			return all;
		} else {
			return new int[0];
		}
		return java.util.Arrays.stream(all).filter(i -> heap.isObject(i)).toArray();
	}

	// instance detail

	public ViewBuilder getInstanceGraph(DataObject object) {
		return getInstanceGraph(new DataObject[] { object });
	}

	/**
	 * @return a builder whose rows are the objects (<code>Instance[]</code>) the rows stand for
	 */
	public ViewBuilder getInstanceGraph(final DataObject[] objects) {
		return new ViewBuilder() {
			private volatile ViewData data;

			public void process() throws Exception {
				reset();
				Set<Integer> all = new LinkedHashSet<Integer>();
				for (DataObject object : objects) {
					for (int i : objectsOf(object)) {
						all.add(i);
					}
				}
				final Instance[] rows = new Instance[all.size()];
				int r = 0;
				for (int i : all) {
					rows[r++] = (Instance) heap.node(i);
				}
				data = new ViewData() {
					public DataObject[] getRows() {
						return rows.clone();
					}

					public String getShortDescription() {
						return rows.length == 0 ? "" : rows[0].getName(); //$NON-NLS-1$
					}
				};
				setComplete();
			}

			public ViewData getData() {
				return data;
			}
		};
	}

	// heap graph

	public ViewConfig getInstanceGraphConfig(DataObject object) {
		return getInstanceGraphConfig(new DataObject[] { object }, null);
	}

	public ViewConfig getInstanceGraphConfig(DataObject[] objects) {
		return getInstanceGraphConfig(objects, null);
	}

	public ViewConfig getInstanceGraphConfig(DataObject[] objects, InstanceQueryExpr expr) {
		List<Node> nodes = new ArrayList<Node>();
		for (DataObject object : objects) {
			for (int i : objectsOf(object)) {
				if (expr == null || expr.matches(heap.node(i))) {
					nodes.add(heap.node(i));
				}
			}
		}
		return new GraphConfig(nodes.toArray(new Node[nodes.size()]));
	}

	public GraphBuilder initialGraph(ViewConfig config) {
		return new GraphBuilder((GraphConfig) config);
	}

	public GraphBuilder expandRefs(GraphBuilder builder, Node node) {
		return new GraphBuilder(builder, GraphBuilder.EXPAND_REFS, node, false, null);
	}

	public GraphBuilder expandRfrs(GraphBuilder builder, Node node) {
		return new GraphBuilder(builder, GraphBuilder.EXPAND_RFRS, node, false, null);
	}

	public GraphBuilder mark(GraphBuilder builder, Node node, boolean reachable, Node.Mark mark) {
		return new GraphBuilder(builder, GraphBuilder.MARK, node, reachable, mark);
	}

	// leak doctor

	/**
	 * @param target a row standing for objects; the leak doctor looks at the first of them
	 */
	public LeakDoctorConfig getLeakDoctorConfig(DataObject target, Categories categories) {
		int[] objects = objectsOf(target);
		return new LeakDoctorConfig(heap, objects.length == 0 ? -1 : objects[0], categories);
	}

	public LeakDoctorSession getLeakDoctor(LeakDoctorConfig config) {
		return new LeakDoctorSession(config);
	}

	public LeakDoctorSession removeEdge(LeakDoctorSession session, ReferrerNode node) {
		return session.removeEdge(node);
	}

	public LeakDoctorSession restoreEdge(LeakDoctorSession session, ReferrerNode node) {
		return session.restoreEdge(node);
	}

	public LeakDoctorSession nextInterestingPath(LeakDoctorSession session, ReferrerNode node) {
		return session.nextInterestingPath(node);
	}

	// allocation traces

	/**
	 * @return the configuration of the allocation trees and graphs of the objects of the rows
	 */
	public CallStructConfig getCallStructConfig(DataObject[] rows, CallStructConfig.Direction direction,
			Categories categories, int criteria) {
		Set<Integer> objects = new LinkedHashSet<Integer>();
		for (DataObject row : rows) {
			for (int i : objectsOf(row)) {
				objects.add(i);
			}
		}
		return new MDCallStructConfig(heap, objects, direction);
	}

	public CallStructBuilder initialCallStruct(CallStructConfig config) {
		return new MDCallStructBuilder((MDCallStructConfig) config);
	}

	public CallStructBuilder prune(CallStructBuilder builder, CallTreeNode node) {
		return new MDCallStructBuilder((MDCallStructBuilder) builder, CallStructBuilder.PRUNE, node);
	}

	public CallStructBuilder prune(CallStructBuilder builder, CallGraphNode node) {
		return new MDCallStructBuilder((MDCallStructBuilder) builder, CallStructBuilder.PRUNE, node);
	}

	public CallStructBuilder isolate(CallStructBuilder builder, CallTreeNode node) {
		return new MDCallStructBuilder((MDCallStructBuilder) builder, CallStructBuilder.ISOLATE, node);
	}

	public CallStructBuilder isolate(CallStructBuilder builder, CallGraphNode node) {
		return new MDCallStructBuilder((MDCallStructBuilder) builder, CallStructBuilder.ISOLATE, node);
	}

	public CallStructBuilder explode(CallStructBuilder builder, CallTreeNode node) {
		return new MDCallStructBuilder((MDCallStructBuilder) builder, CallStructBuilder.EXPLODE, node);
	}

	public CallStructBuilder explode(CallStructBuilder builder, CallGraphNode node) {
		return new MDCallStructBuilder((MDCallStructBuilder) builder, CallStructBuilder.EXPLODE, node);
	}

	// reading

	private void readBody(BufferedReader in) throws IOException, SnapshotSessionException {
		Heap.Builder builder = new Heap.Builder();
		builder.setTracesCollected(info.hasTraces());
		Map<String, InstanceViewDataObject> classRows = new LinkedHashMap<String, InstanceViewDataObject>();
		String line;
		int number = 0;
		while ((line = in.readLine()) != null) {
			number++;
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) { //$NON-NLS-1$
				continue;
			}
			String[] t = text.split("\\s+", 5); //$NON-NLS-1$
			try {
				if (t[0].equals("class")) { //$NON-NLS-1$
					t = text.split("\\s+"); //$NON-NLS-1$
					if (t.length != 8) {
						throw new SnapshotSessionException("Bad class entry"); //$NON-NLS-1$
					}
					InstanceViewDataObject row = new InstanceViewDataObject(t[1], info.hasUseCase(), info.hasHeapDump(),
							info.hasDeadClassCounts(), 1);
					for (int i = 0; i < 6; i++) {
						row.values[i] = Long.parseLong(t[i + 2]);
					}
					classRows.put(t[1], row);
				} else if (t[0].equals("frame")) { //$NON-NLS-1$
					t = text.split("\\s+"); //$NON-NLS-1$
					builder.addFrame(Integer.parseInt(t[1]), new TraceElement(-1, t[2], t[3], text(t[4]), text(t[5]),
							Integer.parseInt(t[6])));
				} else if (t[0].equals("classobj") && t.length == 3) { //$NON-NLS-1$
					builder.addClass(Long.parseLong(t[1]), t[2]);
				} else if (t[0].equals("object")) { //$NON-NLS-1$
					t = text.split("\\s+"); //$NON-NLS-1$
					builder.addObject(Long.parseLong(t[1]), t[2], Long.parseLong(t[3]), Long.parseLong(t[4]),
							t[5].equals("1"), Integer.parseInt(t[6])); //$NON-NLS-1$
				} else if (t[0].equals("ref") && t.length == 5) { //$NON-NLS-1$
					builder.addReference(Long.parseLong(t[1]), Long.parseLong(t[2]), EdgeType.valueOf(t[3]), t[4]);
				} else if (t[0].equals("root")) { //$NON-NLS-1$
					t = text.split("\\s+", 3); //$NON-NLS-1$
					builder.addRoot(Long.parseLong(t[1]), t[2]);
				} else {
					throw new SnapshotSessionException("Unknown entry"); //$NON-NLS-1$
				}
			} catch (SnapshotSessionException | RuntimeException e) {
				throw new SnapshotSessionException("Memory snapshot line " + number + ": " + line, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		classes.addAll(classRows.values());
		heap = builder.build();
	}

	private static String text(String token) {
		return token.equals("-") ? "" : token; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
