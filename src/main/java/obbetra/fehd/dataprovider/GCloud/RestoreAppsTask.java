/*
 * Restores cloud-backed apps one by one. For each CloudFileEntry it optionally downloads a data
 * zip, then downloads the APK into the APK download directory, and passes both paths to
 * GCloudTransfer.installApp. Each open stream is registered in GCloudTransfer.downloadStreams
 * under the notification id so closeStream can abort it. The notification total covers both
 * downloads, and isFinished() is polled before each entry to stop on cancel.
 */
package obbetra.fehd.dataprovider.GCloud;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.model.CloudFileEntry;
import obbetra.fehd.notificationbar.ProgressNotification;
import com.valvolio.io.ProgressInputStream;

class RestoreAppsTask implements Runnable {

	private final Set items;
	private final ProgressNotification progress;
	
	RestoreAppsTask(Set items, ProgressNotification progress) {
		this.items = items;
		this.progress = progress;
	}

	@Override
	public void run() {
		try {
			File tempFile = CloudDirs.getApkDownloadDir();

			Iterator keys=items.iterator();
			int i=0;
			while (keys.hasNext()) {
				CloudFileEntry cloudFileEntry=(CloudFileEntry)keys.next();
				if (progress.isFinished())
					return;
				i++;
				progress.setTitle((new StringBuilder(String.valueOf(i)))
						.append("/").append(items.size()).append(" ")
						.append(cloudFileEntry.getTitle()).toString());
				progress.reset();
				// Total is data size plus APK size, e.g. 2 MB + 10 MB gives 12 MB.
				progress.setTotal(cloudFileEntry.getTotalSize()+cloudFileEntry.getSize());
				if (i == items.size())
					progress.setAutoCancelEnabled(true);
				String filePath="";
				// A zero size means no data archive; filePath stays empty and installApp gets an
				// empty data path.
				if (cloudFileEntry.getSize() != 0L) {
					InputStream dataStream = CloudApi.openUrlStream(cloudFileEntry.getPath());
					ProgressInputStream inputStream = new ProgressInputStream(cloudFileEntry.getSize(), dataStream,
							progress);
					GCloudTransfer.downloadStreams.append(
							progress.getId(), dataStream);
					filePath = CloudApi.saveStreamToFile(inputStream,
							tempFile.getPath(), baseName(cloudFileEntry.getTitle()+".zip"));
					progress.addProgress(cloudFileEntry.getSize());
				}
				InputStream stream = CloudApi.openUrlStream(cloudFileEntry.getUrl());
				ProgressInputStream inputStream = new ProgressInputStream(cloudFileEntry.getTotalSize(), stream,
						progress);
				GCloudTransfer.downloadStreams.append(
						progress.getId(), stream);
				String savePath = CloudApi.saveStreamToFile(inputStream, tempFile.getPath(), baseName(cloudFileEntry.getTitle()+".apk"));
				progress.setIndeterminate();
				GCloudTransfer.installApp(savePath, filePath,
						tempFile.getPath(), cloudFileEntry.getLabel());
			}
			progress.cancel();
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// On failure the stream for this notification is closed, and a failure title and toast are
		// shown.
		if (!progress.isFinished()) {
			GCloudTransfer.closeStream(progress.getId());
			progress.setTitle(FileLister.getInstance().getString(
					R.string.cloud_restore_fail));
			progress.setCancelled(true);
			if (FileLister.getInstance() != null) {
				FileLister.getInstance().runOnUiThread(new RestoreAppsFailToast(this));
			}
		}
	}

	/*
	 * 只保留名称中的文件名部分
	 */
	private static String baseName(String name) {
		return new File(name).getName();
	}

}
