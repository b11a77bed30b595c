/*
 * Integration tests for memory snapshots. Once per class, the live JVM heap is dumped twice
 * through HotSpotDiagnosticMXBean, with 10 and then 25 Item objects held by a static field. Each
 * HPROF file is imported into a .jph snapshot by a Task, and both are opened as MDSnapshotSessions
 * that every test shares. Helpers find a class row in the instance view and list its instances
 * through the instance graph. Tests check counts and sizes, queries, the heap graph, the leak
 * doctor, retained sizes and a diff of the two snapshots. Other tests hand-build text HPROF, IBM
 * portable heap dump and IBM text dump fixtures, and check that non-dumps and other snapshot kinds
 * are refused.
 */
package com.dratafen.datasource.session.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.datasource.model.memory.SnapDiffViewBuilder;
import com.dratafen.datasource.model.memory.SnapDiffViewData;
import com.dratafen.datasource.session.SnapshotSessionFactory;
import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.datasource.session.md.graph.GraphBuilder;
import com.dratafen.datasource.session.md.graph.GraphViewData;
import com.dratafen.datasource.session.md.graph.Instance;
import com.dratafen.datasource.session.md.graph.LeakDoctorData;
import com.dratafen.datasource.session.md.graph.LeakDoctorSession;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.MultiTaskViewBuilder;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.util.Task;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.management.HotSpotDiagnosticMXBean;

