package com.dratafen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.runtime.session.AnalysisBroker;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionFailureException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.datasource.session.SnapshotSessionFactory;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovHitDataMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDFullInstanceMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.ProgramInfoMessage;
import com.dratafen.util.connect.messages.SnapshotDataMessage;
import com.dratafen.util.connect.messages.SnapshotDownloadMessage;
import com.dratafen.util.connect.messages.TakeSnapshotMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The console's Session against the engine stand-in in a child JVM.
 */
public class EngineTest {

	/** The profiled program: it keeps 1000 items, works, and ends when its input gives a line. */
	public static class Program {
		static List<Item> items = new ArrayList<Item>();

		public static void main(String[] args) throws IOException {
			for (int i = 0; i < 1000; i++) {
				items.add(new Item());
			}
			System.out.println(work(3));
			new BufferedReader(new InputStreamReader(System.in)).readLine();
		}

		static int work(int n) {
			int sum = 0;
			for (int i = 0; i < n; i++) {
				sum += i;
			}
			if (sum < 0) {
				sum = -sum;
			}
			return sum;
		}
	}

	public static class Item {
	}

	private static final String JAVA = new File(System.getProperty("java.home"), "bin/java").getPath();

	private Process program;
	private final List<Console> consoles = new ArrayList<Console>();
	private final File dir = Files.createTempDirectory("engine").toFile();

	public EngineTest() throws IOException {
	}

	@After
	public void tearDown() {
		for (Console console : consoles) {
			console.session.closeConnection();
		}
		if (program != null) {
			program.destroyForcibly();
		}
		for (File file : dir.listFiles()) {
			file.delete();
		}
		dir.delete();
	}

	@Test
	public void coverageLaunchToTheProgramsEnd() throws Exception {
		File connection = File.createTempFile("jpcm", ".properties", dir);
		start("-jp_function=coverage,-jp_granularity=line,-jp_use_case=end_to_end,-jp_connection_type=local,-jp_connection_file=" + connection);
		Console console = connect(waitForPort(connection));
		assertEquals(2, console.session.getSessionType());
		console.next(ProgramInfoMessage.PROGRAM_INFO_ID);
		console.next(ConsoleMessage.START_USE_CASE_REPLY);
		long classId = -1;
		while (classId < 0) {
			CovClassInfoMessage info = (CovClassInfoMessage) console.next(CovClassInfoMessage.COV_CLASS_INFO_ID);
			classId = info.getClassName().equals(Program.class.getName()) ? info.getClassID() : -1;
		}
		CovMethodInfoMessage work = null;
		while (work == null) {
			CovMethodInfoMessage info = (CovMethodInfoMessage) console.next(CovMethodInfoMessage.COV_METHOD_INFO_ID);
			work = info.getClassID() == classId && info.getMethodName().equals("work") ? info : null;
		}
		assertEquals("(I)I", work.getMethodSig());
		long hitLines = 0;
		while (hitLines == 0) {
			for (CovHitDataMessage.MethodHitData hit : ((CovHitDataMessage) console.next(CovHitDataMessage.COV_HIT_DATA_ID)).getMethodHitData()) {
				hitLines = hit.getid() == work.getMethodID() ? hit.gethitLines() : hitLines;
			}
		}
		// all lines of work but "sum = -sum;"
		assertEquals(work.getNumExecutable() - 1, hitLines);

		programEnds(console);
		assertEquals(1, console.snapshots.size());
		String snapshot = console.snapshots.get(0).getPath();
		assertTrue(snapshot.endsWith(".jpc"));
		assertFalse(CovSnapshotSessionFactory.getSnapshotInfo(snapshot).wasImported());
		// counted from the program's start, as the reports read it
		assertTrue(CovSnapshotSessionFactory.getSnapshotInfo(snapshot).getSnapshotTime() < 60000000000L);
		for (ClassData data : CovSnapshotSessionFactory.getSnapshotSession(snapshot, dir.getPath()).getClassData()) {
			for (MethodData method : data.getMethods()) {
				if (data.getName().equals("com/dratafen/engine/EngineTest$Program") && method.getName().equals("work")) {
					int hit = 0;
					for (int line = 0; line < method.getNumLines(); line++) {
						hit += method.lineHit(line) ? 1 : 0;
					}
					assertEquals(hitLines, hit);
					return;
				}
			}
		}
		fail("no work method in the snapshot");
	}

