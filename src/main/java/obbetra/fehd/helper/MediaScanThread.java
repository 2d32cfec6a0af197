/*
 * Thread that asks the media scanner to scan the external storage root, using the given context
 * or, if that is null, the FileLister instance; with neither it does nothing.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import obbetra.fehd.FileLister;

/**
 * 扫描存储
 *
 */
class MediaScanThread extends Thread {
	MediaScanThread(Context context) {
		this.context = context;
	}

	private final Context context;

	public void run() {
		Context context = this.context;
		if (context == null) {
			context = FileLister.getInstance();
		}
		if (context != null) {
			MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
		}
	}
}
