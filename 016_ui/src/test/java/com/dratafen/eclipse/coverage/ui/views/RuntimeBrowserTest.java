/*
 * Feeds coverage messages straight into a RuntimeDataHandler that drives two plain table viewers,
 * one for classes and one for methods, and checks what the tables show. Each test flushes the
 * display's queued work before reading the tables. The fields are built for each test in
 * declaration order: display, shell, the two viewers on that shell, then the handler over the
 * viewers.
 */
package com.dratafen.eclipse.coverage.ui.views;

import static org.junit.Assert.assertEquals;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.eclipse.coverage.ui.TestSupport;
import com.dratafen.eclipse.coverage.ui.views.runtimebrowser.ClassesContentProvider;
import com.dratafen.eclipse.coverage.ui.views.runtimebrowser.ClassesLabelProvider;
import com.dratafen.eclipse.coverage.ui.views.runtimebrowser.MethodsContentProvider;
import com.dratafen.eclipse.coverage.ui.views.runtimebrowser.RuntimeBrowserView;
import com.dratafen.eclipse.coverage.ui.views.runtimebrowser.RuntimeDataHandler;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovHitDataMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.connect.messages.Message;

import java.lang.reflect.Field;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.After;
import org.junit.Test;

/**
 * The runtime browser's tables show the coverage data as the engine's messages arrive.
 */
public class RuntimeBrowserTest {

	/**
	 * Field initialisers run in order for each test instance, so the display and shell exist
	 * before the viewers below are created on the shell.
	 */
	private final Display display = TestSupport.start();
	private final Shell shell = new Shell(display);

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Both viewers get two columns; the classes table shows the simple class name in the first and
	 * a percentage in the second.
	 */
	private final TableViewer classes = viewer(new ClassesContentProvider(), new ClassesLabelProvider());
	private final TableViewer methods = viewer(new MethodsContentProvider(), new LabelProvider());
	private final RuntimeDataHandler handler = new RuntimeDataHandler(classes, methods);

	@Test
	public void classesAndMethodsShowTheHitsTheEngineSends() {

		// Class id 1 is demo.Main, listed under the simple name Main.
		handler.receiveMessage(new CovClassInfoMessage(1, "demo.Main", "Main.java", 2)); //$NON-NLS-1$ //$NON-NLS-2$
		// Methods 10 and 11 name class 1 as their owner in the second argument.
		handler.receiveMessage(new CovMethodInfoMessage(10, 1, "main", "([Ljava/lang/String;)V", (short) 1, 6, 4, 0, 3)); //$NON-NLS-1$ //$NON-NLS-2$
		handler.receiveMessage(new CovMethodInfoMessage(11, 1, "run", "()V", (short) 1, 3, 2, 0, 10)); //$NON-NLS-1$ //$NON-NLS-2$
		// a method of a class not announced is dropped, and so are its hits
		handler.receiveMessage(new CovMethodInfoMessage(20, 2, "lost", "()V", (short) 1, 3, 2, 0, 1)); //$NON-NLS-1$ //$NON-NLS-2$
		// Hits for methods 10 and 20: method 10 is main, while method 20 was dropped along with
		// its unknown class.
		handler.receiveMessage(new CovHitDataMessage(2, new CovHitDataMessage.MethodHitData[] {
				new CovHitDataMessage.MethodHitData(10, 2, 0), new CovHitDataMessage.MethodHitData(20, 1, 0) }));
		TestSupport.flush(display);

		Table table = classes.getTable();
		assertEquals(1, table.getItemCount());
		assertEquals("Main", table.getItem(0).getText(0)); //$NON-NLS-1$
		// Only main of the class's two methods was hit, and the class shows 50.0%.
		assertEquals("50.0%", table.getItem(0).getText(1)); //$NON-NLS-1$

		// The methods table gets the class row's data as its input, so it lists that class's
		// methods.
		methods.setInput(table.getItem(0).getData());
		assertEquals(2, methods.getTable().getItemCount());
		RuntimeMethodNode main = (RuntimeMethodNode) methods.getElementAt(0);
		RuntimeMethodNode run = (RuntimeMethodNode) methods.getElementAt(1);
		assertEquals(true, main.wasHit());
		assertEquals(false, run.wasHit());
		assertEquals(50.0, main.getPercentageHitLines(false), 0.0);

		// a new use case starts with no data
		handler.receiveMessage(new ConsoleMessage(ConsoleMessage.START_USE_CASE_REPLY) {
		});
		TestSupport.flush(display);
		assertEquals(0, table.getItemCount());
		assertEquals(0, methods.getTable().getItemCount());
	}

	@Test
	public void aNewSessionListsOnlyItsOwnClasses() throws Exception {
		handler.receiveMessage(new CovClassInfoMessage(1, "demo.Greeter", "Greeter.java", 1)); //$NON-NLS-1$ //$NON-NLS-2$
		// the view's handler, as its createPartControl makes it (the part itself needs the framework)
		RuntimeBrowserView view = new RuntimeBrowserView();
		Field field = RuntimeBrowserView.class.getDeclaredField("dataHandler"); //$NON-NLS-1$
		field.setAccessible(true);
		// The test's handler replaces the view's own, so connectedToSession acts on the tables
		// here.
		field.set(view, handler);
		// the engine of the next run numbers its classes from 1 again
		view.connectedToSession(new Session() {
			@Override
			public int getSessionType() {
				return 2;
			}

			@Override
			public boolean send(Message msg) {
				// Reports success without sending anything.
				return true;
			}
		});
		// Same class id 1 as Greeter before the new session; only Main may be listed afterwards.
		handler.receiveMessage(new CovClassInfoMessage(1, "demo.Main", "Main.java", 1)); //$NON-NLS-1$ //$NON-NLS-2$
		TestSupport.flush(display);
		assertEquals(1, classes.getTable().getItemCount());
		assertEquals("Main", classes.getTable().getItem(0).getText(0)); //$NON-NLS-1$
	}

	/**
	 * Creates a viewer on the test's shell with two columns and the given providers; the content
	 * provider is set before any input, since setInput needs one.
	 */
	private TableViewer viewer(IContentProvider content, IBaseLabelProvider labels) {
		TableViewer viewer = new TableViewer(shell);
		new TableColumn(viewer.getTable(), 0);
		new TableColumn(viewer.getTable(), 0);
		viewer.setContentProvider(content);
		viewer.setLabelProvider(labels);
		return viewer;
	}
}
