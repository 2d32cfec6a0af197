/*
 * Posted to the UI thread by DriveSyncTask to refresh the file list's pages.
 */
package obbetra.fehd.receiver;

import obbetra.fehd.FileLister;

class ListRefreshTask implements Runnable{
	final DriveSyncTask task;

	ListRefreshTask(DriveSyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
        FileLister.getInstance().refreshPages();
    }
}
