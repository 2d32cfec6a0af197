package obbetra.fehd.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.Toast;

import com.trustlook.antivirus.utils.AppInfo;
import com.valvolio.java.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.gallery.MediaStoreHelper;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.settings.SettingsStore;

/**
 * The app's shared static helpers: toasts, size and date text, stream copying, the app's folders,
 * storage, network and device facts, and opening files, apps and links.
 */
public class AppUtils {

	/**
	 * The cursor a QueryCursorLoader delivered last.
	 */
	public static Cursor lastCursor;

	/**
	 * Cleared when the gallery closes.
	 */
	public static boolean inGallery;

	private static Context context;
	private static SettingsStore settings;
	private static final Object lock = new Object();
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

	// ---------------------------------------------------------------- set-up

	public static void init() {
		init(FeApp.getInstance(), FeApp.getSettings());
	}

	public static void init(Context c) {
		init(c, FeApp.getSettings());
	}

	/**
	 * Keeps the application context and the settings that the other helpers read.
	 */
	public static void init(Context c, SettingsStore s) {
		if (c != null) {
			context = c.getApplicationContext();
		}
		if (s != null) {
			settings = s;
		}
	}

	public static void applySettings(Activity activity, SettingsStore s) {
		init(activity, s);
	}

	private static Context ctx() {
		return FeApp.getInstance() != null ? FeApp.getInstance() : context;
	}

	private static SettingsStore settings() {
		return FeApp.getSettings() != null ? FeApp.getSettings() : settings;
	}

	/**
	 * Drops the references kept for the main screen when it closes.
	 */
	public static void cleanup() {
		lastCursor = null;
		cleanUp();
	}

	/**
	 * Asks the VM to take back memory that was just let go (a closed archive).
	 */
	public static void cleanUp() {
		System.gc();
	}

	public static Object getLock() {
		return lock;
	}

	public static void log(String message) {
		Logger.debug(message);
	}

	// ---------------------------------------------------------------- toasts and messages

	public static void showToast(int resId) {
		showToast(null, resId);
	}

	public static void showToast(String text) {
		showToast(null, text);
	}

	public static void showToast(Context c, int resId) {
		showToast(c, resId, false);
	}

	public static void showToast(Context c, String text) {
		show(c, text, Toast.LENGTH_SHORT);
	}

	/**
	 * longToast true shows it for the long duration.
	 */
	public static void showToast(Context c, int resId, boolean longToast) {
		Context use = c != null ? c : ctx();
		show(use, use.getString(resId), longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void toast(int resId) {
		showToast(resId);
	}

	public static void showGlobalToast(int resId) {
		showToast(ctx(), resId);
	}

	public static void showActivityToast(Activity activity, int resId) {
		showToast(activity, resId);
	}

	public static void showLongToast(Context c, String text) {
		show(c, text, Toast.LENGTH_LONG);
	}

	/**
	 * A message stays up for the long toast duration.
	 */
	public static void showMessage(int resId) {
		showMessage(null, resId);
	}

	public static void showMessage(String text) {
		showMessage(null, text);
	}

	public static void showMessage(Context c, int resId) {
		showToast(c, resId, true);
	}

	public static void showMessage(Context c, String text) {
		show(c, text, Toast.LENGTH_LONG);
	}

	/**
	 * Shown on the main thread, whatever thread calls; with no context the application's is used.
	 */
	private static void show(Context c, CharSequence text, int duration) {
		Context use = c != null ? c.getApplicationContext() : ctx();
		UiAction action = new UiAction(UiAction.TOAST, use, text, duration);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			new Handler(Looper.getMainLooper()).post(action);
		}
	}

	/**
	 * Work that has to run on the main thread.
	 */
	private static class UiAction implements Runnable {
		static final int TOAST = 0;
		static final int HIDE_PROGRESS = 1;
		static final int REFRESH_PAGES = 2;

		private final int what;
		private final Context context;
		private final CharSequence text;
		private final int duration;

		UiAction(int what, Context context, CharSequence text, int duration) {
			this.what = what;
			this.context = context;
			this.text = text;
			this.duration = duration;
		}

		public void run() {
			switch (what) {
			case TOAST:
				Toast.makeText(context, text, duration).show();
				break;
			case HIDE_PROGRESS:
				((FileLister) context).setSupportProgressBarIndeterminateVisibility(false);
				break;
			case REFRESH_PAGES:
				((FileLister) context).refreshPages();
				break;
			}
		}
	}

	private static void onMainScreen(int what) {
		FileLister lister = FileLister.getInstance();
		if (lister != null) {
			lister.runOnUiThread(new UiAction(what, lister, null, 0));
		}
	}

	/**
	 * Hides the main screen's busy indicator.
	 */
	public static void hideProgress() {
		onMainScreen(UiAction.HIDE_PROGRESS);
	}

	/**
	 * Redraws the pages of the main screen, so they show the new sharing state.
	 */
	public static void refreshShareStatus() {
		notifyFilesChanged();
	}

	// ---------------------------------------------------------------- text

	/**
	 * Bytes as "512 B", "1.50 KB", "2.00 GB" (two decimals, a dot).
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value) + " " + units[unit];
	}

	public static String formatFileSize(long size) {
		return formatSize(size);
	}

	/**
	 * Milliseconds as local "yyyy-MM-dd HH:mm".
	 */
	public static String formatDate(long time) {
		return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(time));
	}