	@Test
	public void triggerTakesASnapshotWhenItsMethodRuns() throws Exception {
		File connection = File.createTempFile("jpcm", ".properties", dir);
		String work = Program.class.getName() + ".work():";
		// as the coverage launch passes the trigger tab's rows: on work's entry each time, on its
		// exit from the second time on (work runs once)
		start("-jp_function=coverage,-jp_use_case=none,-jp_connection_type=local,-jp_connection_file=" + connection
				+ ",-jp_trigger=" + work + "entry(1;1;all):take_snapshot," + work + "exit(2;1;all):take_snapshot");
		Console console = connect(waitForPort(connection));
		awaitSnapshot(console);
		programEnds(console);
		assertEquals(1, console.snapshots.size());
		assertTrue(console.snapshots.get(0).getPath().endsWith(".jpc"));
	}

	@Test
	public void memoryAttachRefreshSnapshotDetach() throws Exception {
		int port = freePort();
		start("-jp_function=memory,-jp_port=" + port);
		Console console = connect("127.0.0.1:" + port);
		assertEquals(8, console.session.getSessionType());
		assertTrue(console.session.isJPAttachSession());
		console.next(ProgramInfoMessage.PROGRAM_INFO_ID);
		long itemId = -1;
		while (itemId < 0) {
			MDClassInfoMessage info = (MDClassInfoMessage) console.next(MDClassInfoMessage.MD_CLASS_INFO_ID);
			itemId = info.getClassName().equals(Item.class.getName()) ? info.getClassID() : -1;
		}
		for (int batch = 0; batch < 2; batch++) {
			long items = -1;
			MDInstanceDataMessage data;
			do {
				data = (MDInstanceDataMessage) console.next(MDInstanceDataMessage.MD_INSTANCE_DATA_ID);
				for (MDInstanceDataMessage.ClassData row : data.getClassData()) {
					items = row.getID() == itemId ? row.getLiveHeapCount() : items;
				}
			}
			while (data.getStatus() != MDInstanceDataMessage.END_LIST);
			assertEquals(1000, items);
			console.session.send(new MDFullInstanceMessage());
		}

		console.session.send(new TakeSnapshotMessage("console"));
		awaitSnapshot(console);
		String snapshot = console.snapshots.get(0).getPath();
		assertTrue(snapshot.endsWith(".jph"));
		assertFalse(SnapshotSessionFactory.getSnapshotInfo(snapshot).wasImported());
		assertTrue(SnapshotSessionFactory.getSnapshotInfo(snapshot).getSnapshotTime() < 60000000000L);

		console.session.requestDisconnect();
		assertTrue(console.disconnected.await(20, TimeUnit.SECONDS));
		program.getOutputStream().write('\n');
		program.getOutputStream().flush();
		assertTrue(program.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}

	@Test
	public void protocolErrors() throws Exception {
		int port = freePort();
		start("-jp_function=memory,-jp_port=" + port);
		String address = "127.0.0.1:" + port;
		Console console = connect(address);
		console.session.requestDisconnect();
		assertTrue(console.disconnected.await(20, TimeUnit.SECONDS));

		// a console that refuses the magic number is dropped; the next one gets in
		try (Socket socket = new Socket("127.0.0.1", port)) {
			InputStream in = socket.getInputStream();
			assertEquals(0xCA, in.read());
			in.skip(3);
			socket.getOutputStream().write(0);
			assertEquals(-1, in.read());
		}
		console = connect(address);

		// one console at a time
		try {
			new Session().connect(address);
			fail("a second console got in");
		}
		catch (SessionFailureException e) {
			assertEquals("Proxy is already connected to a console", e.getMessage());
		}

		// a snapshot the engine never announced
		console.session.send(new SnapshotDownloadMessage(7));
		SnapshotDataMessage data = (SnapshotDataMessage) console.next(SnapshotDataMessage.SNAPSHOT_DATA_ID);
		assertEquals(7, data.getSnapshotID());
		assertEquals(SnapshotDataMessage.TRANSFER_FAILED, data.getStatus());

		// an option the engine doesn't know: the program doesn't start, the connection file says so
		File connection = File.createTempFile("jpcm", ".properties", dir);
		Process failed = new ProcessBuilder(JAVA, "-javaagent:" + engineJar() + "=-jp_function=performance,-jp_connection_file=" + connection,
				"-version").redirectErrorStream(true).start();
		failed.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		assertTrue(failed.waitFor() != 0);
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(connection)) {
			file.load(in);
		}
		assertEquals("LauncherError", file.getProperty("Connection.File.Error"));
	}

