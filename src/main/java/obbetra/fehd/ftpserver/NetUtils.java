/*
 * Static helpers for turning a packed int into an IPv4 address, starting media scans, and sleeping
 * while ignoring interrupts.
 */
package obbetra.fehd.ftpserver;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class NetUtils {

	// Returns the byte at the given index, counting from the least significant one.
	public static byte byteOfInt(int value, int which) {
		int shift = which * 8;
		return (byte) (value >> shift);
	}

	/**
	 * Byte 0 of the int becomes the first octet, so the packed value 0x0100A8C0 yields
	 * 192.168.0.1.
	 */
	public static InetAddress intToAddress(int addr) {
		byte[] addrBytes;
		addrBytes = new byte[4];
		for (int k = 0; k < 4; ++k)
			addrBytes[k] = byteOfInt(addr, k);

		InetAddress address = null;
		try {
			address = InetAddress.getByAddress(addrBytes);
		} catch (UnknownHostException ignored) {
		}
		return address;
	}

	/**
	 * The scanner is not kept after construction, because it drives itself through its own
	 * callbacks.
	 */
	public static void scanMedia(String path) {
		@SuppressWarnings("unused")
		MediaScanner scanner = new MediaScanner(
				AppContextHolder.getContext(), path);
	}
	
	public static void rescanMedia(String path) {
		@SuppressWarnings("unused")
		MediaScanner scanner = new MediaScanner(
				AppContextHolder.getContext(), path);
	}

	/**
	 * An interrupt ends the sleep early and is swallowed, so the thread's interrupt status is left
	 * cleared.
	 */
	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
		}
	}
}
