/*
 * Used as a Runnable for runOnUiThread. It sets the page's status to the in-progress label
 * followed by the last path segment of the task's current path.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import obbetra.fehd.R;

class UiUpdateThread extends Thread {
	final ShredTask task;
	UiUpdateThread(ShredTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		String shortName = task.currentPath.substring(task.currentPath.lastIndexOf("/") + 1);
		task.page.statusMessage = task.page.fileLister.getString(R.string.filesherrder_opea_ing)+ " " + shortName;
		task.page.statusText.setText(task.page.statusMessage);
	}
}
