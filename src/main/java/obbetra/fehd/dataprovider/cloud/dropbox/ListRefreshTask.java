/*
 * Posted to the UI thread by AccountSyncThread after the account is saved; it only asks the lister
 * to refresh its pages.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import obbetra.fehd.FileLister;

class ListRefreshTask implements Runnable {

	final AccountSyncThread syncThread;
	private final FileLister lister;

	ListRefreshTask(AccountSyncThread syncThread, FileLister lister) {
		this.syncThread = syncThread;
		this.lister = lister;
	}

	@Override
	public void run() {
		this.lister.refreshPages();
	}
}
