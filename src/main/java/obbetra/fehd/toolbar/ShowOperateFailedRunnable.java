/*
 * Posted by deleteDownloads when the status is not 200. Shows operate_failed on the UI thread,
 * because deleteDownloads itself runs on a background thread.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ShowOperateFailedRunnable implements Runnable {
	final OfflineToolbarAction owner;
	private final FileLister lister;

	ShowOperateFailedRunnable(OfflineToolbarAction owner, FileLister lister) {
		this.owner = owner;
		this.lister = lister;
	}

	@Override
	public void run() {
		AppUtils.showMessage(lister, R.string.operate_failed);
	}
}
