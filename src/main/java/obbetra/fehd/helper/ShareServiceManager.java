/*
 * Starts and stops the app's FTP sharing, web sharing and downloader background services. Each
 * started service's Intent is kept in a static field, so later stop calls can target it and
 * isFtpRunning can answer from it. Starting FTP first stops any earlier FTP service and saves the
 * shared root in settings, then launches FTPServerService with a "rootdir" extra. After that it
 * can show the address and credentials, take the wake lock, refresh share status and turn on the
 * notification. Stopping ends the service, releases the locks and clears the notification when
 * notify-icon is enabled. All state is static and relies on the FileLister and FeApp singletons.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.content.Intent;

import com.valvolio.downloader.DownloadRequest;
import com.valvolio.downloader.DownloaderService;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.ftpserver.FTPServerService;

public class ShareServiceManager {

	/**
	 * A non-null value means the service was started through this class; the stop methods reset it
	 * to null.
	 */
	private static Intent webServerIntent = null;
	private static Intent ftpServerIntent = null;
	private static Intent downloaderIntent = null;

	/**
	 * Set to the root of the last FTP start that had a non-null source; stopping does not clear
	 * it.
	 */
	public static FileEntry ftpSource;

	/**
	 * Matched against the running services list by AppUtils.isServiceRunning.
	 */
	static String downloaderClassName = "com.valvolio.downloader.DownloaderService";

	/**
	 * Stops the service only when intent is non-null, but releases held wake and Wi-Fi locks in
	 * either case. Exceptions from the lock calls are swallowed so that a stop always completes.
	 */
	private static void releaseService(Intent intent) {
		final FileLister fileLister = FileLister.getInstance();
		if (null != intent) {
			fileLister.stopService(intent);
		}

		try {
			if (FeApp.getWakeLock().isHeld()) {
				FeApp.getWakeLock().release();
			}

			if (FeApp.getWifiLock().isHeld()) {
				FeApp.getWifiLock().release();
			}
		} catch (Exception e) {

		}
	}

	public static void stopWebSharing(boolean isShowMessage) {
		final FileLister fileLister = FileLister.getInstance();

		// The locks are released here even when web sharing was not running.
		releaseService(webServerIntent);
		webServerIntent = null;

		if (isShowMessage) {
			AppUtils.showToast(fileLister,
					fileLister.getString(R.string.share_close_ok));
		}

		if (null != FeApp.getNotificationBar()) {
			if (FeApp.getSettings().isNotifyIcon()) {
				FeApp.getNotificationBar().setWebSharingNotification(fileLister, false);
			}
		}
	}

	public static void stopFtpSharing(boolean isShowMessage) {
		final FileLister fileLister = FileLister.getInstance();

		// Unlike web sharing, this releases only the wake lock, and only when an FTP intent was
		// remembered; the Wi-Fi lock is left alone.
		if (null != ftpServerIntent) {
			fileLister.stopService(ftpServerIntent);
			ftpServerIntent = null;
			if (FeApp.getWakeLock().isHeld()) {
				FeApp.getWakeLock().release();
			}
		}

		if (isShowMessage) {
			AppUtils.showToast(fileLister,
					fileLister.getString(R.string.share_close_ok));
		}

		if (null != FeApp.getNotificationBar()) {
			if (FeApp.getSettings().isNotifyIcon()) {
				FeApp.getNotificationBar().setFtpSharingNotification(fileLister, false);
			}
		}

	}

	public static String startFtpSharing(String path, boolean isShowMessage) {
		String ftpInfo = "";
		final FileLister fileLister = FileLister.getInstance();

		// Stops any earlier server first so only one FTP service runs; false suppresses its toast.
		stopFtpSharing(false);
		// The path is saved before the start is attempted.
		FeApp.getSettings().setShareAllPath(path);

		// startFtpServer returns true on every path, so this branch always runs.
		if (true == startFtpForPath(path)) {
			if (isShowMessage) {
				new AlertDialog.Builder(fileLister)
						.setTitle(R.string.network_share)
						.setMessage(
								fileLister.getString(R.string.ftp_success)
										+ "ftp://"
										+ NetworkUtil
												.getLocalIpAddress(fileLister)
										+ ":"
										+ FeApp.getSettings().getFtpPort()
										+ "/"
										+ "\n"
										+ fileLister.getString(R.string.web_user)
										+ " "
										+ FeApp.getSettings()
												.getFtpUserName()
										+ "\n"
										+ fileLister.getString(R.string.web_password)
										+ " "
										+ FeApp.getSettings()
												.getFtpPassword()).show();
			}

			ftpInfo = "ftp://"
					+ NetworkUtil.getLocalIpAddress(fileLister) + ":"
					+ FeApp.getSettings().getFtpPort()
					+ "/" + "\n"
					+ fileLister.getString(R.string.web_user) + " "
					+ FeApp.getSettings().getFtpUserName()
					+ "\n"
					+ fileLister.getString(R.string.web_password) + " "
					+ FeApp.getSettings().getFtpPassword();

			if (FeApp.getSettings().isFtpWakelock()) {
				FeApp.getWakeLock().acquire();
				// With reference counting off, one release call undoes every earlier acquire,
				// which lets the stop methods free the lock with a single call.
				FeApp.getWakeLock().setReferenceCounted(false);
				AppUtils.showLongToast(fileLister,
						fileLister.getString(R.string.share_power_warning));
			}

			AppUtils.refreshShareStatus();

			if (null != FeApp.getNotificationBar()) {
				if (FeApp.getSettings().isNotifyIcon()) {
					FeApp.getNotificationBar().setFtpSharingNotification(fileLister, true);
				}
			}
		}

		return ftpInfo;
	}

	private static boolean startFtpForPath(String path) {
		FileEntry source = EntryLookup.fromPath(path);
		return startFtpServer(source);
	}

	private static boolean startFtpServer(FileEntry source) {
		FileLister fileLister = FileLister.getInstance();

		if (null != ftpServerIntent) {
			fileLister.stopService(ftpServerIntent);
			ftpServerIntent = null;
		}

		ftpServerIntent = new Intent();
		ftpServerIntent.setClass(fileLister, FTPServerService.class);
		// A null source starts the server without a rootdir extra and keeps the previous
		// ftpSource.
		if (null != source) {
			ftpServerIntent.putExtra("rootdir", source.getFullPath());
			ftpSource = source;
		}

		// startService is asynchronous, so true is returned without confirming that the server
		// came up.
		fileLister.startService(ftpServerIntent);
		return true;
	}

	public static boolean isFtpRunning() {
		// Reports only whether an intent is remembered, not whether the service is actually alive.
		if (null == ftpServerIntent) {
			return false;
		} else {
			return true;
		}
	}

	public static void startDownloaderService(Context context,
			DownloadRequest request) {
		// Starts the service when the system does not list it or its static instance is null. The
		// request is attached as the "data" extra only on this path, so a request passed while the
		// service is already running is not delivered.
		if (!AppUtils.isServiceRunning(context, downloaderClassName)
				|| null == DownloaderService.getInstance()) {
			downloaderIntent = new Intent();
			if (null != request) {
				downloaderIntent.putExtra("data", request);
			}

			downloaderIntent.setClass(context, DownloaderService.class);
			context.startService(downloaderIntent);
		}
	}

	public static boolean isDownloaderRunning(Context context) {
		if (AppUtils.isServiceRunning(context, downloaderClassName)) {
			// Running means both that the system lists the service and that its static instance is
			// set.
			return null != DownloaderService.getInstance();
		} else {
			return false;
		}
	}

	public static void stopDownloaderService(Context context) {
		// Only a service started through this class's intent is stopped; the field is cleared
		// either way.
		if (null != downloaderIntent) {
			context.stopService(downloaderIntent);
		}

		downloaderIntent = null;
	}
}
