package com.valvolio.java.transfer;

import android.content.Context;

import com.valvolio.file.FileSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import obbetra.fehd.R;
import obbetra.fehd.notificationbar.ProgressUpdater;

/**
 * A set of utility methods for transfering files.
 */
public class TransferIo {
	private static byte[] intToBytes(int value) {
		byte[] ret = new byte[4];

		for (int i = 0; i < 4; i++) {
			ret[i] = (byte) ((value >> (8 * i)) & 0xFF);
		}

		return ret;
	}

	private static int bytesToInt(byte[] buffer) {
		int value = 0, b;

		for (int i = 0; i < 4; i++) {
			b = buffer[i];

			if (i < 3 && b < 0) {
				b = 256 + b;
			}

			value += (b << (8 * i));
		}

		return value;
	}

	/**
	 * Reads an integer from the given input stream and returns it.
	 * 
	 * @param in
	 *            The input stream to read from.
	 * @return The integer read.
	 */
	public static int readInt(InputStream in) throws IOException {
		byte[] buffer = new byte[4];

		buffer[0] = (byte) in.read();
		buffer[1] = (byte) in.read();
		buffer[2] = (byte) in.read();
		buffer[3] = (byte) in.read();

		return bytesToInt(buffer);
	}

	/**
	 * @return the prefixed string
	 */
	public static String readPrefixedString(InputStream in) throws IOException {
		int len = readInt(in);
		return readString(in, len);
	}

	/**
	 * @return a string with specified <code>length</code>
	 */
	public static String readString(InputStream in, int length)
			throws IOException {
		byte[] buffer = new byte[length];

		for (int off = 0, n; off < length; off += n) {
			n = in.read(buffer, off, length - off);
			if (n < 0) {
				throw new IOException("Unexpected end of stream");
			}
		}
		return new String(buffer);
	}

	public static void writeInt(OutputStream out, int data) throws IOException {
		out.write(intToBytes(data));
	}

	/**
	 * Writes the given string to the given output stream, prefixing the string
	 * with an integer value of the string length.
	 * 
	 * @param out
	 *            The output stream to write on.
	 * @param str
	 *            The string to write.
	 * @throws IOException
	 *             if an error occurs.
	 */
	public static void writeString(OutputStream out, String str)
			throws IOException {
		byte[] buffer = str.getBytes();

		writeInt(out, buffer.length);
		out.write(buffer);
		out.flush();
	}

	private static void copyStream(InputStream in, OutputStream out, int size,
			int bufferSize, ProgressUpdater indicator) throws IOException {
		byte[] buffer = new byte[bufferSize];
		int bytesRead = 0, len = 0;

		if (indicator != null) {
			indicator.setMax(size);
		}

		while (bytesRead + bufferSize <= size) {
			len = in.read(buffer);
			if (len < 0) {
				throw new IOException("Unexpected end of stream");
			}
			bytesRead += len;
			out.write(buffer, 0, len);

			if (indicator != null) {
				indicator.setValue(bytesRead);
			}
		}

		if (bytesRead < size) {
			copyStream(in, out, size - bytesRead, size - bytesRead, null);
		}

		if (indicator != null) {
			indicator.setValue(size);
		}
	}

	private static void receiveFileData(InputStream input, File file,
			int fileSize, ProgressUpdater indicator, Context context,
			String name) throws IOException {
		FileSink sink = new FileSink(file);

		if (indicator != null) {
			indicator.setInfo(context.getString(R.string.nfc_receiving) + ": "
					+ name);
		}

		try {
			copyStream(input, sink, fileSize, 16384, indicator);
		} finally {
			sink.close();
		}
	}

	public static void receiveFile(InputStream input, File file,
			ProgressUpdater indicator, Context context, String name)
			throws IOException {
		int fileSize = readInt(input);

		receiveFileData(input, file, fileSize, indicator, context, name);
	}

	public static void sendFile(OutputStream out, File file,
			ProgressUpdater progress) throws IOException {
		byte[] buffer = new byte[16384];

		writeInt(out, (int) file.length());

		FileInputStream in = new FileInputStream(file);
		int bytesRead = 0, len = 0;

		if (progress != null) {
			progress.setMax((int) file.length());
		}

		try {
			while ((len = in.read(buffer)) > 0) {
				if (progress != null) {
					bytesRead += len;
					progress.setValue(bytesRead);
				}

				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.flush();
	}
}
