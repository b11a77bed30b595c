package com.dratafen.datasource.session.md;

import com.dratafen.datasource.util.AbstractTask;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A heap dump import: it reads the dump (gzip compressed or not) and writes memory snapshots.
 * Progress is the share of the dump's bytes read, over the passes the import makes.
 */
abstract class ImportTask extends AbstractTask {

	/**
	 * Counts the bytes read through it.
	 */
	static class Counting extends FilterInputStream {

		long count;

		Counting(InputStream in) {
			super(in);
		}

		public int read() throws IOException {
			int b = super.read();
			if (b >= 0) {
				count++;
			}
			return b;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0) {
				count += n;
			}
			return n;
		}

		public long skip(long n) throws IOException {
			long s = super.skip(n);
			count += s;
			return s;
		}
	}

	protected final String dumpPath;
	private final int passes;
	private int pass;
	private Counting file;
	private long length;
	private int reported;
	private volatile boolean cancelled;

	ImportTask(String dumpPath, int passes) {
		super(true);
		this.dumpPath = dumpPath;
		this.passes = passes;
	}

	public void process() throws Exception {
		reset();
		setMax(100);
		setExpectedUpdates(100);
		reported = 0;
		pass = 0;
		cancelled = false;
		run();
		finishExpectedUpdates();
		setComplete();
	}

	/**
	 * Does the import.
	 */
	protected abstract void run() throws Exception;

	/**
	 * Opens the dump for the next pass, unwrapping gzip.
	 */
	protected DataInputStream open() throws IOException {
		File f = new File(dumpPath);
		length = Math.max(1, f.length());
		file = new Counting(new FileInputStream(f));
		InputStream in = new BufferedInputStream(file, 1 << 16);
		in.mark(2);
		boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
		in.reset();
		if (gzip) {
			in = new BufferedInputStream(new GZIPInputStream(in, 1 << 16), 1 << 16);
		}
		pass++;
		return new DataInputStream(in);
	}

	/**
	 * Reports the progress and stops a cancelled import.
	 */
	protected void progress() {
		if (cancelled) {
			throw new TaskCancelled();
		}
		int done = (int) (((pass - 1) * 100L + file.count * 100L / length) / passes);
		for (; reported < done; reported++) {
			update();
		}
	}

	public void cancel() {
		cancelled = true;
		super.cancel();
	}
}
