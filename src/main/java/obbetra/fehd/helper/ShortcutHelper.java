/*
 * Creates home-screen shortcuts for folders, files, FTP sharing and category views, and decodes
 * the intents those shortcuts send back into the main activity. A shortcut whose PATH is an
 * existing regular file opens that file directly. Any other shortcut targets the main activity,
 * carrying a "FileExpertShortcutIntentType" value plus string extras, and is sent with the
 * launcher's INSTALL_SHORTCUT broadcast. handleShortcutIntent reads that type value and either
 * opens a tab, opens a file, starts FTP sharing, opens the web-sharing flow or pushes a web page.
 * It returns whether it counted the intent as its own.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valvolio.file.FileFactory;
import com.valvolio.java.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.pagertab.TabController;
import obbetra.fehd.pagertab.pagedata.web.WebPage;

public class ShortcutHelper {
	/**
	 * params is read for PATH before its null check below, so callers must pass a map that holds a
	 * PATH entry.
	 */
	private static void createShortcut(Context context, String shortcutName,
			int iconRes, String values, Map<String, String> params) {
		// An empty name is replaced by the separator, so the launcher still gets a non-empty
		// label.
		if (shortcutName.length() == 0) {
			shortcutName = File.separator;
		}

		final File file2 = FileFactory.newFile(params
				.get("PATH"));

		Intent intent;
		// An existing regular file gets a direct open intent with no type extras, so a "startFile"
		// type reaches handleShortcutIntent only when the path was not an existing regular file at
		// creation. Folders and missing paths take the main-activity branch.
		if (file2.isFile()) {
			intent = FileUtils.createOpenIntent(file2, context);
		} else {
			intent = new Intent();
			intent.setClass(context, AppUtils.getMainActivityClass());
			// SINGLE_TOP delivers the intent to an existing top instance of the activity instead
			// of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			final Bundle bundle = new Bundle();
			bundle.putString("FileExpertShortcutIntentType", values);

			if (null != params) {
				// Every param is copied as a string extra, for example PATH, and MODE for category
				// shortcuts.
				for (String key : params.keySet()) {
					bundle.putString(key, params.get(key));
				}
			}

			intent.putExtras(bundle);
		}

		// intent can be null here only when it came from createOpenIntent; in that case a toast
		// replaces the broadcast.
		if (null == intent) {
			AppUtils.showGlobalToast(R.string.file_type_not_found);
		} else {
			final Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

			final Parcelable rr = Intent.ShortcutIconResource.fromContext(
					context, iconRes);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, rr);

			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			context.sendBroadcast(shortcutIntent);

			// The success toast follows the broadcast whether or not the launcher actually adds
			// the shortcut.
			AppUtils.showGlobalToast(R.string.create_success);
		}
	}

	private static Map<String, String> buildParamMap(String[] keys,
			String[] values) {
		// Returns null on a null array or unequal lengths; a repeated key keeps its last value.
		if (null != keys && null != values && keys.length == values.length) {
			final Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < keys.length; ++i) {
				map.put(keys[i], values[i]);
			}

			return map;
		} else {
			return null;
		}
	}

	public static void createShortcutFor(Context context, FileEntry fileEntry) {
		final String[] keys = { "PATH" };
		final String[] values = { fileEntry.getFullPath() };

		// type 1 is a directory
		if (fileEntry.getType() == 1) {
			// Directories get the folder icon and the "startFolder" type; all other entries go to
			// the per-type file shortcut.
			createShortcut(context, fileEntry.getName(),
					R.drawable.img_folder_icon, "startFolder",
					buildParamMap(keys, values));
		} else {
			createFileShortcut(context, fileEntry);
		}
	}

	public static void createKindsShortcut(Context context, int[] kindInfo,
			String path) {
		// mode 3 opens the cloud view
		if (kindInfo[1] == 3) {
			// kindInfo holds the label string resource at index 0, the mode at index 1 and the
			// icon resource at index 2. Mode 3 discards the given path.
			path = "fe://cloud";
		}

		final Map<String, String> map = new HashMap<String, String>();
		// MODE is stored as a string because every shortcut extra is a string; the handler parses
		// it back with Integer.valueOf.
		map.put("MODE", String.valueOf(kindInfo[1]));
		map.put("PATH", path);

		createShortcut(context, context.getString(kindInfo[0]), kindInfo[2],
				"startKinds", map);
	}

	public static void createFileShortcut(Context context, FileEntry fileEntry) {
		int icon = R.drawable.img_type_xls_icon;
		final String[] keys = { "PATH" };
		final String[] values = { fileEntry.getFullPath() };
		final String fileName = fileEntry.getName();

		// The name checks run in order and the first match sets the icon; a name with no match
		// gets the generic file icon, so the initial value is always overwritten.
		if (FileUtils.isAudio(fileName)) {
			icon = R.drawable.img_class_music_icon;
		} else if (FileUtils.isImage(fileName)) {
			icon = R.drawable.img_class_gallery_icon;
		} else if (FileUtils.isPdf(fileName)) {
			icon = R.drawable.img_type_pdf_icon;
		} else if (FileUtils.isWord(fileName)) {
			icon = R.drawable.img_type_doc_icon;
		} else if (FileUtils.isPpt(fileName)) {
			icon = R.drawable.img_type_ppt_icon;
		} else if (FileUtils.isExcel(fileName)
				|| FileUtils.isExcelX(fileName)) {
			icon = R.drawable.img_type_xls_icon;
		} else if (FileUtils
				.isApk(fileName)) {
			icon = R.drawable.img_class_app_icon;
		} else if (FileUtils.isVideo(fileName)) {
			icon = R.drawable.img_class_video_icon;
		} else {
			icon = R.drawable.img_class_file_icon;
		}

		createShortcut(context, fileName, icon, "startFile",
				buildParamMap(keys, values));
	}

	public static void createFtpShortcut(Context context, FileEntry fileEntry) {
		final String[] keys = { "PATH" };
		final String[] values = { fileEntry.getFullPath() };

		createShortcut(context, fileEntry.getName(),
				R.drawable.img_share_ftp_icon, "startFtpSharing",
				buildParamMap(keys, values));
	}

	/**
	 * Returns true when the intent was a shortcut this method handled, so the caller can skip its
	 * own handling.
	 */
	public static boolean handleShortcutIntent(TabController tabController,
			Intent intent) {
		boolean isInternalCall = false;

		if (null != intent) {
			final Bundle bundle = intent.getExtras();
			if (null != bundle) {
				final String string = bundle
						.getString("FileExpertShortcutIntentType");

				if (null != string) {
					if (string.equals("startFolder")) {
						Logger.debug("Jordan",
								"mode=" + intent.getIntExtra("MODE", -1));
						Logger.debug("Jordan",
								"path=" + intent.getStringExtra("PATH"));

						// The whole intent, with its PATH and MODE extras, is passed to the new
						// DIR tab, which is then selected.
						tabController.selectTabById(tabController.openTab(TabType.DIR,
								intent));

						isInternalCall = true;
					} else if (string.equals("startFile")) {
						String fullPath = bundle.getString("PATH");
						FileEntry fileEntry = EntryLookup.fromPath(fullPath);

						// The file is opened only while the local file provider is current;
						// otherwise nothing opens, yet the intent is still reported as handled.
						if (FileLister.getInstance().getCurrentProvider() instanceof FileListDataProvider) {
							if (fileEntry.exists()) {
								FileUtils.openFileSmart(fileEntry, tabController.getActivity());
							} else {
								AppUtils.showActivityToast(tabController.getCurrentPage().getActivity(), R.string.file_not_exists);
							}
						}

						isInternalCall = true;
					} else if (string.equals("startFtpSharing")) {
						if (!AppUtils.isNetworkConnected(FileLister.getInstance())) {
							Dialogs.showNetworkSettingsDialog(FileLister.getInstance());
						} else {
							final String rootdir = bundle.getString("PATH");
							ShareServiceManager
									.startFtpSharing(rootdir, false);
						}

						// The TOOL tab is opened with mode 34 whether or not sharing was started.
						intent.putExtra("mode",
								34);
						tabController
								.selectTabById(tabController.openTab(TabType.TOOL,
										intent));
						isInternalCall = true;
					} else if (string.equals("startWebSharing")) {
						// Exceptions are swallowed, and the intent counts as handled only when
						// FileLister has an instance.
						try {
							if (FileLister.getInstance() != null) {
								Dialogs.openWpsOrInstall(
										FileLister.getInstance(),
										null, true);
								isInternalCall = true;
							}
						} catch (Exception e) {
						}
					} else if (string.equals("startKinds")) {
						String mode = bundle.getString("MODE");
						String path = bundle.getString("PATH");

						// Both extras must be present. A non-numeric MODE makes Integer.valueOf
						// throw NumberFormatException, which is not caught here.
						if (null != mode && null != path) {
							intent.putExtra("mode", Integer.valueOf(mode));
							intent.putExtra("path", path);

							tabController.selectTabById(tabController.openTab(
									TabType.FILE, intent));
							isInternalCall = true;
						}
					} else if (string.equals("startWebBroser")) {
						String url = bundle.getString("PATH");
						tabController
								.getActivity()
								.getCurrentPage()
								.pushPage(new WebPage(url));
					}
				}
			}
		}

		return isInternalCall;
	}

	/**
	 * Returns PATH only for "startFolder" shortcuts; any other intent, or a missing PATH, yields
	 * null.
	 */
	public static String getShortcutFolderPath(Intent intent) {
		if (null != intent) {
			final Bundle bundle = intent.getExtras();
			if (null != bundle) {
				final String string = bundle
						.getString("FileExpertShortcutIntentType");

				if (null != string) {
					if (string.equals("startFolder")) {
						String rootdir = bundle.getString("PATH");
						if (null != rootdir) {
							return rootdir;
						}
					}
				}
			}
		}

		return null;
	}
}
