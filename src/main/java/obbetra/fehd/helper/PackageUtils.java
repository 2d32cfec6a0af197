package obbetra.fehd.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.valvolio.file.FileSink;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.settings.SettingsStore;

/**
 * Installed apps and APK files: the list of installed apps (kept in a cache), versions and icons,
 * installing, uninstalling and opening apps, and backing an app's APK up to a folder. Silent
 * installs and uninstalls run as root; location 1 installs on the SD card, 2 in the phone, 3
 * where the system chooses.
 */
public class PackageUtils {

	private static final String APK_MIME = "application/vnd.android.package-archive";

	private static List<ApplicationInfo> appCache;

	// ---------------------------------------------------------------- the installed apps

	/**
	 * Every installed app when all is true, else only the ones the user installed.
	 */
	public static List<ApplicationInfo> getInstalledApps(PackageManager pm, boolean all) {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (all || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(info);
			}
		}
		return apps;
	}

	public static List<ApplicationInfo> getInstalledApps(Context c, boolean all) {
		return getInstalledApps(c.getPackageManager(), all);
	}

	/**
	 * From the cache, which is filled first when empty.
	 */
	public static List<ApplicationInfo> loadApps(Context c, boolean all) {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : cachedApps(c)) {
			if (all || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(info);
			}
		}
		return apps;
	}

	private static synchronized List<ApplicationInfo> cachedApps(Context c) {
		if (appCache == null) {
			appCache = getInstalledApps(c.getPackageManager(), true);
		}
		return new ArrayList<ApplicationInfo>(appCache);
	}

	public static synchronized boolean isCacheValid(Context c) {
		return appCache != null;
	}

	public static void refreshAppCache(Context c) {
		cachedApps(c);
	}

	/**
	 * force reads the installed apps again.
	 */
	public static void refreshAppCache(Context c, boolean force) {
		if (force) {
			refreshPackageCache(c, true);
		} else {
			refreshAppCache(c);
		}
	}

	/**
	 * Drops the cache; load fills it again at once.
	 */
	public static void refreshPackageCache(Context c, boolean load) {
		synchronized (PackageUtils.class) {
			appCache = null;
		}
		if (load) {
			cachedApps(c);
		}
	}

	/**
	 * Fills the cache, in the background when background is true.
	 */
	public static void prepare(Context c, boolean background) {
		Context app = c.getApplicationContext();
		if (background) {
			new CacheLoader(app).start();
		} else {
			cachedApps(app);
		}
	}

	private static class CacheLoader extends Thread {
		private final Context context;

		CacheLoader(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			cachedApps(context);
		}
	}

	/**
	 * A newly installed app: the cache is read again with it, and its icon is kept in the image
	 * cache under its APK path.
	 */
	public static void cacheAppIcon(ApplicationInfo info) {
		FeApp app = FeApp.getInstance();
		refreshPackageCache(app, false);
		PackageManager pm = app.getPackageManager();
		if (info.sourceDir != null) {
			ImageCache.get(app).put(info.sourceDir, info.loadIcon(pm));
		}
	}

	/**
	 * A removed app leaves the cache and the image cache.
	 */
	public static synchronized void removeAppInfo(ApplicationInfo info) {
		if (appCache != null) {
			Iterator<ApplicationInfo> it = appCache.iterator();
			while (it.hasNext()) {
				if (it.next().packageName.equals(info.packageName)) {
					it.remove();
				}
			}
		}
		if (info.sourceDir != null && FeApp.getInstance() != null) {
			ImageCache.get(FeApp.getInstance()).remove(info.sourceDir);
		}
	}

	// ---------------------------------------------------------------- facts about a package

	private static PackageInfo packageInfo(String packageName, PackageManager pm) {
		try {
			return pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isInstalled(String packageName, PackageManager pm) {
		return packageInfo(packageName, pm) != null;
	}

	public static boolean isPackageInstalled(String packageName, PackageManager pm) {
		return isInstalled(packageName, pm);
	}

	/**
	 * "" when the package is not installed.
	 */
	public static String getVersionName(String packageName, PackageManager pm) {
		PackageInfo info = packageInfo(packageName, pm);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/**
	 * 0 when the package is not installed.
	 */
	public static int getVersionCode(String packageName, PackageManager pm) {
		PackageInfo info = packageInfo(packageName, pm);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * The first install time in milliseconds, 0 when the package is not installed.
	 */
	public static long getInstallTime(String packageName, PackageManager pm) {
		PackageInfo info = packageInfo(packageName, pm);
		return info != null ? info.firstInstallTime : 0;
	}

	/**
	 * The icon of the app inside an APK file, null when the file cannot be read.
	 */
	public static Drawable getApkIcon(PackageManager pm, String apkPath) {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		info.applicationInfo.sourceDir = apkPath;
		info.applicationInfo.publicSourceDir = apkPath;
		return info.applicationInfo.loadIcon(pm);
	}

	public static Drawable loadApkIcon(PackageManager pm, String apkPath) {
		return getApkIcon(pm, apkPath);
	}

	// ---------------------------------------------------------------- installing and removing

	/**
	 * Hands the APK to the system installer.
	 */
	public static void install(File apk, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
		activity.startActivity(intent);
	}

	/**
	 * Installs as root without asking, at location (1 SD card, 2 phone, 3 the system's choice).
	 */
	public static boolean installApk(String apkPath, Context c, int location) {
		String option = location == 1 ? "-s " : location == 2 ? "-f " : "";
		return RootHelper.execute("pm install -r " + option + quote(apkPath));
	}

	public static boolean install(String apkPath, Context c, int location) {
		return installApk(apkPath, c, location);
	}

	public static boolean installPackage(String apkPath, Context c, int location) {
		return installApk(apkPath, c, location);
	}

	/**
	 * install true hands the app's APK to the installer again; false asks the user to uninstall
	 * the app.
	 */
	public static void installApp(Activity activity, ApplicationInfo info, boolean install) {
		if (install) {
			install(new File(info.sourceDir), activity);
		} else {
			handleApplication(activity, info);
		}
	}

	/**
	 * Asks the user (through the system) to uninstall the app; the answer comes back as request
	 * 313, which lets the waiting uninstall task go on.
	 */
	public static void handleApplication(Activity activity, ApplicationInfo info) {
		promptUninstall(activity, info, 313);
	}

	public static void promptUninstall(Activity activity, ApplicationInfo info, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)),
				requestCode);
	}

	/**
	 * The app leaves the app list before it is removed.
	 */
	public static void uninstall(ApplicationInfo info) {
		removeAppInfo(info);
	}

	public static boolean silentUninstall(String packageName, PackageManager pm) {
		return RootHelper.execute("pm uninstall " + packageName);
	}

	/**
	 * Removes a system app's APK as root (the system partition is made writable first).
	 */
	public static boolean removeSystemApk(String apkPath) {
		RootHelper.execute("mount -o remount,rw /system");
		return RootHelper.execute("rm " + quote(apkPath));
	}

	// ---------------------------------------------------------------- opening apps

	public static void openApp(Activity activity, ApplicationInfo info) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
		if (intent == null) {
			AppUtils.showToast(activity, R.string.operate_failed);
			return;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppUtils.showToast(activity, R.string.operate_failed);
		}
	}

	public static void handleAppClick(Activity activity, ApplicationInfo info) {
		openApp(activity, info);
	}

	public static void showAppDetails(Activity activity, ApplicationInfo info) {
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + info.packageName)));
	}

	// ---------------------------------------------------------------- backups

	/**
	 * The folder app backups go to (the setting, by default "backup_apps" on the external
	 * storage).
	 */
	public static String getBackupDir(SettingsStore settings) {
		return settings.getBackUpAppDir();
	}

	public static String getBackupPath(SettingsStore settings) {
		return getBackupDir(settings);
	}

	public static String getBackupName(SettingsStore settings) {
		return getBackupDir(settings);
	}

	/**
	 * The backup's file name: the app's label and ".apk".
	 */
	public static String getAppFileName(ApplicationInfo info, PackageManager pm) {
		return pm.getApplicationLabel(info) + ".apk";
	}

	/**
	 * Copies the app's APK into dir (made when missing) and gives the copy.
	 */
	public static File getApkFile(ApplicationInfo info, PackageManager pm, String dir) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File apk = new File(folder, getAppFileName(info, pm).replace("/", ""));
		AppUtils.copyStream(new FileInputStream(info.sourceDir), new FileSink(apk));
		return apk;
	}

	public static boolean backupToLocal(ApplicationInfo info, PackageManager pm, String dir) {
		try {
			return getApkFile(info, pm, dir).exists();
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean saveBackup(ApplicationInfo info, PackageManager pm, String dir) {
		return backupToLocal(info, pm, dir);
	}

	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
