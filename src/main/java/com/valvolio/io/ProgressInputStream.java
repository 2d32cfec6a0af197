package com.valvolio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import obbetra.fehd.notificationbar.ProgressIncrementListener;

/**
 * Reads through to the wrapped stream and, after each read, passes the number of bytes read so
 * far from this stream to the listener's setPartProgress. The listener adds it to the progress it has
 * already recorded (see ProgressNotification.addProgress), so one listener can follow several
 * streams in a row.
 */
public class ProgressInputStream extends FilterInputStream {

	private final ProgressIncrementListener listener;
	private long count;

	/**
	 * size is the expected length of in; the listener keeps its own total.
	 */
	public ProgressInputStream(long size, InputStream in, ProgressIncrementListener listener) {
		super(in);
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			report(1);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = super.read(buffer, offset, length);
		if (n > 0) {
			report(n);
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		if (skipped > 0) {
			report(skipped);
		}
		return skipped;
	}

	private void report(long n) {
		count += n;
		if (listener != null) {
			listener.setPartProgress(count);
		}
	}
}
