/*
 * Stand-in for the DrataFen profiling engine, the program that runs inside the profiled JVM and
 * that these machines lack. It is a Java agent:
 *
 *     java -javaagent:<engine jar>=-jp_function=coverage,-jp_connection_file=<file>,... Main
 *
 * with the engine's -jp_* options joined by commas. It listens on a loopback port, writes that
 * port into the connection file that the console waits for (or, with -jp_port=<n>, listens on that
 * port for a console to attach), answers the console's handshake and messages and sends what it
 * measures in the running program: coverage (Coverage) or live instances (Memory).
 */
package com.dratafen.engine;

import static com.dratafen.util.snapshot.IExecutionLogConstants.*;

import com.dratafen.common.runtime.launcher.ILaunchConstants;
import com.dratafen.common.settings.Trigger;
import com.dratafen.util.CmdlineOptions;
import com.dratafen.util.Version;
import com.dratafen.util.connect.messages.ClearDataMessage;
import com.dratafen.util.connect.messages.ConsoleConnectMessage;
import com.dratafen.util.connect.messages.ConsoleDisconnectMessage;
import com.dratafen.util.connect.messages.EngineDisconnectMessage;
import com.dratafen.util.connect.messages.FinishUseCaseMessage;
import com.dratafen.util.connect.messages.MDFullInstanceMessage;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.ProgramInfoMessage;
import com.dratafen.util.connect.messages.SnapshotAvailableMessage;
import com.dratafen.util.connect.messages.SnapshotCancelMessage;
import com.dratafen.util.connect.messages.SnapshotDataMessage;
import com.dratafen.util.connect.messages.SnapshotDownloadMessage;
import com.dratafen.util.connect.messages.SnapshotReceivedMessage;
import com.dratafen.util.connect.messages.StartUseCaseMessage;
import com.dratafen.util.connect.messages.TakeSnapshotMessage;
import com.dratafen.util.connect.messages.UseCaseStateMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterInputStream;

public class Engine {

	/**
	 * What the engine measures, sends and writes into its snapshots.
	 */
	interface Analysis {
		/** Engine type of the handshake: 2 coverage, 8 memory. */
		byte getType();

		/** Sends the current data; with newConsole also everything the console was told before. */
		void sendAll(boolean newConsole);

		void useCaseStarted();

		void clear(byte what);

		/** Sends what changed since it last sent. */
		void flush();

		File writeSnapshot(Properties executionLog, int sequence) throws Exception;
	}

	private static final byte[] MAGIC = { (byte) 0xCA, (byte) 0xBE, 0x6D, (byte) 0xFE };
	/** How long the program's exit waits for a console, and for it to take the last snapshot. */
	private static final long EXIT_WAIT = 60000;

	private final String connectionFile;
	private final String useCase;
	private final String programName;
	private final long startTime;
	private final ServerSocket server;
	private final Analysis analysis;

	private Socket console;
	private DataOutputStream out;
	private boolean ready;
	private boolean inUseCase;
	private long useCaseTime;
	private int lastSnapshot;
	private final Map<Integer, File> snapshots = new HashMap<Integer, File>();
	private final Set<Integer> cancelled = new HashSet<Integer>();

	public static void premain(String args, Instrumentation inst) throws Exception {
		CmdlineOptions options = new CmdlineOptions();
		String file = null;
		try {
			// Paths may hold commas; every option starts with -jp_.
			options.addOptions(args == null || args.isEmpty() ? new String[0] : args.split(",(?=-jp_)"));
			file = options.getProperty(ILaunchConstants.CONN_FILE);
			new Engine(options, inst).start();
		}
		catch (Exception e) {
			System.err.println("DrataFen engine: " + (e instanceof CmdlineOptions.OptionException //$NON-NLS-1$
					? "invalid option " + ((CmdlineOptions.OptionException) e).getOption() : e)); //$NON-NLS-1$
			if (file != null) {
				writeConnectionFile(file, ILaunchConstants.CONNECTION_FILE_ERROR, ILaunchConstants.CONNECTION_FILE_ERROR_VALUE);
			}
			throw e;
		}
	}