	public static String formatDateTime(long time) {
		return formatDate(time);
	}

	public static String formatTime(long time) {
		return formatDate(time);
	}

	/**
	 * Reads an RFC 3339 time such as "2013-01-21T14:30:00-08:00" or "2013-01-21T14:30:00.000Z";
	 * without a zone it is taken as UTC.
	 */
	public static Date parseDate(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		String rest = text.substring(19);
		if (rest.startsWith(".")) {
			int i = 1;
			while (i < rest.length() && Character.isDigit(rest.charAt(i))) {
				i++;
			}
			rest = rest.substring(i);
		}
		format.setTimeZone(TimeZone.getTimeZone(rest.length() == 0 || rest.equals("Z") ? "UTC" : "GMT" + rest));
		return format.parse(text.substring(0, 19));
	}

	public static long toTimestamp(Date date) {
		return date.getTime();
	}

	/**
	 * Turns the text of a list ("[a, b]", as List.toString writes it) back into the list.
	 */
	public static List<String> hashKey(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			String body = text.trim();
			if (body.startsWith("[") && body.endsWith("]")) {
				body = body.substring(1, body.length() - 1);
			}
			for (String s : body.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	/**
	 * The key a file name is searched by: lower case.
	 */
	public static String toSearchKey(String name) {
		return name.toLowerCase(Locale.US);
	}

	/**
	 * The last part of a path or URL.
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Resolves "." and ".." and repeated separators: "/a/./b/../c//d" gives "/a/c/d".
	 */
	public static String normalizePath(String path) {
		List<String> parts = new ArrayList<String>();
		for (String p : path.split("/")) {
			if (p.length() == 0 || p.equals(".")) {
				continue;
			}
			if (p.equals("..")) {
				if (!parts.isEmpty()) {
					parts.remove(parts.size() - 1);
				}
			} else {
				parts.add(p);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			sb.append('/').append(p);
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	/**
	 * path itself when nothing is there, else the first free "name (n).ext" beside it.
	 */
	public static String resolveTargetPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return path;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1;; i++) {
			File candidate = new File(file.getParent(), base + " (" + i + ")" + ext);
			if (!candidate.exists()) {
				return candidate.getPath();
			}
		}
	}

	/**
	 * The name a downloaded icon is cached under: the MD5 of its URL.
	 */
	public static String cacheName(String url) {
		return Md5Util.md5String(url);
	}

	// ---------------------------------------------------------------- streams

	/**
	 * Copies all of in to out, then closes both.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		copyStream(in, out, 8192);
	}

	public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
		try {
			byte[] buffer = new byte[bufferSize];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			IoUtils.closeAll(in, out);
		}
	}

	public static void copyAll(InputStream in, OutputStream out, int bufferSize) throws IOException {
		copyStream(in, out, bufferSize);
	}

	/**
	 * "Finish" when everything was copied, else the error. tag only names the copy in the log.
	 */
	public static String copyStream(InputStream in, OutputStream out, int bufferSize, String tag) {
		try {
			copyStream(in, out, bufferSize);
			return "Finish";
		} catch (IOException e) {
			Logger.debug(tag, "copy failed: " + e);
			return e.toString();
		}
	}

	/**
	 * false when the copy fails or task is cancelled on the way; length is the expected size.
	 */
	public static boolean copyStream(InputStream in, OutputStream out, int bufferSize, long length, CopyTask task) {
		try {
			byte[] buffer = new byte[bufferSize];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (task != null && task.isCancelled()) {
					return false;
				}
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.warn(e);
			return false;
		} finally {
			IoUtils.closeAll(in, out);
		}
	}

	public static String streamToString(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toString(charset);
	}

	public static String readStream(InputStream in, String charset) throws IOException {
		return streamToString(in, charset);
	}

	public static String readStream(InputStream in) throws IOException {
		return streamToString(in, "UTF-8");
	}

	public static String readString(InputStream in, String charset) throws IOException {
		return streamToString(in, charset);
	}

	public static String readStreamAsString(InputStream in, String charset) throws IOException {
		return streamToString(in, charset);
	}

	public static String readText(InputStream in, String charset) {
		try {
			return streamToString(in, charset);
		} catch (IOException e) {
			return "";
		}
	}

	public static Cursor query(Context c, Uri uri, String[] projection, String selection, String[] args, String order) {
		return c.getContentResolver().query(uri, projection, selection, args, order);
	}

	public static Cursor queryCursor(Context c, Uri uri, String[] projection, String selection, String[] args, String order) {
		return query(c, uri, projection, selection, args, order);
	}

	// ---------------------------------------------------------------- files

	public static long getFileSize(String path) {
		return sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(File file) {
		return FileUtils.deleteRecursive(file);
	}

	public static boolean deleteDir(File dir) {
		return FileUtils.deleteRecursive(dir);
	}

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean prepareDirectory(String path) {
		return createDirectory(path);
	}

	public static List<String> listFilePaths(File dir) {
		List<String> paths = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				paths.add(f.getPath());
			}
		}
		return paths;
	}

	public static String getFileMd5(File file) {
		try {
			return Md5Util.md5FromStream(new FileInputStream(file), new AtomicBoolean(false));
		} catch (IOException e) {
			return "";
		}
	}

	public static byte[] md5Bytes(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
	}

	/**
	 * Sets the picture as the wallpaper; false when that fails.
	 */
	public static Boolean performFileOperation(File file, Activity activity) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			WallpaperManager.getInstance(activity).setStream(in);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Copying to or from path needs root: root is on and the place cannot be written (a file that
	 * does not exist yet counts by its folder).
	 */
	public static boolean needsRoot(String path) {
		File file = new File(path);
		File target = file.exists() ? file : file.getParentFile();
		return RootHelper.hasRootPermission() && target != null && !target.canWrite();
	}

	public static Uri getUriForFile(Context c, File file) {
		return Uri.fromFile(file);
	}

	// ---------------------------------------------------------------- media index and lists

	/**
	 * Has the media scanner look at the path again, so the index follows a change (a file that is
	 * gone drops out).
	 */
	public static void scanMedia(Context c, FileEntry entry) {
		MediaStoreHelper.broadcastScanFile(c, entry.getFullPath());
	}

	public static void scanMedia(Context c, File file) {
		MediaStoreHelper.broadcastScanFile(c, file.getPath());
	}

	public static void refreshEntry(Context c, FileEntry entry) {
		scanMedia(c, entry);
	}

	public static void refreshFile(Context c, File file) {
		scanMedia(c, file);
	}

	public static void onEntryRenamed(Context c, FileEntry entry) {
		scanMedia(c, entry);
	}

	/**
	 * Removes the path's row from the media index.
	 */
	public static void removeFileFromMedia(Context c, File file) {
		c.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
				MediaStore.MediaColumns.DATA + "=?", new String[] { file.getPath() });
	}

	public static void removeEntryFromMedia(Context c, FileEntry entry) {
		removeFileFromMedia(c, new File(entry.getFullPath()));
	}

	public static void notifyDeleted(Context c, FileEntry entry) {
		removeEntryFromMedia(c, entry);
	}

	/**
	 * Redraws the pages of the main screen, so they show the changed files.
	 */
	public static void notifyFilesChanged() {
		onMainScreen(UiAction.REFRESH_PAGES);
	}

	public static void refreshProvider(final FileDataProvider provider) {
		// Called from background tasks: the list is reloaded on the main thread.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(provider::reload);
	}

	// ---------------------------------------------------------------- storage

	private static String external() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageMounted() {
		return isSdcardReady();
	}

	public static boolean isExternalStorageReady() {
		return isSdcardReady();
	}

	public static boolean hasExternalStorage() {
		return isSdcardReady();
	}

	/**
	 * The external storage can at least be read (it may be mounted read-only).
	 */
	public static boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean canReadMediaStorage() {
		return isStorageAvailable();
	}

	public static boolean isMediaProviderReady() {
		return isStorageAvailable();
	}

	public static boolean hasExtraStorage() {
		return isStorageAvailable();
	}

	public static boolean hasSecondaryStorage() {
		return isStorageAvailable();
	}

	public static String getExternalStoragePath() {
		return external();
	}

	public static String getSdcardPath() {
		return external();
	}

	public static String getRootPath() {
		return external();
	}

	public static String getDefaultPath() {
		return external();
	}

	/**
	 * null while the external storage is not mounted.
	 */
	public static String getStoragePath() {
		return isSdcardReady() ? external() : null;
	}

	/**
	 * The folder the main screen shows now, null without one.
	 */
	public static String getActiveProviderPath() {
		FileLister lister = FileLister.getInstance();
		FileDataProvider provider = lister != null ? lister.getCurrentProvider() : null;
		return provider != null ? provider.getCurrentPath() : null;
	}

	/**
	 * The folder the file chooser opened last, else the external storage.
	 */
	public static String getStartPath() {
		SettingsStore s = settings();
		String path = s != null ? s.getFileChooserPath() : null;
		return path != null && new File(path).isDirectory() ? path : external();
	}

	/**
	 * The storage a path lies on, by its canonical path, so two names of one place compare equal.
	 */
	public static String getStorageRoot(Context c, String path) {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return path;
		}
	}

