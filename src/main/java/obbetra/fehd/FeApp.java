/*
 * Application subclass that keeps app-wide services in static fields, so any component can reach
 * them through the static getters. The system runs onCreate first, which publishes the instance,
 * loads settings and maps theme flag combinations to styles. initServices must come after it
 * because it reads settings; it then starts statistics, a worker thread, Wi-Fi Direct
 * registration, the multicast lock, the key check, a startup thread and the update check.
 * initPowerLocks builds the notifier, wake lock and Wi-Fi lock, and prepareFtpServer calls it
 * lazily. releaseResources stops the sharing services and receivers that the other methods
 * started.
 */
package obbetra.fehd;

import static org.holoeverywhere.ThemeManager.DARK;
import static org.holoeverywhere.ThemeManager.FULLSCREEN;
import static org.holoeverywhere.ThemeManager.LIGHT;
import static org.holoeverywhere.ThemeManager.MIXED;
import static org.holoeverywhere.ThemeManager.map;
import static org.holoeverywhere.ThemeManager.modify;
import static org.holoeverywhere.ThemeManager.setDefaultTheme;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import org.holoeverywhere.HoloEverywhere;
import org.holoeverywhere.HoloEverywhere.PreferenceImpl;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Application;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.inappbuilling.InAppBilling;
import com.valvolio.java.Logger;

import obbetra.fehd.bluetooth.ObexFTP.FeObexFTPServerService;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.ShareServiceManager;
import obbetra.fehd.license.ProKeyChecker;
import obbetra.fehd.notificationbar.SharingNotifier;
import obbetra.fehd.servlet.getpermission;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsInfo;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.wifidirect.WifiDirectController;
import obbetra.fehd.wifisend.WifiFileReceiver;
import obbetra.fehd.wifisend.WifiSearchActivity;

