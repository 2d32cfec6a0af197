/*
 * Lists the installed apps for a browser tab and handles taps on them. load refreshes the package
 * cache, fills apps and reads open counts when sorting by them. Unless ads are removed or the
 * build is a market channel, it also looks for a promoted app, and the row count it returns then
 * adds a recommendation row and, when found, a promoted row ahead of the apps. onDataChanged sorts
 * apps for the current sort field, and the click, entry and selection methods turn row positions
 * into apps indices by subtracting those header rows. The promoted app lives in static fields
 * shared by all instances.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.pagedata.web.WebPage;
import obbetra.fehd.pagertab.search.AppSearchList;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.statistics.app.AppStatsStore;
import obbetra.fehd.toolbar.AppToolbarAction;

import com.valvolio.file.FileUtils;

import java.io.File;

public class InstalledAppProvider extends BaseListProvider implements
		SelectableProvider, EntryResolver {

	/**
	 * Set by findOpenableApp: openedCount is 1 when openableApp was found and 0 after a search
	 * that found none. Together they decide whether the promoted row exists.
	 */
	public static PromotedApp openableApp = null;
	public static int openedCount = 0;

	private boolean showHidden;
	/**
	 * Fixed at 101 by the constructor and used only as the screen value a promoted app must match.
	 */
	private final int sortMode;

	private List<String> filteredLabels = null;
	private List<ApplicationInfo> apps = null;

	/**
	 * Maps package name to open count and is read by AppOpenCountComparator through owner. load
	 * replaces it only when sorting by open count, so other sorts keep the initial empty map or an
	 * earlier one.
	 */
	Map<String, Integer> openCounts = new HashMap<String, Integer>();


	public InstalledAppProvider(FileListFragment<?> context, ListItemSpec item) {
		super(context, (BaseFileAdapter) item);
		sortMode = 101;
		
		this.initSources();
	}
	
	/**
	 * Returns how many header rows precede the apps: 0 when ads are removed or the build is a
	 * market channel, 2 when a promoted app is present, otherwise 1.
	 */
	public static int initDragListener(){
		if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd())
			return 0;
		if(openableApp != null && openedCount == 1){
			return 2;}
		else
		return 1;
	}

	private void initSources() {
		// add basic sources
		setTabHost(new AppSearchList(getLister(), this));

		setActionHost(new AppToolbarAction(this));

		// Cached so that load passes the current show-all setting to PackageUtils.loadApps.
		showHidden = FeApp.getSettings().isShowAllApp();
	}

	@Override
	public void refresh() {
		super.refresh();

		// Read after super.refresh so that a changed show-all setting applies on the next load.
		showHidden = FeApp.getSettings().isShowAllApp();
	}

	@Override
	public int load(String path, BrowserCallback callback) {
		PackageUtils.refreshAppCache(getLister());

		// load apps
		apps = PackageUtils.loadApps(getLister(), showHidden);
		if (getSortField() == R.string.sort_by_opencount)
			openCounts = AppStatsStore.getCounts();

		// Example: 40 apps with a promoted app found gives 40 + 1 + 1 = 42 rows. With none found
		// it gives 41, the extra row being the recommendation entry.
		int dirCnt;
		if (FeApp.getSettings().isRemoveAd()
				|| UpdateChecker.isMarketChannel()) {
			dirCnt = apps.size();
		} else {
			findOpenableApp(sortMode);

			dirCnt = apps.size() + openedCount + 1;
		}

		return dirCnt;
	}

	@Override
	public int countMatches(String key, BrowserCallback callback,
			boolean ignoreCase) {
		// ignoreCase acts as a request to force a cache refresh before loading. key goes to load
		// as its path, which load does not read.
		if (ignoreCase)
			PackageUtils.refreshAppCache(getLister(), true);
		return load(key, callback);
	}

	/**
	 * Chooses the first PromotedApp of the given kind whose package is not installed, or that has no
	 * package name. The static fields are reset first, so an earlier choice does not survive a
	 * failed search. On the early return the earlier values are kept.
	 */
	private void findOpenableApp(int sortMode) {
		if (FeApp.getSettings().isRemoveAd()
				|| UpdateChecker.isAmazonChannel())
			return;

		openedCount = 0;
		openableApp = null;

		PromotedApp.loadApps(null, getLister());

		if (PromotedApp.apps != null) {
			PackageManager pm = getLister().getPackageManager();

			for (PromotedApp appInfo : PromotedApp.apps) {
				if (appInfo.screen == sortMode) {
					if (!TextUtils.isEmpty(appInfo.packageName)) {
						if (!PackageUtils.isInstalled(appInfo.packageName, pm))
							openableApp = appInfo;
					} else
						openableApp = appInfo;
				}

				if (openableApp != null) {
					openedCount = 1;

					break;
				}

			}
		}
	}

	@Override
	public void goUp() {
		super.goUp();

		// Stats are saved after leaving the list and need apps already filled by load.
		saveAppStats();
	}

	/**
	 * apps must already be filled by load, because apps.size() is called on it. The stored
	 * size is the sum of the lengths of all source files.
	 */
	private void saveAppStats() {
		SettingsStore settings = FeApp.getSettings();
		int appCount = apps.size();
		settings.setAppCount(appCount);

		long appSize = 0;
		List<ApplicationInfo> apps = this.apps;
		for (ApplicationInfo appInfo : apps) {
			File appFile = FileUtils.getFile(appInfo.publicSourceDir);
			appSize += appFile.length();
		}
		settings.setAppSize(appSize);
	}

	@Override
	public boolean isLoading() {
		// Reports loading while the package cache is not valid for the lister.
		return !PackageUtils.isCacheValid(getLister());
	}

	@Override
	public void onDataChanged() {
		// sort
		Comparator<ApplicationInfo> comparator = this.createComparator();
		if (comparator != null) {
			// Direction 1 wraps the comparator in ReverseAppComparator to sort descending. apps is
			// sorted in place, so indices captured earlier may point to different apps afterwards.
			if (this.getSortDirection() == 1) {
				Collections.sort(apps, new ReverseAppComparator(this, comparator));
			} else {
				Collections.sort(apps, comparator);
			}
		}
	}

	@Override
	public int getProviderType() {
		return 4;
	}

	@Override
	public List<String> getItemNames() {
		List<String> names = new ArrayList<String>();

		// Header names come first, in the same order as the header rows, so that names line up
		// with row positions.
		if (!UpdateChecker.isMarketChannel()
				&& !FeApp.getSettings().isRemoveAd()) {
			names.add(getLister().getString(R.string.file_recommend));

			if (openableApp != null && openedCount == 1) {
				names.add(openableApp.name);
			}
		}

		PackageManager pm = getLister().getPackageManager();
		for (ApplicationInfo app : apps) {
			names.add(pm.getApplicationLabel(app).toString());
		}

		return names;
	}

	/**
	 * position here is an index into apps, without header rows.
	 */
	public boolean isSystemApp(int position) {
		return (apps.get(position).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	@Override
	public String getNameAt(int position) {
		return null;
	}

	@Override
	public String getItemName(int position) {
		// Indexes apps directly, with no header offset, and gives an empty string outside the
		// list.
		if (filteredLabels != null && position < filteredLabels.size()) {
			return filteredLabels.get(position);
		} else if ((apps != null) && (position < apps.size())) {
			ApplicationInfo app = apps.get(position);
			PackageManager pm = getLister().getPackageManager();

			return pm.getApplicationLabel(app).toString();
		}

		return "";
	}

	@Override
	public FileEntry resolveEntry(Object key) {
		return null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int position) {
		// Example: with a promoted app present, row 5 minus 2 header rows maps to apps index 3.
		// Header rows give a negative pos and return null.
		int ip = InstalledAppProvider.initDragListener();
		int pos = position - ip;
		if(pos >= 0){
			// adjust position				
			ApplicationInfo app = getAppInfo(pos);
			if (app != null) {
				return EntryLookup.fromPath(app.sourceDir);
			}
		}
		return null;
	}

	@Override
	public FileEntry getRoot() {
		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterview, View view,
			int position, long id) {
		// Header rows swallow the long-click without being selected.
		if (!UpdateChecker.isMarketChannel()
				&& !FeApp.getSettings().isRemoveAd()
				&& (position == 0 || (openableApp != null && openedCount == 1 && position == 1)))
			return true;

		int mode = getMode();
		CheckedTextView ctv;
		// Mode 1 uses a different checkbox id in the row layout. A long-click only ever checks a
		// row and never unchecks it.
		if (mode == 1) {
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		} else
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
		if (!ctv.isChecked()) {
			setItemSelected(position, true);
			ctv.toggle();
		}
		
		return true;
	}
		

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
		FileLister lister = getLister();
		// Without header rows the row position is already the apps index.
		if (UpdateChecker.isMarketChannel() || FeApp.getSettings().isRemoveAd()) {
			if (lister.isPickMode()) {
				lister.returnFileResult(FileUtils
						.getFile(getAppInfo(position).sourceDir));
				lister.finish();
			} else {
				showUninstallDialog(position, position);
			}
		} else {
			int adjustPos;
			// Row 0 is the recommendation entry: it opens a web page listing new games, or prompts
			// when offline.
			if (position == 0) {
				StatisticsManager.countAction(39);
				if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
					NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
				} else {
					WebPage recommendWebPage = new WebPage(ServerUrls.listUrl(lister, "get_new_game"));
					AppController.getController().addPage(recommendWebPage);
				}
			} else if (openableApp != null && openedCount == 1
					&& position == 1) {
				StatisticsManager.countAction(1);
				if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
					NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
				} else {
					// Launches or fetches the promoted app by URL and package, then records the
					// install. When FeApp has no settings, it falls back to a new SettingsStore
					// for the lister.
					AppUtils.launchApp(openableApp.url,
							openableApp.packageName, true, "", lister, false,
							true);
					
					// 安装统计
					if(FeApp.getSettings() != null){
						StatisticsManager.recordInstall(
								FeApp.getSettings(),
								openableApp.packageName, UpdateChecker.getChannel(this.lister), 
							"fe", "1517067787", openableApp.name, openableApp.appId);	
					}else{
						StatisticsManager.recordInstall(
								new SettingsStore(this.lister),
								openableApp.packageName, UpdateChecker.getChannel(this.lister), 
								"fe", "1517067787", openableApp.name, openableApp.appId);	
					}
				}
			} else {
				// Example: with a promoted app, row 4 maps to apps index 2; without one, row 4
				// maps to 3.
				if (FeApp.getSettings().isRemoveAd())
					adjustPos = position;
				else if (openableApp != null && openedCount == 1)
					adjustPos = position - 1 - openedCount;
				else
					adjustPos = position - 1;

				// Pick mode returns the app's APK file from sourceDir as the result and closes the
				// lister; otherwise the details dialog opens.
				if (lister.isPickMode()) {
					lister.returnFileResult(FileUtils
							.getFile(getAppInfo(adjustPos).sourceDir));
					lister.finish();
				} else
					showUninstallDialog(position, adjustPos);
			}
		}
	}

	/**
	 * position is the row handed to the uninstall action. oriPosition is the apps index used for
	 * the label, version, install time and open action.
	 */
	private void showUninstallDialog(int position, final int oriPosition) {
		final String version = PackageUtils.getVersionName(
				getPackageName(oriPosition), lister.getPackageManager());
		final long installTime = PackageUtils.getInstallTime(
				getPackageName(oriPosition), lister.getPackageManager());

		String content = "\n" + lister.getString(R.string.app_lable_name)
				+ " : " + getItemName(oriPosition) + "\n"
				+ lister.getString(R.string.apk_version) + " : " + version
				+ "\n" + lister.getString(R.string.install_time) + " : "
				+ AppUtils.formatDate(installTime) + "\n";

		// If the dialog cannot be built or shown, the app is opened directly instead.
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(lister);
			dialog.setMessage(content);

			dialog.setNegativeButton(R.string.open_to_app,
					new OpenAppClickListener(this, oriPosition));
			dialog.setPositiveButton(R.string.uninstall,
					new UninstallClickListener(this, position, this));
			dialog.create().show();
		} catch (Exception e) {
			PackageUtils.openApp(lister, getAppInfo(oriPosition));
		}
	}

	public ApplicationInfo getAppInfo(int position) {
		// Returns null for an index at or past the end of apps.
		return position < apps.size() ? apps.get(position) : null;
	}

	public String getPackageName(int position) {
		// Returns an empty string when apps has not been loaded or the index is out of range.
		if (apps == null) {
			return "";
		} else if (position >= 0 && position <= apps.size() - 1) {
			return apps.get(position).packageName;
		} else {
			return "";
		}
	}

	@Override
	public Set<Object> getSelectedItems() {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public List<ApplicationInfo> getApps() {
		return apps;
	}

	/**
	 * Maps the sort field's string id to a comparator; unknown fields fall back to sorting by
	 * name.
	 */
	private Comparator<ApplicationInfo> createComparator() {
		// create comparator
		if (getSortField() == R.string.sort_by_name)
			return new AppNameComparator(this);
		else if (getSortField() == R.string.sort_by_type)
			return new AppTypeComparator(this);
		else if (getSortField() == R.string.sort_by_size)
			return new AppSizeComparator(this);
		else if (getSortField() == R.string.sort_by_opencount)
			return new AppOpenCountComparator(this);
		else
			return new AppNameComparator(this); // 默认
	}

	@Override
	public int getSelectableCount() {
		// Header rows are not selectable. Example: 42 rows with a promoted app leave 40
		// selectable.
		return (FeApp.getSettings().isRemoveAd() || UpdateChecker
				.isMarketChannel()) ? super.getSelectableCount() : super.getSelectableCount() - 1
				- openedCount;
	}

	@Override
	public void onSearchFinished() {
		AppController.open("appSearch", 31);
	}
}
