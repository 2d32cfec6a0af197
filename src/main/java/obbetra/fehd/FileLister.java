/*
 * Hosts the main screen of a tabbed file browser and routes most user actions to helpers and page
 * objects. onCreate must set the static instance, load settings and build the TabController before
 * anything reads the current page, because menu building, intent handling and result handling all
 * reach the active tab through pagerManager. Menu choices, key presses, incoming intents and
 * activity results each become calls on the current page or its data provider, such as opening a
 * path with a mode number, refreshing or pushing a fragment. Shared state lives in static fields
 * here and on helper classes, which other screens set before starting an activity for a result and
 * which onActivityResult later reads back and resets.
 */
package obbetra.fehd;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.valvolio.downloader.DownloadDatabase;
import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadManager;
import com.valvolio.downloader.DownloaderService;
import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.inappbuilling.BillingManager;
import com.valvolio.inappbuilling.InAppBilling;
import com.valvolio.inappbuilling.PurchaseData;
import com.valvolio.java.Logger;
import com.valvolio.java.task.SyncWaiter;
import com.valvolio.pro.ProLevelStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Activity;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.download.ApkInstallTask;
import obbetra.fehd.bluetooth.ObexFTP.FeObexFTPServerService;
import obbetra.fehd.opener.FileCheckTask;
import obbetra.fehd.compressor.UnzipDialog;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.GCloud.CloudDirs;
import obbetra.fehd.dataprovider.GCloud.SpaceDialog;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.obex.BluetoothDataProvider;
import obbetra.fehd.dataprovider.cloud.CloudCache;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxClient;
import obbetra.fehd.dataprovider.cloud.vdisk.VDiskSession;
import obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskAuthActivity;
import obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskUtil;
import obbetra.fehd.dataprovider.folder.HomePageProvider;
import obbetra.fehd.dataprovider.folder.ListCache;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.local.MountPoint;
import obbetra.fehd.dataprovider.local.RootFileDataProvider;
import obbetra.fehd.dataprovider.apps.AppListProvider;
import obbetra.fehd.dataprovider.apps.FileListerUtils;
import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.dataprovider.folder2.FolderFileProvider;
import obbetra.fehd.dataprovider.gallery2.GalleryFileProvider;
import obbetra.fehd.dataprovider.thumbnail.ThumbnailProvider;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.ImageCache;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.pagertab.TabController;
import obbetra.fehd.pagertab.pagedata.MessageCenterFragment;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.pagedata.safecheck.SafeCheckPage;
import obbetra.fehd.push.JPushHelper;
import obbetra.fehd.stats.StatReporter;
import obbetra.fehd.settings.FileGeneralSetting;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.statistics.app.WatchDogService;
import obbetra.fehd.toolbar.AppToolbarAction;
import obbetra.fehd.actions.BluetoothSender;
import obbetra.fehd.actions.CreateItemDialog;
import obbetra.fehd.actions.P2pShareMenu;
import obbetra.fehd.actions.PasswordDialogs;
import obbetra.fehd.actions.ShareOptionsPicker;
import obbetra.fehd.actions.SortDialogs;
import obbetra.fehd.wifisend.ReceiveThread;
import obbetra.fehd.wifisend.WifiFileReceiver;
import obbetra.fehd.wifisend.WifiSearchActivity;

@SuppressLint("NewApi")
public class FileLister extends Activity {

	/**
	 * Worker whose stopWorker is called when result code 313 comes back; stays null until other
	 * code assigns it.
	 */
	public obbetra.fehd.download.AppBackupTask transferHelper;

	/**
	 * Holds the last started FileCheckTask so that starting a new one or resuming the activity can
	 * cancel it first, keeping at most one check running from here.
	 */
	private obbetra.fehd.opener.FileCheckTask fileTask;

	public obbetra.fehd.dataprovider.folder.IndexedListStore dataSource;


	public SettingsStore settings;


	/**
	 * Static flag read when request 294 returns; when true, the activity finishes instead of
	 * staying on screen.
	 */
	public static boolean exitRequested = false;

	private String currentPath = null;

	/**
	 * Set only when the launching intent asks to get content; finish skips clearing the
	 * FileCatalog cache while it or shareMode is true.
	 */
	private boolean pickMode = false;

	public static String cachedPath = null;

	/**
	 * Set to true when a forced update download is submitted from onNewIntent.
	 */
	public static boolean gameDownloadStarted = false;

	/**
	 * Set when the activity receives a send intent; like pickMode, it keeps the FileCatalog cache
	 * alive in finish.
	 */
	private boolean shareMode = false;

	/**
	 * Turned on in onDestroy and exposed through isPendingFlag for other code to query.
	 */
	private boolean pendingFlag = false;

	/**
	 * True between onPause and onResume; isPaused exposes it.
	 */
	private boolean paused = false;

	/**
	 * Arms the press-back-twice exit: the first unhandled back press sets it, and a press while it
	 * is still true finishes the activity.
	 */
	public boolean exitPending;

	public boolean showTabs;

	/**
	 * Most recently created activity; assigned early in onCreate because helpers called during
	 * startup, such as checkTestAccount, look it up through getInstance.
	 */
	private static FileLister instance;

	/**
	 * Search widget from the last inflated menu; null when the current menu has no search item,
	 * and the search key only toggles it when non-null.
	 */
	public SearchView searchView = null;

	public List<Integer> selectedIds = new ArrayList<Integer>();

	/**
	 * Starts as the list of external storage mount points set in initComponents and can be
	 * replaced through setSelectedPaths.
	 */
	private List<String> selectedPaths = new ArrayList<String>();

	protected TabController pagerManager;

	/**
	 * Server handle that releaseMonitor stops and clears; stop failures are only printed.
	 */
	ProxyServer resourceHandle;

	private ImageCache imageCache;

	/**
	 * Order matters here: instance, then initComponents (settings and tabs), then version checks
	 * and locale, and only then onNewIntent, which needs pagerManager to exist. The action bar
	 * then shows the tab host as its custom view in place of title and icon. A fresh random UUID
	 * is stored as the DNS session id on every creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Devices below Honeycomb are locked to portrait.
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (UpdateChecker.getChannel(this).equals("partner")
				&& "HDamazon".equals("officialpartner")) {
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		instance = this;
		setContentView(R.layout.main);
		initComponents();
		checkTestAccount();
		checkVersionUpgrade();
		AppUtils.init(this);
		applyLocale();
		onNewIntent(getIntent());
		if (NetworkUtil.isNetworkConnected(this)) {
			JPushHelper.initPush(this);
		}
		PackageUtils.prepare(this, true);
		DownloaderService.attach(instance);
		InAppBilling.initBilling(this);
		CloudDirs.cleanupTempFiles();
		imageCache = ImageCache.get(FeApp.getInstance());
		ActionBar abar = getSupportActionBar();
		if (abar != null) {
			abar.setDisplayShowCustomEnabled(true);
			abar.setCustomView(pagerManager.getTabHost());
			abar.setDisplayShowHomeEnabled(false);
			abar.setDisplayShowTitleEnabled(false);
			abar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		setupLayoutListener();
		// Each activity creation gets a new random id for the DNS discovery session.
		JmdnsManager.dnsSession = UUID.randomUUID().toString();
	}

    /**
     * Connects the root layout's resize callbacks to a listener that holds this activity; the view
     * with id main must be a ResizeRelativeLayout or the cast throws.
     */
    private void setupLayoutListener() {
        ResizeRelativeLayout layout = (ResizeRelativeLayout)findViewById(R.id.main);
        layout.setOnResizeListener(new MainLayoutResizeListener(this));
    }

