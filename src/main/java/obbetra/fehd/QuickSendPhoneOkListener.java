package obbetra.fehd;

import android.os.Bundle;

import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadRequest;

/**
 * Handles a "downloadapk" intent extra: queues the package at that URL in the download service.
 */
class QuickSendPhoneOkListener extends Thread {
	final FileLister lister;
	private final Bundle extras;

	QuickSendPhoneOkListener(FileLister lister, Bundle extras) {
		this.lister = lister;
		this.extras = extras;
	}

	@Override
	public void run() {
		String url = extras.getString("downloadapk");
		if (url != null && url.length() > 0) {
			DownloadHelper.addTask(lister, new DownloadRequest(null, url));
		}
	}
}
