package obbetra.fehd;

import com.valvolio.java.Logger;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.statistics.StatisticsManager;

/**
 * Facade the data providers use to reach the running FileLister: open a path in the current
 * page, read the active page, provider and path, push or close pages, and count actions. Every
 * call goes to FileLister.getInstance(), so it needs a running FileLister.
 */
public class AppController {

	private static final AppController instance = new AppController();

	public static AppController getInstance() {
		return instance;
	}

	public static AppController getController() {
		return instance;
	}

	public static AppController getCurrent() {
		return instance;
	}

	public static FileLister getActivity() {
		return FileLister.getInstance();
	}

	/** The tab on screen. */
	public static PagerTabFragment getPageHost() {
		return getActivity().getCurrentPage();
	}

	public static FileDataProvider getCurrentProvider() {
		return getActivity().getCurrentProvider();
	}

	public static FileDataProvider getActiveProvider() {
		return getCurrentProvider();
	}

	public static String getActivePath() {
		return getPageHost().getCurrentPath();
	}

	/** Opens path in the current tab; mode selects the provider that lists it. */
	public static void open(String path, int mode) {
		getActivity().navigateTo(path, BrowserCallback.FORWARD, mode);
	}

	public static void openPath(String path, int mode) {
		open(path, mode);
	}

	public static void openFolder(String path, int mode) {
		open(path, mode);
	}

	public static void openList(String key, int mode) {
		open(key, mode);
	}

	public static void openAppSection(String key, int mode) {
		open(key, mode);
	}

	public static void navigate(String path, int mode) {
		open(path, mode);
	}

	/** Shows the results of a finished search by refreshing the current page. */
	public static void finishSearch() {
		getPageHost().refreshPage();
	}

	public static void logAction(String action, int funcId) {
		Logger.debug("AppController", action);
		StatisticsManager.countAction(funcId);
	}

	public static void recordEvent(String event, int funcId) {
		logAction(event, funcId);
	}

	public void navigateTo(String path, int mode) {
		open(path, mode);
	}

	public FileDataProvider getActivePage() {
		return getCurrentProvider();
	}

	public PagerTabFragment getBrowserCallback() {
		return getPageHost();
	}

	public void addPage(PageLifecycle page) {
		getPageHost().pushPage(page);
	}

	/** Closes the page pushed on top of the current tab. */
	public void dismiss() {
		getPageHost().popPage();
	}

	/**
	 * The recipients list calls this when asked whether Back leaves it (EmailListProvider.isRoot);
	 * its page's own back handling then closes it, so this closes no page itself.
	 */
	public void onBackPressed() {
	}

	public void refresh() {
		getPageHost().refreshPage();
	}

	public void update() {
		getActivity().refreshOptionsMenu();
	}

	/** The signed-in account name, or null when nobody is signed in. */
	public String getAccountInfo() {
		return FeApp.getSettings().getUsername();
	}
}