public class FeApp extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the system has created the application.
	 */
	private static FeApp instance;

	private static SettingsStore settings;

	private static PowerManager powerManager;
	private static WakeLock wakeLock;

	private static WifiManager wifiManager;

	private static WifiLock wifiLock;

	private static SharingNotifier notificationBar;

	private static MulticastLock multicastLock;

	private static boolean wifiSearchActive = false;

	private static WifiDirectController wifiDirect;

	/**
	 * Reset to false at the start of initServices and then set by restoreSessionState from the key
	 * check.
	 */
	private static boolean initialized;

	private static UpdateChecker channelHelper;
	private static StatisticsInfo statistics;

	/**
	 * releaseResources puts both flags back to active and not paused.
	 */
	public static boolean active = true;
	public static boolean paused = false;

	public static boolean themeEnabled = true;

	public static boolean analyticsEnabled = true;

	/**
	 * Requires initServices to have run createMulticastLock first; before that the lock field is
	 * null.
	 */
	public static void acquireMulticastLock() {
		multicastLock.acquire();
	}


	private static void startWorker() {
		(new VfsInitThread()).start();

	}

	/**
	 * Null until initServices stores the result of UpdateChecker.checkUpdate.
	 */
	public static UpdateChecker getChannelHelper() {
		return channelHelper;
	}

	public static FeApp getInstance() {
		return instance;
	}

	public static SettingsStore getSettings() {
		return settings;
	}

	public static StatisticsInfo getStatistics() {
		return statistics;
	}
	public static WakeLock getWakeLock() {
		return wakeLock;
	}

	public static WifiDirectController getWifiDirect() {
		return wifiDirect;
	}

	public static WifiLock getWifiLock() {
		return wifiLock;
	}

	/**
	 * Null until initPowerLocks creates the notifier.
	 */
	public static SharingNotifier getNotificationBar() {
		return notificationBar;
	}

	public static boolean isIcsOrLater() {
		return DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH; // ICS
	}

	public static void setWifiSearchActive(boolean wifiSearchActive) {
		FeApp.wifiSearchActive = wifiSearchActive;
	}

	/**
	 * Checks isRunning first, so a second call does not start another receiver.
	 */
	public static void startWifiSend(Activity main) {
		if (!WifiFileReceiver.isRunning())
			WifiFileReceiver.startReceiver(main);
	}
	/**
	 * Declared before the static block, because static initializers run in textual order and the
	 * block below needs this value to register the widget package.
	 */
	private final static String packageName = FeApp.class.getPackage()
			.getName();
	static {
		// Runs once at class load, before any instance exists: it configures HoloEverywhere and,
		// on API 11 and later, adds the fullscreen flag to the theme modifiers.
		HoloEverywhere.DEBUG = false;
		HoloEverywhere.PREFERENCE_IMPL = PreferenceImpl.JSON;
		LayoutInflater.registerPackage(packageName + ".widget");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			modify(FULLSCREEN); // Fullscreen for Android 3.0+ platforms.
		}
	}


	public int dpToPixels(float dp) {
		Resources r = getResources();
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * r.getDisplayMetrics().density + 0.5f);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("Sam","onCreate--FeApp");
		instance = this;
		settings = new SettingsStore(this);
		// The default theme comes from the stored setting, so settings must exist first; the map
		// calls then bind each base theme, alone and combined with FULLSCREEN, to its style.
		setDefaultTheme(settings.getThemeSetting());
		map(DARK, R.style.Holo_Demo_Theme);
		map(LIGHT, R.style.Holo_Demo_Theme_Light);
		map(MIXED, R.style.Holo_Demo_Theme_Light_DarkActionBar);
		map(DARK | FULLSCREEN, R.style.Holo_Demo_Theme_Fullscreen);
		map(LIGHT | FULLSCREEN, R.style.Holo_Demo_Theme_Light_Fullscreen);
		map(MIXED | FULLSCREEN, R.style.Holo_Demo_Theme_Light_DarkActionBar_Fullscreen);

		UpdateChecker.getChannel(this);

	}

	public void initServices() {
		// Cleared here so it stays false unless restoreSessionState finds the key.
		initialized = false;

		int versionCode= AppUtils.getVersionCode(this);
		// Records the current version code in settings before statistics are built from them.
		settings.setSettingsVersion(versionCode);

		statistics = new StatisticsInfo(this);
		new StatisticsManager(this, statistics, settings);

		startWorker();

		setupWifiDirect();

		//Create Wifi multicast Lock
		createMulticastLock();

		restoreSessionState();

		startCleanupTask();

		channelHelper = UpdateChecker.checkUpdate(this);

		configureStatistics();
	}

	// Here we configure the statistics identification code.

	private void configureStatistics() {
		// Stores the distribution channel in settings next to the PID.
		settings.setDischannel(UpdateChecker.getChannel(this));

		settings.setPid("PID_PLACEHOLDER");
	}

	private void createMulticastLock() {
		multicastLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createMulticastLock("fe");
		// Without reference counting, any number of acquire calls are undone by a single release.
		multicastLock.setReferenceCounted(false);
	}

	private void setupWifiDirect() {
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Reuses an existing controller on later calls, but registers it again each time.
			if (wifiDirect == null) {
				wifiDirect = new WifiDirectController();
			}

			wifiDirect.register(this);
		}
	}

	private void unregisterWifiDirect() {
		// 14 is the ICS API level, the same test as in setupWifiDirect, so unregister only runs
		// where register could have.
		if (14 <= DeviceUtils.getSdkVersion()) {
			wifiDirect.unregister(this);
		}
	}

	public void releaseResources() {
		active = true;
		paused = false;

		unregisterWifiDirect();
		ShareServiceManager.stopWebSharing(false);
		ShareServiceManager.stopFtpSharing(false);
		FeObexFTPServerService.stop();
		InAppBilling.releaseBilling();

		// The notifier only exists once initPowerLocks has run, so it may still be null here.
		if (notificationBar != null) {
			notificationBar.cancelAllNotifications();
		}

		// Any exception from these three steps is ignored, so the Wi-Fi receiver below is still
		// stopped.
		try {
			settings.setDnsServiceStopped(true);
			getpermission.destroySessionList();
			JmdnsManager.getInstance().shutdown();

		} catch (Exception e) {

		}

		if (WifiFileReceiver.isRunning()) {
			WifiFileReceiver.stopReceiver();
			WifiSearchActivity.resetSendState();
		}
	}


	private static void restoreSessionState() {
		// Key check with argument 1; a found key also marks the user as donated when settings do
		// not already say so.
		initialized = ProKeyChecker.isKeyInstalled(Integer.valueOf(1));

		if (initialized && !settings.isDonate()) {
			settings.markDonated();
		}
	}

	protected void startCleanupTask() {
		AppInitThread task = new AppInitThread(this);
		task.start();
	}

	/**
	 * Sharing over FTP takes the wake and Wi-Fi locks made by initPowerLocks; makes them when the
	 * startup thread has not yet.
	 */
	public void prepareFtpServer() {
		// A null wake lock means initPowerLocks has not run; once it has, the existing locks and
		// notifier are kept rather than replaced.
		if (wakeLock == null) {
			initPowerLocks();
		}
	}

	final void initPowerLocks() {
		notificationBar = new SharingNotifier(this);

		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

		// FULL_WAKE_LOCK keeps the screen and CPU on while the lock is held.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "File Expert Lock");
		// WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held.
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifi_lock");

		AppUtils.init();
	}

}