	/**
	 * The launched program is given its line and ends; the engine tells the console.
	 */
	private void programEnds(Console console) throws Exception {
		program.getOutputStream().write('\n');
		program.getOutputStream().flush();
		console.next(ConsoleMessage.FINISH_USE_CASE_REPLY);
		assertTrue(console.disconnected.await(60, TimeUnit.SECONDS));
		assertEquals(0, program.waitFor());
	}

	private static void awaitSnapshot(Console console) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (console.snapshots.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	private void start(String options) throws IOException {
		String classes = new File(Program.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
		program = new ProcessBuilder(JAVA, "-javaagent:" + engineJar() + "=" + options, "-cp", classes, Program.class.getName())
				.redirectOutput(new File(dir, "out.txt")).redirectErrorStream(true).start();
	}

	private static String engineJar() {
		for (File file : new File("target").listFiles()) {
			if (file.getName().matches("com\\.dratafen\\.engine-.*\\.jar")) {
				return file.getAbsolutePath();
			}
		}
		throw new IllegalStateException("no engine jar in target");
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * As the launcher's WaitForConnectionFileJob reads it.
	 */
	private static String waitForPort(File connection) throws Exception {
		for (int i = 0; i < 300; i++) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(connection)) {
				properties.load(in);
			}
			if (properties.getProperty("Connection.File.End") != null) {
				return properties.getProperty("Client.Port");
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no connection file");
	}

	private Console connect(String address) throws Exception {
		Console console = new Console(address);
		consoles.add(console);
		return console;
	}

	/**
	 * The console's side as the coverage and memory connect listeners set it up, with a broker that
	 * also hands on the coverage and memory messages.
	 */
	private class Console extends MessageBroker implements MessageBroker.MessageListener, Session.SessionStateListener {
		final Session session = new Session();
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		final CountDownLatch disconnected = new CountDownLatch(1);
		final List<File> snapshots = new ArrayList<File>();

		Console(String address) throws SessionFailureException {
			session.connect(address);
			session.addSessionListener(this);
			session.setBrokers(this, new AnalysisBroker() {
				public Snapshot createSnapshot() {
					return new Snapshot() {
						public Integer getType() {
							return null;
						}

						public void loadData(String temp) {
						}

						public void save(File file, String label) {
						}

						public boolean close() {
							return true;
						}

						protected void readSnapshotInfo() {
						}
					};
				}

				public String getSnapshotDirectory() {
					return dir.getPath();
				}

				public void addSnapshot(Snapshot snapshot, String cause) {
					snapshots.add(snapshot.getPhysicalFile());
				}
			});
			for (int id : new int[] { ConsoleMessage.START_USE_CASE_REPLY, ConsoleMessage.FINISH_USE_CASE_REPLY, SnapshotDataMessage.SNAPSHOT_DATA_ID, ProgramInfoMessage.PROGRAM_INFO_ID, MDClassInfoMessage.MD_CLASS_INFO_ID, MDInstanceDataMessage.MD_INSTANCE_DATA_ID, CovClassInfoMessage.COV_CLASS_INFO_ID, CovMethodInfoMessage.COV_METHOD_INFO_ID, CovHitDataMessage.COV_HIT_DATA_ID }) {
				session.addMessageListener(this, id);
			}
			session.listenForMessages();
		}

		@Override
		public boolean receive(Message msg) throws IOException {
			return msg.msgID() >= 400 ? dispatch(msg) : super.receive(msg);
		}

		public boolean receiveMessage(Message msg) {
			received.add(msg);
			return false;
		}

		public void disconnected(Session s) {
			disconnected.countDown();
		}

		Message next(int id) throws InterruptedException {
			for (Message msg = received.poll(30, TimeUnit.SECONDS); msg != null; msg = received.poll(30, TimeUnit.SECONDS)) {
				if (msg.msgID() == id) {
					return msg;
				}
			}
			throw new AssertionError("no message " + id);
		}
	}
}