    public ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * On a low-memory signal the image cache shrinks to a quarter of its capacity, for example
	 * from a maximum of 400 down to 100.
	 */
	@Override
	public void onLowMemory() {
		imageCache.trimToSize(imageCache.maxSize() / 4);
	}

	/**
	 * Levels are checked from most to least severe, so MODERATE and above (including COMPLETE)
	 * empty the cache, while levels from BACKGROUND up to just below MODERATE halve it, for
	 * example max 400 trimmed to 200. Lower levels leave the cache untouched.
	 */
	@Override
	public void onTrimMemory(int level) {
		if (level >= TRIM_MEMORY_MODERATE) {
			imageCache.evictAll();
		} else if (level >= TRIM_MEMORY_BACKGROUND) {
			imageCache.trimToSize(imageCache.maxSize() / 2);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Rebuilds the whole menu for the active tab each time. A page titled with the my_file string
	 * always gets the main menu. Otherwise the provider's view type picks a menu, and an unlisted
	 * type falls back to menu_default. When there is no provider, the page data supplies its own
	 * menu resource. Dark icons are applied unless the theme setting is 2, which applyTheme stores
	 * for the light theme.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		int menuRes = R.menu.menu_default;
		if (getCurrentProvider() != null) {
			int providerId = getCurrentProvider().getViewFactory().getViewType();
			if (getCurrentPageData().getTitle().equals(getString(R.string.my_file))) {
				menuRes = R.menu.menu_main;
			} else if (providerId == 12) {
				menuRes = R.menu.menu_class;
			} else if (providerId == 29) {
				menuRes = R.menu.menu_cloud;
			} else if (providerId == 11) {
				menuRes = R.menu.menu_searchresult;
			} else if (providerId == 456) {
				menuRes = R.menu.menu_dir;
			} else if (providerId == 38) {
				menuRes = R.menu.menu_safebox;
			} else if (providerId == 77) {
				menuRes = R.menu.menu_downloadfile;
			} else if (providerId == 789) {
				menuRes = R.menu.menu_cloud_backup;
			} else if (providerId == 13) {
				menuRes = R.menu.menu_sort_smart;
			} else if (providerId == 98) {
				menuRes = R.menu.menu_dns_item;
			} else if (providerId == 97) {
				menuRes = R.menu.menu_dns_classify;
			}
		} else if (getCurrentPageData() != null) {
			menuRes = getCurrentPageData().getMenuRes();
		}
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(menuRes, menu);
		if (settings.getThemeSetting() != 2) {
			setMenuIcons(menu);
		}
		// The mount entry in the overflow submenu is removed unless root access is enabled in
		// settings.
		MenuItem more = menu.findItem(R.id.menu_more);
		if (more != null && more.hasSubMenu()) {
			if (!FeApp.getSettings().isRootEnabled()) {
				more.getSubMenu().removeItem(R.id.menu_mount);
			}
		}
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		if (searchItem != null) {
			// Rebuilding always collapses the search action, so search and app-list providers open
			// the view expanded again right after.
			searchItem.collapseActionView();
			searchView = (SearchView) searchItem.getActionView();
			if (searchView != null) {
				searchView.setQueryHint(getString(R.string.search_edit_hint));
				if (getCurrentProvider() instanceof SearchDataProvider
						|| getCurrentProvider() instanceof AppListProvider) {
					searchView.setIconified(false);
				}
				searchView.setOnQueryTextListener(new OnQueryTextListener() {

					// Submitting a query treats the text as a path to navigate to; returning false
					// from onQueryTextChange leaves typing to the default widget behaviour.
					@Override
					public boolean onQueryTextSubmit(String query) {
						return navigateToPath(query);
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});

			}
		}
		return true;
	}

	/**
	 * Skips the rebuild for search and app-list providers, since onCreateOptionsMenu would
	 * collapse their search view.
	 */
	public void refreshOptionsMenu() {
		if (getCurrentProvider() instanceof SearchDataProvider || getCurrentProvider() instanceof AppListProvider) {
			return;
		}
		invalidateOptionsMenu();
	}

	/**
	 * "".endsWith(x) is true only for an empty x, so blank or whitespace-only queries are
	 * rejected. Navigation works only when the current page data is a FileListFragment, and the
	 * query is handed to FileListerUtils.setTitle for that fragment.
	 */
	private boolean navigateToPath(String path) {
		if (path == null || "".endsWith(path.trim())) {
			return false;
		}
		if (!(getCurrentPageData() instanceof FileListFragment)) {
			return false;
		}
		FileListerUtils.setTitle((FileListFragment) getCurrentPageData(), path);
		return true;
	}

	/**
	 * Opens the help URL in a new WEB tab and switches to it.
	 */
	private void openHelpPage() {
		Intent intent = new Intent();
		intent.setData(Uri.parse(ServerUrls.helpUrl()));
		int page = getInstance().addPage(TabType.WEB, intent);
		getInstance().openPage(page);
	}

	/**
	 * The view type defaults to -1 when reading it from the current provider throws, so usage
	 * statistics are still recorded under that value. Each tracked item reports its own function
	 * number with category 4. The method returns true for every item, even ones it does not
	 * handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int type = -1;
		try {
			type = getCurrentProvider().getViewFactory().getViewType();
		} catch (Exception e) {
		}
		switch (item.getItemId()) {
		case R.id.menu_search:
			StatisticsManager.recordFunUsage(type, 23, 4);
			AppUtils.showToast(this,R.string.search_tips);
			FileListerUtils.refresh(this);
			break;
		case R.id.menu_sort:
			StatisticsManager.recordFunUsage(type, 24, 4);
			SortDialogs.showSortDialog(this);
			break;
		case R.id.menu_feedback:
			StatisticsManager.recordFunUsage(type, 46, 4);
			FeedbackActivity.start(getInstance());
			break;
		case R.id.menu_settings:
			StatisticsManager.recordFunUsage(type, 45, 4);
			openSettings();
			break;
		case R.id.menu_help:
			// Without a network connection the user is prompted, and the help page is not opened.
			if (!NetworkUtil.isNetworkConnected(FileLister.this)) {
				NetworkUtil.checkNetworkOrPrompt(FileLister.this,
						getString(R.string.network_no_connection), null, null);
				break;
			}
			openHelpPage();
			break;
		case R.id.menu_exit:
			finish();
			break;
		case R.id.menu_new:
			StatisticsManager.recordFunUsage(type, 37, 4);
			if (getCurrentProvider() != null
					&& (getCurrentProvider() instanceof SearchDataProvider || getCurrentProvider() instanceof AppListProvider)) {
				AppUtils.showToast(R.string.not_support);
			} else {
				new CreateItemDialog(this, getCurrentPage());
			}
			break;
		case R.id.menu_volume:
			SpaceDialog.showSpaceDialog(this);
			break;
		case R.id.menu_dns_history:
			navigateTo("classify", BrowserCallback.FORWARD, 100);
			break;
		case R.id.menu_history: {
			Intent intent = new Intent();
			intent.putExtra("path", "device");
			intent.putExtra("mode", 100);
			FileListFragment<?> fragment = new FileListFragment<android.widget.AbsListView>(TabType.TOOL, intent, true);
			getCurrentPage().pushPage(fragment);
			break;
		}
		case R.id.menu_refrash:
			// A DNS refresh happens only while the DNS service is running and Wi-Fi is connected
			// or a hotspot is on; otherwise the network settings dialog is shown.
			if (!settings.isDnsServiceStopped()) {
				if (AppUtils.isWifiConnected(this) || AppUtils.isWifiApEnabled(this)) {
					JmdnsManager dnsManager = JmdnsManager.getInstance();
					if (dnsManager != null) {
						dnsManager.addServiceListener();
					}
					AppUtils.showToast(this,R.string.dns_refrash);
				} else {
					Dialogs.showNetworkSettingsDialog(this);
				}
			}
			break;
		case R.id.menu_addDownload:
			StatisticsManager.recordFunUsage(type, 60, 4);
            DownloadHelper.showDownloadDialog(getInstance(), "", true);
			break;
		case R.id.menu_data:
			StatisticsManager.recordFunUsage(type, 59, 4);
			SpaceUtil.showSpaceDialog(this);
			break;
		case R.id.menu_mount:
			// Tries to remount from read-only to read-write and reports success or failure with a
			// toast.
			AppUtils.showToast(this, RootFileDataProvider.remountWith("ro", "rw") ? R.string.success : R.string.operate_failed);
			break;
		case R.id.menu_add_safebox:
			StatisticsManager.recordFunUsage(type, 38, 4);
			// The mode number passed to navigateTo depends on the provider class: gallery, folder
			// and thumbnail providers open with an empty path, and every other provider opens the
			// default path.
			FileDataProvider currentProvider = getCurrentProvider();
			if (currentProvider != null) {
				if (currentProvider instanceof GalleryFileProvider) {
					currentProvider.getLister().navigateTo("", BrowserCallback.FORWARD, 46);
				} else if (currentProvider instanceof FolderFileProvider) {
					currentProvider.getLister().navigateTo("", BrowserCallback.FORWARD, 47);
				} else if (currentProvider instanceof ThumbnailProvider) {
					currentProvider.getLister().navigateTo("", BrowserCallback.FORWARD, 48);
				} else {
					currentProvider.getLister().navigateTo(AppUtils.getDefaultPath(), BrowserCallback.FORWARD, 49);
				}
			}
			break;
		case R.id.menu_update_safe_pass:
			StatisticsManager.recordFunUsage(type, 49, 4);
			PasswordDialogs.showChangePasswordDialog(this);
			break;
		case R.id.toolbar_paste_paste:
			StatisticsManager.recordFunUsage(type, 50, 4);
			FileUtils.pasteInto(getCurrentProvider());
			break;
		case R.id.toolbar_paste_cancel:
			FileUtils.clearClipboard();
			getInstance().refreshPages();
			break;

		}
		return true;
	}

	/**
	 * Pro-level state is loaded and then synced before FeApp services start and before settings is
	 * cached here, so later steps in this method and in onCreate see current values. The tabs are
	 * created here, and their visibility follows the show-tabs setting.
	 */
	private void initComponents() {
		InAppBilling.refreshPurchases(this);
		ProLevelStore.load(FeApp.getSettings(), this);
		ProLevelStore.sync(FeApp.getSettings(), this);
		FeApp.getInstance().initServices();
		settings = FeApp.getSettings();
		Intent sentService = new Intent(this, WatchDogService.class);
		this.startService(sentService);
		setSelectedPaths(MountPoint.listExternalStorage());
		applyTheme();
		FileCatalog.init(this, settings);
		initPagerManager();
		showTabs = settings.isShowTabs();
		setPagerEnabled(showTabs);
	}

	/**
	 * Maps the theme in use to a stored number: DARK gives 1, LIGHT gives 2, anything else gives
	 * 3. onCreateOptionsMenu compares against 2.
	 */
	public void applyTheme() {
		if (ThemeManager.getDefaultTheme() == ThemeManager.DARK) {
			settings.setThemeSetting(1);
		} else if (ThemeManager.getDefaultTheme() == ThemeManager.LIGHT) {
			settings.setThemeSetting(2);
		} else {
			settings.setThemeSetting(3);
		}
	}

	protected void initPagerManager() {
		pagerManager = new TabController(this);
		pagerManager.init();
	}

	public static FileLister getInstance() {
		return instance;
	}

	/**
	 * Stores a content URI for the chosen file as the OK result; the caller still has to finish
	 * the activity for the result to be delivered.
	 */
	public void returnFileResult(File file) {
		Intent result = new Intent();
		result.setData(AppUtils.getUriForFile(getInstance(), file));
		setResult(RESULT_OK, result);
	}

	/**
	 * Cancels any running check before starting a new FileCheckTask over the given paths.
	 */
	public void startFileTask(List<String> folder) {
		if (fileTask != null) {
			fileTask.cancel(true);
		}
		fileTask = new FileCheckTask(this, folder);
		fileTask.execute();
	}

	/**
	 * A long press on back closes the activity at once, skipping the double-press confirmation in
	 * handleBackPress.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	/**
	 * Back and search are consumed (true). Any other key returns false without calling super, so
	 * the system handles it as not consumed. The search key flips the search view between
	 * iconified and expanded.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			if (searchView != null) {
				if (searchView.isIconified()) {
					searchView.setIconified(false);
				} else {
					searchView.setIconified(true);
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * With silent install enabled on a rooted device, the children of f go to an ApkInstallTask.
	 * Otherwise the paths listed by AppUtils are passed to startFileTask. Always returns true.
	 */
	public boolean openFile(File f) {
		if (settings.isSilentInstallEnabled() && RootHelper.isRooted()) {
			new ApkInstallTask(FileLister.this, Arrays.asList(f.listFiles())).execute();
		} else {
			startFileTask(AppUtils.listFilePaths(f));
		}
		return true;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases app resources, stops the proxy server and detaches the downloader with a new
	 * database handle. Once the shown-plugin id set grows past 50 entries it is emptied and that
	 * empty set is saved as a string. The cached network image directory and the cloud caches are
	 * deleted too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("Robin", "onDestroy");
		FeApp.getInstance().releaseResources();
		releaseMonitor();
		AppUtils.cleanup();
		DownloaderService.detach(this, new DownloadDatabase(this));
		setPendingFlag(true);
		if (HomePageProvider.shownPluginIds.size() > 50) {
			HomePageProvider.shownPluginIds.clear();
			settings.setTouchAppAd(HomePageProvider.shownPluginIds.toString());
		}
		File file = com.valvolio.file.FileUtils.getFile(AppUtils.getAppDataDir(), "networkImageView");
		if (file.exists()) {
			AppUtils.deleteDir(file);
		}
		CloudCache.clearAll();
	}

	/**
	 * Resume restarts Wi-Fi discovery and sending, finishes a pending cloud login, stops any proxy
	 * server and cancels an outstanding file check. The menu is then refreshed, and push resume
	 * errors are only printed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		StatisticsManager.resetStartTime();
		FeApp.setWifiSearchActive(true);
		FeApp.acquireMulticastLock();
		FeApp.startWifiSend(this);
		DropboxClient.finishLogin(this);
		releaseMonitor();
		if (fileTask != null) {
			fileTask.cancel();
		}
		refreshOptionsMenu();

		try {
			JPushInterface.onResume(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		try {
			JPushInterface.onPause(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the quick-send confirmation through SyncWaiter, which blocks until it is done, and
	 * returns the flag the listener sets. The AtomicBoolean lets the listener write the answer
	 * from another thread so this thread can read it. It stays false if the listener never sets
	 * it.
	 */
	public boolean runBlockingTask(FileEntry entry, String destination) {
		final AtomicBoolean b = new AtomicBoolean(false);
		SyncWaiter waiter = new SyncWaiter(new QuickSendOkListener(FileLister.this, entry, destination, b));
		waiter.runAndWait();
		return b.get();
	}

	/**
	 * Stops and drops the proxy server if one exists, so calling it again does nothing.
	 */
	public void releaseMonitor() {
		if (resourceHandle != null) {
			try {
				resourceHandle.stop();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			resourceHandle = null;
		}
	}

	/**
	 * Handles results by request code. Many cases read static fields that other screens set before
	 * they started the activity. Codes not listed are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returning from settings: if a reload was flagged, the locale is reapplied when the
		// language changed and the activity restarts. Otherwise the one-time help tip may open and
		// all tabs are rebuilt. Pro level is synced only if the user was logged out when settings
		// opened (captured in openSettings) and is logged in now.
		case 292:
			if (settings.isReloadFlag()) {
				if (settings.isLanguageSettingOrNot()) {
					applyLocale();
					getCurrentPage().refreshPage();
				}
				restartActivity();
			} else {
				if (settings.isHelpTip()) {
					openHelpPage();
					settings.setHelpTip(false);
				}
				reloadPages();
				getCurrentPage().refreshPage();
			}
			if (!loggedIn && LoginHelper.isLoggedIn(this)) {
				ProLevelStore.sync(FeApp.getSettings(), this);
			}
			break;
		case 293:
			getCurrentPage().refreshPage();
			break;
		case 294:
			if (exitRequested) {
				finish();
			}
			break;
		case 295:
			// createPackageContext throws when the package is no longer installed; only in that
			// case is the page refreshed. The stored package name is then reset to an empty string
			// either way.
			String packageName = AppToolbarAction.lastPackageName;
			if (packageName != null && resultCode == Activity.RESULT_OK) {
				try {
					createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
				} catch (PackageManager.NameNotFoundException e) {
					getCurrentPage().refreshPage();
				}
			}
			AppToolbarAction.lastPackageName = "";
			break;
		case 296:
			if (resultCode == Activity.RESULT_OK) {
				FeObexFTPServerService.startServer(this, ShareOptionsPicker.pendingDevice);
			}
			break;
		case 297:
			// The pending file is sent only when the request succeeded and the Bluetooth adapter
			// is on. Otherwise, if the current page shows Bluetooth content, the user is backed
			// out of it.
			if (resultCode == Activity.RESULT_OK
					&& BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				if (BluetoothSender.pendingFile != null) {
					BluetoothSender.startSend(FileLister.this, BluetoothSender.pendingFile);
				}
			} else {
				if (getCurrentProvider() instanceof BluetoothDataProvider) {
					handleBackPress();
				}
			}
			break;
		case 298:
			// A confirmed result refreshes the page and any other result goes back one step.
			if (resultCode == Activity.RESULT_OK) {
				getCurrentPage().refreshPage();
			} else {
				getCurrentPage().goBack();
			}
			break;
		case 299:
			if (resultCode == Activity.RESULT_OK) {
				navigateTo("root", BrowserCallback.FORWARD, 21);
			}
			break;
		case 300:
			FileUtils.clearCutFlag();
			try {
				if (getCurrentProvider() instanceof ApkFileListProvider) {
					ApkFileListProvider.resetCaches();
				}
			} catch (Exception e) {

			}
			break;
		case 301:
			if (DownloadManager.lastPackage != null
					&& PackageUtils.isInstalled(DownloadManager.lastPackage, getPackageManager())) {
				DownloadManager.startWorkerThread();
			}
			break;
		case 303:
			NetworkUtil.runConnectionCallback(this);
			break;
		case 304:
			// Here a result code of 1 marks success. The session's account name and token are
			// stored and saved, and the cloud root opens with mode 27.
			if (resultCode == 1) {

				AccountStore.getInstance(this).putAccount(VDiskSession.accountName, VDiskSession.tokenKey);

				AccountStore.getInstance(this).save();

				getCurrentPage().refreshPage();
				StatisticsManager.countAction(5);
				getCurrentPage().openPath("/", 27);
			}
			break;
		case 305:
			if (resultCode == 1) {
				getCurrentPage().openPath("/", 28);
			}
			break;
		case 306:
			// Returning from a plugin activity started by onNewIntent ends the whole process.
			System.exit(0);
			break;
		case 307:
			if (resultCode == Activity.RESULT_OK) {
				StatisticsManager.countAction(38);
				navigateTo("root", BrowserCallback.FORWARD, 33);
			}
			break;
		case 309:
			if (FeApp.getWifiDirect().getMode() == 0) {
				P2pShareMenu.sendPendingUri();
			}
			break;
		case 310:
			finish();
			break;
		case 311:
			openAppInfo();
			break;
		case 312:
			if (resultCode == Activity.RESULT_OK) {
				navigateTo("1", BrowserCallback.FORWARD, 24);
			}
			break;
		case 313:
			if (transferHelper != null) {
				transferHelper.stopWorker();
			}
			break;
		case 314:
			if (resultCode == Activity.RESULT_OK) {
				getCurrentPage().openPath("/", 50);
			}
			break;
		case 315:
			if (resultCode == 1) {
				AccountStore.getInstance(this).putAccount(
						YandexDiskAuthActivity.tokenKey,
						YandexDiskUtil.userName);
				AccountStore.getInstance(this).save();
				getCurrentPage().refreshPage();
				StatisticsManager.countAction(74);
				getCurrentPage().openPath("/", 102);
			}
			break;
		case 318:
			if (Activity.RESULT_OK == resultCode) {
				Uri contactData = data.getData();
				if (contactData != null) {
					handleContactResult(contactData);
				}
			}
			break;
		case 319:
			// The stat report is sent only when both a status and a message id were set and the
			// named package is now installed. Both fields are then cleared in every case.
			if (!StatReporter.lastStatus.equals("") && StatReporter.messageId != 0) {
				if (PackageUtils.isInstalled(StatReporter.lastStatus, getPackageManager())) {
					StatReporter.sendAsync(this);
				}
			}
			StatReporter.lastStatus = "";
			StatReporter.messageId = 0;
			break;
			case 320:
			if(resultCode == Activity.RESULT_OK){
				// When the extra is missing, resultCode2 defaults to 291. A failed check with 291
				// leaves the license unchecked so the user may retry, while any other code marks
				// the check done and the license invalid.
				boolean checkResult = data.getBooleanExtra("checkResult", false);
				int resultCode2 = data.getIntExtra("resultCode", 291);
				data.getStringExtra("reason");
				if(checkResult){
					Toast.makeText(this, R.string.fe_check_prokey_okey_tip, Toast.LENGTH_LONG).show();
					FeApp.getSettings().setProkeyLicenseStatus(true);
					FeApp.getSettings().setCheckProkeyStatus(true);
				}else{
					if(resultCode2 == 291){
						FeApp.getSettings().setCheckProkeyStatus(false);
						Dialogs.showMessageDialog(FileLister.this, R.string.tip, R.string.fe_check_prokey_try_tip);
					}else{
						FeApp.getSettings().setCheckProkeyStatus(true);
						FeApp.getSettings().setProkeyLicenseStatus(false);
						Dialogs.showMessageDialog(FileLister.this, R.string.tip, R.string.fe_check_prokey_failed_tip);
					}
				}
			}
			break;
		case 321:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Every login type syncs pro level; type 4 also opens an empty path with mode
					// 82 first.
					int type = extras.getInt(FeLoginActiviy.EXTRA_LOGIN_TYPE);
					if (type == 1) {
						ProLevelStore.sync(FeApp.getSettings(), this);
					} else if (type == 2) {
						ProLevelStore.sync(FeApp.getSettings(), this);
					} else if (type == 4) {
						getCurrentPage().openPath("", 82);
						ProLevelStore.sync(FeApp.getSettings(), this);
					} else {
						ProLevelStore.sync(FeApp.getSettings(), this);
					}
				}
			}
			break;
		case 324:
			// A purchase starts only when the billing token is non-empty, using the product fields
			// stored on Dialogs; without a token the user is asked to log in.
			if (!"".equals(InAppBilling.getToken(this)) && InAppBilling.getToken(this) != null) {
				BillingManager.getProvider(this).purchase(Dialogs.productId, Dialogs.payType,
						Dialogs.productPackage, Dialogs.productVersion);
			} else {
				Toast.makeText(this, R.string.login_buy_product, Toast.LENGTH_SHORT).show();
			}
			break;
		case 325:
			if (WifiSearchActivity.devices != null && WifiSearchActivity.devices.size() >= 1) {
				WifiSearchActivity.startSend(this);
			}
			break;
		case 326:
			SafeCheckPage.removePendingItems();
			break;
		case 327:
			if (resultCode == Activity.RESULT_OK) {
				Uri treeUri = data.getData();
				if (treeUri != null) {
					// Only tree roots ending in ':' other than the primary volume are kept. The
					// document URI adds "/document/" and the last segment of the tree URI, so
					// ".../tree/ABCD-1234%3A" becomes
					// ".../tree/ABCD-1234%3A/document/ABCD-1234%3A". The persistable read and
					// write grant is taken before the URI is saved.
					String path = treeUri.getPath();
					if (path != null && !path.equals("/tree/primary:") && path.endsWith(":")) {
						//Add read and write permissions
						getContentResolver().takePersistableUriPermission(treeUri,
								Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						String orginUri = treeUri.toString();
						String uriFlag = orginUri.substring(orginUri.lastIndexOf("/") + 1);
						String documentUri = orginUri + "/document/" + uriFlag;
						FeApp.getSettings().setExstorageTreeUri(documentUri);
					}
				}
				// The toast reflects whether any tree URI is stored, including one saved earlier,
				// so a canceled picker can still report success.
				if(FeApp.getSettings().getExstorageTreeUri()!=null){
					Toast.makeText(this, R.string.permission_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.permission_failure, Toast.LENGTH_SHORT).show();
				}
				
			}else{
				if(FeApp.getSettings().getExstorageTreeUri()!=null){
					Toast.makeText(this, R.string.permission_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.permission_failure, Toast.LENGTH_SHORT).show();
				}
			}
			break;
			  case 1081:
				  if (data != null) {
					// -1 is RESULT_OK. The purchase JSON is submitted only when the response code
					// is 0, data is present and a developer payload exists. JSON parse errors are
					// printed and the purchase is dropped.
					int response = data.getIntExtra("RESPONSE_CODE", 0);
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					if (response == 0 && resultCode == -1 && purchaseData != null) {
						try {
							JSONObject jsonPurchaseInfo = new JSONObject(purchaseData);
							PurchaseData pData = new PurchaseData(jsonPurchaseInfo);
							pData.setMarketType("google");
							if (pData.getDeveloperPayload() != null) {
								pData.setYears("m");
								InAppBilling.submitPurchase(this, pData, "google");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				  }
				break;
		}
	}

	/**
	 * Looks up the picked contact's id, then queries email and phone rows for it. An email wins
	 * and is added to the clipboard recipients with a ';' separator. A phone number is used only
	 * when no email exists, and then only if the device can send SMS. Any exception, including a
	 * null cursor, shows a failure toast, and every opened cursor is closed in finally.
	 */
	public void handleContactResult(Uri contactData) {
		Cursor cursor = null;
		Cursor emailCursor = null;
		Cursor numberCursor = null;
		try {
			cursor = getContentResolver().query(contactData, null, null, null, null);
			if (cursor.moveToFirst()) {
				int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				emailCursor = getContentResolver().query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
						null, null);
				numberCursor = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
						null, null);
				if (emailCursor.moveToFirst()) {
					int emailColumnIndex = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					String emailAddress = emailCursor.getString(emailColumnIndex);
					EmailClipboard.appendRecipient(emailAddress + ";");
					if (getCurrentPage() != null) {
						getCurrentPage().refreshPage();
					}
				} else if (numberCursor.moveToFirst()) {
					int numberColumnIndex = numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
					String phoneNumber = numberCursor.getString(numberColumnIndex);
					if (phoneNumber != null && AppUtils.canSendSms(this)) {
						Dialogs.quickSendFile(FileLister.this, phoneNumber);
					} else {
						AppUtils.showToast(this, R.string.qk_pick_contact_tip);
					}
				}
			}
		} catch (Exception e) {
			AppUtils.showToast(R.string.operate_failed);
		} finally {
			if (numberCursor != null) {
				numberCursor.close();
			}
			if (emailCursor != null) {
				emailCursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Login state at the moment settings opened, compared with the live state when request 292
	 * returns.
	 */
	private boolean loggedIn = false;

	public void openSettings() {
		loggedIn = LoginHelper.isLoggedIn(this);
		Intent intent = new Intent();
		intent.setClass(FileLister.this, FileGeneralSetting.class);
		startActivityForResult(intent, 292);
	}

	/**
	 * Usage statistics are uploaded on every finish. When the notification bar exists, the exit
	 * toast is shown only if no reload is flagged, and the reload and language flags are then
	 * cleared. The FileCatalog cache survives only for pick and share launches, and list caches
	 * are always cleared.
	 */
	@Override
	public void finish() {
		StatisticsManager.uploadUsage(settings);
		StatisticsManager.startAiuUpload(settings);
		FeApp.analyticsEnabled = true;
		if (!FeApp.themeEnabled) {
			FeApp.themeEnabled = true;
		}
		if (FeApp.getNotificationBar() != null) {
			if (!settings.isReloadFlag() && settings.isDocBootPage()) {
				AppUtils.showToast(this,R.string.exit_fe);
			}
			settings.setReloadFlag(false);
			settings.setLanguageSettingOrNot(false);
			FeApp.getNotificationBar().setUpdateNotification((Context) this, false, (Intent) null);
		}
		if (!pickMode && !shareMode) {
			FileCatalog.clearCache();
		}
		ListCache.clearCaches();
		super.finish();
	}

	/**
	 * The tab controller sees every intent first. Intents without an action are dispatched on the
	 * first matching extra key; several branches return early and skip the update check at the
	 * end. Get-content intents open a FILE tab in pick mode, and send intents go through first-use
	 * and login checks before the clipboard page is pushed.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("Robin", "onNewIntent");
		setIntent(intent);
		pagerManager.handleIntent(intent);
		if (intent.getAction() == null) {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("plugin")) {
				String packageName = extras.getString("pkg_name");
				String className = extras.getString("class_name");
				if (packageName != null && className != null) {
					Intent intentNew = new Intent();
					intentNew.setClassName(packageName, className);
					// A plugin activity named in the extras is started only if it resolves and is
					// exported.
					if (isExportedActivity(intentNew)) {
						startActivityForResult(intentNew, 306);
					}
				}
			}  else if (extras != null
					&& extras.containsKey("downloadapk")) {
				QuickSendPhoneOkListener listener = new QuickSendPhoneOkListener(this, extras);
				listener.start();
				return;
			} else if (extras != null && extras.containsKey("messagePushPath")) {
				AppUtils.openLocation(extras.getString("messagePushPath"),"",true,"",this,true,true);
			}else if (extras != null && extras.containsKey("formDownloadNotification")) {
				FeApp.analyticsEnabled = false;
				// A file-list page opens the download view in place with mode 77; any other page
				// gets a new DIR tab for it.
				if(getCurrentPageData() instanceof FileListFragment){
					getCurrentPage().openPath("", 77);
				}else{
					Intent openDownloadIntent = new Intent();
					openDownloadIntent.putExtra("mode", 77);
					openDownloadIntent.putExtra("path", "");
					int downloadPageId = addPage(TabType.DIR, openDownloadIntent);
					openPage(downloadPageId);
				}
				return;
			}else if(extras != null && extras.containsKey("openMessage")){
				getCurrentPage().pushPage(new MessageCenterFragment());
			} else if (extras != null && extras.containsKey("formWifisend")) {
				WifiSearchActivity.notification.clear();
				WifiSearchActivity.notification.setHidden(false);
				WifiSearchActivity.notification.dismissNotification();
				if (WifiSearchActivity.idle.get()) {
					WifiSearchActivity.showConfirmDialog(this);
				} else {
					WifiSearchActivity.notification.showDialog();
				}
				return;
			}else if (extras != null && extras.containsKey("wifiReceive")) {
				int id = extras.getInt("wifiReceive");
				ReceiveThread sessionThread = null;
				try {
					// A lookup failure for the session id is treated the same as a missing
					// session, so nothing happens.
					sessionThread = WifiFileReceiver.sessions.get(id);
				} catch (Exception e) {
				}
				if (sessionThread != null) {
					sessionThread.getProgressController().clear();
					sessionThread.getProgressController().setCancelled(false);
					sessionThread.getProgressController().hideNotification();
					if(sessionThread.isRunning()){
						sessionThread.getProgressController().showDialogLater();
					}else{
						WifiFileReceiver.refreshUi(this);
					}
				}
				return;
			}
		} else if (intent.getAction().equals(Intent.ACTION_GET_CONTENT)) {
			pickMode = true;
			Intent pageIntent = new Intent();
			pageIntent.putExtra("mode", 12);
			pageIntent.putExtra("path", "fe://mydoc");
			int page = addPage(TabType.FILE, pageIntent);
			openPage(page);
		} else if (intent.getAction().equals(Intent.ACTION_SEND)) {
			Logger.debug("Robin", "ACTION_SEND");
			shareMode = true;
			FileListFragment fragment = (FileListFragment) getCurrentPageData();
			if (FeApp.getSettings().isQkFirstUse()) {
				Dialogs.showQuickSendFirstUse(fragment, this);
				return;
			} else {
				if (!LoginHelper.isLoggedIn(this)) {
					Dialogs.showQuickSendLogin(this);
					return;
				} else {
					try {
						getCurrentPage().pushPage(new EmailClipboard(intent, 0));
					} catch (Exception e) {
						AppUtils.showToast(getString(R.string.cant_open_file));
					}
				}
			}
		}
		UpdateChecker checker = FeApp.getChannelHelper();
		// Update handling runs once per detected update, because updateAvailable is cleared
		// afterwards. A forced update starts the download directly; otherwise a dialog asks the
		// user.
		if (checker != null && checker.isFinished() && checker.updateAvailable) {
			FeApp.getNotificationBar().setUpdateNotification((Context) this, false, (Intent) null);
			if (checker.forceUpdate) {
				checker.startDownloadReport();
                gameDownloadStarted = true;
                UpdateChecker.submitTask(this, "https://downloads.example/update.apk", true, "1");
			} else {
				Dialogs.showUpdateDialog(this);
			}
			checker.updateAvailable = false;
		}
	}

	private boolean isExportedActivity(Intent intent) {
		ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
		return info != null && info.exported;
	}

	public void reloadPages() {
		pagerManager.refreshTabs();
	}

	public int addPage(TabType type, Intent intent) {
		return pagerManager.openTab(type, intent);
	}

	public void closeTab(int pageIndex) {
		pagerManager.closeTab(pageIndex);
	}

	public void keepOnlyPage(int offset) {
		pagerManager.keepOnlyPage(offset);
	}

	public PagerTabFragment getPageById(int offset) {
		return pagerManager.getPageById(offset);
	}

	public PagerTabFragment getPageAtIndex(int offset) {
		return pagerManager.getPageAtIndex(offset);
	}

	public int getCurrentPageId() {
		return pagerManager.getCurrentTabId();
	}

	public void setPagerEnabled(boolean enabled) {
		pagerManager.setTabsVisible(enabled);
	}

	public boolean isPickMode() {
		return pickMode;
	}

	public void compressFile(File file) {
		if (file != null) {
			new UnzipDialog(this, file, true);
		}
	}

	/**
	 * The current version is saved before it is compared with the previous one. For example, a
	 * previous version of 208 and a current one of 210 clears temp data (below 209) and shows the
	 * change log. An equal version string shows the ad dialog instead, and any exception from it
	 * is ignored. A first run (null) clears temp data and shows the change log.
	 */
	public void checkVersionUpgrade() {
		String versionCodeStr = String.valueOf(AppUtils.getVersionCode(this));
		String lastVersionCode = settings.getLastVersion();
		settings.setLastVersion(versionCodeStr);
		if (lastVersionCode == null || Integer.parseInt(lastVersionCode) < 209) {
			clearTempFile(this);
		}
		if (lastVersionCode != null && lastVersionCode.compareTo(versionCodeStr) == 0) {
			try {
				Dialogs.showAdDialog(settings, FileLister.this);
			} catch (Exception e) {

			}
		} else {
			showNotice();
		}
	}

	public void showUpdateDialog() {
		Dialogs.showChangeLog(this, new QuickSendCancelListener(this));
	}

	public void showNotice() {
		Dialogs.showChangeLog(this, null);
	}

	final void showDefaultDialog() {
		Dialogs.openWpsOrInstall(this, null, false);
	}

	/**
	 * Login state is always cleared; the old text file on external storage is deleted only when
	 * that storage is mounted.
	 */
	private void clearTempFile(Context context) {

		if (AppUtils.isExternalStorageMounted()) {
			File oldFileTemp = com.valvolio.file.FileUtils.getFile(AppUtils.getExternalStoragePath() + "/fefile.txt");
			if (oldFileTemp != null && oldFileTemp.exists()) {
				oldFileTemp.delete();
			}
			LoginHelper.clearLoginState(context);
		} else {
			LoginHelper.clearLoginState(context);
		}

	}

	/**
	 * Back first goes to FileListerUtils and then to tab history. Only when neither handles it
	 * does the exit path start: the first press shows a toast and schedules a timer task with this
	 * activity for 2500 ms, and a press while exitPending is still set clears cloud caches and
	 * finishes.
	 */
	public void handleBackPress() {
		if (!FileListerUtils.isReady(this) && !pagerManager.goBack()) {
			if (!exitPending) {
				exitPending = true;
				AppUtils.showToast(this,R.string.exit_twice);
				new Timer().schedule(new DismissRunnableListener(this), 2500);
			} else {
				CloudCache.clearAll();
				finish();
			}
		}
	}

	public void navigateTo(String path, BrowserCallback callback, int mode) {
		getCurrentPage().openPath(path, mode);
	}

	public int getCurrentPageIndex() {
		return pagerManager.getCurrentIndex();
	}

	/**
	 * Refreshes the current tab and, when they exist, the tabs just before and after it, since
	 * getPageAtIndex can return null at either edge.
	 */
	public void refreshPages() {
		getCurrentPage().refreshPage();
		PagerTabFragment prevPage = getPageAtIndex(getCurrentPageIndex() - 1);
		if (prevPage != null) {
			prevPage.refreshPage();
		}
		PagerTabFragment nextPage = getPageAtIndex(getCurrentPageIndex() + 1);
		if (nextPage != null) {
			nextPage.refreshPage();
		}
	}

	/**
	 * Depends on a current page existing; with none, this call throws.
	 */
	public FileDataProvider getCurrentProvider() {
		return getCurrentPage().getDataProvider();
	}

	public PagerTabFragment getCurrentPage() {
		return pagerManager.getCurrentPage();
	}

	public PageLifecycle getCurrentPageData() {
		return pagerManager.getCurrentPageData();
	}

	/**
	 * Before switching tabs, a file list with selected items posts a scroll to the first selected
	 * position in the provider's iteration order.
	 */
	public void openPage(int page) {
		if (pagerManager.getCurrentPageData() instanceof FileListFragment
				&& getCurrentProvider() instanceof BaseListProvider) {
			BaseListProvider listProvider = (BaseListProvider) getCurrentProvider();
			if (listProvider.getSelectedPositions() != null
					&& listProvider.getSelectedPositions().size() > 0) {
				((FileListFragment) pagerManager.getCurrentPageData())
						.postScroll(new ArrayList<Integer>(listProvider.getSelectedPositions())
								.get(0));
			}
		}
		pagerManager.selectTabById(page);
	}

	public void openAppInfo() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					AppUtils.getPackageName(getInstance()), PackageManager.GET_META_DATA);
			PackageUtils.showAppDetails(this, info);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * A configuration change re-applies the chosen language, since the system resets the locale,
	 * and then refreshes the current page.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyLocale();
		getCurrentPage().refreshPage();
	}

	/**
	 * Setting 1 and any unknown value follow the system locale. Other values pick a fixed
	 * language, with a country for some of them. For example, 16 gives Locale("pt","BR") and 4
	 * gives Locale("ca") with no country. Nothing happens before settings is loaded.
	 */
	public void applyLocale() {
		if (settings != null) {
			String languageString = null;
			String countryCode = null;
			switch (settings.getLanguageSetting()) {
			case 1:
				languageString = Locale.getDefault().getLanguage();
				countryCode = Locale.getDefault().getCountry();
				break;
			case 2:
				languageString = "in";
				countryCode = "ID";
				break;
			case 3:
				languageString = "bg";
				countryCode = "BG";
				break;
			case 4:
				languageString = "ca";
				countryCode = null;
				break;
			case 5:
				languageString = "cs";
				countryCode = "CZ";
				break;
			case 6:
				languageString = "de";
				countryCode = null;
				break;
			case 7:
				languageString = "en";
				countryCode = null;
				break;
			case 8:
				languageString = "fr";
				countryCode = null;
				break;
			case 9:
				languageString = "el";
				countryCode = "GR";
				break;
			case 10:
				languageString = "it";
				countryCode = null;
				break;
			case 11:
				languageString = "hu";
				countryCode = null;
				break;
			case 12:
				languageString = "mk";
				countryCode = null;
				break;
			case 13:
				languageString = "nl";
				countryCode = null;
				break;
			case 14:
				languageString = "pl";
				countryCode = "PL";
				break;
			case 15:
				languageString = "pt";
				countryCode = "PT";
				break;
			case 16:
				languageString = "pt";
				countryCode = "BR";
				break;
			case 17:
				languageString = "ro";
				countryCode = null;
				break;
			case 18:
				languageString = "ru";
				countryCode = null;
				break;
			case 19:
				languageString = "es";
				countryCode = null;
				break;
			case 20:
				languageString = "sv";
				countryCode = "SE";
				break;
			case 21:
				languageString = "vi";
				countryCode = "VN";
				break;
			case 22:
				languageString = "tr";
				countryCode = "TR";
				break;
			case 23:
				languageString = "uk";
				countryCode = null;
				break;
			case 24:
				languageString = "ug";
				countryCode = null;
				break;
			case 25:
				languageString = "ar";
				countryCode = null;
				break;
			case 26:
				languageString = "iw";
				countryCode = null;
				break;
			case 27:
				languageString = "hi";
				countryCode = null;
				break;
			case 28:
				languageString = "ja";
				countryCode = null;
				break;
			case 29:
				languageString = "ko";
				countryCode = null;
				break;
			case 30:
				languageString = "zh";
				countryCode = "CN";
				break;
			case 31:
				languageString = "zh";
				countryCode = "TW";
				break;
			default:
				languageString = Locale.getDefault().getLanguage();
				countryCode = Locale.getDefault().getCountry();
				break;
			}

			Locale myLocale = null;
			if (countryCode != null) {
				myLocale = new Locale(languageString, countryCode);
			} else {
				myLocale = new Locale(languageString);
			}
			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, null);
		}
	}

	/**
	 * Sets the reload flag before finish so the exit toast is suppressed, releases billing and
	 * relaunches the same intent. Zero transitions on both sides and the no-animation flag hide
	 * the swap.
	 */
	public void restartActivity() {

		if (settings != null) {
			Intent intent = getIntent();
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			InAppBilling.releaseBilling();
			settings.setReloadFlag(true);
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);
		}
	}

