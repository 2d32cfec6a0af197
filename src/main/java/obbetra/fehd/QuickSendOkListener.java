package obbetra.fehd;

import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;

/**
 * Run by FileLister.runBlockingTask through a SyncWaiter: opens the entry in a viewer for its
 * MIME type and stores in result whether one was found.
 */
class QuickSendOkListener implements Runnable {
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
		result.set(FileUtils.startViewIntentUri(entry, type, lister, 0));
	}
}
