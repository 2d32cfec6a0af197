/*
 * Runs one download as a ProgressTask and handles its lifecycle. Each listener creates its own
 * task, which calls onPreExecute to prime the notification, then onBackground to run
 * DownloadManager.runDownload and store its boolean result as the tag, then onPostExecute or
 * onCancelled. Both completion paths first archive tasks in the service's task map whose state is
 * 3. On success onPostExecute looks up the saved path among finished tasks, offers installation of
 * APK files and reports the folder, while on failure it clears the notification. onPostExecute
 * always ends by notifying the service that tasks changed.
 */
package com.valvolio.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import com.valvolio.file.FileUtils;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.download.DownloadAdapter;
import obbetra.fehd.notificationbar.DownloadNotification;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.PackageUtils;

public class DownloadTaskListener implements TaskListener {
	
	
	private String tempPath;
	private Context context;
	private String taskKey;
	private String url;
	private long totalSize;
	private String fileName;
	private boolean resumable = false;
	private int mode = 0;

	private ProgressTask task = null;


	/**
	 * Constructor for a new download: the target path is the service download directory plus the
	 * file name, and the task starts unpaused; a mode of 1 later triggers a market fetch on
	 * success.
	 */
	public DownloadTaskListener(DownloadManager manager, Context context, String taskKey,
			String url, long totalSize, String fileName, boolean resumable, int mode,String tempPath) {
		this.manager = manager;
		this.context = context;
		this.taskKey = taskKey;
		this.url = url;
		this.totalSize = totalSize;
		this.fileName = fileName;
		this.resumable = resumable;
		this.mode = mode;
		this.task = new ProgressTask(this, false, false, true);
		this.paused = false;
		this.tempPath = tempPath;
		this.filePath = DownloaderService.getDownloadPath("")+File.separator+fileName;
	}

	/**
	 * Constructor for a restored task: it takes the stored save path and paused flag as given, and
	 * mode keeps its default of 0, so no market fetch follows.
	 */
	public DownloadTaskListener(DownloadManager manager, Context context, String id, String url,
			long size, String name, boolean resumable,String mergePath,String filePath,boolean paused) {
		this.manager = manager;
		this.context = context;
		this.taskKey = id;
		this.url = url;
		this.totalSize = size;
		this.fileName = name;
		this.resumable = resumable;
		this.task = new ProgressTask(this, false, false, true);
		this.paused = paused;
		this.tempPath = mergePath;
		this.filePath = filePath;
	}


	public ProgressTask getTask() {
		return task;
	}

	@Override
	public void onPreExecute(ProgressTask progressTask) {
		DownloadNotification notificationBar = progressTask.getNotificationBar();
		notificationBar.setInfo(context.getString(R.string.connecting));
		// Resets the notification to a connecting state showing zero progress out of the total
		// size, before any bytes are fetched.
		notificationBar.setValue((int) totalSize, 0);	
		refreshView();

	}
	final DownloadManager manager;
	boolean paused;
	private String filePath;

	@Override
	public void onBackground(ProgressTask progressTask) {
		DownloadNotification notificationBar = progressTask.getNotificationBar();
		notificationBar.setName(fileName);
		// Uses the manager's current thread count and passes this listener and the paused flag
		// through to the manager.
		boolean state = manager.runDownload(taskKey, url, manager.threadCount,
				tempPath,filePath, totalSize, this, resumable,paused);
		progressTask.setTag(state);

	}

	@Override
	public void onPostExecute(ProgressTask progressTask) {
		Map<String,DownloadTask> downloadMap = DownloaderService.getTaskMap();
		if (downloadMap != null &&downloadMap.size() > 0) {
			Iterator iterator = downloadMap.values().iterator();
			while (iterator.hasNext()) {
				DownloadTask task = (DownloadTask) iterator.next();
				// Removes from the live map each task in state 3 that archiveTask reports as
				// archived; going through the iterator lets entries be removed during the loop
				// without a ConcurrentModificationException.
				if(task.getState()==3 && DownloaderService.archiveTask(task.getId(),task.getUrl(),false))
					iterator.remove();
			}
		}
		// A null or false tag counts as failure.
		if (progressTask.getTag() != null && (Boolean) progressTask.getTag()) {
			Map<String, DownloadTask> taskMaps = DownloaderService.getFinishedTaskMap();
			if (taskMaps != null && taskMaps.size() > 0) { 
				for(DownloadTask temp:taskMaps.values()){
					// When the finished map holds this key, its recorded save path replaces the
					// one set at construction; with several matches the last one wins.
					if(temp.getId().equals(taskKey))
						filePath = temp.getSavePath();
				}

				if (mode ==1)
					DownloadManager.startMarketFetch(DownloadManager.lastId);

				File downloadedFile = FileUtils.getFile(filePath);
				// Install is offered only for an existing file whose MIME type is the APK type.
				// With a live file lister it goes through that lister; otherwise the service
				// starts a view intent, which needs FLAG_ACTIVITY_NEW_TASK because a service is
				// not an activity.
				if(downloadedFile.exists() && obbetra.fehd.helper.FileUtils.getMimeType(downloadedFile).equals("application/vnd.android.package-archive")){
					if((FileLister.getInstance() != null) && !FileLister.getInstance().isFinishing()){
						PackageUtils.install(FileUtils.getFile(filePath), FileLister.getInstance());
					}else{						
						if (DownloaderService.getInstance() != null) {			
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							DownloaderService.getInstance().startActivity(install);
						}						
					}
				}

				String msg = context.getString(R.string.file_saved_to) + FileUtils.getFile(filePath).getParent();
				AppUtils.showToast(context, msg);
			}
		} else {
			progressTask.getNotificationBar().clear();
			AppUtils.showToast(context, R.string.download_failed);
		}
		DownloaderService.notifyTasksChanged();

	}

	@Override
	public void onCancelled(ProgressTask progressTask) {
		Map<String,DownloadTask> downloadMap = DownloaderService.getTaskMap();
		if (downloadMap != null &&downloadMap.size() > 0) {
			Iterator iterator = downloadMap.values().iterator();
			while (iterator.hasNext()) {
				DownloadTask task = (DownloadTask) iterator.next();
				if(task.getState()==3 &&DownloaderService.archiveTask(task.getId(),task.getUrl(),false))
					iterator.remove();
			}
		}
		// The toast appears only when the task itself reports cancellation.
		if (progressTask.isCancelled()) {
			AppUtils.showToast(context, R.string.download_statu_stop);
		}

	}


	/**
	 * Asks the download list adapter to redraw so the list reflects the current task states.
	 */
	public void refreshView(){
		DownloadAdapter.refreshDownloadList();
	};


}
