/*
 * Backs up a batch of apps to the cloud, reporting through one shared ProgressNotification. In
 * local mode each selected app is exported into the cloud temp directory and that file is passed
 * to GCloudTransfer.backupItem; otherwise each non-empty FileEntry in cloudItems is passed
 * directly. progress.isFinished() is polled before each item to stop on cancel, and exceptions end
 * in GCloudTransfer.onBackupFailed.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.notificationbar.ProgressNotification;

/**
 * <br>
 * <b>功能：</b>app备份的任务类<br>
 */
class AppBackupTask implements Runnable {

	private final boolean isLocalBackup;
	private final Set selectedApps;
	private final ProgressNotification progress;
	private final List appInfos;
	private final Set cloudItems;
	private final FileLister lister;

	AppBackupTask(boolean isLocalBackup, Set selectedApps,
			ProgressNotification progress, List appInfos, Set cloudItems,
			FileLister lister) {
		this.isLocalBackup = isLocalBackup;
		this.selectedApps = selectedApps;
		this.progress = progress;
		this.appInfos = appInfos;
		this.cloudItems = cloudItems;
		this.lister = lister;
	}

	/*
	 * app备份的任务线程
	 */
	@Override
	public void run() {
		try {
			// 初始化工作
			String account = GCloudTransfer.getCloudAccount(true);
			String failItems = "";
			if (isLocalBackup) {
				// 如果是本地备份
				File tempDir = CloudDirs.getTempDir();
				if (tempDir == null)
					return;
				int index = 0;
				Iterator iterator = selectedApps.iterator();
				while (iterator.hasNext()) {
					// selectedApps holds Integer positions into appInfos.
					Integer selectedIndex = (Integer) iterator.next();
					if (progress.isFinished())
						return;
					ApplicationInfo applicationInfo = (ApplicationInfo) appInfos
							.get(selectedIndex.intValue());
					index++;
					// Title shows position, count and label, e.g. "2/3 Camera" for the second of
					// three apps.
					progress.setTitle(index+"/"+selectedApps.size()+" "+GCloudTransfer.packageManager.getApplicationLabel(applicationInfo));
					progress.reset();
					// A failed export throws, which skips the remaining apps and reaches
					// onBackupFailed.
					if (!PackageUtils.backupToLocal(applicationInfo,
							GCloudTransfer.packageManager, tempDir.getPath()))
						throw new Exception("back up to local fail");

					// Checked again so a cancel during the export stops before the upload.
					if (progress.isFinished())
						return;
					// Slashes are stripped so the name stays one path component under tempDir.
					String appName = PackageUtils.getAppFileName(applicationInfo,
							GCloudTransfer.packageManager).replace("/", "");
					// Only the final item lets the notification close itself when done.
					if (index == selectedApps.size())//自动关闭
						progress.setAutoCancelEnabled(true);
					GCloudTransfer.backupItem(tempDir.getPath()+File.separator+appName, account, progress, "app", isLocalBackup, "");
				}
			} else {
				//网盘app备份
				int i = 0;
				for (final Iterator iterator = cloudItems.iterator();iterator.hasNext();) {
					Object x = iterator.next();
					if (progress.isFinished())
						return;
					if (x != null && (x instanceof FileEntry)) {
						FileEntry myFile = (FileEntry) x;
						i++;
						// Zero-length entries are not uploaded; their names are joined with spaces
						// into failItems, and they still advance i so titles keep each entry's
						// place.
						if (myFile.getLength() == 0L) {
							if (TextUtils.isEmpty(failItems))
								failItems = myFile.getName();
							else
								failItems = failItems + " " + myFile.getName();
							continue;
						}
						progress.setTitle(i+"/"+cloudItems.size()+" "+myFile.getName());
						progress.reset();
						if (i == cloudItems.size())//最后一个任务
							progress.setAutoCancelEnabled(true);
						GCloudTransfer.backupItem(myFile.getFullPath(), account, progress,
								"app", isLocalBackup, failItems);
					}
				}
			}

			// Any skipped names turn the notification into a failure message naming them, with
			// progress cleared and the notification cancelled.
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
		// Reached only after an exception; a notification that has already finished gets no
		// failure report.
		if (progress.isFinished())
			return;
		else
			GCloudTransfer.onBackupFailed(progress);
	}

}
