/*
 * Handles toolbar items for a selection in an installed-app list: select all, cancel, uninstall,
 * cloud or local backup, quick send, details, like, share and send. Single-app actions use the
 * first selected position, shifted by an offset in some builds, while batch actions hand the whole
 * selected position set to AppListTasks or GCloudTransfer. Most actions end by reloading the
 * provider and calling pageData.onActivated, or by refreshing the lister's pages.
 */
package obbetra.fehd.toolbar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.app.InstalledAppProvider;
import obbetra.fehd.dataprovider.apps.AppListProvider;
import obbetra.fehd.helper.AppListTasks;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.statistics.StatisticsManager;

public class AppToolbarAction extends ToolbarActionBase {

	private InstalledAppProvider dataProvider;
	/**
	 * Set to the package whose details screen openAppDetails last opened; static, so shared across
	 * instances.
	 */
	public static String lastPackageName = "";
	private List<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>();

	public AppToolbarAction(InstalledAppProvider provider) {
		super(provider);
		dataProvider = provider;
	}

	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_app;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_app;
	}

	@Override
	public void onToolbarItemClick(int itemId) {

		// The provider type is read before any action runs, and statistics record it.
		int dataProviderCount = dataProvider.getProviderType();
		FileLister lister = dataProvider.getLister();
		// Offset between list positions and indexes into the provider's app list. When ads are not
		// removed and the build is not from the market channel, the value from
		// InstalledAppProvider.initDragListener() is subtracted; for an AppListProvider it stays
		// 0. With an offset of 1, a first selected position of 3 reads app 2.
		int n = 0;
		if (dataProvider instanceof InstalledAppProvider) {
			if (!FeApp.getSettings().isRemoveAd()
					&& !UpdateChecker.isMarketChannel()) {
				n = InstalledAppProvider.initDragListener();
			}
		}
		if (dataProvider instanceof AppListProvider) {
			n = 0;
		}
		ApplicationInfo applicationInfo = dataProvider
				.getAppInfo(firstSelectedId() - n);

		switch (itemId) {
		case R.id.toolbar_app_selectall:
			// Acts as a toggle: with every selectable row already selected, reload drops the
			// selection, otherwise all rows become selected.
			if (dataProvider.getSelectedPositions().size() == dataProvider
					.getSelectableCount()) {
				dataProvider.reload();
			} else {
				dataProvider.selectAll();
			}
			dataProvider.getLister().refreshPages();
			break;
		case R.id.toolbar_app_cancel:
			dataProvider.reload();
			dataProvider.getLister().refreshPages();
			break;

		case R.id.toolbar_app_uninstall:
			StatisticsManager.recordFunUsage(dataProviderCount, 25, 1);
			Set<Integer> set = dataProvider.getSelectedPositions();
			confirmUninstall(lister, dataProvider, set);
			break;

		case R.id.toolbar_app_backup:
			StatisticsManager.recordFunUsage(dataProviderCount, 26, 1);
			showBackupDialog();
			break;
		case R.id.toolbar_app_quicksend:
			StatisticsManager.recordFunUsage(dataProviderCount, 22, 1);
			quickSend();
			break;
		case R.id.toolbar_app_detail:
			StatisticsManager.recordFunUsage(dataProvider.getProviderType(), 7, 1);
			if (applicationInfo != null) {
				openAppDetails(lister, applicationInfo.packageName);
			}
			// Runs even when no app was found, so the list is reset either way.
			dataProvider.reload();
			dataProvider.pageData.onActivated();
			break;
		case R.id.toolbar_app_ilike:
			StatisticsManager.recordFunUsage(dataProvider.getProviderType(), 28, 1);
			if (applicationInfo != null && applicationInfo.packageName != null) {
				sendLike(lister, applicationInfo.packageName);
			}
			break;
		case R.id.toolbar_app_share:
			StatisticsManager.recordFunUsage(dataProvider.getProviderType(), 15, 1);
			if (applicationInfo != null) {
				AppShare.shareApp(applicationInfo, lister);
			}
			dataProvider.reload();
			dataProvider.pageData.onActivated();
			break;
		case R.id.toolbar_app_send:
			if (applicationInfo != null) {
				SendMenu.showSendMenu(lister,
						EntryLookup.fromPath(applicationInfo.sourceDir), true);
			} else {
				AppUtils.showToast(lister, R.string.app_send_fail);
			}
			break;
		}

	}

	/**
	 * BackupDialogListener maps row 0 to cloudBackup and row 1 to localBackup, so the order of
	 * this array must match.
	 */
	private void showBackupDialog() {
		Context lister = dataProvider.getLister();
		String list[] = new String[] { lister.getString(R.string.cloud_back_up),
				lister.getString(R.string.local_back_up) };
		BackupDialogListener mDialogListener = new BackupDialogListener(this);
		new AlertDialog.Builder(lister).setTitle(R.string.backup)
				.setItems(list, mDialogListener).show();
	}

	private void quickSend() {
		// Without a ready SD card the send is abandoned with a combined no-SD-card and
		// backup-failed toast.
		if (!AppUtils.isSdcardReady()) {

			String string = dataProvider.getLister().getString(
					R.string.no_sdcard)
					+ ", "
					+ dataProvider.getLister().getString(R.string.backup_failed);
			AppUtils.showToast(dataProvider.getLister(), string);

		} else {

			// Unlike the backup paths, nothing is reloaded afterwards; runTaskTwo gets the raw
			// selected positions with the full app list.
			appInfos = dataProvider.getApps();
			AppListTasks.runTaskTwo(dataProvider.getSelectedPositions(),
					appInfos, dataProvider.getLister(),
					dataProvider.pageData);
		}
	}

	final void cloudBackup() {
		if (!AppUtils.isSdcardReady()) {

			String string = dataProvider.getLister().getString(
					R.string.no_sdcard)
					+ ", "
					+ dataProvider.getLister().getString(R.string.backup_failed);
			AppUtils.showToast(dataProvider.getLister(), string);
		} else {

			appInfos = dataProvider.getApps();
			// Selected positions are filtered by AppListTasks.filterAppIds, tagged searchapp for
			// an AppListProvider and app otherwise, then copied into a set for
			// GCloudTransfer.startBackup.
			ArrayList<Integer> filterAppIds = AppListTasks.filterAppIds(
					dataProvider.getSelectedPositions(),
					dataProvider instanceof AppListProvider ? "searchapp"
							: "app");
			Set<Integer> set = new HashSet<Integer>();
			set.addAll(filterAppIds);
			GCloudTransfer.startBackup(appInfos, set, true, null);
			dataProvider.reload();
			dataProvider.pageData.onActivated();
		}
	}

	final void localBackup() {
		if (!AppUtils.isSdcardReady()) {
			String string = dataProvider.getLister().getString(
					R.string.no_sdcard)
					+ ", "
					+ dataProvider.getLister().getString(R.string.backup_failed);
			AppUtils.showToast(dataProvider.getLister(), string);
		} else {

			appInfos = dataProvider.getApps();
			AppListTasks.runTaskThree(dataProvider.getSelectedPositions(),
					appInfos, dataProvider.getLister(),
					dataProvider.pageData);
			dataProvider.reload();
			dataProvider.pageData.onActivated();
		}
	}

	/**
	 * Checks the selected apps for a system app before uninstalling. If one is found, the user
	 * must confirm in a dialog first; otherwise the uninstall task starts at once. An empty
	 * selection finds no system app and goes straight to the task.
	 */
	public static void confirmUninstall(final Context lister,
			final InstalledAppProvider dataProvider, final Set<Integer> sets) {
		List<ApplicationInfo> apps = dataProvider.getApps();
		boolean containSystemApp = false;
		Iterator<Integer> iterator = sets.iterator();
		while (iterator.hasNext()) {
			Integer next = iterator.next();
			if (!(dataProvider instanceof AppListProvider)) {
				if (!FeApp.getSettings().isRemoveAd()
						&& !UpdateChecker.isMarketChannel()) {
					// Same offset as in onToolbarItemClick, applied only for this lookup; the
					// tasks still receive the unshifted set.
					next = next - InstalledAppProvider.initDragListener();
				}
			}
			if ((apps.get(next).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				containSystemApp = true;
				// One system app is enough to require the warning, so the scan stops early.
				break;
			}
		}

		if (containSystemApp) {
			AlertDialog.Builder builder = new AlertDialog.Builder(lister);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.tip_uninstall_system);
			builder.setNegativeButton(R.string.cancel, new DeselectListener(
					dataProvider));
			builder.setPositiveButton(R.string.Okay,
					new UninstallConfirmListener(sets, apps, dataProvider))
					.create().show();
		} else {
			// With automatic backup of old apps enabled runTaskZero is used, otherwise runTaskOne;
			// UninstallConfirmListener makes the same choice.
			if (FeApp.getSettings().isAutoBackupOldApp())
				AppListTasks.runTaskZero(sets, apps,
						dataProvider.getLister(),
						dataProvider.pageData);
			else
				AppListTasks.runTaskOne(sets, apps,
						dataProvider.getLister(),
						dataProvider.pageData);

			dataProvider.reload();
			dataProvider.pageData.onActivated();
		}
	}

	/**
	 * Picks the intent form by API level. Before Gingerbread it uses an explicit settings
	 * component with the package as an extra, whose key also differs before Froyo. From
	 * Gingerbread on it uses the standard details action with a package URI. Any launch exception
	 * is swallowed, so an unavailable screen fails silently.
	 */
	private void openAppDetails(Activity activity, String packageName) {
		lastPackageName = packageName;
		String extraName;
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.FROYO) {
			extraName = "com.android.settings.ApplicationPkgName";
		} else {
			extraName = "pkg";
		}

		try {
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra(extraName, packageName);
				activity.startActivityForResult(intent, 295);
			} else {
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", packageName, null));
				activity.startActivityForResult(intent, 295);
			}
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * The request runs on a LikeThread, off the calling thread.
	 */
	void sendLike(final Activity activity, final String packageName) {
		new LikeThread(this, activity, packageName).start();

	}
}
