/*
 * Static I/O helpers: closing streams while ignoring IOException, closing several in reverse
 * order, and starting a background media scan of external storage.
 */
package obbetra.fehd.helper;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

/**
 * File utilities
 * 
 */
public class IoUtils {
	private static final String[] charsets = { "UTF-8", "ISO8859-1", "CP1251", "GBK", "BIG5", "GB2312" };
	private static final String[] protocolPrefixes = { "ftp:", "smb:", "zip:", };

	public static void scanStorage(Context context) {
		new MediaScanThread(context).start();
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Closes from the last argument to the first, so wrappers listed after the streams they wrap
	 * are closed first; a null array, an empty array and null elements are all skipped.
	 */
	public static void closeAll(Closeable... closeables) {
		if (closeables != null && closeables.length != 0) {
			for (int i = closeables.length - 1; i > -1; i--)
				closeQuietly(closeables[i]);
		}
	}
}
