/*
 * Runnable that refreshFileLister passes to runOnUi to refresh the FileLister's pages, if there is
 * one.
 */
package com.valvolio.java.task;

class FileListerRefreshRunnable implements Runnable {
	final FileListerTask task;

	FileListerRefreshRunnable(FileListerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.fileLister != null) {
			task.fileLister.refreshPages();
		}
	}
}
