/*
 * Uploads a set of file entries to the cloud folder targetDir one at a time via
 * GCloudTransfer.backupItem, updating one shared ProgressNotification with a "position/total name"
 * title. Zero-length entries are skipped and their names collected, so the notification can end as
 * a failure message listing them. progress.isFinished() is polled before each item to stop on
 * cancel, and an exception reports failure through GCloudTransfer.onBackupFailed unless the
 * notification already finished.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.notificationbar.ProgressNotification;

class FileBackupTask implements Runnable {

	private final Set items;
	private final ProgressNotification progress;
	private final String targetDir;
	private final FileLister lister;

	FileBackupTask(Set items, ProgressNotification progress,
			String targetDir, FileLister lister) {
		this.items = items;
		this.progress = progress;
		this.targetDir = targetDir;
		this.lister = lister;
	}

	/*
	 * 文件备份的线程
	 */
	@Override
	public void run() {
		try {
			String failItems = "";
			String account = GCloudTransfer.getCloudAccount(true);
			int i = 0;
			for (final Iterator iterator = items.iterator();iterator.hasNext();) {
				Object x = iterator.next();
				if (progress.isFinished())
					return;
				// Items that are not FileEntry are skipped without advancing i.
				if (x instanceof FileEntry) {
					FileEntry myFile = (FileEntry) x;
					i++;
					if (myFile.getLength() == 0L) {
						if (TextUtils.isEmpty(failItems))
							failItems = myFile.getName();
						else
							failItems = failItems + " " + myFile.getName();
						continue;
					}
					String fileName = myFile.getName();
					progress.setTitle((new StringBuilder(String.valueOf(i)))
							.append("/").append(items.size()).append(" ")
							.append(fileName).toString());
					progress.reset();
					// Only the last item lets the notification close itself.
					if (i == items.size()) //如果到了最后一个文件
						progress.setAutoCancelEnabled(true);
					GCloudTransfer.backupItem(myFile.getFullPath(), account,
							progress, targetDir, false, failItems);
				}
			}

			if (!TextUtils.isEmpty(failItems)) {
				progress.setTitle((new StringBuilder(String.valueOf(failItems)))
						.append(" ").append(lister.getString(R.string.cloud_back_up_fail))
						.toString());
				progress.update(0L, 0L);
				progress.setCancelled(true);
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Reached only after an exception.
		if (!progress.isFinished())
			GCloudTransfer.onBackupFailed(progress);
	}

}
