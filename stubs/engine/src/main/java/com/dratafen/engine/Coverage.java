/*
 * Stand-in for the coverage part of the DrataFen profiling engine. Each class that the program
 * loads gets its class, method and line tables read by the project's own class-file parser
 * (com.dratafen.util.ClassReader) and a probe at the first instruction of every source line (of
 * every method, with -jp_granularity=method), inserted with ASM. The probes mark the lines hit; the
 * console gets the tables (601, 602) and, about once a second, the hit lines of the methods that
 * changed (603). Snapshots are written by the data source's CovSnapshotSessionFactory. The methods
 * that the triggers of -jp_trigger name (read by the console's CoverageTrigger) call fire(trigger)
 * on entry or before they return.
 */
package com.dratafen.engine;

import static com.dratafen.util.snapshot.IExecutionLogConstants.APPLICATION_NAME_KEY;
import static com.dratafen.util.snapshot.IExecutionLogConstants.APPLICATION_START_TIME_KEY;
import static com.dratafen.util.snapshot.IExecutionLogConstants.SNAPSHOT_TIME_KEY;

import com.dratafen.common.coverage.ui.triggers.CoverageTrigger;
import com.dratafen.common.settings.Trigger;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.session.cov.SwitchData;
import com.dratafen.util.ClassReader;
import com.dratafen.util.connect.messages.ClearDataMessage;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovHitDataMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.connect.messages.CovStateMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class Coverage implements Engine.Analysis, ClassFileTransformer {

	/** Lines hit, by method slot, then line offset from the method's start line. */
	private static volatile boolean[][] hits = new boolean[1024][];

	/**
	 * Called by the probes.
	 */
	public static void hit(int method, int line) {
		hits[method][line] = true;
	}

	private static Coverage current;
	private static List<Trigger> triggers = new ArrayList<Trigger>();
	/** By trigger: events counted, times fired, seconds from the start at the last fire. */
	private static long[][] fired;

	/**
	 * Called by the trigger probes: the trigger's action when its first fire, frequency and count
	 * say so. Time triggers count seconds from the program's start, the others events.
	 */
	public static void fire(int index) {
		Trigger trigger = triggers.get(index);
		boolean time = trigger.triggerType >= Trigger.TIME_TRIGGER_FIRE_ONCE;
		synchronized (fired) {
			long[] state = fired[index];
			long seconds = ManagementFactory.getRuntimeMXBean().getUptime() / 1000;
			if (time && seconds < trigger.firstFire || trigger.fireNum != -1 && state[1] >= trigger.fireNum) {
				return;
			}
			long n = ++state[0];
			boolean due;
			if (trigger.triggerType.equals(Trigger.TIME_TRIGGER_CUSTOM)) {
				due = state[1] == 0 || seconds - state[2] >= trigger.fireFrequency;
			}
			else if (time) {
				due = (n - 1) % trigger.fireFrequency == 0;
			}
			else {
				due = n >= trigger.firstFire && (n - trigger.firstFire) % trigger.fireFrequency == 0;
			}
			if (!due) {
				return;
			}
			state[1]++;
			state[2] = seconds;
		}
		current.engine.trigger(trigger.action, "trigger"); //$NON-NLS-1$
	}

	private final Engine engine;
	private final boolean lineLevel;
	private final byte granularity;
	private final URL ownCode;
	private final ClassLoader system = ClassLoader.getSystemClassLoader();
	private final List<ClassEntry> classes = new ArrayList<ClassEntry>();
	private int methodSlots;
	/** How many of the classes the console has been told of. */
	private int announced;

	@SuppressWarnings("unchecked")
	Coverage(Engine engine, Instrumentation inst, String granularity, String triggerString) {
		this.engine = engine;
		current = this;
		if (triggerString != null && !triggerString.isEmpty()) {
			triggers = CoverageTrigger.getTriggerVector(triggerString);
		}
		fired = new long[triggers.size()][3];
		lineLevel = !granularity.equals("method"); //$NON-NLS-1$
		// condition coverage has no place in the runtime messages: it is measured by line
		this.granularity = lineLevel ? CovStateMessage.GRANULARITY_LINE : CovStateMessage.GRANULARITY_METHOD;
		ownCode = Coverage.class.getProtectionDomain().getCodeSource().getLocation();
		inst.addTransformer(this);
		Engine.daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						return;
					}
					if (engine.isReady()) {
						flush();
					}
				}
			}
		}, "DrataFen engine coverage"); //$NON-NLS-1$
	}

	public byte getType() {
		return 2;
	}

	public synchronized void sendAll(boolean newConsole) {
		if (newConsole) {
			announced = 0;
			engine.send(new CovStateMessage((short) 1, new CovStateMessage.FeatureStates(granularity)));
		}
		for (ClassEntry entry : classes) {
			for (MethodEntry method : entry.methods) {
				method.sentHits = 0;
			}
		}
		flush();
	}

	/**
	 * A use case counts the lines hit from its start.
	 */
	public synchronized void useCaseStarted() {
		for (boolean[] lines : hits) {
			if (lines != null) {
				Arrays.fill(lines, false);
			}
		}
	}

	/**
	 * The runtime browser emptied its table: all hit data again.
	 */
	public void clear(byte what) {
		if (what == ClearDataMessage.COV_CLEAR_RT) {
			sendAll(false);
		}
	}

	/**
	 * Announces the classes loaded since the last call, then the hits that changed.
	 */
	public synchronized void flush() {
		for (; announced < classes.size(); announced++) {
			ClassEntry entry = classes.get(announced);
			engine.send(new CovClassInfoMessage(entry.id, entry.name, entry.getSrcFile(), entry.methods.length));
			for (MethodEntry method : entry.methods) {
				engine.send(new CovMethodInfoMessage(method.getID(), entry.id, method.info.getName(),
						method.info.getSignature(), (short) method.levelOfDetail(), method.info.getNumLine(),
						method.info.getLines().length, 0, method.info.getStartingLine()));
			}
		}
		List<CovHitDataMessage.MethodHitData> changed = new ArrayList<CovHitDataMessage.MethodHitData>();
		for (int i = 0; i < announced; i++) {
			for (MethodEntry method : classes.get(i).methods) {
				int count = method.hitLines();
				if (count != method.sentHits) {
					method.sentHits = count;
					changed.add(new CovHitDataMessage.MethodHitData(method.getID(), count, 0));
				}
			}
		}
		for (int from = 0; from < changed.size(); from += 1000) {
			List<CovHitDataMessage.MethodHitData> part = changed.subList(from, Math.min(changed.size(), from + 1000));
			engine.send(new CovHitDataMessage(part.size(), part.toArray(new CovHitDataMessage.MethodHitData[part.size()])));
		}
	}

	public File writeSnapshot(final Properties log, final int sequence) throws Exception {
		File file = File.createTempFile("dratafen", ".jpc"); //$NON-NLS-1$ //$NON-NLS-2$
		final long start = Long.parseLong(log.getProperty(APPLICATION_START_TIME_KEY));
		final long time = Long.parseLong(log.getProperty(SNAPSHOT_TIME_KEY));
		ClassData[] data;
		synchronized (this) {
			data = classes.toArray(new ClassData[classes.size()]);
		}
		CovSnapshotSessionFactory.createSnapshot(file.getAbsolutePath(), new CovSnapshotSession.CovSnapshotInfo() {
			public boolean hasLineData() {
				return lineLevel;
			}

			public boolean hasConditionData() {
				return false;
			}

			public boolean hasAbstractMethods() {
				return false;
			}

			public String getProgramName() {
				return log.getProperty(APPLICATION_NAME_KEY);
			}

			public long getProgramStartTime() {
				return start;
			}

			public long getSnapshotTime() {
				return time;
			}

			public int getSequenceNumber() {
				return sequence;
			}

			public boolean hasExecutionLog() {
				return true;
			}

			public Properties getExecutionLog() {
				return log;
			}

			public boolean wasImported() {
				return false;
			}
		}, data);
		return file;
	}

	/**
	 * Probes the classes of the program: those that the system class loader or a loader below it
	 * defines, except the engine's own and the JDK's.
	 */
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		URL location = domain == null || domain.getCodeSource() == null ? null : domain.getCodeSource().getLocation();
		if (redefined != null || location != null && (ownCode.equals(location) || location.getProtocol().equals("jrt"))) { //$NON-NLS-1$
			return null;
		}
		for (ClassLoader parent = loader; parent != system; parent = parent.getParent()) {
			if (parent == null) {
				return null;
			}
		}
		try {
			ClassReader reader = new ClassReader(new ByteArrayInputStream(bytes), true);
			if (!reader.isClassFormatValid()) {
				return null;
			}
			ClassReader.MethodInfo[] infos = reader.getMethods();
			List<MethodEntry> methods = new ArrayList<MethodEntry>();
			final MethodEntry[] probed = new MethodEntry[infos.length];
			int first = reserve(infos.length);
			for (int i = 0; i < infos.length; i++) {
				if (!infos[i].isSynthetic() && infos[i].getNumLine() > 0) {
					probed[i] = new MethodEntry(first + i, infos[i]);
					methods.add(probed[i]);
				}
			}
			if (methods.isEmpty()) {
				return null;
			}
			org.objectweb.asm.ClassReader asm = new org.objectweb.asm.ClassReader(bytes);
			ClassWriter writer = new ClassWriter(asm, ClassWriter.COMPUTE_MAXS);
			asm.accept(new ClassVisitor(Opcodes.ASM9, writer) {
				private int index;

				@Override
				public MethodVisitor visitMethod(int access, String methodName, String desc, String signature, String[] exceptions) {
					MethodVisitor visitor = super.visitMethod(access, methodName, desc, signature, exceptions);
					MethodEntry method = index < probed.length ? probed[index] : null;
					index++;
					return method != null && method.info.getName().equals(methodName) && method.info.getSignature().equals(desc)
							? new Probes(visitor, method, reader.getClassName()) : visitor;
				}
			}, 0);
			byte[] result = writer.toByteArray();
			add(new ClassEntry(reader, methods));
			return result;
		}
		catch (Throwable e) {
			// left as it is, and out of the coverage data
			return null;
		}
	}

	private synchronized int reserve(int count) {
		int first = methodSlots;
		methodSlots += count;
		if (methodSlots > hits.length) {
			hits = Arrays.copyOf(hits, Math.max(methodSlots, 2 * hits.length));
		}
		return first;
	}

	private synchronized void add(ClassEntry entry) {
		classes.add(entry);
		entry.id = classes.size();
		for (MethodEntry method : entry.methods) {
			hits[method.slot] = new boolean[method.info.getNumLine()];
		}
	}

	/**
	 * Calls hit(method, line) before the first instruction of each line: after the line's label
	 * and its stack map frame, so that jumps to the label still meet their frame.
	 */
	private class Probes extends MethodVisitor {
		private final MethodEntry method;
		private int pending = -1;
		/** The label of the current instruction, if any. */
		private Label current;
		/** Labels of NEW instructions moved behind their probe, for the frames that name them. */
		private final Map<Label, Label> moved = new HashMap<Label, Label>();
		/** The enabled triggers that name the method, by event. */
		private final List<List<Integer>> events = Arrays.asList(new ArrayList<Integer>(), new ArrayList<Integer>());

		Probes(MethodVisitor visitor, MethodEntry method, String className) {
			super(Opcodes.ASM9, visitor);
			this.method = method;
			for (int i = 0; i < triggers.size(); i++) {
				Trigger trigger = triggers.get(i);
				if (trigger.enabled && trigger.getPatternMethod().equals(method.info.getName())
						&& className.matches(("\\Q" + trigger.getPatternClass() + "\\E").replace("*", "\\E.*\\Q"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					events.get(trigger.event).add(i);
				}
			}
		}

		@Override
		public void visitCode() {
			super.visitCode();
			fire(Trigger.ENTRY);
			if (!lineLevel) {
				pending = 0;
			}
		}

		private void fire(byte event) {
			for (int trigger : events.get(event)) {
				push(trigger);
				super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/dratafen/engine/Coverage", "fire", "(I)V", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		@Override
		public void visitLineNumber(int line, Label start) {
			super.visitLineNumber(line, start);
			if (lineLevel) {
				pending = line - method.info.getStartingLine();
			}
		}

		@Override
		public void visitLabel(Label label) {
			super.visitLabel(label);
			current = label;
		}

		private void probe() {
			if (pending >= 0) {
				push(method.slot);
				push(pending);
				super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/dratafen/engine/Coverage", "hit", "(II)V", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				pending = -1;
			}
			current = null;
		}

		/**
		 * A frame names an object not yet constructed by the label of its NEW instruction.
		 */
		@Override
		public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack) {
			super.visitFrame(type, numLocal, moved(local, numLocal), numStack, moved(stack, numStack));
		}

		private Object[] moved(Object[] types, int count) {
			if (types == null || moved.isEmpty()) {
				return types;
			}
			Object[] copy = types.clone();
			for (int i = 0; i < count; i++) {
				Object label = moved.get(copy[i]);
				copy[i] = label == null ? copy[i] : label;
			}
			return copy;
		}

		private void push(int value) {
			if (value <= Short.MAX_VALUE) {
				super.visitIntInsn(Opcodes.SIPUSH, value);
			}
			else {
				super.visitLdcInsn(value);
			}
		}

		@Override
		public void visitInsn(int opcode) {
			probe();
			if (opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN) {
				fire(Trigger.EXIT);
			}
			super.visitInsn(opcode);
		}

		@Override
		public void visitIntInsn(int opcode, int operand) {
			probe();
			super.visitIntInsn(opcode, operand);
		}

		@Override
		public void visitVarInsn(int opcode, int var) {
			probe();
			super.visitVarInsn(opcode, var);
		}

		@Override
		public void visitTypeInsn(int opcode, String type) {
			Label start = current;
			boolean probed = pending >= 0;
			probe();
			if (opcode == Opcodes.NEW && probed && start != null) {
				Label label = new Label();
				super.visitLabel(label);
				moved.put(start, label);
			}
			super.visitTypeInsn(opcode, type);
		}

		@Override
		public void visitFieldInsn(int opcode, String owner, String name, String desc) {
			probe();
			super.visitFieldInsn(opcode, owner, name, desc);
		}

		@Override
		public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
			probe();
			super.visitMethodInsn(opcode, owner, name, desc, itf);
		}

		@Override
		public void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... args) {
			probe();
			super.visitInvokeDynamicInsn(name, desc, bsm, args);
		}

		@Override
		public void visitJumpInsn(int opcode, Label label) {
			probe();
			super.visitJumpInsn(opcode, label);
		}

		@Override
		public void visitLdcInsn(Object value) {
			probe();
			super.visitLdcInsn(value);
		}

		@Override
		public void visitIincInsn(int var, int increment) {
			probe();
			super.visitIincInsn(var, increment);
		}

		@Override
		public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
			probe();
			super.visitTableSwitchInsn(min, max, dflt, labels);
		}

		@Override
		public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
			probe();
			super.visitLookupSwitchInsn(dflt, keys, labels);
		}

		@Override
		public void visitMultiANewArrayInsn(String desc, int dims) {
			probe();
			super.visitMultiANewArrayInsn(desc, dims);
		}
	}

	/**
	 * A probed class, as the console and the snapshot see it.
	 */
	private static class ClassEntry implements ClassData {
		private long id;
		private final String name;
		private final String source;
		private final MethodEntry[] methods;

		ClassEntry(ClassReader reader, List<MethodEntry> methods) {
			name = reader.getClassName();
			source = reader.getClassSource();
			this.methods = methods.toArray(new MethodEntry[methods.size()]);
			for (MethodEntry method : this.methods) {
				method.owner = this;
			}
		}

		public long getID() {
			return id;
		}

		public String getName() {
			return name.replace('.', '/');
		}

		public String getSrcFile() {
			return source == null ? "" : source; //$NON-NLS-1$
		}

		public int getMethodCount() {
			return methods.length;
		}

		public MethodData[] getMethods() {
			return methods;
		}
	}

	private class MethodEntry implements MethodData {
		private final int slot;
		private final ClassReader.MethodInfo info;
		private final boolean[] code;
		private ClassEntry owner;
		private int sentHits;

		MethodEntry(int slot, ClassReader.MethodInfo info) {
			this.slot = slot;
			this.info = info;
			code = new boolean[info.getNumLine()];
			for (short line : info.getLines()) {
				code[line] = true;
			}
		}

		int hitLines() {
			int count = 0;
			for (boolean hit : hits[slot]) {
				count += hit ? 1 : 0;
			}
			return count;
		}

		public long getID() {
			return slot + 1L;
		}

		public ClassData getOwningClass() {
			return owner;
		}

		public String getName() {
			return info.getName();
		}

		public String getSig() {
			return info.getSignature();
		}

		public int getNumLines() {
			return info.getNumLine();
		}

		public int getStartLine() {
			return info.getStartingLine();
		}

		public boolean wasHit() {
			return hitLines() > 0;
		}

		public boolean hasLineData() {
			return lineLevel;
		}

		public boolean hasConditions() {
			return false;
		}

		public boolean hasSwitches() {
			return false;
		}

		public boolean lineHit(int lineOffset) {
			return hits[slot][lineOffset];
		}

		public boolean lineInCatchBlock(int lineOffset) {
			return false;
		}

		public boolean lineHasCode(int lineOffset) {
			return code[lineOffset];
		}

		public int levelOfDetail() {
			return lineLevel ? CovMethodInfoMessage.DATA_TYPE_LINE : CovMethodInfoMessage.DATA_TYPE_METHOD;
		}

		public long getMethodChecksum() {
			return info.getMethodChecksum();
		}

		public long getLineChecksum() {
			return info.getLineChecksum();
		}

		public ConditionData[] getConditions() {
			return null;
		}

		public SwitchData[] getSwitchData() {
			return null;
		}
	}
}
