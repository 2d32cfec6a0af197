/*
 * Backs up or uninstalls a chosen set of installed apps on a background task, then reports the
 * outcome and refreshes the file list. doInBackground walks positions as indexes into
 * applications. Modes 0, 2 and 3 place a timestamped APK in the backup directory, plus a .bak
 * archive when root is available, and record its path in backedUpPaths. Mode 1 uninstalls and
 * leaves the app's own package until last. onPostExecute hands the result to onBackupFinished for
 * the message; dismissDialog then runs onComplete if given, or else uploads backedUpPaths in mode
 * 2 and refreshes the page.
 */
package obbetra.fehd.download;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.GCloud.PermissionRestorer;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.BootPageUtil;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import com.valvolio.java.task.FileListerTask;
import com.valvolio.java.task.SyncWaiter;

public class AppBackupTask extends FileListerTask {
	/**
	 * Set only by mode 1 prompts; stopWorker wakes it so a waiting uninstall loop can move on.
	 */
	private SyncWaiter worker;
	private List<ApplicationInfo> applications;
	private List<Integer> positions;
	/**
	 * Final path of each APK written in this run, in order; read by uploadBackups after the task
	 * ends.
	 */
	private List<String> backedUpPaths = new ArrayList<String>();
	private int mode;
	/**
	 * When non-null it replaces all of dismissDialog's default follow-up, including the upload,
	 * the clipboard clear and the refresh.
	 */
	private Runnable onComplete;

	public AppBackupTask(FileLister activity, int mode, List<ApplicationInfo> applications, List<Integer> positions) {
		super(activity);
		this.applications = applications;
		this.mode = mode;
		this.positions = positions;
	}

	public AppBackupTask(FileLister activity, int mode, List<ApplicationInfo> applications, List<Integer> positions,
			Runnable onComplete) {
		this(activity, mode, applications, positions);
		this.onComplete = onComplete;
	}

	/**
	 * Returns false at once for a null positions list or for more positions than applications.
	 * Otherwise it returns true unless any backup threw, and one failure does not stop the
	 * remaining apps.
	 */
	protected Boolean doInBackground(Void... param) {
		PackageManager pm = fileLister.getPackageManager();
		boolean hasSelf = false;
		int selfPosition = 0;
		boolean failed = false;
		if (positions == null)
			return false;
		if (positions.size() > applications.size())
			return false;
		setMax(positions.size());
		for (Integer position : positions) {
			ApplicationInfo info = applications.get(position);
			if (isCancelled()) {
				return false;
			}
			setMessage(pm.getApplicationLabel(info).toString());
			switch (mode) {
			case 0:
			case 2:
			case 3:
				try {
					String backUpDirPath = PackageUtils.getBackupDir(FeApp.getSettings());
					File apkFile = PackageUtils.getApkFile(info, pm, backUpDirPath);

					// 备份目录为空则跳过
					if (TextUtils.isEmpty(backUpDirPath))
						continue;
					// Inserts a millisecond timestamp before the extension, so /x/App.apk becomes
					// /x/App_1234.apk. A path with no dot makes substring throw, which the catch
					// below counts as a failure.
					String path = apkFile.getPath();
					path = path.substring(0, path.lastIndexOf("."));
					path += "_";
					path += System.currentTimeMillis();
					path += ".apk";
					// If the rename fails, the original path is recorded instead.
					if (!apkFile.renameTo(FileUtils.toFile(path))) {
						path = apkFile.getPath();

					}
					backedUpPaths.add(path);
					FileCatalog.removeFromCache(backUpDirPath);
					if (RootHelper.isRootAvailable()) {
						String packageName = info.packageName;
						if (!TextUtils.isEmpty(packageName)) {
							PermissionRestorer permissionLookup = new PermissionRestorer();
							FileEntry entry = permissionLookup.importBackupArchive(packageName);
							if (entry != null) {
								if (AppUtils.isFileExists(path)) {
									// The .bak name mirrors the APK name, so App_1234.apk gives
									// App_1234.bak. When the APK exists, the archive is copied in
									// with AppUtils.copyStream and then deleted; otherwise the
									// archive entry is renamed to that name.
									File bakFile = FileUtils.toFile(path.replace(".apk", ".bak"));
									if (!bakFile.exists())
										bakFile.createNewFile();
									AppUtils.copyStream(entry.openInputStream(), new FileSink(bakFile),
											4096, entry.getLength(), null);
									entry.delete();
								} else {
									entry.renameTo(path.replace(".apk", ".bak"));
								}
							}
						}
					}
				} catch (Exception e) {
					failed = true;
				}
				break;
			case 1:
				// The running app's own package is only remembered here and handled after the
				// loop, so every other selected app is processed first.
				if (info.packageName.equals(AppUtils.getOwnPackageName(fileLister))) {
					hasSelf = true;
					selfPosition = position;
					continue;
				}
				// On the silent path, system apps have their APK removed through removeSystemApk
				// and the others go through silentUninstall.
				if (FeApp.getSettings().isSilentUninstallEnabled()) {
					PackageUtils.uninstall(info);
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
						PackageUtils.removeSystemApk(info.sourceDir);
					else PackageUtils.silentUninstall(info.packageName, pm);
				} else {
					// Without silent uninstall, each app goes through AppInfoRunnable on a
					// SyncWaiter and this thread waits on it; stopWorker calls wakeUp on the same
					// waiter.
					AppInfoRunnable appInfoRunnable = new AppInfoRunnable(this, info);
					worker = new SyncWaiter(appInfoRunnable);
					worker.runInThreadAndWait();
				}
				break;
			}
			setIndeterminate(1);
		}
		// Only the last position seen for the own package is used, because selfPosition is
		// overwritten on each match.
		if (hasSelf) {
			setIndeterminate(1);
			ApplicationInfo info = applications.get(selfPosition);
			if (FeApp.getSettings().isSilentUninstallEnabled()) {
				PackageUtils.silentUninstall(info.packageName, pm);
			} else {
				PackageUtils.installApp(fileLister, info, false);
			}
		}
		return !failed;
	}