public class MemorySnapshotTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The tests expect each Item to take 32 bytes on the heap. Its payload array is a separate
	 * object whose size counts only toward cumulative and keep-alive sizes.
	 */
	static class Item {
		long value;
		byte[] payload = new byte[16];
	}

	static class Holder {
		Item[] items;
	}

	/**
	 * Static, so the items stay reachable from a class while the heap is dumped. The leak doctor
	 * test relies on this to find the items pinned through a root or static field.
	 */
	static Holder holder;

	private static final String ITEM = Item.class.getName();
	private static MDSnapshotSession small;
	private static MDSnapshotSession large;

	/**
	 * Dumps the live heap twice, with 10 and then 25 items held by a static field.
	 */
	@BeforeClass
	public static void dumpHeap() throws Exception {
		// The order matters. dump(25) replaces holder, so the 10 items of the first dump are no
		// longer reachable when the second dump is taken.
		small = MDSnapshotSessionFactory.createMDSnapshotSession(importHprof(dump(10, "small.hprof"), "small"), tmp.getRoot().getPath());
		large = MDSnapshotSessionFactory.createMDSnapshotSession(importHprof(dump(25, "large.hprof"), "large"), tmp.getRoot().getPath());
	}

	@AfterClass
	public static void release() {
		// Drops the last holder so its items can be collected once the tests are done.
		holder = null;
	}

	private static File dump(int items, String name) throws IOException {
		holder = new Holder();
		holder.items = new Item[items];
		for (int i = 0; i < items; i++) {
			holder.items[i] = new Item();
		}
		File file = new File(tmp.getRoot(), name);
		// With live=true the JVM dumps only reachable objects. That is why the small dump has
		// exactly 10 Items and the large one exactly 25, with no leftovers from the first holder.
		ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
		return file;
	}

	/**
	 * Runs the import synchronously and requires exactly one output path, ending in prefix.jph, in
	 * the folder root. The returned path is the one sessions are opened on.
	 */
	private static String importHprof(File dump, String prefix) throws Exception {
		List<String> out = new ArrayList<String>();
		Task task = MDSnapshotSessionFactory.newHprofDumpTask(dump.getPath(), prefix, tmp.getRoot().getPath(), out);
		task.process();
		assertTrue(task.complete());
		assertEquals(1, out.size());
		assertTrue(out.get(0).endsWith(prefix + ".jph"));
		return out.get(0);
	}

	/**
	 * Rebuilds the whole instance view with the default matcher on each call and scans the rows by
	 * name. It returns null when no class matches, so a missing class ends in a
	 * NullPointerException in the caller.
	 */
	private static InstanceViewDataObject classRow(MDSnapshotSession session, String name) throws Exception {
		InstanceViewBuilder builder = session.getInstanceViewBuilder(session.getInstanceViewConfig(session.getDefaultMatcher()));
		builder.process();
		for (DataObject row : builder.getData().getRows()) {
			if (((InstanceViewDataObject) row).getName().equals(name)) {
				return (InstanceViewDataObject) row;
			}
		}
		return null;
	}

	/**
	 * The instance graph builder for a class row must produce an Instance[] at run time, or this
	 * cast fails.
	 */
	private static Instance[] instances(MDSnapshotSession session, DataObject row) throws Exception {
		ViewBuilder builder = session.getInstanceGraph(row);
		builder.process();
		return (Instance[]) builder.getData().getRows();
	}

	@Test
	public void binaryHprofGivesTheClassCountsAndSizes() throws Exception {
		// This reads only the snapshot header. The generic SnapshotSessionFactory is checked below
		// to hand back the same memory-specific info type.
		MDSnapshotSession.MDSnapshotInfo info = MDSnapshotSessionFactory.getSnapshotInfo(
				new File(tmp.getRoot(), "small.jph").getPath());
		assertTrue(info.wasImported());
		assertTrue(info.hasHeapDump());
		assertFalse(info.hasUseCase());
		assertEquals("small", info.getProgramName());
		assertTrue(SnapshotSessionFactory.getSnapshotInfo(new File(tmp.getRoot(), "small.jph").getPath()) instanceof MDSnapshotSession.MDSnapshotInfo);
		InstanceViewDataObject items = classRow(small, ITEM);
		assertEquals(10, items.getHeapCount());
		// header 16 + long 8 + reference 8
		assertEquals(10 * 32, items.getHeapBytes());
		assertTrue(items.hasHeapData());
		assertFalse(items.hasUseCaseData());
		// The single Item[] is the holder's array. The 25-element array of the later dump is not
		// in this file.
		assertEquals(1, classRow(small, Item.class.getName() + "[]").getHeapCount());
	}

	@Test
	public void gzippedHprofImportsTheSame() throws Exception {
		File gz = new File(tmp.getRoot(), "small.hprof.gz");
		// Compresses the small.hprof written in @BeforeClass, so this test depends on that file
		// still being in the shared folder.
		try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "small.hprof"));
				OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			in.transferTo(out);
		}
		String path = importHprof(gz, "gz");
		// The prefix passed here is "gz", but the program name is still "small", so the name does
		// not come from the prefix argument.
		assertEquals("small", MDSnapshotSessionFactory.getSnapshotInfo(path).getProgramName());
		MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(path, tmp.getRoot().getPath());
		assertEquals(10, classRow(session, ITEM).getHeapCount());
	}

	@Test
	public void instanceQueryWithCountCondition() throws Exception {
		// The first query takes the Item class row as input. Its result rows become the input of
		// the filtered query below.
		InstanceQueryViewBuilder all = small.getInstanceQueryViewBuilder(
				small.getInstanceQueryViewConfig(new DataObject[] { classRow(small, ITEM) }));
		all.process();
		// All three conditions must hold. The class pattern matches Item, each item has exactly
		// one referrer (its array slot), and each has at least one reference (payload). All 10
		// items pass and fall into one group, whose referrer summary names the array class with a
		// count of 10.
		InstanceQueryExpr expr = InstanceQueryExpr.parse("class matches \"*$Item.*():include\" and rfrcount == 1 and refcount >= 1");
		InstanceQueryViewBuilder query = small.getInstanceQueryViewBuilder(small.getInstanceQueryViewConfig(all.getData().getRows(), expr));
		query.process();
		DataObject[] rows = query.getData().getRows();
		assertEquals(1, rows.length);
		InstanceQueryViewDataObject group = (InstanceQueryViewDataObject) rows[0];
		assertEquals(10, group.getCount());
		assertEquals(ITEM + "[]", group.getRfrDescriptions(5, null)[0].getClassName());
		assertEquals(10, group.getRfrDescriptions(5, null)[0].getCount());

		// Feeding the result rows back in with a stricter count gives nothing, since no item has
		// two referrers.
		query = small.getInstanceQueryViewBuilder(small.getInstanceQueryViewConfig(rows, InstanceQueryExpr.parse("rfrcount > 1")));
		query.process();
		assertEquals(0, query.getData().getRows().length);
	}

	@Test
	public void referrersReferencesAndHeapGraph() throws Exception {
		Instance item = instances(small, classRow(small, ITEM))[0];
		assertNull(item.getAllocTrace());
		Edge[] rfrs = item.getRfrs();
		assertEquals(1, rfrs.length);
		assertEquals(ITEM + "[]", rfrs[0].from().getName());
		assertEquals(EdgeType.ARRAY_ELEMENT, rfrs[0].getDetails()[0].getType());
		Edge[] refs = item.getRefs();
		assertEquals(1, refs.length);
		assertEquals("byte[]", refs[0].to().getName());
		assertEquals("payload", refs[0].getDescription());

		// Three nodes and two edges match the item, its one referrer and its one reference.
		GraphBuilder graph = small.initialGraph(small.getInstanceGraphConfig(item));
		graph.process();
		GraphViewData data = graph.getData();
		assertEquals(3, data.getRows().length);
		assertEquals(2, data.getAddedEdges().length);
		Node array = rfrs[0].from();
		assertTrue(array.hasMoreRfrs());
		assertTrue(array.hasMoreRefs());
		// expandRfrs returns a new builder. Processing it updates the shared Node, so the array
		// then reports no more referrers.
		GraphBuilder expanded = small.expandRfrs(graph, array);
		expanded.process();
		assertFalse(array.hasMoreRfrs());
		// Looking the items up again returns the very same Instance object, and expansion reuses
		// the same Edge objects. Nodes are therefore shared across builders, and identity checks
		// work.
		Instance again = instances(small, classRow(small, ITEM))[0];
		assertSame(item, again);
		assertTrue(Arrays.asList(expanded.getData().getAddedEdges()).contains(rfrs[0]));
		// Marking the array hidden lists it among the removed nodes. Running the original builder
		// again afterwards sets the array's mark back to Apathetic.
		GraphBuilder marked = small.mark(expanded, array, false, Node.Mark.Hidden);
		marked.process();
		assertEquals(Arrays.asList(array), Arrays.asList(marked.getData().getRemovedNodes()));
		graph.process();
		assertEquals(Node.Mark.Apathetic, array.getMark());
		// up to the roots: class and root nodes join the graph, but the table's rows stay objects
		GraphBuilder up = expanded;
		// At most 10 rounds. Each round expands the first added node that still has referrers, and
		// a round with no such node leaves the builder as it is.
		for (int i = 0; i < 10; i++) {
			for (Node node : up.getData().getAddedNodes()) {
				if (node.hasMoreRfrs()) {
					up = small.expandRfrs(up, node);
					up.process();
					break;
				}
			}
		}
		assertTrue(up.getData().getAddedNodes().length > up.getData().getRows().length);
		for (DataObject row : up.getData().getRows()) {
			assertTrue(row instanceof Instance);
		}
	}

	@Test
	public void leakDoctorPathPruneAndRestore() throws Exception {
		Instance item = instances(small, classRow(small, ITEM))[0];
		// The second config argument is null here. The item is reported pinned because the static
		// holder keeps it reachable.
		LeakDoctorSession doctor = small.getLeakDoctor(small.getLeakDoctorConfig(item, null));
		doctor.process();
		LeakDoctorData data = doctor.getData();
		assertTrue(data.isPinned());
		Object[] path = data.getSuggestedFocusPath();
		ReferrerNode last = (ReferrerNode) path[path.length - 1];
		assertTrue(last.getType() == EdgeType.ROOT || last.getType() == EdgeType.STATIC_FIELD);
		assertTrue(last.hasComments());
		// The item's first child in the referrer tree is the array, and the suggested path starts
		// at that same node object.
		ReferrerNode array = data.getInstance().getChildren()[0];
		assertSame(array, path[0]);

		// Removing the only referrer edge leaves the item unpinned with no children. The snapshot
		// still has roots, and the removed edge is listed.
		LeakDoctorSession pruned = small.removeEdge(doctor, array);
		pruned.process();
		assertFalse(pruned.getData().isPinned());
		assertTrue(pruned.getData().hasRoots());
		assertEquals(0, pruned.getData().getInstance().getChildren().length);
		assertSame(array, pruned.getData().getRemovedEdges()[0]);

		// Restoring returns the same ReferrerNode to the item's children, and the item is pinned
		// again.
		LeakDoctorSession restored = small.restoreEdge(pruned, array);
		restored.process();
		assertTrue(restored.getData().isPinned());
		assertSame(array, restored.getData().getInstance().getChildren()[0]);

		// Asks for another path from the array. It must again end at a node that carries comments.
		LeakDoctorSession next = small.nextInterestingPath(restored, array);
		next.process();
		Object[] nextPath = next.getData().getSuggestedFocusPath();
		assertTrue(((ReferrerNode) nextPath[nextPath.length - 1]).hasComments());
	}

	@Test
	public void sizesAreComputedByTheTask() throws Exception {
		Instance item = instances(small, classRow(small, ITEM))[0];
		// Cumulative size reads -1 until the size task has run on this Instance. Because instances
		// are shared, the task's results stay on the object that other tests also fetch.
		assertEquals(32, item.getSize());
		assertEquals(-1, item.getCumulativeSize());
		Task task = item.getSizeTask();
		task.process();
		// the item and its byte[16] (16 + 4 + 16 bytes, rounded up)
		assertEquals(32 + 40, item.getCumulativeSize());
		// Keep-alive equals cumulative here because nothing else refers to the payload.
		assertEquals(32 + 40, item.getKeepAliveSize());
		Node array = item.getRfrs()[0].from();
		array.getSizeTask().process();
		// The array keeps itself and all 10 items alive. With an array size of S, that is S + 10 *
		// 72.
		assertEquals(array.getSize() + 10 * (32 + 40), array.getKeepAliveSize());
	}

	@Test
	public void diffOfTwoSnapshots() throws Exception {
		// The diff builder is added after the two views it compares, and all three run inside one
		// MultiTaskViewBuilder.
		ViewBuilder base = small.getInstanceViewBuilder(small.getInstanceViewConfig(small.getDefaultMatcher()));
		ViewBuilder other = large.getInstanceViewBuilder(large.getInstanceViewConfig(large.getDefaultMatcher()));
		Vector<ViewBuilder> builders = new Vector<ViewBuilder>();
		builders.add(base);
		builders.add(other);
		builders.add(new SnapDiffViewBuilder(small, large, base, other));
		MultiTaskViewBuilder diff = new MultiTaskViewBuilder(builders);
		diff.process();
		SnapDiffViewData data = (SnapDiffViewData) diff.getData();
		InstanceViewDataObject items = null;
		// Keeps the last matching row. items stays null if Item is missing, and the assertions
		// below then fail with a NullPointerException.
		for (DataObject row : data.getRows()) {
			if (((InstanceViewDataObject) row).getName().equals(ITEM)) {
				items = (InstanceViewDataObject) row;
			}
		}
		// The diff row holds the change from small to large: 25 - 10 = 15 items, at 32 bytes each.
		assertEquals(15, items.getHeapCount());
		assertEquals(15 * 32, items.getHeapBytes());
		long baseHeap = ((InstanceViewDataObject) ((InstanceViewData) base.getData()).getTotals()).getHeapBytes();
		long otherHeap = ((InstanceViewDataObject) ((InstanceViewData) other.getData()).getTotals()).getHeapBytes();
		// The heap percent is (other - base) * 100 / base, computed in float. For example, a base
		// of 1000 bytes and another of 1480 gives 48.
		assertEquals((otherHeap - baseHeap) * 100f / baseHeap, data.getDiffHeapPercent(), 0.001f);
	}

	@Test
	public void textHprofFixture() throws Exception {
		File dump = new File(tmp.getRoot(), "text.hprof.txt");
		Files.write(dump.toPath(), ("JAVA PROFILE 1.0.1, created Wed Oct 31 12:00:00 2007\n\n"
				+ "THREAD START (obj=50000114, id = 200001, name=\"main\", group=\"main\")\n"
				+ "TRACE 300000:\n\t<empty>\nTRACE 300001:\n\tdemo.Main.fill(Main.java:12)\n\tdemo.Main.main(Main.java:5)\n"
				+ "HEAP DUMP BEGIN (3 objects, 104 bytes) Wed Oct 31 12:00:00 2007\n"
				+ "ROOT 50000200 (kind=<Java stack>, thread=200001, frame=1)\n"
				+ "CLS 50000100 (name=demo.Main, trace=300000)\n\tsuper\t\t50000010\n\tstatic cache\t50000200\n"
				+ "OBJ 50000200 (sz=24, trace=300001, class=java.util.ArrayList@50000300)\n\telementData\t50000210\n"
				+ "ARR 50000210 (sz=56, trace=300001, nelems=10, elem type=java.lang.Object@50000400)\n\t[0]\t50000220\n"
				+ "OBJ 50000220 (sz=24, trace=300001, class=java.lang.String@50000500)\n\tvalue\t50000230\n"
				+ "HEAP DUMP END\n").getBytes(StandardCharsets.ISO_8859_1));
		List<String> out = new ArrayList<String>();
		// Task completion is not checked here. The session is opened straight from the single
		// reported path.
		MDSnapshotSessionFactory.newHprofDumpTask(dump.getPath(), "text", tmp.getRoot().getPath(), out).process();
		MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(out.get(0), tmp.getRoot().getPath());
		assertTrue(session.getSnapshotInfo().hasTraces());
		assertEquals(1, classRow(session, "java.lang.Object[]").getHeapCount());
		assertEquals(56, classRow(session, "java.lang.Object[]").getHeapBytes());
		Instance list = instances(session, classRow(session, "java.util.ArrayList"))[0];
		assertEquals("demo.Main.fill", list.getAllocTrace()[0].getClassName() + "." + list.getAllocTrace()[0].getMethodName());
		assertEquals(12, list.getAllocTrace()[0].getLineNumber());
		assertEquals(2, list.getRfrCount());
		assertEquals(EdgeType.FIELD, list.getRefs()[0].getDetails()[0].getType());
	}

	@Test
	public void ibmPhdFixture() throws Exception {
		// DataOutputStream writes numbers big-endian and strings in writeUTF's length-prefixed
		// form, and the reader must take them in that order. The expected results are 2 * 24 = 48
		// bytes for the two demo.Node objects, 32 bytes for the int array, and the reference of
		// the object that has one resolving to the object at 0x1020.
		File dump = new File(tmp.getRoot(), "heap.phd");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dump))) {
			out.writeUTF("portable heap dump");
			out.writeInt(6);
			out.writeInt(0); // 32-bit, not hashed
			out.writeByte(1);
			out.writeByte(4);
			out.writeUTF("JRE 1.8.0 IBM J9");
			out.writeByte(2);
			out.writeByte(2);
			// class demo.Node at 0x1000: gap 0x400 words, instance size 24, super 0, no references
			out.writeByte(6);
			out.writeByte(0x40); // gap as short, references as bytes
			out.writeShort(0x400);
			out.writeInt(24);
			out.writeInt(0);
			out.writeUTF("demo/Node");
			out.writeInt(0);
			// medium object at 0x1010 of class 0x1000 with one reference (+4 words = 0x1020)
			out.writeByte(0x40 | (1 << 3));
			out.writeByte(4);
			out.writeInt(0x1000);
			out.writeByte(4);
			// short object at 0x1020, class cache 0, no references
			out.writeByte(0x80);
			out.writeByte(4);
			// primitive int array of 3 at 0x1030
			out.writeByte(0x20 | (6 << 2));
			out.writeByte(4);
			out.writeByte(3);
			out.writeByte(3);
		}
		File jph = new File(tmp.getRoot(), "phd.jph");
		// Unlike the HPROF task, this task gets an explicit output path and reports nothing
		// through a list.
		MDSnapshotSessionFactory.newPortableHeapDumpTask(dump.getPath(), jph.getPath(), tmp.getRoot().getPath()).process();
		MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(jph.getPath(), tmp.getRoot().getPath());
		assertEquals(2, classRow(session, "demo.Node").getHeapCount());
		assertEquals(48, classRow(session, "demo.Node").getHeapBytes());
		assertEquals(32, classRow(session, "int[]").getHeapBytes());
		Instance[] nodes = instances(session, classRow(session, "demo.Node"));
		assertEquals(0x1020, nodes[0].getRefs()[0].to().getID());
	}

	@Test
	public void ibmPhdLongArrayWithAHashCode() throws Exception {
		// The hash code written after the first array must be consumed, or the second record would
		// be read from the wrong offset. The two int arrays are expected to total 40 + 24 bytes.
		File dump = new File(tmp.getRoot(), "hashed.phd");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dump))) {
			out.writeUTF("portable heap dump");
			out.writeInt(6);
			out.writeInt(0);
			out.writeByte(1);
			out.writeByte(2);
			out.writeByte(2);
			// long int array of 5 at 0x10, hashed and moved: its int hash code follows
			out.writeByte(8);
			out.writeByte((6 << 5) | 2);
			out.writeByte(4);
			out.writeByte(5);
			out.writeInt(0x12345678);
			// long int array of 2 at 0x20
			out.writeByte(8);
			out.writeByte(6 << 5);
			out.writeByte(4);
			out.writeByte(2);
			out.writeByte(3);
		}
		File jph = new File(tmp.getRoot(), "hashed.jph");
		MDSnapshotSessionFactory.newPortableHeapDumpTask(dump.getPath(), jph.getPath(), tmp.getRoot().getPath()).process();
		MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(jph.getPath(), tmp.getRoot().getPath());
		assertEquals(2, classRow(session, "int[]").getHeapCount());
		assertEquals(40 + 24, classRow(session, "int[]").getHeapBytes());
	}

	@Test
	public void ibmTextDumpFixture() throws Exception {
		// Each line gives an address, a size in brackets, a kind and a slash-separated name, and
		// indented lines list the references of the entry above. The test expects dotted names, so
		// the Node array's descriptor becomes java.util.HashMap$Node[]. The class's reference to
		// the map shows as a static field edge, and the Object that nothing refers to shows with a
		// ROOT edge.
		File dump = new File(tmp.getRoot(), "heapdump.txt");
		Files.write(dump.toPath(), ("// Version: J2RE 6.0 IBM J9 2.4 Linux amd64-64\n"
				+ "0x00420000 [40] CLS demo/Cache\n\t0x00420100\n"
				+ "0x00420100 [24] OBJ java/util/HashMap\n\t0x00420200\n"
				+ "0x00420200 [80] OBJ [Ljava/util/HashMap$Node;\n"
				+ "0x00420300 [16] OBJ java/lang/Object\n"
				+ "// Breakdown - Classes: 1, Objects: 2, ObjectArrays: 1, PrimitiveArrays: 0\n"
				+ "// EOF:  Total 'Objects',Refs(null) : 3,2(0)\n").getBytes(StandardCharsets.ISO_8859_1));
		File jph = new File(tmp.getRoot(), "ibm.jph");
		MDSnapshotSessionFactory.newTextDumpTask(dump.getPath(), jph.getPath(), tmp.getRoot().getPath()).process();
		MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(jph.getPath(), tmp.getRoot().getPath());
		assertEquals(80, classRow(session, "java.util.HashMap$Node[]").getHeapBytes());
		Instance map = instances(session, classRow(session, "java.util.HashMap"))[0];
		assertEquals(EdgeType.STATIC_FIELD, map.getRfrs()[0].getDetails()[0].getType());
		Instance loose = instances(session, classRow(session, "java.lang.Object"))[0];
		assertEquals(EdgeType.ROOT, loose.getRfrs()[0].getDetails()[0].getType());
	}

	@Test
	public void fileThatIsNotADumpFails() throws Exception {
		File notADump = new File(tmp.getRoot(), "notes.txt");
		Files.write(notADump.toPath(), "just some text\n".getBytes(StandardCharsets.US_ASCII));
		List<String> out = new ArrayList<String>();
		// All three importers are run on the same plain text file.
		Task[] tasks = { MDSnapshotSessionFactory.newHprofDumpTask(notADump.getPath(), "x", tmp.getRoot().getPath(), out),
				MDSnapshotSessionFactory.newPortableHeapDumpTask(notADump.getPath(), new File(tmp.getRoot(), "x.jph").getPath(), tmp.getRoot().getPath()),
				MDSnapshotSessionFactory.newTextDumpTask(notADump.getPath(), new File(tmp.getRoot(), "y.jph").getPath(), tmp.getRoot().getPath()) };
		for (Task task : tasks) {
			try {
				task.process();
				fail("imported " + task);
			} catch (IOException e) {
				// String.valueOf keeps the check from throwing if the message is null. Each
				// importer must reject the file with a message starting "Not a" and leave
				// complete() false.
				assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).startsWith("Not a"));
				assertFalse(task.complete());
			}
		}
		// A failed HPROF import must report no output, and the portable-dump task must not leave
		// its target file behind.
		assertTrue(out.isEmpty());
		assertFalse(new File(tmp.getRoot(), "x.jph").exists());
	}

	@Test
	public void snapshotOfAnotherKindIsRefused() throws Exception {
		File perf = new File(tmp.getRoot(), "perf.jph");
		// A kind=1 header is refused by the memory factory from the header alone.
		Files.write(perf.toPath(), "DrataFen snapshot\nkind=1\nend header\n".getBytes(StandardCharsets.UTF_8));
		try {
			MDSnapshotSessionFactory.getSnapshotInfo(perf.getPath());
			fail();
		} catch (com.dratafen.datasource.session.SnapshotSessionException e) {
			assertTrue(e.getMessage().contains("Not a memory snapshot"));
		}
	}

	@Test
	public void queryTextReadsBackAndJoinsAndBeforeOr() throws Exception {
		String text = "class matches \"java.util.*.*():include\" or rfrcount < 2 and inusecase == false";
		InstanceQueryExpr expr = InstanceQueryExpr.parse(text);
		// Parsing and printing round-trip: the printed text matches the input exactly and parses
		// to the same text again.
		assertEquals(text, expr.toString());
		assertEquals(expr.toString(), InstanceQueryExpr.parse(expr.toString()).toString());
		// A bare inusecase prints as inusecase == true, and the spaces inside parentheses are
		// dropped. The parentheses are kept because an or group is joined by and.
		assertEquals("(refcount != 0 or class !matches \"demo.*.*():include\") and inusecase == true",
				InstanceQueryExpr.parse("( refcount != 0 or class !matches \"demo.*.*():include\" ) and inusecase").toString());
		// The first clause has no join operator because it starts the expression. The boolean form
		// of create builds an inusecase clause, and the four-argument form builds a count clause.
		com.dratafen.datasource.session.md.query.InstanceQueryClause[] clauses = {
				com.dratafen.datasource.session.md.query.InstanceQueryClause.create(null, true),
				com.dratafen.datasource.session.md.query.InstanceQueryClause.create(
						com.dratafen.datasource.session.md.query.InstanceQueryClause.JoinOp.OR,
						com.dratafen.datasource.session.md.query.InstanceQueryCountExpr.Type.REF_COUNT,
						com.dratafen.datasource.session.md.query.InstanceQueryCountExpr.Op.GT, 3),
				com.dratafen.datasource.session.md.query.InstanceQueryClause.create(
						com.dratafen.datasource.session.md.query.InstanceQueryClause.JoinOp.AND, false) };
		assertEquals("or refcount > 3", clauses[1].toString());
		String built = com.dratafen.datasource.session.md.query.InstanceQueryClause.makeExpr(clauses).toString();
		// makeExpr joins the clauses in array order and prints them without parentheses.
		assertEquals("inusecase == true or refcount > 3 and inusecase == false", built);
		// The inputs are an unquoted pattern, an unknown operator, a non-numeric count, an
		// unclosed parenthesis, an unknown field and two terms with no join. Each must raise
		// ParseException with a message.
		for (String bad : new String[] { "class matches java", "rfrcount <> 2", "refcount == x", "(inusecase", "size > 3", "inusecase inusecase" }) {
			try {
				InstanceQueryExpr.parse(bad);
				fail(bad);
			} catch (InstanceQueryExpr.ParseException e) {
				assertNotNull(e.getMessage());
			}
		}
	}
}
