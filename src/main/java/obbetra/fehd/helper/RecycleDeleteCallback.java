package obbetra.fehd.helper;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;

/**
 * Moves the delete selection into the recycle bin in the background, then shows the lists again.
 */
class RecycleDeleteCallback implements TaskListener {

	private final FileLister lister;

	RecycleDeleteCallback(FileLister lister) {
		this.lister = lister;
	}

	public void onPreExecute(ProgressTask task) {
	}

	public void onBackground(ProgressTask task) {
		RecycleBinManager.moveToRecycleBin(FileUtils.deleteSelection);
	}

	public void onPostExecute(ProgressTask task) {
		lister.getCurrentProvider().clearSelection();
		FileUtils.refreshAllLists();
	}

	public void onCancelled(ProgressTask task) {
	}
}
