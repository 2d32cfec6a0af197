/*
 * Background task that extracts an archive into a target path and toasts the outcome. The
 * constructor uses a RarArchiveReader as item provider for paths ending in .rar or .zip and leaves
 * it null otherwise. Every later method returns false or null while the provider is null.
 * doInBackground calls doExtract, which passes sourcePath and targetPath to the provider's
 * shouldProcess with this task as the progress receiver. listEntries builds a short-lived task
 * only to read the entry names.
 */
package obbetra.fehd.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.compressor.ItemProvider;
import obbetra.fehd.compressor.RarArchiveReader;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

public class ArchiveTask extends OverwritePromptTask {

	private final ItemProvider archive;
	private String sourcePath = null;
	private String targetPath = null;

	public ArchiveTask(FileLister fileLister, File archiveFile) throws b.a.a.b.RarException,
			FileNotFoundException {
		super(fileLister);
		if (archiveFile.getPath().endsWith(".rar")) {
			archive = new RarArchiveReader(archiveFile);
		} else if(archiveFile.getPath().endsWith(".zip")){
			archive = new RarArchiveReader(archiveFile);
		} else {
			archive = null;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return doExtract();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			AppUtils.showToast(fileLister, R.string.operate_ok);
		} else {
			AppUtils.showToast(fileLister, R.string.operate_failed);
		}
	}
	/**
	 * Once the progress dialog closes, all lists are refreshed and then the current page's data
	 * provider reloads, so extracted files show up.
	 */
	@Override
	protected void dismissDialog() {
		super.dismissDialog();
		// refresh all file list
		FileUtils.refreshAllLists();

		refreshFileLister();
		FileLister.getInstance().getCurrentPage().getDataProvider().refresh();
	}

	public boolean doExtract() {
		// Without a provider or a target path the task fails before any extraction starts.
		if (archive == null || targetPath == null) {
			return false;
		}
		return this.extractTo(sourcePath, targetPath);
	}

	public boolean extractTo(String archiveEntry, String targetPath) {
		if (archive == null) {
			return false;
		}
		return archive.shouldProcess(archiveEntry, targetPath, this);
	}

	public static List<String> listEntries(FileLister fileLister,
			File archiveFile, String password) {
		ArchiveTask task;
		try {
			task = new ArchiveTask(fileLister, archiveFile);
		} catch (Exception e) {
			// Any construction error, such as a missing archive file, yields null instead of a
			// list, so callers must check for null.
			return null;
		}
		return task.getEntries();
	}

	public List<String> getEntries() {
		return archive == null ? null : archive.getItems();
	}
}