	/**
	 * "used / total" of the storage at path.
	 */
	public static String formatPathInfo(Context c, String path) {
		File f = new File(path);
		return formatSize(f.getTotalSpace() - f.getFreeSpace()) + " / " + formatSize(f.getTotalSpace());
	}

	public static String getStorageSummary(Context c, String path) {
		return formatPathInfo(c, path);
	}

	public static long getPathSize(String path) {
		return new File(path).getTotalSpace();
	}

	/**
	 * Free bytes at path.
	 */
	public static long getFreeSpace(String path) {
		return new File(path).getFreeSpace();
	}

	/**
	 * The phone's internal storage (the data partition); -1 when it cannot be read.
	 */
	public static long getTotalSpace(Context c) {
		long total = Environment.getDataDirectory().getTotalSpace();
		return total > 0 ? total : -1;
	}

	public static long getFreeSpace(Context c) {
		long total = Environment.getDataDirectory().getTotalSpace();
		return total > 0 ? Environment.getDataDirectory().getFreeSpace() : -1;
	}

	/**
	 * The external storage, for when the internal one cannot be read.
	 */
	public static long getDefaultTotalSpace() {
		return Environment.getExternalStorageDirectory().getTotalSpace();
	}

	public static long getDefaultFreeSpace() {
		return Environment.getExternalStorageDirectory().getFreeSpace();
	}

