package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.util.AbstractTask;
import com.dratafen.datasource.util.Task;

/**
 * A vertex of the heap graph: one object ({@link Instance}), a class or GC root pseudo node, or a
 * group of objects. Sizes are in bytes; the cumulative and keep-alive sizes are -1 until the task
 * of {@link #getSizeTask()} has run.
 */
public class Node implements DataNode {

	/**
	 * How the user marked a node in the heap graph.
	 */
	public static enum Mark {
		Interesting, Uninteresting, Apathetic, Hidden
	}

	protected final Heap heap;
	final int[] members;

	// set by the graph view last processed
	volatile Mark mark = Mark.Apathetic;
	volatile boolean moreRefs;
	volatile boolean moreRfrs;
	volatile boolean inGraph;

	private volatile long cumulativeSize = -1;
	private volatile long keepAliveSize = -1;

	/**
	 * @param members the vertexes this node stands for, not empty
	 */
	protected Node(Heap heap, int[] members) {
		this.heap = heap;
		this.members = members;
	}

	/**
	 * @return the vertexes this node stands for
	 */
	public int[] getMembers() {
		return members.clone();
	}

	/**
	 * @return the object id (of the first object of a group)
	 */
	public long getID() {
		return heap.ids[members[0]];
	}

	/**
	 * @return the class name, arrays as <code>int[]</code>
	 */
	public String getName() {
		return heap.names[members[0]];
	}

	/**
	 * @return the shallow size, the sum of them for a group
	 */
	public long getSize() {
		long size = 0;
		for (int m : members) {
			size += heap.sizes[m];
		}
		return size;
	}

	/**
	 * @return the number of objects the node stands for
	 */
	public long getCount() {
		return members.length;
	}

	/**
	 * @return the shallow sizes of all that can be reached from the node, the node included
	 */
	public long getCumulativeSize() {
		return cumulativeSize;
	}

	/**
	 * @return the shallow sizes of all that only the node keeps reachable from the GC roots
	 */
	public long getKeepAliveSize() {
		return keepAliveSize;
	}

	/**
	 * @return a task that computes the cumulative and keep-alive sizes
	 */
	public Task getSizeTask() {
		return new AbstractTask(true) {
			public void process() throws Exception {
				reset();
				setMax(2);
				setExpectedUpdates(1);
				Runnable step = new Runnable() {
					public void run() {
						update();
					}
				};
				boolean[] blocked = new boolean[heap.count];
				for (int m : members) {
					blocked[m] = true;
				}
				boolean[] reachable = heap.reach(members, null, step);
				finishExpectedUpdates();
				setExpectedUpdates(1);
				boolean[] withoutNode = heap.reach(heap.gcRoots(), blocked, step);
				long cumulative = 0;
				long keepAlive = 0;
				for (int i = 0; i < heap.count; i++) {
					if (reachable[i]) {
						cumulative += heap.sizes[i];
						if (!withoutNode[i]) {
							keepAlive += heap.sizes[i];
						}
					}
				}
				cumulativeSize = cumulative;
				keepAliveSize = keepAlive;
				finishExpectedUpdates();
				setComplete();
			}
		};
	}

	public int getRfrCount() {
		int n = 0;
		for (int m : members) {
			n += heap.rfrCount(m);
		}
		return n;
	}

	public int getRefCount() {
		int n = 0;
		for (int m : members) {
			n += heap.refCount(m);
		}
		return n;
	}

	/**
	 * @return the edges from the referrers, one per referring node
	 */
	public Edge[] getRfrs() {
		return heap.edges(members, false);
	}

	/**
	 * @return the edges to the referenced nodes, one per referenced node
	 */
	public Edge[] getRefs() {
		return heap.edges(members, true);
	}

	/**
	 * @return true if the heap graph view does not show all referrers of the node
	 */
	public boolean hasMoreRfrs() {
		return inGraph ? moreRfrs : getRfrCount() > 0;
	}

	/**
	 * @return true if the heap graph view does not show all references of the node
	 */
	public boolean hasMoreRefs() {
		return inGraph ? moreRefs : getRefCount() > 0;
	}

	/**
	 * @return true if the object was allocated during the use case
	 */
	public boolean inUseCase() {
		return heap.inUseCase[members[0]];
	}

	public Mark getMark() {
		return mark;
	}
}
