/*
 * Shreds one path in the background for a FileShredderPage. Before the walk, doInBackground posts
 * a "working on" message to the UI thread. It then runs shredTree and clears the media, APK, ebook
 * or document cache that matches the path or the page's source. onPostExecute records the result
 * in the page's shared lists and progress. When the finished count reaches totalCount, it writes a
 * summary that names any failed files.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.app.Activity;
import android.provider.MediaStore;

import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.helper.FileUtils;

class ShredTask extends OverlayAsyncTask {
	final FileShredderPage page;
	/**
	 * Set in the background and later read on the UI thread by UiUpdateThread and updateResult.
	 */
	String currentPath;

	ShredTask(FileShredderPage page, Activity activity) {
		super(activity);
		this.page = page;
	}

	@Override
	protected Object doInBackground(Object... pathName) {
		return shredInBackground((String[])pathName);
	}
	@Override
	protected void onPostExecute(Object result) {
		updateResult((Boolean)result);
	}

	protected Boolean shredInBackground(String... pathName) {
		currentPath = pathName[0];
		
		
		// runOnUiThread calls run() on the UI thread. No separate thread is started.
		page.fileLister.runOnUiThread(new UiUpdateThread(this));
		boolean recursiveResult = page.shredTree(currentPath);
		
		//如果是音频文件则清理Media库
		if (recursiveResult && FileUtils.isAudio(currentPath)) {
			try {
				page.fileLister.getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  
						"_data=?", new String[] { currentPath});
			} catch (Exception e) {
				e.printStackTrace();
			}
			//如果是Apk则清理Apk缓存
		} else if (recursiveResult && FileUtils.isApk(currentPath)) {
			ApkFileListProvider.resetCaches();
			//如果是电子书则清理电子书列表及其缓存
		} else if (page.sourceProvider != null
				&& page.sourceProvider instanceof EbookSearchList) {
			EbookSearchList.clearCache();
		} else if (page.sourceProvider != null
				&& page.sourceProvider instanceof DocumentSearchData) {
			DocumentSearchData.clearCache();
		}

		return recursiveResult;
	}

	protected void updateResult(Boolean recursiveResult) {
		super.onPostExecute(recursiveResult);
		// Uses the text after the last "/", so "/sdcard/a.mp3" shows "a.mp3".
		String baseString = page.fileLister
				.getString(R.string.filesherrder_opea_ing)
				+ this.currentPath.substring(this.currentPath.lastIndexOf("/") + 1);

		if (recursiveResult) {
			page.statusMessage = baseString
					+ page.fileLister.getString(R.string.shred_ok);
		} else {
			page.statusMessage = baseString
					+ page.fileLister.getString(R.string.shred_no);
			page.failedPaths.add(currentPath);
		}
		page.statusText.setText(page.statusMessage);
		// Failed paths are counted too, so the completion check fires even when some paths fail.
		page.shreddedPaths.add(currentPath);
		page.progress = page.shreddedPaths.size();
		page.progressBar.setProgress(page.progress);
		// Runs once, for the last task to finish. It stops the animation and clears running.
		if (page.shreddedPaths.size() == page.totalCount) {
			page.progress = page.pendingPaths.size();
			page.progressBar.setProgress(page.progress);
			page.running = false;
			page.setAnimating(false);
			if (page.failedPaths.size() != 0) {
				String failureHeader = page.fileLister
						.getString(R.string.shred)
						+ page.fileLister.getString(R.string.fail_have) + "\n";
				String pathString = "";
				// Lists each failed file by its last path segment, one per line.
				for (String failedString : page.failedPaths) {
					pathString += failedString.substring(failedString
							.lastIndexOf("/") + 1) + "\n";
				}
				page.statusMessage = failureHeader + pathString;
			} else {
				page.statusMessage = page.fileLister
						.getString(R.string.shred)
						+ page.fileLister
								.getString(R.string.opea_ok_befor)
						+ " " + page.totalCount + " "
						+ page.fileLister.getString(R.string.opea_ok_after);
			}
			page.statusText.setText(page.statusMessage);
		}

	}
}
