/*
 * Wraps the app's default shared preferences in typed getters and setters, one key string per
 * setting, with each getter handing PreferenceUtils its own default. Each setter shown here writes
 * through the single editor made in the constructor and ends with a commit, so values are
 * persisted one call at a time. Sort settings are the part with real logic. getSortMode and
 * getSortOrder build keys from a location number and, for locations 89, 90, 94 and 95, from a
 * sub-index read off the provider that FileLister currently exposes. saveSort and its per-dir
 * helpers write keys in the same shape. Some keys are built from caller strings: a url prefix or
 * suffix for cloud tokens, or any key at all in the generic setBoolean/getBoolean and
 * setInt/getInt pairs.
 */
package obbetra.fehd.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.sybedor.openapi.model.TokenPair;

import java.io.File;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.music.MusicCategoryProvider;
import obbetra.fehd.dataprovider.music.MusicGroupProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;

/**
 * Lint's CommitPrefEdits check flags edit() calls whose editor is not committed in the same
 * method. Here edit() runs in the constructors and the commits happen in the setters, so the check
 * is turned off for the whole class.
 */
@SuppressLint("CommitPrefEdits")
public class SettingsStore {

	/**
	 * Default shared preferences of the context given to the constructor. Every getter reads from
	 * this object through PreferenceUtils and passes the getter's own default.
	 */
	SharedPreferences prefs;
	/**
	 * One editor is shared by every setter. A put left uncommitted by one method is written by the
	 * next commit from any method, commit included.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Text of R.string.apk_auto, read once at construction. getApkInstallLocation uses it as its
	 * default, so that getter needs no Context lookup.
	 */
	String defaultApkLocation;
	/**
	 * Only getLanguageEncoding uses this. It reads R.string.language on every call.
	 */
	private Context context;
	
	/**
	 * The three constructors run the same four steps and differ only in the parameter type. Each
	 * one stores its argument as the context.
	 */
	public SettingsStore(Activity context) {	
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit(); 
		defaultApkLocation = context.getString(R.string.apk_auto);
		this.context = context;
	}
	
	public SettingsStore(Service context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
		defaultApkLocation = context.getString(R.string.apk_auto);
		this.context = context;
	}

