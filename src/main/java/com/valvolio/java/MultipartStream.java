package com.valvolio.java;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a multipart/form-data body part by part: readHeaders gives the headers of the next part
 * (the first call first skips everything up to the opening boundary), and readBodyData writes
 * that part's data up to the next boundary.
 */
public class MultipartStream {

	private final InputStream in;
	private final byte[] boundary;
	private boolean started;

	public MultipartStream(InputStream in, byte[] boundary) {
		this.in = new BufferedInputStream(in);
		this.boundary = boundary;
	}

	public String readHeaders() throws IOException {
		if (!started) {
			started = true;
			readUntil(concat("--".getBytes(), boundary), new ByteArrayOutputStream());
		}
		ByteArrayOutputStream headers = new ByteArrayOutputStream();
		readUntil("\r\n\r\n".getBytes(), headers);
		return headers.toString("UTF-8").trim();
	}

	public void readBodyData(OutputStream out) throws IOException {
		BufferedOutputStream buffered = new BufferedOutputStream(out);
		readUntil(concat("\r\n--".getBytes(), boundary), buffered);
		buffered.flush();
	}

	/**
	 * Writes what comes before delim to out and consumes delim; false when the stream ends first.
	 */
	private boolean readUntil(byte[] delim, OutputStream out) throws IOException {
		int[] fail = new int[delim.length];
		for (int i = 1, k = 0; i < delim.length; i++) {
			while (k > 0 && delim[i] != delim[k]) {
				k = fail[k - 1];
			}
			if (delim[i] == delim[k]) {
				k++;
			}
			fail[i] = k;
		}
		int j = 0;
		int b;
		while ((b = in.read()) != -1) {
			while (j > 0 && (byte) b != delim[j]) {
				int f = fail[j - 1];
				out.write(delim, 0, j - f);
				j = f;
			}
			if ((byte) b == delim[j]) {
				if (++j == delim.length) {
					return true;
				}
			} else {
				out.write(b);
			}
		}
		out.write(delim, 0, j);
		return false;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
