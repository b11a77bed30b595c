/*
 * Frames typed binary messages for a stream connection and holds each message's payload. To send,
 * a subclass constructor encodes its fields into a byte array with the dataPut helpers and stores
 * it with setData; write then emits marker, id, length and payload. To receive, readMessage finds
 * the marker, reads the id, length and payload, and picks the subclass whose data constructor
 * wraps the payload. Subclass getters decode fields at absolute offsets with the dataGet helpers.
 * These rewind a shared reader over the payload on every call, so no read depends on the one
 * before it.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Message {
	/**
	 * Frame marker written first by write and searched for by readStart; it is only compared byte
	 * by byte.
	 */
	public static final int START_MESSAGE = 1991919059;

	/**
	 * Byte widths of the encoded field types; subclasses add them up to find the offset of each
	 * field in the payload.
	 */
	public static final int U1_SIZE = 1;
	public static final int U2_SIZE = 2;
	public static final int U4_SIZE= 4;
	public static final int BYTE_SIZE = 1;
	public static final int SHORT_SIZE = 2;
	public static final int INT_SIZE = 4;
	public static final int LONG_SIZE = 8;

	/**
	 * Message type id; it is written as a 2-byte value, so only its low 16 bits reach the stream.
	 */
	protected final int id;
	/**
	 * Encoded payload; it stays empty after the id-only constructor until setData replaces it.
	 */
	private byte[] data;
	/**
	 * Reader over data that every dataGet call rewinds; it stays null after the id-only
	 * constructor until setData runs, so getters must not be called before then.
	 */
	private DataInputStream in;

	/**
	 * Used by encoding subclasses, which then build the payload and pass it to setData.
	 */
	protected Message(int id)
	{
		this.id = id;
		data = new byte[0];
	}

	/**
	 * Used when decoding: the payload read from the stream is wrapped as it is.
	 */
	protected Message(int id, byte[] data)
	{
		this.id = id;
		this.data = data;
		this.in = new DataInputStream(new ByteArrayInputStream(data));
	}
	
	/**
	 * Replaces the payload and rebuilds the reader, so later dataGet calls see the new bytes.
	 */
	protected void setData(byte[] data)
	{
		this.data = data;
		this.in = new DataInputStream(new ByteArrayInputStream(data));
	}
	
	public int msgID()
	{
		return id;
	}
	
	public byte[] msgData()
	{
		return data;
	}
	
	/**
	 * A base message has no name; each subclass returns its own label.
	 */
	public String msgName()
	{
		return null;
	}
	
	/**
	 * Frame layout is a 4-byte marker, a 2-byte id, a 4-byte big-endian length and then the
	 * payload, the same order readMessage reads; a 13-byte payload gives a 10 + 13 = 23 byte
	 * frame.
	 */
	public void write(DataOutputStream out) throws IOException
	{
		out.writeInt(START_MESSAGE);
		out.writeShort((short)id);
		out.writeInt(data.length);
		if(data.length > 0)
		{
			out.write(data);
		}
	}

	/**
	 * Each getter rewinds to payload position 0 (the input stream's default mark, since none is
	 * set) and skips to the absolute offset, so callers pass offsets from the payload start.
	 * Reading past the end raises EOFException, which is rethrown unchecked.
	 */
	protected byte dataGetByte(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return in.readByte();
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}
	
	/**
	 * The byte is widened to short without its sign, so 0xFF gives 255 rather than -1.
	 */
	protected short dataGetU1(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return (short)(in.readByte() & 0xff);
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}

	protected short dataGetShort(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return in.readShort();
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}
	
	/**
	 * Masking keeps the value unsigned: bytes FF FF give 65535.
	 */
	protected int dataGetU2(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return in.readShort() & 0xffff;
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}

	protected int dataGetInt(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return in.readInt();
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}
	
	/**
	 * Widened to long, so values above Integer.MAX_VALUE stay positive.
	 */
	protected long dataGetU4(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return in.readInt() & 0xffffffffL;
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}

	protected long dataGetLong(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			return in.readLong();
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}

	/**
	 * A string is a 2-byte unsigned byte count followed by UTF-8 bytes. The count is read through
	 * the stream, but the text is decoded straight from data starting at offset + 2; at offset 8
	 * with count 3, bytes 10 to 12 are decoded.
	 */
	protected String dataGetString(int offset)
	{
		try {
			in.reset();
			in.skip(offset);
			int length = in.readShort() & 0xffff;
			String str = null;
			try { str = new String(data, offset + 2, length, "UTF-8"); }
			catch (UnsupportedEncodingException never) { assert false; }
            return str;
		} catch(IOException never) {
			throw new RuntimeException(never);
		}
	}

	protected void dataPutByte(DataOutputStream out, byte value) throws IOException
	{ out.writeByte(value); }
	
	/**
	 * Unsigned setters assert that the value fits and then mask it, so with assertions off 256 is
	 * written as 0.
	 */
	protected void dataPutU1(DataOutputStream out, short value) throws IOException
	{ assert value <= 0xff; out.writeByte((int)(value & 0xff)); }

	protected void dataPutShort(DataOutputStream out, short value) throws IOException
	{ out.writeShort(value); }
	
	protected void dataPutU2(DataOutputStream out, int value) throws IOException
	{ assert value <= 0xffff; out.writeShort((int)(value & 0xffff)); }
	
	protected void dataPutInt(DataOutputStream out, int value) throws IOException
	{ out.writeInt(value); }

	protected void dataPutU4(DataOutputStream out, long value) throws IOException
	{ assert value <= 0xffffffffL; out.writeInt((int)(value & 0xffffffffL)); }

	protected void dataPutLong(DataOutputStream out, long value) throws IOException
	{ out.writeLong(value); }
	
	/**
	 * Writes the 2-byte UTF-8 byte count and then the bytes; with assertions off, text longer than
	 * 0xffff bytes is cut to its first 0xffff bytes so the count still fits.
	 */
	protected void dataPutString(DataOutputStream out, String str) throws IOException
	{
		try {
			byte[] bytes = str.getBytes("UTF-8");
			assert bytes.length <= 0xffff;
			int len = Math.min(bytes.length, 0xffff);
			out.writeShort(len);
			out.write(bytes, 0, len);
		} catch (UnsupportedEncodingException never) { assert false; }
	}

	// Skips input until the START_MESSAGE marker has been read byte by byte
	private static void readStart(DataInputStream in) throws IOException
	{
		// Matches the marker most significant byte first; a mismatch restarts the match, keeping the
		// mismatching byte as the first matched byte when it equals the marker's first byte.
		// End of stream raises EOFException.
		int shift = 24;
		// The loop ends once shift drops below 0, which takes four bytes in a row that match the
		// marker.
		while(shift >= 0)
		{
			byte expect = (byte)((START_MESSAGE >> shift) & 0xff);
			byte got = (byte)in.readByte();

			if(got == expect)	shift -= 8;
			else if(got == (byte)((START_MESSAGE >> 24) & 0xff))	shift = 16;
			else				shift = 24;
		}
	}

	// Reads len bytes, growing the buffer only as data actually arrives
	private static byte[] readData(DataInputStream in, int len) throws IOException
	{
		// A negative length from a corrupt header is rejected before anything is allocated.
		if(len < 0)
			throw new IOException("Invalid message length: " + len);
		// Buffers start at no more than 8192 bytes, so a large claimed length allocates only as
		// bytes arrive. A length of 0 makes an empty chunk and returns an empty array without
		// reading.
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while(remaining > 0)
		{
			// read may return fewer bytes than asked for, so the loop keeps going; len 20000 takes
			// at least three reads, of up to 8192, 8192 and 3616 bytes.
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if(n < 0)
				throw new EOFException();
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}
	
	/**
	 * Blocks until a whole frame has been read and leaves the stream at the start of the next
	 * frame; IOException and EOFException from the helpers propagate to the caller.
	 */
	public static Message readMessage(DataInputStream in) throws IOException
	{
		Message msg = null;

		readStart(in);

		// The id is read unsigned, matching the 2-byte id that write emits.
		int id = in.readUnsignedShort();
		int len = in.readInt();

		byte[] data = readData(in, len);

		// Each case hands the payload to a subclass's data constructor; its fields are decoded
		// only when its getters are called.
		switch(id)
		{
			case PerfStateMessage.PERF_STATE_ID:
				msg = new PerfStateMessage(data);
				break;
				
			case 306:
				msg = new TakeSnapshotMessage(data);
				break;
				
			case ProgramAbortMessage.PROGRAM_ABORT_ID:
				msg = new ProgramAbortMessage(data);
				break;
				
			case 307:
				msg = new ClearDataMessage(data);
				break;
				
			case RequestGCMessage.REQUEST_GC_ID:
				msg = new RequestGCMessage(data);
				break;
				
			case RuntimeMetricsMessage.RUNTIME_METRICS_ID:
				msg = new RuntimeMetricsMessage(data);
				break;

			case RuntimeMetricNameRefreshMessage.RUNTIME_METRIC_NAME_REFRESH_ID:
				msg = new RuntimeMetricNameRefreshMessage(data);
				break;

				
				
			case 258:
				msg = new ConsoleConnectMessage(data);
				break;
				
			case 257:
				msg = new ConsoleDisconnectMessage(data);
				break;
				
			case 256:
				msg = new EngineDisconnectMessage(data);
				break;

			case 304:
				msg = new StartUseCaseMessage(data);
				break;

			case 305:
				msg = new FinishUseCaseMessage(data);
				break;

			case 301:
				msg = new UseCaseStateMessage(data);
				break;

			case ProgramInfoMessage.PROGRAM_INFO_ID:
				msg = new ProgramInfoMessage(data);
				break;

			case 309:
				msg = new FormattedDataMessage(data);
				break;

			case 401:
				msg = new MDClassInfoMessage(data);
				break;

			case 402:
				msg = new MDMethodInfoMessage(data);
				break;

			case 409:
				msg = new MDCollectDataMessage(data);
				break;

			case 405:
				msg = new MDInstanceDataMessage(data);
				break;

			case 263:
				msg = new SnapshotReceivedMessage(data);
				break;

			case 313:
				msg = new ExecutionLogQueryMessage(data);
				break;

			case 314:
				msg = new ExecutionLogMessage(data);
				break;

			case 310:
				msg = new BasicRuntimeMetricsMessage(data);
				break;

			case 600:
				msg = new CovStateMessage(data);
				break;

			case 601:
				msg = new CovClassInfoMessage(data);
				break;

			case 602:
				msg = new CovMethodInfoMessage(data);
				break;

			case 603:
				msg = new CovHitDataMessage(data);
				break;

			case 404:
				msg = new MDFullInstanceMessage(data);
				break;

			case 403:
				msg = new MDDumpStatusMessage(data);
				break;

			case RuntimeMetricNameMessage.RUNTIME_METRIC_NAME_ID:
				msg = new RuntimeMetricNameMessage(data);
				break;

			case RuntimeMemoryMetricsMessage.RUNTIME_MEMORY_METRICS_ID:
				msg = new RuntimeMemoryMetricsMessage(data);
				break;

			case RuntimeClassLoadMetricsMessage.RUNTIME_CLASS_LOAD_METRICS_ID:
				msg = new RuntimeClassLoadMetricsMessage(data);
				break;

			case RuntimeGCMetricsMessage.RUNTIME_GC_METRICS_ID:
				msg = new RuntimeGCMetricsMessage(data);
				break;

			case 311:
				msg = new GCStartMessage(data);
				break;

			case SnapshotAvailableMessage.SNAPSHOT_AVAILABLE_ID:
				msg = new SnapshotAvailableMessage(data);
				break;

			case 261:
				msg = new SnapshotDownloadMessage(data);
				break;

			case 262:
				msg = new SnapshotDataMessage(data);
				break;

			case SnapshotCancelMessage.SNAPSHOT_CANCEL_ID:
				msg = new SnapshotCancelMessage(data);
				break;

			// With assertions enabled an unknown id raises AssertionError; otherwise the payload
			// is dropped and a bare Message is returned, with an empty payload and a null reader.
			default:
				assert false;
				msg = new Message(id);
		}
		return msg;
	}
	
}