	/**
	 * Gives each item found in the menu its dark icon; items missing from the inflated resource
	 * are skipped.
	 */
	public void setMenuIcons(Menu menu) {
		MenuItem moreItem = menu.findItem(R.id.menu_more);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		MenuItem settingsItem = menu.findItem(R.id.menu_settings);
		MenuItem feedbackItem = menu.findItem(R.id.menu_feedback);
		MenuItem sortItem = menu.findItem(R.id.menu_sort);
		MenuItem newItem = menu.findItem(R.id.menu_new);
		MenuItem pasteItem = menu.findItem(R.id.toolbar_paste_paste);
		MenuItem pasteCancelItem = menu.findItem(R.id.toolbar_paste_cancel);
		MenuItem safePassItem = menu.findItem(R.id.menu_update_safe_pass);
		MenuItem addSafeboxItem = menu.findItem(R.id.menu_add_safebox);
		MenuItem dataItem = menu.findItem(R.id.menu_data);
		MenuItem addDownloadItem = menu.findItem(R.id.menu_addDownload);
		MenuItem exitItem = menu.findItem(R.id.menu_exit);
		MenuItem mountItem = menu.findItem(R.id.menu_mount);
		MenuItem helpItem = menu.findItem(R.id.menu_help);
		MenuItem volumeItem = menu.findItem(R.id.menu_volume);
		MenuItem historyItem = menu.findItem(R.id.menu_history);
		MenuItem refreshItem = menu.findItem(R.id.menu_refrash);
		if (helpItem != null)
			helpItem.setIcon(R.drawable.img_help_icon_dark);
		if (mountItem != null)
			mountItem.setIcon(R.drawable.img_quit_icon_dark);
		if (exitItem != null)
			exitItem.setIcon(R.drawable.img_quit_icon_dark);
		if (moreItem != null)
			moreItem.setIcon(R.drawable.img_toolbar_mor_icon_dark);
		if (searchItem != null)
			searchItem.setIcon(R.drawable.img_pathbar_search_icon_dark);
		if (settingsItem != null)
			settingsItem.setIcon(R.drawable.img_setting_icon_dark);
		if (feedbackItem != null)
			feedbackItem.setIcon(R.drawable.img_feedback_icon_dark);
		if (sortItem != null)
			sortItem.setIcon(R.drawable.img_toolbar_sort_icon_dark);
		if (newItem != null)
			newItem.setIcon(R.drawable.img_toolbar_new_folder_icon_dark);
		if (pasteItem != null)
			pasteItem.setIcon(R.drawable.img_toolbar_paste_icon_dark);
		if (pasteCancelItem != null)
			pasteCancelItem.setIcon(R.drawable.img_toolbar_cancel_icon_dark);
		if (safePassItem != null)
			safePassItem.setIcon(R.drawable.img_safebox_change_key_icon_dark);
		if (addSafeboxItem != null)
			addSafeboxItem.setIcon(R.drawable.img_move_in_icon_dark);
		if (dataItem != null)
			dataItem.setIcon(R.drawable.img_data_icon_dark);
		if (volumeItem != null)
			volumeItem.setIcon(R.drawable.img_data_icon_dark);
		if (addDownloadItem != null)
			addDownloadItem.setIcon(R.drawable.img_download_new_dark);
		if (historyItem != null)
			historyItem.setIcon(R.drawable.img_toolbar_dns_history_dark);
		if (refreshItem != null)
			refreshItem.setIcon(R.drawable.img_toolbar_restore_dark);
	}

	public void setPendingFlag(boolean pendingFlag) {
		this.pendingFlag = pendingFlag;
	}

	public boolean isPendingFlag() {
		return pendingFlag;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setSelectedPaths(List<String> selectedPaths) {
		this.selectedPaths = selectedPaths;
	}

	public List<String> getSelectedPaths() {
		return selectedPaths;
	}

	public void checkTestAccount() {
		if (!UpdateChecker.getChannel(FileLister.getInstance()).equals("")) {
			if (UpdateChecker.getChannel(FileLister.getInstance()).equals("test")) {

			}
		}
	}

	/**
	 * Opens the system folder-tree picker; its result comes back to onActivityResult as request
	 * 327.
	 */
	@SuppressLint("InlinedApi")
	public void openDocumentTree() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		startActivityForResult(intent, 327);
	}

}
