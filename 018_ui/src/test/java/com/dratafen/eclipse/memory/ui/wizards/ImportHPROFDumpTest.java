/*
 * Checks the heap dump import end to end. The test keeps 37 Leaky objects reachable and has this
 * JVM write a binary HPROF dump of its live objects. The wizard page's convert operation turns the
 * dump into a .jph file in the temp directory, which is then loaded as a MemorySnapshot. The
 * Instances view rows are built from it and filtered down to Leaky. A second test feeds a text
 * file to the same operation and expects its error.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.memory.ui.views.instances.EclipseInstancesViewState;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewContentProvider;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Import wizard's conversion of a binary HPROF dump made by this JVM, then the Instances view's
 * rows for the imported snapshot.
 */
public class ImportHPROFDumpTest {

	/** Objects of this class are counted in the imported snapshot. */
	static class Leaky {
		/**
		 * Each instance also points to a separate long[4], so the dump holds two kinds of objects
		 * per Leaky.
		 */
		long[] payload = new long[4];
	}

	/**
	 * The static list keeps every Leaky strongly reachable through the live-only dump; it is never
	 * cleared, so the expected count of 37 holds for a single run in a JVM.
	 */
	static final List<Leaky> KEPT = new ArrayList<Leaky>();

	/**
	 * Creates each plugin object only when getDefault() returns null, so an instance from a
	 * running platform is kept.
	 */
	@BeforeClass
	public static void plugins() {
		if (CommonUI.getDefault() == null)
			new CommonUI();
		if (CoreUI.getDefault() == null)
			new CoreUI();
	}

	/**
	 * Runs the page's inner operation synchronously; the page is only its enclosing instance. The
	 * result is looked up by name, prefix plus ".jph" in java.io.tmpdir, and errors come out as
	 * InvocationTargetException.
	 */
	private static File convert(File dump, String prefix) throws Exception {
		ImportBinaryHPROFDumpWizardPage page = new ImportBinaryHPROFDumpWizardPage("Import", StructuredSelection.EMPTY);
		page.new ConvertHPROFDumpOperation(dump, prefix).run(new NullProgressMonitor());
		return new File(System.getProperty("java.io.tmpdir"), prefix + ".jph");
	}

	@Test
	public void importedDumpShowsClassCountsInInstancesView() throws Exception {
		for (int i = 0; i < 37; i++)
			KEPT.add(new Leaky());
		File dump = File.createTempFile("i10dump", ".hprof");
		// HotSpot's dumpHeap refuses to write over an existing file, so only the unique name is
		// kept.
		dump.delete();
		// The argument true dumps only live objects, which is why KEPT must still hold them.
		ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
		// The nanoTime suffix keeps this output from colliding with files left by other runs.
		String prefix = "i10heap" + System.nanoTime();
		File jph = convert(dump, prefix);
		try {
			assertTrue(jph.isFile());

			MemorySnapshot snap = new MemorySnapshot();
			snap.setPhysicalFile(jph);
			snap.loadSnapshotData(System.getProperty("java.io.tmpdir"));
			// what lets OpenInInstancesViewAction skip the licence check
			assertTrue(snap.getSnapshotSession().getSnapshotInfo().wasImported());

			EclipseInstancesViewState state = new EclipseInstancesViewState(snap.getSnapshotSession());
			state.getViewBuilder().process();
			InstancesViewContentProvider provider = new InstancesViewContentProvider();
			provider.inputChanged(null, null, state.getViewBuilder().getData().getRows());
			// Any real JVM dump has many classes, so a handful of rows would mean the conversion
			// lost data.
			assertTrue(provider.getRowCount() > 10);
			// The binary name ends in "$Leaky", so the filter matches exactly this nested class's
			// row.
			provider.setFilter(new ClassMethodMatcher(Leaky.class.getName()));
			provider.filter();
			assertEquals(1, provider.getVisibleRowCount());
			InstanceViewDataObject row = (InstanceViewDataObject) provider.getElements(null)[0];
			assertEquals(37, row.getHeapCount());
			// 37 × 16 = 592 bytes, taking at least 16 bytes per instance for an object header and
			// the payload reference.
			assertTrue(row.getHeapBytes() >= 37 * 16);
			assertTrue(row.hasHeapData());
			snap.close();
		} finally {
			dump.delete();
			jph.delete();
		}
	}

	@Test
	public void notADumpIsReportedAsAnError() throws Exception {
		File notDump = File.createTempFile("i10notdump", ".hprof");
		FileWriter w = new FileWriter(notDump);
		w.write("just some text\n");
		w.close();
		String prefix = "i10bad" + System.nanoTime();
		try {
			convert(notDump, prefix);
			fail("no error for a file that is not a heap dump");
		} catch (InvocationTargetException e) {
			assertNotNull(e.getCause());
		} finally {
			notDump.delete();
			// Removes any output the failed conversion may have started.
			new File(System.getProperty("java.io.tmpdir"), prefix + ".jph").delete();
		}
	}
}
