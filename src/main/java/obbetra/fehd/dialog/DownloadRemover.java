/*
 * Removes the given download task ids from the map DownloaderService.getTasks returns and through
 * removeTasks. It then posts a CloudRefresher with runOnUiThread so the page refresh happens on
 * the UI thread.
 */
package obbetra.fehd.dialog;

import com.valvolio.downloader.DownloadTask;
import com.valvolio.downloader.DownloaderService;

import java.util.ArrayList;
import java.util.Map;

import obbetra.fehd.FileLister;

class DownloadRemover implements Runnable{
	private final ArrayList ids;
	final FileDialog owner;
	DownloadRemover(FileDialog owner, ArrayList ids){
		this.owner = owner;
		this.ids = ids;
	}
	// 移除下载列表中选中的任务，然后刷新当前页面
	
	@Override
	public void run() {
			Map<String, DownloadTask> taskMap = DownloaderService.getTasks();
			// Each id must be a String; FileDialog supplies them from getStringArrayListExtra.
			for (String dTaskId : (ArrayList<String>) ids) {
				taskMap.remove(dTaskId);
			}
			DownloaderService.removeTasks(owner, ids);
			FileLister.getInstance().runOnUiThread(new CloudRefresher(this));
	}
}
