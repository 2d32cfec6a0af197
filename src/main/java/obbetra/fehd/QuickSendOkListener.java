package obbetra.fehd;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.base.CloudEntry;
import obbetra.fehd.helper.FileUtils;

/**
 * Run by FileLister.runBlockingTask through a SyncWaiter: opens the entry in a viewer for its
 * MIME type and stores in result whether one was found. An entry that is not at a public http
 * address (a SugarSync entry's address needs its sign-in) is served to the viewer by a ProxyServer
 * on PROXY_PORT, held in the lister's resourceHandle.
 */
class QuickSendOkListener implements Runnable {
	static final int PROXY_PORT = 37838;

	final FileLister lister;
	private final FileEntry entry;
	private final String type;
	private final AtomicBoolean result;

	QuickSendOkListener(FileLister lister, FileEntry entry, String type, AtomicBoolean result) {
		this.lister = lister;
		this.entry = entry;
		this.type = type;
		this.result = result;
	}

	@Override
	public void run() {
		String path = entry.getFullPath();
		if (!path.startsWith("http") || entry instanceof CloudEntry) {
			lister.releaseMonitor();
			lister.resourceHandle = new ProxyServer("/", PROXY_PORT, entry, Integer.parseInt(lister.settings.getSmbStreamBufSize()));
			path = "http://127.0.0.1:" + PROXY_PORT + "/" + Uri.encode(entry.getName());
		}
		result.set(FileUtils.startViewIntentUri(entry, path, type, lister, 300));
	}
}
