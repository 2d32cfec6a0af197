/*
 * Computes MD5 digests and turns them into 32-character lowercase hex strings, from a file entry,
 * an input stream, a string or a byte array. The stream path reads in 32 KB chunks and polls an
 * optional cancel flag, and it returns an empty string on cancel, null input or I/O failure;
 * md5Utf8 alone returns null on failure.
 */
package obbetra.fehd.helper;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.FileEntry;

public class Md5Util {
	/**
	 * Indexed by a 4-bit nibble value from 0 to 15, so each digest byte becomes exactly two
	 * characters.
	 */
	private final static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private final static byte[] buffer = new byte[32 * 1024];

	public static String md5FromSource(FileEntry fileEntry,
			AtomicBoolean atomicBoolean) {
		if (null == fileEntry) {
			return "";
		}

		// type 1 is a directory
		if (fileEntry.getType() == 1) {
			return "";
		}

		// The stream is closed in md5FromStream's finally block, so it need not be closed here.
		final InputStream in = fileEntry.openInputStream();
		return md5FromStream(in, atomicBoolean);
	}

	public static String md5FromStream(InputStream in, AtomicBoolean atomicBoolean) {
		if(in == null) {
			return "";
		}

		try {
			final MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			final byte[] buffer = new byte[32 * 1024];
			int len = -1;
			// The flag is checked after each read returns, so a cancel takes effect at most one
			// chunk late and does not interrupt a read that is blocking.
			while ((len = in.read(buffer)) != -1) {
				if (atomicBoolean != null && atomicBoolean.get()) {
					// 已经取消，返回空字符串
					return "";
				}
				messageDigest.update(buffer, 0, len);
			}

			// The 16-byte digest becomes 32 hex characters, and the cancel flag is checked again
			// during the conversion.
			return toHexCancellable(messageDigest.digest(), atomicBoolean);
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (IOException e) {
			return "";
		} finally {
			// Runs on normal return, on cancel and on both caught exceptions, so the stream is
			// closed on every exit.
			IoUtils.closeQuietly(in);
		}
	}

	public static String toHexCancellable(byte[] bytes,
			AtomicBoolean atomicBoolean) {
		if (bytes == null) {
			return "";
		} else {
			final StringBuffer sb = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				if (atomicBoolean != null && atomicBoolean.get()) {
					return "";
				}

				// Example: byte 0xA3 (value -93) masks to 0xA0 and shifts to 10, giving 'a', and
				// the low nibble 3 gives '3', so the result is "a3". Masking before the shift
				// keeps negative bytes from sign-extending.
				sb.append(hexDigits[(bytes[i] & 0xF0) >>> 4]);
				sb.append(hexDigits[bytes[i] & 0x0F]);
			}
			return sb.toString();
		}
	}

	private static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			final StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				sb.append(Md5Util.hexDigits[(bytes[i] & 0xF0) >>> 4]);
				sb.append(hexDigits[bytes[i] & 0x0F]);
			}
			return sb.toString();
		}
	}

	public static String md5String(String input) {
		if (null == input) {
			return "";
		}

		// getBytes() uses the platform default charset, unlike md5Utf8, which encodes explicitly
		// as UTF-8.
		return md5Hex(input.getBytes());
	}

	public static String md5Hex(byte[] input) {
		if (null == input) {
			return "";
		}

		final MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
		md5.update(input);
		return toHex(md5.digest());
	}

	public static String md5Utf8(String input) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			return toHex(md5.digest(input.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
