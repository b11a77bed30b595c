package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.md.trace.TraceElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The object graph of a memory snapshot. Its vertices are the objects, one pseudo node per class
 * (the referrer of its static fields) and one pseudo node per kind of GC root (the referrer of the
 * roots of that kind); the classes and the root kinds are what the garbage collector starts from.
 * A vertex is addressed by its index; {@link #node(int)} hands out one {@link Node} per vertex, so
 * that all views of a session share the same node objects.
 */
public class Heap {

	static final byte OBJECT = 0;
	static final byte CLASS = 1;
	static final byte ROOT = 2;

	final int count;
	final long[] ids;
	final String[] names;
	final byte[] kinds;
	final long[] sizes;
	final long[] allocTimes;
	final boolean[] inUseCase;
	final int[] traces;
	private final TraceElement[][] traceTable;
	private final boolean tracesCollected;

	// references, sorted by referrer: those of vertex i are outStart[i] to outStart[i + 1] - 1
	final int[] outStart;
	final int[] refTo;
	final EdgeType[] refType;
	final String[] refDesc;
	// the same references by referenced vertex: inRef holds reference indexes
	final int[] inStart;
	final int[] inRef;
	final int[] refFrom;

	private final Node[] nodes;

	private Heap(Builder b) {
		count = b.ids.size();
		ids = new long[count];
		names = new String[count];
		kinds = new byte[count];
		sizes = new long[count];
		allocTimes = new long[count];
		inUseCase = new boolean[count];
		traces = new int[count];
		for (int i = 0; i < count; i++) {
			long[] v = b.values.get(i);
			ids[i] = b.ids.get(i);
			names[i] = b.nodeNames.get(i);
			kinds[i] = (byte) v[0];
			sizes[i] = v[1];
			allocTimes[i] = v[2];
			inUseCase[i] = v[3] != 0;
			traces[i] = (int) v[4];
		}
		traceTable = b.traces.values().toArray(new TraceElement[b.traces.size()][]);
		tracesCollected = b.tracesCollected;
		// resolve the references; those to objects that are not in the snapshot are dropped
		int n = b.refs.size();
		int[] from = new int[n];
		int[] to = new int[n];
		int kept = 0;
		for (int r = 0; r < n; r++) {
			Integer f = b.index.get(b.refs.get(r)[0]);
			Integer t = b.index.get(b.refs.get(r)[1]);
			if (f != null && t != null) {
				from[kept] = f.intValue();
				to[kept] = t.intValue();
				kept++;
			} else {
				b.refs.set(r, null);
			}
		}
		outStart = new int[count + 1];
		for (int r = 0; r < kept; r++) {
			outStart[from[r] + 1]++;
		}
		for (int i = 0; i < count; i++) {
			outStart[i + 1] += outStart[i];
		}
		refTo = new int[kept];
		refFrom = new int[kept];
		refType = new EdgeType[kept];
		refDesc = new String[kept];
		int[] fill = Arrays.copyOf(outStart, count);
		int r = 0;
		for (int i = 0; i < n; i++) {
			if (b.refs.get(i) == null) {
				continue;
			}
			int at = fill[from[r]]++;
			refFrom[at] = from[r];
			refTo[at] = to[r];
			refType[at] = b.refTypes.get(i);
			refDesc[at] = b.refDescs.get(i);
			r++;
		}
		inStart = new int[count + 1];
		for (int k = 0; k < kept; k++) {
			inStart[refTo[k] + 1]++;
		}
		for (int i = 0; i < count; i++) {
			inStart[i + 1] += inStart[i];
		}
		inRef = new int[kept];
		fill = Arrays.copyOf(inStart, count);
		for (int k = 0; k < kept; k++) {
			inRef[fill[refTo[k]]++] = k;
		}
		nodes = new Node[count];
	}

	/**
	 * Collects the vertices and references of a heap; objects are known by their ids.
	 */
	public static class Builder {

		private final List<Long> ids = new ArrayList<Long>();
		private final List<String> nodeNames = new ArrayList<String>();
		private final List<long[]> values = new ArrayList<long[]>();
		private final Map<Long, Integer> index = new HashMap<Long, Integer>();
		private final Map<String, Long> rootKinds = new HashMap<String, Long>();
		private final List<long[]> refs = new ArrayList<long[]>();
		private final List<EdgeType> refTypes = new ArrayList<EdgeType>();
		private final List<String> refDescs = new ArrayList<String>();
		private final Map<Integer, TraceElement[]> traces = new LinkedHashMap<Integer, TraceElement[]>();
		private boolean tracesCollected;

		private void add(long id, String name, byte kind, long size, long allocTime, boolean inUseCase, int trace) {
			if (index.containsKey(id)) {
				throw new IllegalArgumentException("Object id " + id + " twice"); //$NON-NLS-1$
			}
			index.put(id, ids.size());
			ids.add(id);
			nodeNames.add(name);
			values.add(new long[] { kind, size, allocTime, inUseCase ? 1 : 0, trace });
		}

		/**
		 * @param trace the number of the allocation trace, -1 if none was recorded
		 */
		public void addObject(long id, String className, long size, long allocTime, boolean inUseCase, int trace) {
			add(id, className, OBJECT, size, allocTime, inUseCase, trace);
		}

		/**
		 * Adds the pseudo node of a class, the referrer of its static fields.
		 */
		public void addClass(long id, String className) {
			add(id, className, CLASS, 0, 0, false, -1);
		}

		public void addReference(long fromId, long toId, EdgeType type, String description) {
			refs.add(new long[] { fromId, toId });
			refTypes.add(type);
			refDescs.add(description);
		}

		/**
		 * Adds a GC root of the given kind: a reference from the pseudo node of the kind.
		 */
		public void addRoot(long toId, String kind) {
			Long root = rootKinds.get(kind);
			if (root == null) {
				root = Long.valueOf(-1 - rootKinds.size());
				rootKinds.put(kind, root);
				add(root, "<" + kind + ">", ROOT, 0, 0, false, -1); //$NON-NLS-1$ //$NON-NLS-2$
			}
			addReference(root, toId, EdgeType.ROOT, kind);
		}

		/**
		 * Adds a frame to the end of a trace, top frame first.
		 */
		public void addFrame(int trace, TraceElement frame) {
			TraceElement[] frames = traces.get(trace);
			frames = frames == null ? new TraceElement[] { frame } : Arrays.copyOf(frames, frames.length + 1);
			frames[frames.length - 1] = frame;
			traces.put(trace, frames);
		}

		/**
		 * @param collected whether the snapshot recorded allocation traces
		 */
		public void setTracesCollected(boolean collected) {
			tracesCollected = collected;
		}

		public Heap build() {
			// trace numbers become indexes into the trace table
			Map<Integer, Integer> traceIndex = new HashMap<Integer, Integer>();
			for (Integer t : traces.keySet()) {
				traceIndex.put(t, traceIndex.size());
			}
			for (long[] v : values) {
				Integer t = traceIndex.get((int) v[4]);
				v[4] = t == null ? -1 : t.intValue();
			}
			return new Heap(this);
		}
	}

	public int getCount() {
		return count;
	}

	/**
	 * @return the node of a vertex, the same object for each call
	 */
	public synchronized Node node(int i) {
		if (nodes[i] == null) {
			nodes[i] = kinds[i] == OBJECT ? new Instance(this, i) : new Node(this, new int[] { i });
		}
		return nodes[i];
	}

	public boolean isObject(int i) {
		return kinds[i] == OBJECT;
	}

	public String getName(int i) {
		return names[i];
	}

	public boolean inUseCase(int i) {
		return inUseCase[i];
	}

	boolean isRoot(int i) {
		return kinds[i] != OBJECT;
	}

	/**
	 * @return the frames of an object's allocation trace; null if traces were not collected
	 */
	TraceElement[] getTrace(int i) {
		if (!tracesCollected) {
			return null;
		}
		return traces[i] < 0 ? new TraceElement[0] : traceTable[traces[i]];
	}

	public int getTraceIndex(int i) {
		return traces[i];
	}

	public TraceElement[] getTraceFrames(int trace) {
		return traceTable[trace];
	}

	/**
	 * @return the indexes of the objects (no pseudo nodes) for which the filter says yes
	 */
	public int[] objects(java.util.function.IntPredicate filter) {
		int[] result = new int[count];
		int n = 0;
		for (int i = 0; i < count; i++) {
			if (kinds[i] == OBJECT && filter.test(i)) {
				result[n++] = i;
			}
		}
		return Arrays.copyOf(result, n);
	}

	/**
	 * Joins the references between the same two vertices into one edge.
	 * @param out true for the references of the vertices, false for their referrers
	 */
	Edge[] edges(int[] members, boolean out) {
		List<Edge> edges = new ArrayList<Edge>();
		for (int m : members) {
			Map<Integer, List<Edge.Detail>> byOther = new LinkedHashMap<Integer, List<Edge.Detail>>();
			int start = out ? outStart[m] : inStart[m];
			int end = out ? outStart[m + 1] : inStart[m + 1];
			for (int k = start; k < end; k++) {
				int ref = out ? k : inRef[k];
				int other = out ? refTo[ref] : refFrom[ref];
				List<Edge.Detail> details = byOther.get(other);
				if (details == null) {
					details = new ArrayList<Edge.Detail>(1);
					byOther.put(other, details);
				}
				details.add(new Edge.Detail(refType[ref], refDesc[ref]));
			}
			for (Map.Entry<Integer, List<Edge.Detail>> e : byOther.entrySet()) {
				Edge.Detail[] d = e.getValue().toArray(new Edge.Detail[e.getValue().size()]);
				Node self = node(m);
				Node other = node(e.getKey());
				edges.add(out ? new Edge(self, other, d) : new Edge(other, self, d));
			}
		}
		return edges.toArray(new Edge[edges.size()]);
	}

	int refCount(int i) {
		return outStart[i + 1] - outStart[i];
	}

	int rfrCount(int i) {
		return inStart[i + 1] - inStart[i];
	}

	/**
	 * Marks what can be reached from the start vertices along references, not passing the blocked
	 * vertices.
	 */
	boolean[] reach(int[] start, boolean[] blocked, Runnable step) {
		boolean[] seen = new boolean[count];
		int[] stack = new int[count];
		int top = 0;
		for (int s : start) {
			if (!seen[s] && (blocked == null || !blocked[s])) {
				seen[s] = true;
				stack[top++] = s;
			}
		}
		while (top > 0) {
			int v = stack[--top];
			step.run();
			for (int k = outStart[v]; k < outStart[v + 1]; k++) {
				int w = refTo[k];
				if (!seen[w] && (blocked == null || !blocked[w])) {
					seen[w] = true;
					stack[top++] = w;
				}
			}
		}
		return seen;
	}

	/**
	 * @return the class and root pseudo nodes, where the garbage collector starts
	 */
	int[] gcRoots() {
		int[] roots = new int[count];
		int n = 0;
		for (int i = 0; i < count; i++) {
			if (kinds[i] != OBJECT) {
				roots[n++] = i;
			}
		}
		return Arrays.copyOf(roots, n);
	}
}