	// ---------------------------------------------------------------- the app's folders

	private static String dir(File dir) {
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The app's own folder on the external storage (its files folder there), else on the
	 * internal one.
	 */
	public static String getAppDir() {
		File dir = ctx().getExternalFilesDir(null);
		return dir(dir != null ? dir : ctx().getFilesDir());
	}

	public static String getAppDataDir() {
		return getAppDir();
	}

	public static String getStorageDir() {
		return getAppDir();
	}

	public static String getDataPath() {
		return getAppDir();
	}

	public static String getTempDir() {
		return dir(new File(getAppDir(), "temp"));
	}

	public static String getIconDir() {
		return dir(new File(getAppDir(), "icons"));
	}

	public static String getCacheDir() {
		File dir = ctx().getExternalCacheDir();
		return dir(dir != null ? dir : ctx().getCacheDir());
	}

	public static String cacheDir() {
		return getCacheDir();
	}

	/**
	 * Downloads go to the shared Download folder.
	 */
	public static String getDownloadDir() {
		return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
	}

	public static String getDownloadPath() {
		return getDownloadDir();
	}

	/**
	 * Files that other devices send land in "Received" inside the Download folder.
	 */
	public static String getReceiveDir() {
		return dir(new File(getDownloadDir(), "Received"));
	}

	public static String getReceiveDirectory() {
		return getReceiveDir();
	}

	// ---------------------------------------------------------------- the safe box
	// Each kind (files, images, music, videos) has its folder under ".Safe" on the external
	// storage; a file that cannot be moved there goes to the kind's second folder inside the
	// app's own folder. The safe box lists both.

	private static String safe(String kind) {
		return dir(new File(external() + "/.Safe/" + kind));
	}

	private static String safeSecond(String kind) {
		return getAppDir() + "/.Safe/" + kind;
	}

	public static String getSafeBoxPath() {
		return safe("file");
	}

	public static String getAllCategory() {
		return getSafeBoxPath();
	}

	public static String getSafeboxFileDir() {
		return getSafeBoxPath();
	}

	public static String getDocumentPath() {
		return getSafeBoxPath();
	}

	public static String getAllFolder() {
		return safeSecond("file");
	}

	public static String getSafeboxDocumentPath() {
		return getAllFolder();
	}

	public static String getSafeBoxImagePath() {
		return safe("image");
	}

	public static String getImagesCategory() {
		return getSafeBoxImagePath();
	}

	public static String getSafeboxPictureDir() {
		return getSafeBoxImagePath();
	}

	public static String getPicturePath() {
		return getSafeBoxImagePath();
	}

	public static String getImagesFolder() {
		return safeSecond("image");
	}

	public static String getSafeboxPicturePath() {
		return getImagesFolder();
	}

	public static String getSafeBoxMusicPath() {
		return safe("music");
	}

	public static String getMusicCategory() {
		return getSafeBoxMusicPath();
	}

	public static String getSafeboxMusicDir() {
		return getSafeBoxMusicPath();
	}

	public static String getMusicPath() {
		return getSafeBoxMusicPath();
	}

	public static String getMusicFolder() {
		return safeSecond("music");
	}

	public static String getSafeboxMusicPath() {
		return getMusicFolder();
	}

	public static String getSafeBoxVideoPath() {
		return safe("video");
	}

	public static String getVideoCategory() {
		return getSafeBoxVideoPath();
	}

	public static String getSafeboxVideoDir() {
		return getSafeBoxVideoPath();
	}

	public static String getVideoPath() {
		return getSafeBoxVideoPath();
	}

	public static String getVideoFolder() {
		return safeSecond("video");
	}

	public static String getSafeboxVideoPath() {
		return getVideoFolder();
	}

	public static void initSafeBoxDir() {
		createDirectory(getSafeBoxPath());
		createDirectory(getAllFolder());
	}

	public static void initSafeBoxImageDir() {
		createDirectory(getSafeBoxImagePath());
		createDirectory(getImagesFolder());
	}

	public static void initSafeBoxMusicDir() {
		createDirectory(getSafeBoxMusicPath());
		createDirectory(getMusicFolder());
	}

	public static void initSafeBoxVideoDir() {
		createDirectory(getSafeBoxVideoPath());
		createDirectory(getVideoFolder());
	}

	/**
	 * ".Safe" holds something besides the kinds' folders: data kept the way an earlier version
	 * did.
	 */
	public static boolean hasSafeboxData() {
		String[] names = new File(external(), ".Safe").list();
		if (names != null) {
			for (String name : names) {
				if (!java.util.Arrays.asList("file", "image", "music", "video").contains(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The safe box's storage cannot be written now.
	 */
	public static boolean isSafeboxRestricted() {
		return !isSdcardReady();
	}

	// ---------------------------------------------------------------- network

	private static NetworkInfo network(Context c, int type) {
		return ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(type);
	}

	public static boolean isWifiConnected(Context c) {
		NetworkInfo info = network(c, ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isWifiAvailable(Context c) {
		return isWifiConnected(c);
	}

	public static boolean isMobileConnected(Context c) {
		NetworkInfo info = network(c, ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	public static boolean isMobileAvailable(Context c) {
		return isMobileConnected(c);
	}

	public static boolean isEthernetConnected(Context c) {
		NetworkInfo info = network(c, ConnectivityManager.TYPE_ETHERNET);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context c) {
		return NetworkUtil.isNetworkConnected(c);
	}

	public static boolean isNetworkAvailable(Context c) {
		return NetworkUtil.isNetworkConnected(c);
	}

	/**
	 * Mobile data is switched on (connected or not).
	 */
	public static boolean isMobileEnabled(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			return (Boolean) ConnectivityManager.class.getMethod("getMobileDataEnabled").invoke(cm);
		} catch (Exception e) {
			return isMobileConnected(c);
		}
	}

	private static WifiManager wifi(Context c) {
		return (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiEnabled(Context c) {
		return wifi(c).isWifiEnabled();
	}

	/**
	 * The phone works as a Wi-Fi hotspot.
	 */
	public static boolean isWifiApEnabled(Context c) {
		try {
			return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifi(c));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The phone's IPv4 address on the Wi-Fi it is connected to, "" when there is none.
	 */
	public static String getWifiAddress() {
		WifiInfo info = wifi(ctx()).getConnectionInfo();
		int ip = info != null ? info.getIpAddress() : 0;
		if (ip == 0) {
			return "";
		}
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/**
	 * The phone's IPv4 address on its own hotspot (a wlan or ap interface), "" when there is none.
	 */
	public static String getWifiApIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = ni.getName();
				if (name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan")) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
							return address.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.warn(e);
		}
		return "";
	}

	/**
	 * The kind of the active network ("WIFI", "MOBILE" ...), "" without one.
	 */
	public static String getNetworkText(Context c) {
		NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	/**
	 * Without a network, asks the user to connect and runs r once connected.
	 */
	public static void promptNetworkThenRun(Activity activity, Runnable r) {
		if (NetworkUtil.checkNetworkOrPrompt(activity, activity.getString(R.string.network_no_connection), r, null)) {
			r.run();
		}
	}

	public static boolean isServiceRunning(Context c, String className) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps Wi-Fi awake for a transfer; releaseProxy lets it go again.
	 */
	public static void prepareTransfer() {
		WifiManager.WifiLock wifiLock = FeApp.getWifiLock();
		if (wifiLock != null && !wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}

	public static void releaseProxy() {
		WifiManager.WifiLock wifiLock = FeApp.getWifiLock();
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	// ---------------------------------------------------------------- the app and the device

	public static Class<?> getMainActivityClass() {
		return FileLister.class;
	}

	public static Class<?> getLauncherActivityClass() {
		return FileLister.class;
	}

	/**
	 * The main screen shows the progress of a Wi-Fi receive (extra "wifiReceive").
	 */
	public static Class<?> getTransferActivity() {
		return FileLister.class;
	}

	public static String getPackageName(Context c) {
		return c.getPackageName();
	}

	public static String getOwnPackageName(Context c) {
		return c.getPackageName();
	}

	public static String getAppName(Context c) {
		return c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
	}

	private static PackageInfo packageInfo(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context c) {
		return packageInfo(c).versionName;
	}

	public static int getVersionCode(Context c) {
		return packageInfo(c).versionCode;
	}

	/**
	 * The change log is looked up by the version it belongs to.
	 */
	public static String getChangeLogText(Context c) {
		return getVersionName(c);
	}

	/**
	 * The code the purchase service knows the app by: its package name encrypted.
	 */
	public static String getAppCode(Context c) {
		return new Crypto().encode(c.getPackageName());
	}

	public static String getAndroidId(Context c) {
		return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId(Context c) {
		return getAndroidId(c);
	}

	/**
	 * The MD5 of the Android id, which the services know this device by.
	 */
	public static String getMachineCode(Context c) {
		return Md5Util.md5String(getAndroidId(c));
	}

	public static String getDeviceCode(Context c) {
		return getMachineCode(c);
	}

	public static String getDeviceName(Context c) {
		return android.os.Build.MODEL;
	}

	/**
	 * Which of StringTable's key sets this build uses.
	 */
	public static int getKeyIndex() {
		return 0;
	}

	public static boolean canSendSms(Context c) {
		return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * The language setting (30 and 31 are the two Chinese ones; 1 follows the system).
	 */
	public static boolean isChineseLocale(SettingsStore s) {
		int language = s.getLanguageSetting();
		return language == 30 || language == 31
				|| (language == 1 && "zh".equals(Locale.getDefault().getLanguage()));
	}

	public static int getScreenWidth(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPixels(int dp, Context c) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
	}

	/**
	 * Every installed app by package name, with its APK path and size.
	 */
	public static Map<String, AppInfo> getInstalledApps(Context c) {
		PackageManager pm = c.getPackageManager();
		Map<String, AppInfo> apps = new HashMap<String, AppInfo>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			AppInfo app = new AppInfo(info.loadLabel(pm).toString(), info.packageName);
			app.setApkPath(info.sourceDir);
			app.setSizeInBytes(new File(info.sourceDir).length());
			apps.put(info.packageName, app);
		}
		return apps;
	}

	// ---------------------------------------------------------------- WeChat pictures

	/**
	 * WeChat's picture folder, null when it has none.
	 */
	public static String getWeixinDir(Context c) {
		String[] candidates = { external() + "/tencent/MicroMsg/WeiXin",
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/WeiXin" };
		for (String path : candidates) {
			if (new File(path).isDirectory()) {
				return path;
			}
		}
		return null;
	}

	public static List<FileEntry> getWeixinPictures(Context c) {
		List<FileEntry> items = new ArrayList<FileEntry>();
		String dir = getWeixinDir(c);
		File[] files = dir != null ? new File(dir).listFiles() : null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && FileUtils.isImage(f)) {
					items.add(EntryLookup.fromPath(f.getPath()));
				}
			}
		}
		return items;
	}

	// ---------------------------------------------------------------- opening things
	// The (target, extra, flag, text, activity, flag, flag) members open what target names;
	// only target, extra and activity matter here.

	private static boolean view(Context c, Uri uri, String mime) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (mime != null && mime.length() > 0) {
			intent.setDataAndType(uri, mime);
		} else {
			intent.setData(uri);
		}
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			c.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			showToast(c, R.string.operate_failed);
			return false;
		}
	}

	private static boolean launch(Context c, String packageName) {
		Intent intent = packageName != null ? c.getPackageManager().getLaunchIntentForPackage(packageName) : null;
		if (intent == null) {
			return false;
		}
		c.startActivity(intent);
		return true;
	}

	public static void openUrl(String url, String extra, boolean b1, String text, Activity activity, boolean b2, boolean b3) {
		view(activity, Uri.parse(url), null);
	}

	public static void openFile(String path, String mimeType, boolean b1, String text, Activity activity, boolean b2, boolean b3) {
		view(activity, Uri.fromFile(new File(path)), mimeType);
	}

	/**
	 * Starts the app when it is installed, else installs the APK at apkPath.
	 */
	public static void openPackage(String apkPath, String packageName, boolean b1, String text, Activity activity, boolean b2, boolean b3) {
		if (!launch(activity, packageName)) {
			view(activity, Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		}
	}

	public static void launchApp(String path, String packageName, boolean b1, String text, Activity activity, boolean b2, boolean b3) {
		openPackage(path, packageName, b1, text, activity, b2, b3);
	}

	/**
	 * Starts the app when it is installed, else follows its download link with UrlResolveTask.
	 */
	public static void launchOrDownload(String url, String packageName, boolean b1, String text, Activity activity, boolean b2, boolean b3) {
		if (!launch(activity, packageName)) {
			new com.valvolio.java.task2.ProgressTask(new UrlResolveTask(b1, activity, url, b2, b3, text), false).start(activity);
		}
	}

	/**
	 * A link opens in the browser; a path opens in the main screen.
	 */
	public static void openLocation(String location, String extra, boolean b1, String text, Activity activity, boolean b2, boolean b3) {
		if (location.contains("://")) {
			view(activity, Uri.parse(location), null);
		} else if (FileLister.getInstance() != null) {
			FileLister.getInstance().openFile(new File(location));
		}
	}

	/**
	 * Opens the link in Google Play only; without Play nothing opens.
	 */
	public static void onlyOpenMarket(Uri uri, Context c) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage("com.android.vending");
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(c, R.string.operate_failed);
		}
	}

	public static void onlyOpenMarket(String url, Context c) {
		onlyOpenMarket(Uri.parse(url), c);
	}

	/**
	 * Opens the app's page in Google Play, where the update is.
	 */
	public static void startUpdate(Context c) {
		onlyOpenMarket("market://details?id=" + c.getPackageName(), c);
	}

	/**
	 * Shares the files with another app; the share sheet comes up over activity.
	 */
	public static void shareFiles(Collection<File> files, Activity activity, boolean b) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File f : files) {
			uris.add(Uri.fromFile(f));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send)));
	}

	public static void shareFile(File file, Activity activity, boolean b) {
		shareFile(Uri.fromFile(file), activity, b);
	}

	public static void shareFile(String path, Activity activity, boolean b) {
		shareFile(new File(path), activity, b);
	}

	public static void shareFile(Uri uri, Activity activity, boolean b) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String mime = FileUtils.getMimeType(FileUtils.getExtension(uri.getPath() != null ? uri.getPath() : ""));
		intent.setType(mime != null ? mime : "*/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send)));
	}

	/**
	 * The settings that the service keeps for the user, as sent by SettingsSyncThread.
	 */
	public static org.json.JSONObject buildSettingsPayload(Context c, SettingsStore s) throws org.json.JSONException {
		org.json.JSONObject data = new org.json.JSONObject();
		data.put("Language", s.getLanguageSetting());
		data.put("Theme", s.getThemeSetting());
		data.put("ShowHidden", s.isShowHiddenDirs());
		data.put("Root", s.isRootEnabled());
		org.json.JSONObject json = new org.json.JSONObject();
		json.put("Type", "settings");
		json.put("Code", getAppCode(c));
		json.put("Mcode", getMachineCode(c));
		json.put("Data", data);
		return json;
	}
}
