/*
 * Pairs one application's info with its backup task so that running it passes that app and the
 * task's file lister to PackageUtils.handleApplication.
 */
package obbetra.fehd.download;

import android.content.pm.ApplicationInfo;

import obbetra.fehd.helper.PackageUtils;

class AppInfoRunnable implements Runnable {
	private final ApplicationInfo info;
	final AppBackupTask task;

	AppInfoRunnable(AppBackupTask backupTask, ApplicationInfo applicationInfo) {
		task = backupTask;
		info = applicationInfo;
	}

	@Override
	public void run() {
		PackageUtils.handleApplication(task.fileLister, info);
	}
}