	Engine(CmdlineOptions options, Instrumentation inst) throws Exception {
		String function = options.getEnumValue(ILaunchConstants.ANALYSIS_ARGUMENT, "", "coverage", "memory"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		useCase = options.getEnumValue("-jp_use_case", "end_to_end", "end_to_end", "start_entry", "finish_exit", "none"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		int port = options.getRangedIntValue("-jp_port", 0, 0, 65535); //$NON-NLS-1$
		connectionFile = options.getProperty(ILaunchConstants.CONN_FILE);
		inUseCase = useCase.equals("end_to_end") || useCase.equals("start_entry"); //$NON-NLS-1$ //$NON-NLS-2$
		startTime = ManagementFactory.getRuntimeMXBean().getStartTime() * 1000000;
		useCaseTime = inUseCase ? startTime : 0;
		String command = System.getProperty("sun.java.command", "java").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		programName = command.isEmpty() ? "java" : command.split("\\s+")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		if (function.equals("coverage")) { //$NON-NLS-1$
			String granularity = options.getEnumValue("-jp_granularity", "line", "line", "method", "condition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			analysis = new Coverage(this, inst, granularity, options.getProperty("-jp_trigger")); //$NON-NLS-1$
		}
		else {
			analysis = new Memory(this, port != 0, inUseCase);
		}
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
	}

	private void start() throws IOException {
		if (connectionFile != null) {
			writeConnectionFile(connectionFile, ILaunchConstants.CONNECTION_FILE_CLIENT_DATA,
					server.getInetAddress().getHostAddress() + ':' + server.getLocalPort());
		}
		daemon(new Runnable() {
			public void run() {
				acceptConsoles();
			}
		}, "DrataFen engine"); //$NON-NLS-1$
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				exit();
			}
		}, "DrataFen engine exit")); //$NON-NLS-1$
		// a launched program runs once its console is there, which sees all that it does
		waitForConsole();
	}

	private boolean waitForConsole() {
		return waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ready || connectionFile == null;
			}
		});
	}

	static Thread daemon(Runnable r, String name) {
		Thread thread = new Thread(r, name);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Written to a file beside it and renamed, so the console never reads half of it.
	 */
	private static void writeConnectionFile(String path, String key, String value) throws IOException {
		Properties properties = new Properties();
		properties.setProperty(key, value);
		properties.setProperty(ILaunchConstants.CONNECTION_FILE_END, "true"); //$NON-NLS-1$
		File file = new File(path);
		File part = new File(path + ".part"); //$NON-NLS-1$
		OutputStream stream = new FileOutputStream(part);
		try {
			properties.store(stream, null);
		}
		finally {
			stream.close();
		}
		Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private void acceptConsoles() {
		while (true) {
			final Socket socket;
			try {
				socket = server.accept();
			}
			catch (IOException e) {
				return;
			}
			daemon(new Runnable() {
				public void run() {
					serve(socket);
				}
			}, "DrataFen engine connection"); //$NON-NLS-1$
		}
	}

	/**
	 * One console at a time: another one is told so in the handshake (engine type 0).
	 */
	private void serve(Socket socket) {
		boolean busy;
		synchronized (this) {
			busy = console != null;
			if (!busy) {
				console = socket;
			}
		}
		try {
			if (handshake(socket, busy ? 0 : analysis.getType()) && !busy) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				synchronized (this) {
					out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				}
				while (receive(Message.readMessage(in))) {
				}
			}
		}
		catch (IOException | RuntimeException e) {
			// the console is gone or spoke out of turn: the connection ends
		}
		finally {
			try {
				socket.close();
			}
			catch (IOException e) {
				// closed anyway
			}
			if (!busy) {
				synchronized (this) {
					console = null;
					out = null;
					ready = false;
					notifyAll();
				}
			}
		}
	}

	/**
	 * The engine's half of the console's negotiation, in lock step: nothing is sent after the type
	 * byte until the console's last status byte is in.
	 */
	static boolean handshake(Socket socket, byte type) throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		socket.setSoTimeout(15000);
		out.write(MAGIC);
		out.flush();
		// status of the magic, then keep-open (0: the console only checks the engine)
		if (in.read() != 1 || in.read() != 1) {
			return false;
		}
		out.write(new byte[] { (byte) Version.MAJOR_VALUE, (byte) Version.MINOR_VALUE });
		out.flush();
		if (in.read() != 1) {
			return false;
		}
		out.write(type);
		out.flush();
		boolean accepted = in.read() == 1;
		socket.setSoTimeout(0);
		return accepted;
	}

	/**
	 * @return false when the console detaches
	 */
	private boolean receive(Message msg) {
		switch (msg.msgID()) {
		case ConsoleConnectMessage.CONSOLE_CONNECT_ID:
			synchronized (this) {
				ready = true;
				notifyAll();
			}
			send(new ProgramInfoMessage(startTime, programName));
			send(useCaseState());
			analysis.sendAll(true);
			break;
		case ConsoleDisconnectMessage.CONSOLE_DISCONNECT_ID:
			return false;
		case StartUseCaseMessage.START_USE_CASE_ID:
			trigger(Trigger.START_USE_CASE, null);
			break;
		case FinishUseCaseMessage.FINISH_USE_CASE_ID:
			trigger(Trigger.FINISH_USE_CASE, "use_case"); //$NON-NLS-1$
			break;
		case TakeSnapshotMessage.TAKE_SNAPSHOT_ID:
			takeSnapshot(((TakeSnapshotMessage) msg).getCause());
			break;
		case ClearDataMessage.CLEAR_DATA_ID:
			analysis.clear(((ClearDataMessage) msg).getData());
			break;
		case MDFullInstanceMessage.MD_FULL_INSTANCE_ID:
			analysis.sendAll(false);
			break;
		case SnapshotDownloadMessage.SNAPSHOT_DOWNLOAD_ID:
			final int id = ((SnapshotDownloadMessage) msg).getSnapshotID();
			daemon(new Runnable() {
				public void run() {
					download(id);
				}
			}, "DrataFen engine snapshot"); //$NON-NLS-1$
			break;
		case SnapshotReceivedMessage.SNAPSHOT_RECEIVED_ID:
			synchronized (this) {
				File file = snapshots.remove(((SnapshotReceivedMessage) msg).getSnapshotID());
				if (file != null) {
					file.delete();
				}
				notifyAll();
			}
			break;
		case SnapshotCancelMessage.SNAPSHOT_CANCEL_ID:
			synchronized (this) {
				cancelled.add(((SnapshotCancelMessage) msg).getSnapshotID());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * What the console's requests and the coverage triggers (-jp_trigger) ask for: a use case
	 * starts or finishes, or a snapshot is taken.
	 */
	void trigger(byte action, String cause) {
		switch (action) {
		case Trigger.START_USE_CASE:
			synchronized (this) {
				inUseCase = true;
				useCaseTime = now();
			}
			analysis.useCaseStarted();
			send(useCaseState());
			analysis.sendAll(analysis instanceof Coverage);
			break;
		case Trigger.FINISH_USE_CASE:
			synchronized (this) {
				inUseCase = false;
			}
			analysis.flush();
			send(useCaseState());
			if (analysis instanceof Coverage) {
				takeSnapshot(cause);
			}
			break;
		case Trigger.SNAPSHOT:
			takeSnapshot(cause);
			break;
		default:
			break;
		}
	}

	synchronized boolean isReady() {
		return ready;
	}

	synchronized boolean isInUseCase() {
		return inUseCase;
	}

	synchronized boolean send(Message msg) {
		if (out == null) {
			return false;
		}
		try {
			msg.write(out);
			out.flush();
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	static long now() {
		return System.currentTimeMillis() * 1000000;
	}

	private synchronized UseCaseStateMessage useCaseState() {
		return new UseCaseStateMessage(inUseCase ? UseCaseStateMessage.ACTIVE : UseCaseStateMessage.INACTIVE, now());
	}

	/**
	 * Writes the analysis' snapshot into a temporary file and tells the console about it.
	 */
	private void takeSnapshot(String cause) {
		int id;
		synchronized (this) {
			id = ++lastSnapshot;
		}
		try {
			File file = analysis.writeSnapshot(executionLog(), id);
			file.deleteOnExit();
			synchronized (this) {
				snapshots.put(id, file);
			}
			// The console saves it as <basename><extension of the file name>.
			String basename = programName.replaceFirst(".*[/\\\\]", "").replaceFirst("\\.jar$", "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.replaceFirst(".*\\.(?=.)", "").replaceAll("\\W", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			send(new SnapshotAvailableMessage(id, basename, file.getAbsolutePath(), cause));
		}
		catch (Exception e) {
			System.err.println("DrataFen engine: no snapshot: " + e); //$NON-NLS-1$
		}
	}

	private Properties executionLog() {
		Properties log = new Properties();
		log.setProperty(DRATAFEN_VERSION_KEY, Version.FULL);
		log.setProperty(APPLICATION_NAME_KEY, programName);
		log.setProperty(APPLICATION_START_TIME_KEY, String.valueOf(startTime));
		// both counted from the program's start
		log.setProperty(SNAPSHOT_TIME_KEY, String.valueOf(now() - startTime));
		synchronized (this) {
			if (useCaseTime != 0) {
				log.setProperty(USE_CASE_START_TIME_KEY, String.valueOf(useCaseTime - startTime));
			}
		}
		log.setProperty(OS_NAME_KEY, System.getProperty(OS_NAME_KEY));
		log.setProperty(OS_VERSION_KEY, System.getProperty(OS_VERSION_KEY));
		log.setProperty(CLASSPATH_PROPERTY, System.getProperty(CLASSPATH_PROPERTY));
		log.setProperty(VM_ARGUMENTS_PROPERTY, String.join(" ", ManagementFactory.getRuntimeMXBean().getInputArguments())); //$NON-NLS-1$
		return log;
	}

	/**
	 * Sends the snapshot file zlib-compressed in 262 messages; the last one (complete, cancelled or
	 * failed) says how it ended.
	 */
	private void download(int id) {
		File file;
		synchronized (this) {
			file = snapshots.get(id);
			cancelled.remove(id);
		}
		byte status = SnapshotDataMessage.TRANSFER_FAILED;
		if (file != null) {
			try (FileInputStream raw = new FileInputStream(file); InputStream in = new DeflaterInputStream(raw)) {
				long size = Math.max(1, file.length());
				byte[] buffer = new byte[8192];
				status = SnapshotDataMessage.TRANSFER_COMPLETE;
				for (int n; (n = in.read(buffer)) != -1;) {
					synchronized (this) {
						if (cancelled.remove(id)) {
							status = SnapshotDataMessage.TRANSFER_CANCELLED;
							break;
						}
					}
					byte progress = (byte) (raw.getChannel().position() * 100 / size);
					if (!send(new SnapshotDataMessage(id, SnapshotDataMessage.TRANSFER_PARTIAL, progress, n, buffer))) {
						return;
					}
				}
			}
			catch (IOException e) {
				status = SnapshotDataMessage.TRANSFER_FAILED;
			}
		}
		send(new SnapshotDataMessage(id, status, (byte) 100, 0, new byte[0]));
	}

	/**
	 * The program ends: a launched program waits for its console; a use case that lasts to the exit
	 * ends with a snapshot, then the console is told and given time to download it.
	 */
	private void exit() {
		if (!waitForConsole() || !isReady()) {
			return;
		}
		analysis.flush();
		boolean finish;
		synchronized (this) {
			finish = inUseCase && (useCase.equals("end_to_end") || useCase.equals("finish_exit")); //$NON-NLS-1$ //$NON-NLS-2$
			inUseCase = inUseCase && !finish;
		}
		if (finish) {
			send(useCaseState());
			takeSnapshot("exit"); //$NON-NLS-1$
		}
		send(new EngineDisconnectMessage(EngineDisconnectMessage.JVM_EXIT));
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return console == null;
			}
		});
	}

	private synchronized boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + EXIT_WAIT;
		try {
			for (long left = EXIT_WAIT; !condition.getAsBoolean() && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}
		}
		catch (InterruptedException e) {
			return false;
		}
		return condition.getAsBoolean();
	}
}
