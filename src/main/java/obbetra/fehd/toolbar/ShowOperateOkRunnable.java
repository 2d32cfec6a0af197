/*
 * Posted by deleteDownloads when the server status is exactly 200. Shows operate_ok on the UI
 * thread, because the request runs on a background thread.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ShowOperateOkRunnable implements Runnable {
	final OfflineToolbarAction owner;
	private final FileLister lister;

	ShowOperateOkRunnable(OfflineToolbarAction owner, FileLister lister) {
		this.owner = owner;
		this.lister = lister;
	}

	@Override
	public void run() {
		AppUtils.showMessage(lister, R.string.operate_ok);
	}
}