	/**
	 * Shows the backup directory for modes 0 and 3, and a generic failure message for any false
	 * result. Mode 3 also shows a boot page once, guarded by the isBackApkBootPage flag that it
	 * sets.
	 */
	protected void onBackupFinished(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			switch (mode) {
			case 0:
			case 3:
				String backUpDirPath = FeApp.getSettings().getBackUpAppDir();
				StringBuffer sb = new StringBuffer();
				sb.append(fileLister.getString(R.string.backup_to));
				sb.append(backUpDirPath);
				String message = sb.toString();
				AppUtils.showMessage(fileLister, message);
				if (mode == 3) {
					SettingsStore fs = FeApp.getSettings();
					if (fs != null && !fs.isBackApkBootPage()) {
						fs.setBackApkBootPage(true);
						BootPageUtil.showBootPage(
								new int[][] { { R.drawable.boot_page_back, R.string.boot_page_back }, },
								R.layout.boot_page_gcloud);
					}
				}

				break;
			}
		} else {
			AppUtils.showMessage(fileLister, R.string.operate_failed);
		}
	}

	@Override
	protected void dismissDialog() {
		super.dismissDialog();
		if (onComplete != null) {
			onComplete.run();
		} else {
			switch (mode) {
			case 2:
				uploadBackups();
				break;
			}
			obbetra.fehd.helper.FileUtils.clearClipboard();
			refreshFileLister();
			fileLister.getCurrentPage().getDataProvider().refresh();
		}
	}

	/**
	 * Untyped entry points of FileListerTask, forwarding to the typed doInBackground and to
	 * onBackupFinished.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return doInBackground(new Void[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		onBackupFinished((Boolean) result);
	}

	/**
	 * Runs the first-use, login and network checks in turn and stops at the first that fails. Only
	 * then are backedUpPaths turned into entries and pushed as an EmailClipboard page; an empty
	 * list pushes nothing.
	 */
	private void uploadBackups() {
		FileLister fileLister = FileLister.getInstance();
		FileListFragment fileListFragment = (FileListFragment) fileLister.getCurrentPageData();
		if (FeApp.getSettings().isQkFirstUse()) {
			Dialogs.checkQuickSend(fileListFragment, fileLister);
		} else if (!LoginHelper.isLoggedIn(fileLister)) {
			Dialogs.showQuickSendLogin(FileLister.getInstance());
		} else {
			if (NetworkUtil.isNetworkConnected(fileLister)) {
				List<FileEntry> entrys = new ArrayList<FileEntry>();
				EmailClipboard clipboard = null;
				for (String backedUpPath : backedUpPaths)
					entrys.add(EntryLookup.fromPath(backedUpPath));
				if (entrys.size() != 0)
					try {
						clipboard = new EmailClipboard(entrys, 0);
						fileListFragment.getPagerTab().pushPage(clipboard);
					} catch (Exception e) {
						AppUtils.showMessage(fileLister, R.string.operate_failed);
					}
			} else {
				NetworkUtil.checkNetworkOrPrompt(fileLister, fileLister.getString(R.string.network_no_connection), null,
						null);
			}
		}
	}

	/**
	 * Has effect only in mode 1 once a waiter exists; other modes ignore it.
	 */
	public void stopWorker() {
		switch (mode) {
		case 1:
			if (worker != null)
				worker.wakeUp();
			break;
		}
	}

}