    /**
     * This overload covers callers that hold neither an Activity nor a Service.
     */
    public SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        defaultApkLocation = context.getString(R.string.apk_auto);
        this.context = context;
    }
	
	/**
	 * Commits whatever the shared editor holds, including puts that another setter left pending.
	 * markDonated, setLastVersion and the FTP, SMB and market setters put a value and then call
	 * this method instead of chaining commit.
	 */
	public void commit() {
		editor.commit();
	}
	
	public void setLoggedIn(boolean isLoggedIn) {
		editor.putBoolean("FileExpertLoggedIn", isLoggedIn).commit();
	}
	
	public void setUsername(String username) {
		editor.putString("FileExpertUsername", username).commit();
	}
	
	public String getUsername() {
		// The default handed over is null, so callers should be ready for a null username. The
		// same holds for getSafaBoxPassword.
		return PreferenceUtils.getString(prefs, "FileExpertUsername", null);
	}

	public void setSafaBoxPassword(String password) {
		editor.putString("SafaBoxPasswordFor", password).commit();
	}
	
	public String getSafaBoxPassword() {
		return PreferenceUtils.getString(prefs, "SafaBoxPasswordFor", null);
	}
	
	public void setSafaBoxUpdated(boolean isSafaBoxUpdated) {
		editor.putBoolean("SafaBoxUpdated", isSafaBoxUpdated).commit();
	}
	
	public boolean isSafaBoxUpdated() {
		return PreferenceUtils.getBoolean(prefs, "SafaBoxUpdated", false);
	}

	/**
	 * No getter in this class reads FileExpertSettingsVersion. getInt("FileExpertSettingsVersion",
	 * def) reads it back.
	 */
	public void setSettingsVersion(int version) {
		editor.putInt("FileExpertSettingsVersion", version).commit();
	}
	
	/**
	 * Stores whatever string the caller passes. The four getters for these keys pass an empty
	 * string as the default, not null.
	 */
	public void setTongJi(String date) {
		editor.putString("TongJi", date).commit();
	}
	
	public String getTongJi() {
		return PreferenceUtils.getString(prefs, "TongJi", "");
	}
	
	public void setTongJiActionId(String date) {
		editor.putString("TongJiForActionId", date).commit();
	}
	
	public String getTongJiActionId() {
		return PreferenceUtils.getString(prefs, "TongJiForActionId", "");
	}
	
	public void setTongjiAddApp(String date) {
		editor.putString("TongjiAddApp", date).commit();
	}
	
	public String getTongjiAddApp() {
		return PreferenceUtils.getString(prefs, "TongjiAddApp", "");
	}
	
	public void setTongjiUnstallApp(String date) {
		editor.putString("TongjiUnstallApp", date).commit();
	}
	
	public String getTongjiUnstallApp() {
		return PreferenceUtils.getString(prefs, "TongjiUnstallApp", "");
	}
	
	public boolean isRootEnabled() {
		// Reads the key that setRootEnabled writes. The default is false, so root stays off until
		// it is turned on.
		return PreferenceUtils.getBoolean(prefs, "FileExpertEnableRootNew", false);
	}
	
	public void setGridItemSize(int value) {
		editor.putInt("GridItemSizeShow", value).commit();
	}
	
	public int getGridItemSize() {
		// Grid and list item sizes are separate keys, and both default to 1.
		return PreferenceUtils.getInt(prefs, "GridItemSizeShow", 1);
	}

	public void setBackUpAppDir(String value) {
		editor.putString("BackUpAppDir", value).commit();
	}
	
	public String getBackUpAppDir() {
		    // The fallback path is rebuilt on each call from the current external storage
		    // directory. If that directory is /sdcard, the default is /sdcard/backup_apps. Once a
		    // BackUpAppDir value is stored, it is used instead.
		    File file = Environment.getExternalStorageDirectory();
		    
		    String dir = file.getPath() + "/backup_apps";
		    return PreferenceUtils.getString(prefs, "BackUpAppDir", dir);
	}
	
	public void setListItemSize(int value) {
		editor.putInt("ListItemSizeShow", value).commit();
	}
	
	public int getListItemSize() {
		return PreferenceUtils.getInt(prefs, "ListItemSizeShow", 1);
	}
	
	public String getUncompressEncode() {
		// The fallback comes from getLanguageEncoding. With no stored UncompressEncode, a build
		// whose R.string.language is Russian gets cp1251, and one whose value is TradChinese gets
		// BIG5.
		return PreferenceUtils.getString(prefs, "UncompressEncode", getLanguageEncoding());
	}
	
	public void setAuthToken(String key, String value) {
		// The key is the caller's prefix followed by AUTH_TOKEN, so setAuthToken("abc", t) writes
		// abcAUTH_TOKEN. getAuthToken must be given the same prefix to read the value back.
		editor.putString(key + "AUTH_TOKEN", value).commit();
	}
	
	public String getAuthToken(String key) {
		return PreferenceUtils.getString(prefs, key + "AUTH_TOKEN", null);
	}
	
	public void setRootEnabled(boolean isEnabled) {
		// Writes the key that isRootEnabled reads. The following commit persists it.
		editor.putBoolean("FileExpertEnableRootNew", isEnabled);
		editor.commit();
	}
	
	public void setShowTabs(boolean showTabs) {
		editor.putBoolean("FileExpertShowTabs", showTabs);
		editor.commit();
	}
	
	public boolean isShowTabs() {
		// Tabs default to shown, but hidden directories default to hidden.
		return PreferenceUtils.getBoolean(prefs, "FileExpertShowTabs", true);
	}
	
	public void setShowHiddenDirs(boolean showHiddenDirs) {
		editor.putBoolean("FileExpertShowHiddenDirs", showHiddenDirs);
		editor.commit();
	}
	
	public boolean isShowHiddenDirs() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertShowHiddenDirs", false);
	}

	public int getSimpleListShow() {
		// No setter for FileExpertSimpleListShow exists in this class. setInt with that key writes
		// it.
		return PreferenceUtils.getInt(prefs, "FileExpertSimpleListShow", 1);
	}
	
	public void setScoreAsk(boolean scoreAsk) {
		// No getter here reads FileExpertScoreAsk. getBoolean with that key reads it.
		editor.putBoolean("FileExpertScoreAsk", scoreAsk);
		editor.commit();
	}
	
	public boolean isThumbnailsEnabled() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertThumbnails", true);
	}
	
	public void setThumbnailsEnabled(boolean isEnabled) {
		editor.putBoolean("FileExpertThumbnails", isEnabled);
		editor.commit();
	}
	
	public boolean isAutoBackupNewApp() {
		return PreferenceUtils.getBoolean(prefs, "AutoAppBackupNewApp", false);
	}
	
	public void setAutoBackupNewApp(boolean isEnable) {
		editor.putBoolean("AutoAppBackupNewApp", isEnable);
		editor.commit();
	}
	
	public boolean isCheckUpdateOnStartup() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertCheckUpdateOnStartup", true);
	}
	
	public void setCheckUpdateOnStartup(boolean isEnabled) {
		editor.putBoolean("FileExpertCheckUpdateOnStartup", isEnabled);
		editor.commit();
	}
	
	public boolean isShowAllApp() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertShowAllApp", false);
	}
	
	public void setShowAllApp(boolean showAllApp) {
		editor.putBoolean("FileExpertShowAllApp", showAllApp);
		editor.commit();
	}
	
	public boolean isNotifyIcon() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertNotifyIcon", true);
	}
	
	public void setNotifyIcon(boolean notifyIcon) {
		editor.putBoolean("FileExpertNotifyIcon", notifyIcon);
		editor.commit();
	}
	
	public boolean isSilentInstallEnabled() {
		// The key is spelled Slient, and setSilentInstallEnabled writes the identical string. Any
		// other code that reads this setting by key has to use that spelling. The uninstall pair
		// follows the same rule.
		return PreferenceUtils.getBoolean(prefs, "FileExpertSlientInstallApkNew", false);
	}
	
	public void setSilentInstallEnabled(boolean isEnabled) {
		editor.putBoolean("FileExpertSlientInstallApkNew", isEnabled);
		editor.commit();
	}
	
	public boolean isSilentUninstallEnabled() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertSlientUninstallApkNew", false);
	}
	
	public void setSilentUninstallEnabled(boolean isEnabled) {
		editor.putBoolean("FileExpertSlientUninstallApkNew", isEnabled);
		editor.commit();
	}
	
	public void setFtpWakelock(boolean isEnabled) {
		editor.putBoolean("FileExpertFtpWakelockCk", isEnabled);
		editor.commit();
	}
	
	public boolean isFtpWakelock() {
		// Defaults to true, unlike most feature flags in this class, which default to false.
		return PreferenceUtils.getBoolean(prefs, "FileExpertFtpWakelockCk", true);
	}
	
	public String getDefaultSharingDir() {
		// No setter here writes FileExpertDefaultSharingDir, so the value comes from elsewhere or
		// from setting code that uses the raw key.
		return PreferenceUtils.getString(prefs, "FileExpertDefaultSharingDir", null);
	}
	
	public String getApkInstallLocation() {
		// Falls back to defaultApkLocation, the apk_auto text cached by the constructor.
		return PreferenceUtils.getString(prefs, "FileExpertApkInstallLocation", defaultApkLocation);
	}
	
	public boolean isDonate() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertDonate", false);
	}
	
	public void markDonated() {
		// A one-way flag. Nothing in this class writes false to FileExpertDonate.
		editor.putBoolean("FileExpertDonate", true);
		commit();
	}
	
	public String getLastVersion() {
		return PreferenceUtils.getString(prefs, "FileExpertLastVersion", null);
	}
	
	public void setLastVersion(String version) {
		editor.putString("FileExpertLastVersion", version);
		commit();
	}
	
	public String getFtpEncoding() {
		return PreferenceUtils.getString(prefs, "FileExpertFtpEncoding", "UTF-8");
	}
	
	public String getShareAllPath() {
		return PreferenceUtils.getString(prefs, "ShareAllPath",null);
	}
	
	public void setShareAllPath(String isEnabled) {
		// The parameter is a path string stored as given. getShareAllPath defaults to null.
		editor.putString("ShareAllPath", isEnabled);
		commit();
	}
	
	public String getWebVerificationCode() {
		return PreferenceUtils.getString(prefs, "FileExpertWebVerificationCode","8888");
	}
	
	public int getHttpPort() {
		return PreferenceUtils.getInt(prefs, "FileExpertHttpPort",8080);
	}
	
	
	/**
	 * @param type
	 *     the location type of the current list
	 * @return the string resource id of the saved sort mode
	 */
	public int getSortMode(int type) {
		switch(type) {
		case 13:
			// The key is FileExpertSort followed by the location number. For example, type 13
			// reads FileExpertSort13 with R.string.smart_sort as its default. Type 7 falls through
			// to the default branch and reads FileExpertSort7 with R.string.sort_by_name. The
			// stored value is a string resource id, not an index.
			return PreferenceUtils.getInt(prefs, "FileExpertSort" + type, R.string.smart_sort);
		case 46:
		case 48:
			// Locations 13, 46, 48 and 91 sit in separate case groups but build the same kind of
			// key with the same smart_sort default.
			return PreferenceUtils.getInt(prefs, "FileExpertSort" + type, R.string.smart_sort);
		case 54:
			// Only this location and 55 have defaults other than smart_sort or sort_by_name.
			return PreferenceUtils.getInt(prefs, "FileExpertSort" + type, R.string.sort_by_recv_time);
		case 55:
			return PreferenceUtils.getInt(prefs, "FileExpertSort" + type, R.string.put_not_read_file_first);
		case 89:
			// For 89, the mode is stored per sub-index read from the current provider. A
			// MusicCategoryProvider gives its selectedId, a MusicGroupProvider gives its category,
			// and any other provider gives 0. A MusicGroupProvider with category 2 leads to the
			// key FileExpertSort89/2, since File.separator is / on Android.
			FileDataProvider musicDring = FileLister.getInstance().getCurrentProvider();
			int dring = 0;
			if(musicDring instanceof MusicCategoryProvider) {
				dring = ((MusicCategoryProvider) musicDring).selectedId;
			} else if (musicDring instanceof MusicGroupProvider) {
				// 首先获取当前分组方式
				dring = ((MusicGroupProvider) musicDring).category;
			}
			return getSortModeForDir(89, dring);
		case 90:
			FileDataProvider musicSring = FileLister.getInstance().getCurrentProvider();
			// 90 works like 89, but the second class checked is MusicProvider. Since sring has no
			// initializer, the else branch that assigns 0 is what makes it definitely assigned
			// before the call below.
			int sring;
			if(musicSring instanceof MusicCategoryProvider) {
				sring = ((MusicCategoryProvider) musicSring).selectedId;
			} else if (musicSring instanceof MusicProvider) {
				// 首先获取当前分组方式
				sring = ((MusicProvider) musicSring).category;
			} else {
				sring = 0;
			}
			return getSortModeForDir(90, sring);
		case 91:
			return PreferenceUtils.getInt(prefs, "FileExpertSort" + type, R.string.smart_sort);
		case 94:
		case 95:
			// For 94 and 95, the location in the key comes from the provider's class, not from
			// type. An EbookSearchList gives 94 and its selectedType, and a DocumentSearchData
			// gives 95 and its typeIndex. Any other provider keeps 94 and 0, so even a call with
			// type 95 then reads FileExpertSort94/0.
			int defDring = 0, dringType = 94;
			FileDataProvider docDring = FileLister.getInstance().getCurrentProvider();
			if(docDring instanceof EbookSearchList) {
				defDring = ((EbookSearchList) docDring).selectedType;
				dringType = 94;
			} else if (docDring instanceof DocumentSearchData) {
				defDring = ((DocumentSearchData) docDring).typeIndex;
				dringType = 95;
			}
			return getSortModeForDirAlt(dringType, defDring);
		default:
			return PreferenceUtils.getInt(prefs, "FileExpertSort" + type, R.string.sort_by_name);
		}
	}
	
	public int getSortOrderForDir(int type, int dir) {
		// Per-dir order key: FileExpertSortOrder, then the location, the separator and the dir. A
		// call with (90, 4) reads FileExpertSortOrder90/4, and the default is order 0.
		return PreferenceUtils.getInt(prefs, "FileExpertSortOrder" + type + File.separator + dir, 0);
	}
	
	public int getSortModeForDir(int type, int dir) {
		// Reads the mode key that saveSortForDir writes. The default here is sort_by_name for
		// every location, so a sub-index of 89 or 90 that was never saved yields sort_by_name.
		return PreferenceUtils.getInt(prefs, "FileExpertSort" + type + File.separator + dir, R.string.sort_by_name);
	}
	
	public int getSortOrderForDirAlt(int type, int dir) {
		// For equal arguments, this builds the same key string as getSortOrderForDir. It is the
		// reader that pairs with saveSortForDirAlt for locations 94 and 95, and both must keep the
		// same key shape.
		return PreferenceUtils.getInt(prefs, "FileExpertSortOrder" + type + File.separator + dir, 0);
	}
	
	public int getSortModeForDirAlt(int type, int dir) {
		// Builds the same key as getSortModeForDir, with the same sort_by_name default.
		return PreferenceUtils.getInt(prefs, "FileExpertSort" + type + File.separator + dir, R.string.sort_by_name);
	}
	
	public int getSortOrder(int type) {
		// Follows getSortMode's location handling for 89, 90, 94 and 95. Every other location
		// reads FileExpertSortOrder plus the location number, with order 0 as the default; there
		// are no per-location defaults here.
		switch(type) {
		case 89:
			FileDataProvider musicDring = FileLister.getInstance().getCurrentProvider();
			int dring = 0;
            if(musicDring instanceof MusicCategoryProvider) {
                dring = ((MusicCategoryProvider) musicDring).selectedId;
			} else if (musicDring instanceof MusicGroupProvider) {
				// 首先获取当前分组方式
				dring = ((MusicGroupProvider) musicDring).category;
			}
			return getSortOrderForDir(89, dring);
		case 90:
			FileDataProvider musicSring = FileLister.getInstance().getCurrentProvider();
			// As in getSortMode, the else branch below is what gives sring a definite value for
			// types other than the two provider classes.
			int sring;
			if(musicSring instanceof MusicCategoryProvider) {
				sring = ((MusicCategoryProvider) musicSring).selectedId;
			} else if(musicSring instanceof MusicProvider) {
				sring = ((MusicProvider) musicSring).category;
			} else {
				sring = 0;
			}
			return getSortOrderForDir(90, sring);
		case 94:
		case 95:
			// The same class-to-location choice as in getSortMode. A provider of neither class
			// reads FileExpertSortOrder94/0.
			int defDring = 0, dringType = 94;
			FileDataProvider docDring = FileLister.getInstance().getCurrentProvider();
			if(docDring instanceof EbookSearchList) {
				defDring = ((EbookSearchList) docDring).selectedType;
				dringType = 94;
			} else if (docDring instanceof DocumentSearchData) {
				defDring = ((DocumentSearchData) docDring).typeIndex;
				dringType = 95;
			}
			return getSortOrderForDirAlt(dringType, defDring);
		default:
			return PreferenceUtils.getInt(prefs, "FileExpertSortOrder" + type, 0);
		}
	}
	
	/**
	 * Saves a sort choice for the current location. The location is the current provider's
	 * getProviderType() value, not an argument. The type parameter is the sort mode stored and sort is
	 * the order. For locations 89, 90, 94 and 95 the per-dir pair is written first. The flat pair
	 * is then written for every location, those four included.
	 */
	public void saveSort(int type, int sort) {
		// The location comes from the provider, so a caller can only save the sort for the
		// location currently shown.
		int currentLocation = FileLister.getInstance()
				.getCurrentProvider().getProviderType();
		if(currentLocation == 89) {
			// The cast assumes the provider reporting 89 is a MusicGroupProvider; any other class
			// throws ClassCastException. getSortMode reads the same category field in its
			// MusicGroupProvider branch, so the per-dir key it reads matches the one written here.
			saveSortForDir(type, sort, ((MusicGroupProvider)FileLister.getInstance()
				.getCurrentProvider()).category);
		} else if (currentLocation == 90) {
			// For 90, the provider must be a MusicProvider, and its category becomes the dir part
			// of the key.
			saveSortForDir(type, sort, ((MusicProvider)FileLister.getInstance()
					.getCurrentProvider()).category);
		} else if (currentLocation == 94 
				|| currentLocation == 95) {
			// For 94 the cast is to EbookSearchList with selectedType; for 95 it is to
			// DocumentSearchData with typeIndex. This is the same class-to-index pairing that
			// getSortMode and getSortOrder use when reading.
			saveSortForDirAlt(type, sort, (currentLocation == 94) ?
					((EbookSearchList)FileLister.getInstance().getCurrentProvider()).selectedType
					: ((DocumentSearchData)FileLister.getInstance().getCurrentProvider()).typeIndex);
		}
		
		// Worked trace: at location 90 with category 3, saveSort(m, 1) writes FileExpertSort90/3=m
		// and FileExpertSortOrder90/3=1, then FileExpertSort90=m and FileExpertSortOrder90=1.
		// getSortMode and getSortOrder read only the per-dir pair for 89, 90, 94 and 95, never the
		// flat one.
		editor.putInt("FileExpertSort" + 
				currentLocation, type).commit();
		// Each put here is committed on its own, so the mode and the order are persisted as two
		// separate writes.
		editor.putInt("FileExpertSortOrder" + 
				currentLocation, sort).commit();
	}
	
	public void saveSortForDir(int type, int sort, int dir) {
		// The location in the key comes from the current provider's getProviderType(), not from the type
		// parameter, which here is the stored sort mode. These keys must match what
		// getSortModeForDir and getSortOrderForDir read.
		String currentLocation = String.valueOf(FileLister.getInstance()
				.getCurrentProvider().getProviderType());
		editor.putInt("FileExpertSort" + 
				currentLocation + File.separator + dir, type).commit();
		editor.putInt("FileExpertSortOrder" + 
				currentLocation + File.separator + dir, sort).commit();
	}
	
	public void saveSortForDirAlt(int type, int sort, int dir) {
		// Builds exactly the same key strings as saveSortForDir. Callers pair it with the Alt
		// readers, used for 94 and 95.
		String currentLocation = String.valueOf(FileLister.getInstance()
				.getCurrentProvider().getProviderType());
		editor.putInt("FileExpertSort" + 
				currentLocation + File.separator + dir, type).commit();
		editor.putInt("FileExpertSortOrder" + 
				currentLocation + File.separator + dir, sort).commit();
	}
	
	public String getFtpUserName() {
		return PreferenceUtils.getString(prefs, "FileExpertFtpUserName", "fe");
	}
	
	public void setFtpUserName(String name) {
		editor.putString("FileExpertFtpUserName", name);
		commit();
	}
	
	public String getFtpPassword() {
		return PreferenceUtils.getString(prefs, "FileExpertFtpUserPassword", "filexpert");
	}
	
	public void setFtpPassword(String password) {
		editor.putString("FileExpertFtpUserPassword", password);
		commit();
	}
	
	public int getFtpPort() {
		return PreferenceUtils.getInt(prefs, "FileExpertFtpPort", 2211);
	}
	
	public void setFtpPort(int port) {
		editor.putInt("FileExpertFtpPort", port);
		commit();
	}
	
	public String getSmbStreamBufSize() {
		// Stored as a string, so callers parse it themselves. The default 524288 is 512 × 1024.
		return PreferenceUtils.getString(prefs, "FileExpertSmbStreamBufSize", "524288");
	}
	
	public void setSmbStreamBufSize(String port) {
		editor.putString("FileExpertSmbStreamBufSize", port);
		commit();
	}
	
	public int getMarketAct() {
		// Written by setMarketAct, whose parameter name does not change what is stored: it is a
		// plain int under FileExpertMarketAct.
		return PreferenceUtils.getInt(prefs, "FileExpertMarketAct", 0);
	}
	
	public void setMarketAct(int port) {
		editor.putInt("FileExpertMarketAct", port);
		commit();
	}
	
	public void setViewMode(int value) {
		editor.putInt("FeViewMode", value).commit();
	}
	
	public int getViewMode() {
		// View mode defaults to 1, as do the grid and list item sizes above.
		return PreferenceUtils.getInt(prefs, "FeViewMode", 1);
	}
	
	/**
	 * 根据语言获取编码，默认为UTF-8
	 */
	public String getLanguageEncoding() {
		// The result depends only on the language resource, never on a stored setting. The
		// comparison is exact and case-sensitive, so a value such as "russian" falls through to
		// UTF-8.
		String language = context.getString(R.string.language);
		String languageEncoding;
		if (language.equals("TradChinese")) {
			languageEncoding = "BIG5";
		}
		else if (language.equals("Russian")) {
			languageEncoding = "cp1251";
		} else {
			languageEncoding = "UTF-8";
		}
		return languageEncoding;
	}
	
	public void setPassiveMode(int type) {
		// Written with a separate commit call. getPassiveMode returns 1 when nothing has been
		// stored.
		editor.putInt("FtpClientPassiveModeShow", type);
		editor.commit();
	}
	
	public int getPassiveMode() {
		return PreferenceUtils.getInt(prefs, "FtpClientPassiveModeShow", 1);
	}
	
	public void saveVdiskAccount(String url, String account, String password, String tokenKey) {
		// With url "u", this writes uVdiskAccount, uVdiskPassword and uVdiskLoginType. Each put is
		// committed on its own, so the three values are persisted one at a time. No getter in this
		// class reads them.
		editor.putString(url + "VdiskAccount", account).commit();
		editor.putString(url + "VdiskPassword", password).commit();
		editor.putString(url + "VdiskLoginType", tokenKey).commit();
	}
	
	public boolean isAutoBackupOldApp() {
		return PreferenceUtils.getBoolean(prefs, "AutoAppBackupOldApp", false);
	}
	
	public void setAutoBackupOldApp(boolean isEnable) {
		// Independent of AutoAppBackupNewApp. The two flags use different keys and both default to
		// false.
		editor.putBoolean("AutoAppBackupOldApp", isEnable);
		editor.commit();
	}
	
	public void saveGDriveToken(String url, String token, String refToken) {
		// Here the url is a suffix, unlike the Vdisk and kdrive keys where it is a prefix.
		// saveGDriveToken("u", a, r) writes GDriveTokenu and GDriveRefTokenu, and the two getters
		// must be given the same url.
		editor.putString("GDriveToken" + url, token).commit();
		editor.putString("GDriveRefToken" + url, refToken).commit();
	}
	
	public String getGDriveToken(String url) {
		return PreferenceUtils.getString(prefs, "GDriveToken" + url, null);
	}
	
	public String getGDriveRefToken(String url) {
		return PreferenceUtils.getString(prefs, "GDriveRefToken" + url, null);
	}
	
	/*
	 * Boxnetv2
	 */
	public void saveBoxToken(String url, String token, String refToken) {
		// Same suffix pattern as the GDrive keys, with the Boxnetv2 prefix.
		editor.putString("Boxnetv2Token" + url, token).commit();
		editor.putString("Boxnetv2RefToken" + url, refToken).commit();
	}
	
	public String getBoxToken(String url) {
		return PreferenceUtils.getString(prefs, "Boxnetv2Token" + url, null);
	}
	
	public String getBoxRefToken(String url) {
		return PreferenceUtils.getString(prefs, "Boxnetv2RefToken" + url, null);
	}
	
	/*
	 * YandexDisk
	 */
	public void saveYandexToken(String url, String token) {
		// The token and the account are saved by separate methods, both keyed with url as a
		// suffix.
		editor.putString("YandexDiskToken" + url, token).commit();
	}
	
	public String getYandexToken(String url) {
		return PreferenceUtils.getString(prefs, "YandexDiskToken" + url, null);
	}
	
	public void saveYandexAccount(String url, String account) {
		editor.putString("YandexDiskAccount" + url, account).commit();
	}
	
	public String getYandexAccount(String url) {
		return PreferenceUtils.getString(prefs, "YandexDiskAccount" + url, null);
	}
	
	public int getPicCount() {
		// The count getters in this block default to -1 and the size getters to -1L, so a caller
		// can tell a value that was never stored from a stored zero.
		return PreferenceUtils.getInt(prefs, "picCount", -1);
	}
	
	public void setPicCount(int value) {
		editor.putInt("picCount", value);
		editor.commit();
	}
	
	public long getPicSize() {
		return PreferenceUtils.getLong(prefs, "picSize", -1L);
	}
	
	public void setPicSize(long value) {
		editor.putLong("picSize", value);
		editor.commit();
	}
	
	public int getVideoCount() {
		return PreferenceUtils.getInt(prefs, "videoCount", -1);
	}
	
	public void setVideoCount(int value) {
		editor.putInt("videoCount", value);
		editor.commit();
	}
	
	public long getVideoSize() {
		return PreferenceUtils.getLong(prefs, "videoSize", -1L);
	}
	
	public void setVideoSize(long value) {
		editor.putLong("videoSize", value);
		editor.commit();
	}
	
	public int getMicCount() {
		return PreferenceUtils.getInt(prefs, "micCount", -1);
	}
	
	public void setMicCount(int value) {
		editor.putInt("micCount", value);
		editor.commit();
	}
	
	public int getMicAlbumCount() {
		return PreferenceUtils.getInt(prefs, "micAlbumCount", -1);
	}
	
	public void setMicAlbumCount(int value) {
		editor.putInt("micAlbumCount", value);
		editor.commit();
	}
	
	public int getMicSingerCount() {
		return PreferenceUtils.getInt(prefs, "micSingerCount", -1);
	}
	
	public void setMicSingerCount(int value) {
		editor.putInt("micSingerCount", value);
		editor.commit();
	}
	
	public int getMicGenreCount() {
		return PreferenceUtils.getInt(prefs, "micGenreCount", -1);
	}
	
	public void setMicGenreCount(int value) {
		editor.putInt("micGenreCount", value);
		editor.commit();
	}
	
	public int getMicRecordingCount() {
		return PreferenceUtils.getInt(prefs, "micRecordingCount", -1);
	}
	
	public void setMicRecordingCount(int value) {
		editor.putInt("micRecordingCount", value);
		editor.commit();
	}
	
	public int getMicRingtonesCount() {
		return PreferenceUtils.getInt(prefs,"micRingtonesCount", -1);
	}
	
	public void setMicRingtonesCount(int value) {
		editor.putInt("micRingtonesCount", value);
		editor.commit();
	}
	
	public int getSafeboxImagesCount() {
		// This key starts with a space character. The getter and the setter use the identical
		// string and must stay in step; the other safebox keys have no such space.
		return PreferenceUtils.getInt(prefs, " safebox_images_count", -1);
	}
	
	public void setSafeboxImagesCount(int value) {
		editor.putInt(" safebox_images_count", value);
		editor.commit();
	}
	
	public int getSafeboxMusicCount() {
		return PreferenceUtils.getInt(prefs, "safebox_music_count", -1);
	}
	
	public void setSafeboxMusicCount(int value) {
		editor.putInt("safebox_music_count", value);
		editor.commit();
	}
	
	public int getSafeboxVideoCount() {
		return PreferenceUtils.getInt(prefs, "safebox_video_count", -1);
	}
	
	public void setSafeboxVideoCount(int value) {
		editor.putInt("safebox_video_count", value);
		editor.commit();
	}
	
	public int getSafeboxOtherCount() {
		return PreferenceUtils.getInt(prefs, "safebox_other_count", -1);
	}
	
	public void setSafeboxOtherCount(int value) {
		editor.putInt("safebox_other_count", value);
		editor.commit();
	}
	
	public long getMicSize() {
		return PreferenceUtils.getLong(prefs, "micSize", -1L);
	}
	
	public void setMicSize(long value) {
		editor.putLong("micSize", value);
		editor.commit();
	}
	
	public int getDocCount() {
		return PreferenceUtils.getInt(prefs, "docCount", -1);
	}
	
	public void setDocCount(int count) {
		editor.putInt("docCount", count);
		editor.commit();
	}
	
	public long getDocSize() {
		return PreferenceUtils.getLong(prefs, "docSize", -1L);
	}
	
	public void setDocSize(long value) {
		editor.putLong("docSize", value);
		editor.commit();
	}
	
	public int getEbookCount() {
		return PreferenceUtils.getInt(prefs, "ebookCount", -1);
	}
	
	public void setEbookCount(int count) {
		editor.putInt("ebookCount", count);
		editor.commit();
	}
	
	public long getEbookSize() {
		return PreferenceUtils.getLong(prefs, "ebookSize", -1L);
	}
	
	public void setEbookSize(long value) {
		editor.putLong("ebookSize", value);
		editor.commit();
	}
	
	public int getPluginCount() {
		return PreferenceUtils.getInt(prefs, "pluginCount", -1);
	}
	
	public void setPluginCount(int count) {
		editor.putInt("pluginCount", count);
		editor.commit();
	}
	
	public long getPluginSize() {
		return PreferenceUtils.getLong(prefs, "pluginSize", -1L);
	}
	
	public void setPluginSize(long value) {
		editor.putLong("pluginSize", value);
		editor.commit();
	}
	
	public int getAppCount() {
		return PreferenceUtils.getInt(prefs, "appCount", -1);
	}
	
	public void setAppCount(int count) {
		editor.putInt("appCount", count);
		editor.commit();
	}
	
	public long getAppSize() {
		return PreferenceUtils.getLong(prefs, "appSize", -1L);
	}
	
	public void setAppSize(long value) {
		editor.putLong("appSize", value);
		editor.commit();
	}
	
	public int getAppFileCount() {
		return PreferenceUtils.getInt(prefs, "appFileCount", -1);
	}
	
	public void setAppFileCount(int count) {
		editor.putInt("appFileCount", count);
		editor.commit();
	}
	
	public long getAppFileSize() {
		return PreferenceUtils.getLong(prefs, "appFileSize", -1L);
	}
	
	public void setAppFileSize(long value) {
		editor.putLong("appFileSize", value);
		editor.commit();
	}
	
	public int getZipCount() {
		return PreferenceUtils.getInt(prefs, "zipCount", -1);
	}
	
	public void setZipCount(int count) {
		editor.putInt("zipCount", count);
		editor.commit();
	}
	
	public long getZipSize() {
		return PreferenceUtils.getLong(prefs, "zipSize", -1L);
	}
	
	public void setZipSize(long value) {
		editor.putLong("zipSize", value);
		editor.commit();
	}
	
	public int getFavCount() {
		return PreferenceUtils.getInt(prefs, "favCount", -1);
	}
	
	public void setFavCount(int count) {
		editor.putInt("favCount", count);
		editor.commit();
	}
	
	/*
	 * SugarSync
	 */
	public void saveSugarSyncRefToken(String url, String refToken) {
		// Only the refresh token is stored for this service, again with url as a suffix.
		editor.putString("SugarSyncRefToken" + url, refToken).commit();
	}
	
	public String getSugarSyncRefToken(String url) {
		return PreferenceUtils.getString(prefs, "SugarSyncRefToken" + url, null);
	}
	
	/*
	 * sybeDor
	 */
	public void saveKdriveToken(String url, TokenPair accessToken) {
        // Prefix pattern: url followed by kdriveAuthtoken for the key and kdriveAuthtokenSecret
        // for the secret. accessToken must not be null, because its fields are read directly.
        editor.putString(url + "kdriveAuthtoken", accessToken.key).commit();
        editor.putString(url + "kdriveAuthtokenSecret", accessToken.secret).commit();
	}
	
	public void saveOrClearKdriveToken(String url, TokenPair access) {
		// A null pair stores null under both keys instead of delegating. saveKdriveToken would
		// read access.key and throw NullPointerException.
		if(access == null) {
			editor.putString(url + "kdriveAuthtoken",null ).commit();
	        editor.putString(url + "kdriveAuthtokenSecret", null).commit();
		} else {
			saveKdriveToken(url, access);
		}
	}
	
	/*
	 *FE ALL SYNC
	 */
	public void setFeToken(String value) {
		editor.putString("FeToken", value).commit();
	}
	
	public String getFeToken() {
		return PreferenceUtils.getString(prefs, "FeToken", null);
	}
	
	public void setQkTotalSize(long value) {
		editor.putLong("QkTotalSize", value).commit();
	}
	
	public long getQkTotalSize() {
		// The two size getters in this block default to 0L, unlike the statistics sizes above,
		// which default to -1L.
		return PreferenceUtils.getLong(prefs, "QkTotalSize", 0L);
	}
	
	public void setQkMaxSize(long value) {
		editor.putLong("QkMaxSize", value).commit();
	}
	
	public long getQkMaxSize() {
		return PreferenceUtils.getLong(prefs, "QkMaxSize", 0L);
	}
	
	public void markQkFirstUseDone() {
		// A one-way flag: isQkFirstUse defaults to true, and this method writes false. Nothing in
		// this class writes true back.
		editor.putBoolean("QkIsFirstUse", false).commit();
	}
	
	public boolean isQkFirstUse() {
		return PreferenceUtils.getBoolean(prefs, "QkIsFirstUse", true);
	}
	
	/*
	 * ShowTab
	 */
	public void setTabForDoc(boolean tabForDoc) {
		editor.putBoolean("FileExpertTabForDoc", tabForDoc);
		editor.commit();
	}
	
	public boolean isTabForDoc() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertTabForDoc", true);
	}
	
	public void setTabForTool(boolean tabForTool) {
		editor.putBoolean("FileExpertTabForTool", tabForTool);
		editor.commit();
	}
	
	public boolean isTabForTool() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertTabForTool", true);
	}
	
	public void setTabForFileDoc(boolean tabForFileDoc) {
		editor.putBoolean("FileExpertTabForFileDoc", tabForFileDoc);
		editor.commit();
	}
	
	public boolean isTabForFileDoc() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertTabForFileDoc", true);
	}
	
	//sort_tip
	public void setSortOrNot(boolean sort_or_not) {
		editor.putBoolean("sort_or_not", sort_or_not);
		editor.commit();
	}
	
	public boolean isSortOrNot() {
		// Defaults to false, unlike the three tab flags just above, which default to true.
		return PreferenceUtils.getBoolean(prefs, "sort_or_not", false);
	}

	public int getLanguageSetting() {
		// No setter for LanguageSetting exists here. setInt with that key writes it.
		return PreferenceUtils.getInt(prefs, "LanguageSetting",  1);
	}
	
	//setting的语言设置是否打开
	public void setLanguageSettingOrNot(boolean LanguageSettingOrNot) {
		editor.putBoolean("LanguageSettingOrNot", LanguageSettingOrNot).commit();
	}

	public boolean isLanguageSettingOrNot() {
		return PreferenceUtils.getBoolean(prefs, "LanguageSettingOrNot",  false);
	}
	
	//help_tip
	public void setHelpTip(boolean help_tip) {
		editor.putBoolean("help_tip", help_tip).commit();
	}
	
	public boolean isHelpTip() {
		return PreferenceUtils.getBoolean(prefs, "help_tip", false);
	}
	
	//广告
	public void setAppAd(String app_ad) {
		editor.putString("app_ad", app_ad).commit();
	}
	public String getAppAd() {
		return PreferenceUtils.getString(prefs, "app_ad", "");
	}
	
	//触屏广告
	public void setTouchAppAd(String touchAppAd) {
		editor.putString("touch_app_ad", touchAppAd).commit();
	}
	public String getTouchAppAd() {
		return PreferenceUtils.getString(prefs, "touch_app_ad", "");
	}
	
	//download setting
	public void setDownloadWifiLimit(boolean DownloadWIFILimit) {
		editor.putBoolean("FeDownloadWIFILimit", DownloadWIFILimit).commit();
	}
	
	public boolean isDownloadWifiLimit() {
		// Defaults to true, so downloads are limited to Wi-Fi until that is turned off.
		return PreferenceUtils.getBoolean(prefs, "FeDownloadWIFILimit", true);
	}
	
	public int getDownloadThreadsNum() {
		// Defaults to 2 threads. The task count below defaults to 3. Neither setter checks the
		// range of the value.
		return PreferenceUtils.getInt(prefs, "FeDownloadThreadsNums",  2);
	}
	
	public void setDownloadThreadsNum(int threadsNum) {
		editor.putInt("FeDownloadThreadsNums", threadsNum).commit();
	}
	
	public int getDownloadTasksNum() {
		return PreferenceUtils.getInt(prefs, "FeDownloadTasksNums",  3);
	}
	
	public void setDownloadTasksNum(int tasksNum) {
		editor.putInt("FeDownloadTasksNums", tasksNum).commit();
	}
	
	//delete setting
	public void setDeleteSetting(int deleteSetting) {
		editor.putInt("delete_setting", deleteSetting).commit();
	}
	
	public int getDeleteSetting() {
		// Delete setting defaults to 0 and retrieval setting to 1. Both are plain ints whose
		// meaning is set by the callers.
		return PreferenceUtils.getInt(prefs, "delete_setting",  0);
	}
	
	
	//retrievalSetting
	public int getRetrievalSetting() {
		return PreferenceUtils.getInt(prefs, "retrievalSetting",  1);
	}
	
	public void setRetrievalSetting(int retrievalSetting) {
		editor.putInt("retrievalSetting", retrievalSetting).commit();
	}
	
	//主题色设置
	public void setThemeSetting (int themeSetting) {
		editor.putInt("ThemeSetting", themeSetting).commit();
	}
	
	public int getThemeSetting() {
		// Without a stored value, the theme falls back to ThemeManager.LIGHT.
		return PreferenceUtils.getInt(prefs, "ThemeSetting",  ThemeManager.LIGHT);
	}
	
	public boolean isReloadFlag() {
		return PreferenceUtils.getBoolean(prefs, "ReloadFilexpertFlag", false);
	}
	
	public void setReloadFlag(boolean flag) {
		editor.putBoolean("ReloadFilexpertFlag", flag).commit();
	}
	
	//隐藏文件是否搜索
	public void setSearchHiddenFiles(boolean search) {
		editor.putBoolean("search_hidden_files", search).commit();
	}

	public boolean isSearchHiddenFiles(){
		return PreferenceUtils.getBoolean(prefs, "search_hidden_files", false);
	}
	
	public void setTongjiAppInstall(String install) {
		editor.putString("TongjiAppInstall", install).commit();
	}
	
	public String getTongjiAppInstall() {
		return PreferenceUtils.getString(prefs, "TongjiAppInstall", "");
	}
	
	public void setDischannel(String dischannel) {
		editor.putString("dischannel", dischannel).commit();
	}
	
	public String getDischannel() {
		return PreferenceUtils.getString(prefs, "dischannel", "");
	}
	
	public void setPid(String pid) {
		editor.putString("pid", pid).commit();
	}
	
	public String getPid() {
		return PreferenceUtils.getString(prefs, "pid", "");
	}
	
	
	public void setCheckProkeyStatus (boolean status) {
		// No getter in this class reads this value. getBoolean("checkProkeyStatus", def) reads it,
		// and prokeyLicenseStatus below works the same way.
		editor.putBoolean("checkProkeyStatus", status).commit();
	}
	
	//pro key license 状态
	public void setProkeyLicenseStatus(boolean status) {
		editor.putBoolean("prokeyLicenseStatus", status).commit();
	}
	
	//下拉刷新设置
	public int getPullToRefresh() {
		// No setter here writes pullToRefresh, so it is changed through setInt or by setting code
		// that uses the raw key.
		return PreferenceUtils.getInt(prefs, "pullToRefresh",  1);
	}
	
	//文档页面跳转
	public void setDocBootPage (boolean page) {
		editor.putBoolean("docBootPage", page).commit();
	}
	
	public boolean isDocBootPage () {
		// The boot-page flags below all default to false, and each uses its own key.
		return PreferenceUtils.getBoolean(prefs, "docBootPage", false);
	}
	
	//目录页面跳转标示
	public void setDirBootPage(boolean page) {
		editor.putBoolean("dirBootPage", page).commit();
	}
	
	public boolean isDirBootPage() {
		return PreferenceUtils.getBoolean(prefs, "dirBootPage", false);
	}
	
	//回收站跳转标示
	public void setRecycleBinBootPage(boolean page) {
		editor.putBoolean("recyclebinbootPage", page).commit();
	}
	
	public boolean isRecycleBinBootPage() {
		return PreferenceUtils.getBoolean(prefs, "recyclebinbootPage", false);
	}

	//标签页面跳转标示
	public void setTagBootPage(boolean page) {
		editor.putBoolean("tagBootPage", page).commit();
	}
	
	public boolean isTagBootPage() {
		return PreferenceUtils.getBoolean(prefs, "tagBootPage", false);
	}
	
	//应用页面跳转标示
	public void setBackApkBootPage(boolean page) {
		editor.putBoolean("backApkBootPage", page).commit();
	}
	
	public boolean isBackApkBootPage() {
		return PreferenceUtils.getBoolean(prefs, "backApkBootPage", false);
	}
	
	//G云备份标示
	public void setGCloudBackUpData(boolean backUp) {
		editor.putBoolean("GCloudBackUpData", backUp).commit();
	}
	
	public boolean isGCloudBackUpData() {
		return PreferenceUtils.getBoolean(prefs, "GCloudBackUpData", false);
	}
	
	public boolean isRemoveAd() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertRemoveAd", false);
	}
	
	public void setRemoveAd(boolean isEnabled) {
		editor.putBoolean("FileExpertRemoveAd", isEnabled).commit();
	}
	
	//设置文件选择器的路径
	public void setFileChooserPath(String filePath) {
		editor.putString("file_chooser_path", filePath).commit();
	}
	
	public String getFileChooserPath() {
		return PreferenceUtils.getString(prefs, "file_chooser_path", null);
	}
	
	public void updateId(int id) {
		// Written under FileExpertUpdateId. getInt with that key reads it back.
		editor.putInt("FileExpertUpdateId", id).commit();
	}
	
	public boolean isPushDisabled() {
		return PreferenceUtils.getBoolean(prefs, "FileExpertPushDisabled", false);
	}
	
	public boolean isDnsServiceStopped() {
		// Reads the key DnsServiceAvailable with true as the default. setDnsServiceStopped writes
		// that same key, so the value here is the last flag passed to it.
		return PreferenceUtils.getBoolean(prefs, "DnsServiceAvailable", true);
	}

	public void setDnsServiceStopped(boolean stopped) {
		editor.putBoolean("DnsServiceAvailable", stopped).commit();
	}
	
	//dns server 
	public String getDnsName() {
		// The default is the device model string from Build.MODEL, read at call time.
		return PreferenceUtils.getString(prefs, "DnsName",  Build.MODEL);
	}
	
	public void setDnsName(String dnsName) {
		editor.putString("DnsName", dnsName).commit();
	}
	
	//Tag的个数
	public int getFeTagCount() {
		// The tag and recycle-bin statistics use the same -1 and -1L defaults as the other
		// counters.
		return PreferenceUtils.getInt(prefs, "feTagCount",  -1);
	}
	
	public void setFeTagCount(int tagCount) {
		editor.putInt("feTagCount", tagCount).commit();
	}
	
	//RecycleBin的个数
	public int getFeRecycleBinCount() {
		return PreferenceUtils.getInt(prefs, "feRecycleBinCount",  -1);
	}
	
	public void setFeRecycleBinCount(int recycleBinCount) {
		editor.putInt("feRecycleBinCount", recycleBinCount).commit();
	}
	
	//RecycleBin的size
	public long getFeRecycleBinSize() {
		return PreferenceUtils.getLong(prefs, "feRecycleBinSize",  -1L);
	}
	
	public void setFeRecycleBinSize(long recycleBinSize) {
		editor.putLong("feRecycleBinSize", recycleBinSize).commit();
	}

	//应用--installed count
	public int getApkInstalledCount() {
		return PreferenceUtils.getInt(prefs,"apkInstalledCount", -1);
	}
	
	public void setApkInstalledCount(int value) {
		editor.putInt("apkInstalledCount", value);
		editor.commit();
	}
	
	//应用--installed size
	public long getApkInstalledSize() {
		return PreferenceUtils.getLong(prefs, "apkInstalledSize", -1L);
	}
	
	public void setApkInstalledSize(long value) {
		editor.putLong("apkInstalledSize", value);
		editor.commit();
	}

	//应用--uninstall count
	public int getApkUninstallCount() {
		return PreferenceUtils.getInt(prefs,"apkUninstallCount", -1);
	}

	public void setApkUninstallCount(int value) {
		editor.putInt("apkUninstallCount", value);
		editor.commit();
	}

	//应用--uninstall size
	public long getApkUninstallSize() {
		return PreferenceUtils.getLong(prefs, "apkUninstallSize", -1L);
	}

	public void setApkUninstallSize(long value) {
		editor.putLong("apkUninstallSize", value);
		editor.commit();
	}

	//应用--update count
	public int getApkUpdateCount() {
		return PreferenceUtils.getInt(prefs,"apkUpdateCount", -1);
	}

	public void setApkUpdateCount(int value) {
		editor.putInt("apkUpdateCount", value);
		editor.commit();
	}

	//应用--update size
	public long getApkUpdateSize() {
		return PreferenceUtils.getLong(prefs, "apkUpdateSize", -1L);
	}

	public void setApkUpdateSize(long value) {
		editor.putLong("apkUpdateSize", value);
		editor.commit();
	}

	public boolean isStoreRecommendNew() {
		// Both store keys are spelled recommond and are only read in this class; setBoolean with
		// the same key writes them.
		return PreferenceUtils.getBoolean(prefs,"store_recommond_new", true);
	}
	
	public boolean isStoreRecommendOnSale() {
		return PreferenceUtils.getBoolean(prefs, "store_recommond_onsale", true);
	}
	
	
	//utm统计参数
	public String getUtmSource() {
		// The default is null here, while the other statistics strings above default to an empty
		// string.
		return PreferenceUtils.getString(prefs, "utm_source", null);
	}

	public void setUtmSource(String value) {
		editor.putString("utm_source", value);
		editor.commit();
	}

	//ebook--txt count
	public int getEbookTxtCount() {
		return PreferenceUtils.getInt(prefs,"ebookTxtCount", -1);
	}
	
	public void setEbookTxtCount(int value) {
		editor.putInt("ebookTxtCount", value);
		editor.commit();
	}
	
	//ebook --chm count
	public int getEbookChmCount() {
		return PreferenceUtils.getInt(prefs,"ebookChmCount", -1);
	}
	
	public void setEbookChmCount(int value) {
		editor.putInt("ebookChmCount", value);
		editor.commit();
	}
	
	//ebook --pdf count
	public int getEbookPdfCount() {
		return PreferenceUtils.getInt(prefs,"ebookPdfCount", -1);
	}
	
	public void setEbookPdfCount(int value) {
		editor.putInt("ebookPdfCount", value);
		editor.commit();
	}
	
	//ebook --ebk2 count
	public int getEbookEbk2Count() {
		return PreferenceUtils.getInt(prefs,"ebookEbk2Count", -1);
	}
	
	public void setEbookEbk2Count(int value) {
		editor.putInt("ebookEbk2Count", value);
		editor.commit();
	}
	
	//ebook --epub count
	public int getEbookEpubCount() {
		return PreferenceUtils.getInt(prefs,"ebookEpubCount", -1);
	}
	
	public void setEbookEpubCount(int value) {
		editor.putInt("ebookEpubCount", value);
		editor.commit();
	}
	
	//ebook --pdb count
	public int getEbookPdbCount() {
		return PreferenceUtils.getInt(prefs,"ebookPdbCount", -1);
	}
	
	public void setEbookPdbCount(int value) {
		editor.putInt("ebookPdbCount", value);
		editor.commit();
	}
	
	//ebook --umd count
	public int getEbookUmdCount() {
		return PreferenceUtils.getInt(prefs,"ebookUmdCount", -1);
	}
	
	public void setEbookUmdCount(int value) {
		editor.putInt("ebookUmdCount", value);
		editor.commit();
	}
	
	//ebook --other count
	public int getEbookOtherCount() {
		return PreferenceUtils.getInt(prefs,"ebookOtherCount", -1);
	}
	
	public void setEbookOtherCount(int value) {
		editor.putInt("ebookOtherCount", value);
		editor.commit();
	}
	
	//doc --doc count
	public int getDocDocCount() {
		return PreferenceUtils.getInt(prefs,"docDocCount", -1);
	}
	
	public void setDocDocCount(int value) {
		editor.putInt("docDocCount", value);
		editor.commit();
	}
	
	//doc --excel count
	public int getDocExlCount() {
		return PreferenceUtils.getInt(prefs,"docExlCount", -1);
	}
	
	public void setDocExlCount(int value) {
		editor.putInt("docExlCount", value);
		editor.commit();
	}
	
	//doc --ppt count
	public int getDocPptCount() {
		return PreferenceUtils.getInt(prefs,"docPptCount", -1);
	}
	
	public void setDocPptCount(int value) {
		editor.putInt("docPptCount", value);
		editor.commit();
	}
	
	//doc --other count
	public int getDocOtherCount() {
		return PreferenceUtils.getInt(prefs,"docOtherCount", -1);
	}
	
	public void setDocOtherCount(int value) {
		editor.putInt("docOtherCount", value);
		editor.commit();
	}
	
	//check 扩展cell sdcard下权限
	public int getSelfExtsdCheck() {
		// selfExtsdCheck and selfExtsdCheckVersion are stored independently, both defaulting to 0.
		// Nothing here writes them together.
		return PreferenceUtils.getInt(prefs,"selfExtsdCheck", 0);
	}
	
	public void setSelfExtsdCheck(int value) {
		editor.putInt("selfExtsdCheck", value);
		editor.commit();
	}
	
	public int getSelfExtsdCheckVersion() {
		return PreferenceUtils.getInt(prefs,"selfExtsdCheckVersion", 0);
	}
	
	public void setSelfExtsdCheckVersion(int value) {
		editor.putInt("selfExtsdCheckVersion", value);
		editor.commit();
	}
	
	//txt 智能阅读器编码index
	public void setTxtViewerEncodingsValue(int num) {
		editor.putInt("txt_viewer_encodings_value", num);
		editor.commit();
	}
	
	public int getTxtViewerEncodingsValue() {
		return PreferenceUtils.getInt(prefs, "txt_viewer_encodings_value", 0);
	}
	
	public void setTxtViewerEncodings(String encoding) {
		editor.putString("txt_viewer_encodings", encoding);
		editor.commit();
	}
	
	public String getTxtViewerEncodings() {
		// The default is gb2312. This string and the index from getTxtViewerEncodingsValue are
		// stored under separate keys, and nothing in this class keeps them consistent.
		return PreferenceUtils.getString(prefs, "txt_viewer_encodings", "gb2312");
	}
	
	//工具页面跳转标识
	public void setDnsToolPage(boolean page) {
		editor.putBoolean("dnsToolPage", page).commit();
	}
	
	public boolean isDnsToolPage() {
		return PreferenceUtils.getBoolean(prefs, "dnsToolPage", false);
	}
	
	//DNS 页面跳转标识
	public void setDnsDevicePage(boolean page) {
		editor.putBoolean("dnsDevicePage", page).commit();
	}
	
	public boolean isDnsDevicePage() {
		return PreferenceUtils.getBoolean(prefs, "dnsDevicePage", false);
	}
	
	public void setShowToolNews(boolean show) {
		editor.putBoolean("showToolNews", show).commit();
	}
	
	public boolean isShowToolNews() {
		// The news flags default to true and the DNS page flags to false.
		return PreferenceUtils.getBoolean(prefs, "showToolNews", true);
	}
	
	public void setShowDnsNews(boolean show) {
		editor.putBoolean("showDnsNews", show).commit();
	}
		
	public boolean isShowDnsNews() {
		return PreferenceUtils.getBoolean(prefs, "showDnsNews", true);
	}
	
	//弹出软件广告
	public void setShowDlgAd(String dlg_ad) {
		editor.putString("show_dlg_ad", dlg_ad).commit();
	}
	public String getShowDlgAd() {
		return PreferenceUtils.getString(prefs, "show_dlg_ad", "");
	}
	
	//微信的图片数量
	public int getWeixinImgCount() {
		return PreferenceUtils.getInt(prefs,"weixinImgCount", -1);
	}
	
	public void setWeixinImgCount(int value) {
		editor.putInt("weixinImgCount", value);
		editor.commit();
	}
	
	//弹出"应用安装安全提示"弹框
	public void setShowInstallSafeDlg(boolean show) {
		editor.putBoolean("show_install_safe_dlg", show).commit();
	}
	
	public boolean isShowInstallSafeDlg() {
		// Defaults to true, so this dialog is marked to show until setShowInstallSafeDlg(false) is
		// stored.
		return PreferenceUtils.getBoolean(prefs, "show_install_safe_dlg", true);
	}
	
	public void setExstorageTreeUri(String treeUri) {
		editor.putString("exstorage_treeuri", treeUri).commit();
	}
	
	public String getExstorageTreeUri() {
		// Stores the tree URI as a plain string. Callers rebuild the URI from it, and get null
		// when none was saved.
		return PreferenceUtils.getString(prefs, "exstorage_treeuri", null);
	}
	
	// 打印 等级统计计数
    public void setHasPrintCount(int value) {
        editor.putInt("has_print_count", value).commit();
    }

    public int getHasPrintCount() {
        // Defaults to 0, not -1 like the statistics counters.
        return PreferenceUtils.getInt(prefs, "has_print_count", 0);
    }
    
 ///打印 Tip 是否显示过
    public void setShowPrintTipDlg(boolean show) {
        editor.putBoolean("showPrintTipDlg", show).commit();
    }

    public boolean isShowPrintTipDlg() {
        return PreferenceUtils.getBoolean(prefs, "showPrintTipDlg", true);
    }
    
  //key-value 保存值
    public void setBoolean(String key, boolean value) {
    	// Writes under any caller key in the same preference file. A key equal to one used above,
    	// such as FileExpertShowTabs, reads or changes that setting.
    	editor.putBoolean(key, value).commit();
    }
    
    public boolean getBoolean(String key, boolean def) {
    	return PreferenceUtils.getBoolean(prefs, key, def);
    }
    
    public void setInt(String key, int value) {
    	editor.putInt(key, value).commit();
    }
    
    public int getInt(String key, int def) {
    	// Shares its namespace with all the typed getters. getInt("FileExpertUpdateId", 0), for
    	// example, reads the value that updateId wrote.
    	return PreferenceUtils.getInt(prefs, key, def);
    }
}
