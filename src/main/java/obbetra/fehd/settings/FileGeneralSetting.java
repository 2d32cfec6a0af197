/*
 * Shows the general settings screen, loading its entries from R.xml.general_setting and taking
 * their state from a SettingsStore rather than from what the preference framework saved. onCreate
 * builds the store and looks up every entry by key. It then registers itself as change and click
 * listener and fills the checkboxes and summaries through updateSummary. Checkbox toggles write
 * straight into the store. Clicks on other entries either open single-choice or text dialogs,
 * whose listeners receive this activity and the key, or start separate settings activities. The
 * last created screen is kept in a static field and the store in a public static field, so both
 * can be reached without an instance.
 */
package obbetra.fehd.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.Preference.OnPreferenceChangeListener;
import org.holoeverywhere.preference.Preference.OnPreferenceClickListener;
import org.holoeverywhere.preference.PreferenceActivity;
import org.holoeverywhere.preference.PreferenceManagerHelper;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.EditText;

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.login.LoginHelper;
import com.valvolio.pro.ProLevelStore;

/**
 * Screen for the general settings. It handles checkbox changes and preference clicks itself, and
 * keeps each summary in step with the value stored in SettingsStore.
 */
public class FileGeneralSetting extends PreferenceActivity implements
		OnPreferenceChangeListener, OnPreferenceClickListener {

	/**
	 * Set in onCreate and never cleared here, so getInstance returns the most recently created
	 * screen, or null before any has been created.
	 */
	private static FileGeneralSetting instance;
	private SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	/**
	 * Replaced with a fresh store on every onCreate; public and static, so code outside this class
	 * can reach it without an instance.
	 */
	public static SettingsStore appSettings;

	private CheckBoxPreference checkUpdateOnStartupPreference;
	private CheckBoxPreference thumbnailsPreference;
	private CheckBoxPreference notifyIconPreference;
	private CheckBoxPreference enableRootPreference;
	private CheckBoxPreference showHiddenDirsPreference;
	private CheckBoxPreference removeAdPreference;
	private Preference phoneInfoPreference;
	private Preference appManagerPreference;
	private Preference socialSharePreference;
	private Preference helpTipPreference;
	private Preference rateFilexpertPreference;
	private Preference aboutInfoPreference;
	private Preference tabsManagerPreference;
	private Preference downloadSettingPreference;
	private Preference fileSearchPreference;
	private Preference myfePreference;
	private Preference viewModePreference;
	private Preference simpleListPreference;
	private Preference uncompressEncodePreference;
	private Preference ftpPassiveModePreference;
	private Preference languagePreference;
	private Preference themeSettingPreference;
	private Preference smbStreamBufSizePreference;
	private Preference accountSettingPreference;
	private Preference pullToRefreshPreference;
	Preference deleteSettingPreference;
	private ActionBar actionBar;

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (UpdateChecker.getChannel(this).equals("wangxun")
				&& "HDamazon".equals("officialwangxun")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.setup_layout);
		// Must run before initPreferences, since every findPreference lookup reads entries
		// inflated from this XML.
		addPreferencesFromResource(R.xml.general_setting);

		appSettings = new SettingsStore(this);
		sharedPreferences = PreferenceManagerHelper
				.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		instance = this;
		// Lookups must come first, because bindListeners dereferences the fields they fill.
		initPreferences();
		bindListeners();

	}

	public static FileGeneralSetting getInstance() {
		return instance;
	}

	private void initPreferences() {
		// Each key must match one in general_setting. A missing key yields null, which only the
		// update-on-startup and view-mode entries tolerate later.
		this.checkUpdateOnStartupPreference = (CheckBoxPreference) findPreference("FileExpertCheckUpdateOnStartup");
		this.thumbnailsPreference = (CheckBoxPreference) findPreference("FileExpertThumbnails");
		this.notifyIconPreference = (CheckBoxPreference) findPreference("FileExpertNotifyIcon");
		this.enableRootPreference = (CheckBoxPreference) findPreference("FileExpertEnableRootNew");
		this.showHiddenDirsPreference = (CheckBoxPreference) findPreference("FileExpertShowHiddenDirs");
		this.tabsManagerPreference = findPreference("tabsManagerSettings");
		this.removeAdPreference = (CheckBoxPreference) findPreference("FileExpertRemoveAd");
		this.viewModePreference = findPreference("FeViewMode");
		this.simpleListPreference = findPreference("FileExpertSimpleListShow");
		this.uncompressEncodePreference = findPreference("UncompressEncode");
		this.ftpPassiveModePreference = findPreference("FtpClientPassiveModeShow");
		themeSettingPreference = findPreference("ThemeSetting");
		smbStreamBufSizePreference = findPreference("FileExpertSmbStreamBufSize");
		this.phoneInfoPreference = findPreference("PhoneInfo");
		this.appManagerPreference = findPreference("app_manager_settings");
		this.socialSharePreference = findPreference("SocialShareSettings");
		this.helpTipPreference = findPreference("help_tip");
		this.aboutInfoPreference = findPreference("About_info");
		this.rateFilexpertPreference = findPreference("RateFilexpert");
		this.languagePreference = findPreference("LanguageSetting");
		this.downloadSettingPreference = findPreference("DownloadSetting");
		this.fileSearchPreference = findPreference("fileSearchSetting");
		this.deleteSettingPreference = findPreference("delete_setting");
		this.myfePreference = findPreference("myfeSetting");
		this.pullToRefreshPreference = findPreference("pullToRefresh");
		this.accountSettingPreference = findPreference("feAccountSetting");

		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.settings);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in initPreferences arrives here as the home item and simply closes
		// this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void setAccountSummary(String summary) {
		try {
			// The null guard makes this a no-op if it is called before initPreferences has found
			// the account entry.
			if (accountSettingPreference != null) {
				accountSettingPreference.setSummary(summary);
			}
		} catch (Exception e) {
		}
	}

	private void bindListeners() {
		// Only this entry and the view-mode entry are null-checked; every other preference must
		// exist in the XML, or the listener calls below throw NullPointerException.
		if (checkUpdateOnStartupPreference != null)
			checkUpdateOnStartupPreference
					.setOnPreferenceChangeListener(this);
		this.thumbnailsPreference.setOnPreferenceChangeListener(this);
		this.notifyIconPreference.setOnPreferenceChangeListener(this);
		this.enableRootPreference.setOnPreferenceChangeListener(this);
		this.showHiddenDirsPreference.setOnPreferenceChangeListener(this);
		this.tabsManagerPreference.setOnPreferenceClickListener(this);
		this.removeAdPreference.setOnPreferenceChangeListener(this);
		if (viewModePreference != null)
			this.viewModePreference.setOnPreferenceClickListener(this);
		this.simpleListPreference.setOnPreferenceClickListener(this);
		this.fileSearchPreference.setOnPreferenceClickListener(this);
		this.uncompressEncodePreference.setOnPreferenceClickListener(this);
		this.smbStreamBufSizePreference.setOnPreferenceClickListener(this);
		this.ftpPassiveModePreference.setOnPreferenceClickListener(this);
		this.phoneInfoPreference.setOnPreferenceClickListener(this);
		this.appManagerPreference.setOnPreferenceClickListener(this);
		this.socialSharePreference.setOnPreferenceClickListener(this);
		this.helpTipPreference.setOnPreferenceClickListener(this);
		this.aboutInfoPreference.setOnPreferenceClickListener(this);
		this.rateFilexpertPreference.setOnPreferenceClickListener(this);
		this.languagePreference.setOnPreferenceClickListener(this);
		this.downloadSettingPreference.setOnPreferenceClickListener(this);
		this.themeSettingPreference.setOnPreferenceClickListener(this);
		this.myfePreference.setOnPreferenceClickListener(this);
		this.accountSettingPreference.setOnPreferenceClickListener(this);
		this.deleteSettingPreference.setOnPreferenceClickListener(this);
		this.pullToRefreshPreference.setOnPreferenceClickListener(this);
		// Checkbox state comes from the store, not from whatever the framework saved under the
		// same key.
		if (checkUpdateOnStartupPreference != null)
			checkUpdateOnStartupPreference.setChecked(appSettings
					.isCheckUpdateOnStartup());
		thumbnailsPreference.setChecked(appSettings.isThumbnailsEnabled());
		notifyIconPreference.setChecked(appSettings.isNotifyIcon());
		enableRootPreference.setChecked(appSettings.isRootEnabled());
		showHiddenDirsPreference.setChecked(appSettings.isShowHiddenDirs());
		removeAdPreference.setChecked(appSettings.isRemoveAd());

		// Integers are turned into strings here and parsed back in updateSummary, so each of these
		// getters must yield a whole number.
		updateSummary("FeViewMode", appSettings.getViewMode() + "");
		// The delete mode is stored zero-based, while updateSummary's cases run from 1 to 4, hence
		// the +1: a stored 0 shows delete_info, and a stored 3 shows delete_shredder.
		updateSummary("delete_setting",
				(appSettings.getDeleteSetting() + 1) + "");
		updateSummary("FileExpertSimpleListShow",
				appSettings.getSimpleListShow() + "");
		updateSummary("UncompressEncode", appSettings.getUncompressEncode());
		updateSummary("FileExpertSmbStreamBufSize",
				appSettings.getSmbStreamBufSize());
		updateSummary("FtpClientPassiveModeShow",
				appSettings.getPassiveMode() + "");
		updateSummary("LanguageSetting", appSettings.getLanguageSetting() + "");
		updateSummary("ListItemSizeShow", appSettings.getListItemSize() + "");
		updateSummary("GridItemSizeShow", appSettings.getGridItemSize() + "");
		updateSummary("ThemeSetting", appSettings.getThemeSetting() + "");
		updateSummary("pullToRefresh", appSettings.getPullToRefresh() + "");
		// The account entry gets the logged-in text only when login holds and a username is
		// stored; otherwise it keeps its XML summary.
		if (LoginHelper.isLoggedIn(this)) {
			String username = appSettings.getUsername();
			if (username != null) {
				updateSummary("feAccountSetting",
						getString(R.string.fe_set_already_login));
			}
		}
	}

	/**
	 * Maps a stored value to summary text for one key; keys not listed fall through with no
	 * change. Values for the numeric keys must parse as int, or NumberFormatException escapes to
	 * the caller.
	 */
	final void updateSummary(String key, String value) {
		if (key.equals("FeViewMode") && viewModePreference != null) {
			// View mode 1 means list; any other number, such as 2, shows grid.
			if (Integer.parseInt(value) == 1) {
				this.viewModePreference.setSummary(R.string.view_list_mode);
			} else {
				this.viewModePreference.setSummary(R.string.view_grid_mode);
			}
		} else if (key.equals("delete_setting")) {
			// Values outside 1 to 4 leave the summary unchanged.
			int mode = Integer.parseInt(value);
			switch (mode) {
			case 1:
				deleteSettingPreference.setSummary(R.string.delete_info);
				break;
			case 2:
				deleteSettingPreference.setSummary(R.string.delete_recycle);
				break;
			case 3:
				deleteSettingPreference.setSummary(R.string.delete_delete);
				break;
			case 4:
				deleteSettingPreference.setSummary(R.string.delete_shredder);
				break;

			default:
				break;
			}
		} else if (key.equals("FileExpertSimpleListShow")) {
			if (Integer.parseInt(value) == 1) {
				this.simpleListPreference
						.setSummary(R.string.simple_list_defult);
			} else {
				this.simpleListPreference.setSummary(R.string.simple_list_easy);
			}
		} else if (key.equals("UncompressEncode")) {
			this.uncompressEncodePreference.setSummary(value + "");
		} else if (key.equals("FileExpertSmbStreamBufSize")) {
			this.smbStreamBufSizePreference.setSummary(value);
		} else if (key.equals("FtpClientPassiveModeShow")) {
			// Here 0 means passive and any other value active, matching the zero-based index the
			// FTP mode dialog preselects.
			if (Integer.parseInt(value) == 0) {
				this.ftpPassiveModePreference
						.setSummary(R.string.settings_ftp_passive);
			} else {
				this.ftpPassiveModePreference
						.setSummary(R.string.settings_ftp_initiative);
			}
		} else if (key.equals("LanguageSetting")) {
			// Value 1 shows the system-language string instead of an array entry. Other values are
			// 1-based and pick array index value-1, so 3 shows language_type[2]. A value above the
			// array length throws ArrayIndexOutOfBoundsException.
			int languageValue = Integer.parseInt(value);
			if (languageValue == 1) {
				this.languagePreference.setSummary(R.string.system_language);
			} else {
				this.languagePreference.setSummary(getResources()
						.getStringArray(R.array.language_type)[languageValue - 1]);
			}
			this.languagePreference.setTitle(R.string.language_setting);
		} else if (key.equals("ThemeSetting")) {
			int themeValue = Integer.parseInt(value);
			// 1 is dark, 2 is light, and every other value, including 0 or 3, falls through to
			// mixed.
			if (themeValue == 1) {
				this.themeSettingPreference
						.setSummary(R.string.dark_theme_setting);
			} else if (Integer.parseInt(value) == 2) {
				this.themeSettingPreference
						.setSummary(R.string.light_theme_setting);
			} else {
				this.themeSettingPreference
						.setSummary(R.string.mixed_theme_setting);
			}
		} else if (key.equals("feAccountSetting")) {
			this.accountSettingPreference.setSummary(value);
		} else if (key.equals("pullToRefresh")) {
			if (Integer.parseInt(value) == 1) {
				this.pullToRefreshPreference.setSummary(R.string.refresh_auto);
			} else {
				this.pullToRefreshPreference
						.setSummary(R.string.refresh_new_index);
			}
		}
	}

	// 通用设置界面点击事件
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each click builds the generic option listener for its key, even when the branch taken
		// does not use it.
		String key = preference.getKey();
		GeneralOptionClickListener optionClickListener = new GeneralOptionClickListener(
				this, key);
		if (key.equals("PhoneInfo")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.phoneInfo_title)
					.setMessage(DeviceUtils.getDeviceInfo())
					.setPositiveButton(R.string.go2web,
							new GoToWebListener(this))
					.setNegativeButton(R.string.Okay, null).show();
		} else if (key.equals("FeViewMode")) {
			// Stored choices here are 1-based, so subtracting 1 gives the dialog's checked index:
			// view mode 2 preselects the second row.
			new AlertDialog.Builder(this)
					.setTitle(R.string.show_mode_dialog_title)
					.setSingleChoiceItems(R.array.list_mode,
							appSettings.getViewMode() - 1,
							optionClickListener).show();
		} else if (key.equals("FileExpertSimpleListShow")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.simple_list_dialog_title)
					.setSingleChoiceItems(R.array.simple_list,
							appSettings.getSimpleListShow() - 1,
							optionClickListener).show();
		} else if (key.equals("UncompressEncode")) {
			FileGeneralEncodingListener encodingClickListener = new FileGeneralEncodingListener(
					this, key);
			String[] encodings = getResources().getStringArray(
					R.array.ftp_encodings);
			// The encoding is read straight from shared preferences and defaults to the first
			// array entry. A stored value that is missing from the array also leaves index 0
			// selected, and if entries repeat, the last match wins.
			String encoding = PreferenceUtils.getString(sharedPreferences, key,
					encodings[0]);
			int selectedEncodingIndex = 0;
			for (int i = 0; i < encodings.length; i++) {
				if (encodings[i].equals(encoding)) {
					selectedEncodingIndex = i;
				}
			}
			new AlertDialog.Builder(this)
					.setTitle(R.string.settings_zip_view_encode_title)
					.setSingleChoiceItems(R.array.ftp_encodings,
							selectedEncodingIndex, encodingClickListener)
					.show();
			return true;
		} else if (key.equals("app_manager_settings")) {
			startActivity(new Intent(this, AppSettings.class));
		} else if (key.equals("SocialShareSettings")) {
			startActivity(new Intent(this, SocialShareSettings.class));
		} else if (key.equals("RateFilexpert")) {
			Dialogs.openAntivirusLink(this);
		} else if (key.equals("FileExpertSmbStreamBufSize")) {
			showSmbBufSizeDialog(key);
		} else if (key.equals("FtpClientPassiveModeShow")) {
			SortOptionClickListener sortClickListener = new SortOptionClickListener(
					this, key);
			// The passive mode is used unchanged as the checked index because it is stored
			// zero-based.
			int selectedOption = appSettings.getPassiveMode();
			new AlertDialog.Builder(this)
					.setTitle(R.string.settings_ftp_con_mode)
					.setSingleChoiceItems(R.array.ftp_con_mode, selectedOption,
							sortClickListener).show();
		} else if (key.equals("help_tip")) {
			// Raises the help-tip flag in the store and closes the settings screen at once.
			appSettings.setHelpTip(true);
			finish();
		} else if (key.equals("About_info")) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (key.equals("tabsManagerSettings")) {
			startActivity(new Intent(this, TabSetting.class));
		} else if (key.equals("LanguageSetting")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.language_setting)
					.setSingleChoiceItems(R.array.language_type,
							appSettings.getLanguageSetting() - 1,
							optionClickListener).show();
		} else if (key.equals("DownloadSetting")) {
			startActivity(new Intent(this, DownloadSettings.class));
		} else if (key.equals("retrievalSetting")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.retrieval_mode)
					.setSingleChoiceItems(R.array.retrieval_items,
							appSettings.getRetrievalSetting() - 1,
							optionClickListener).show();
		} else if (key.equals("ThemeSetting")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.theme_setting)
					.setSingleChoiceItems(R.array.theme_mode,
							appSettings.getThemeSetting() - 1,
							optionClickListener).show();
		} else if (key.equals("delete_setting")) {
			// No -1 here: the delete mode is stored zero-based, matching the +1 used for its
			// summary.
			new AlertDialog.Builder(this)
					.setTitle(R.string.delete_setting)
					.setSingleChoiceItems(R.array.delete_items,
							appSettings.getDeleteSetting(), optionClickListener)
					.show();
		} else if (key.equals("fileSearchSetting")) {
			startActivity(new Intent(this, SearchSetting.class));
		} else if (key.equals("myfeSetting")) {
			startActivity(new Intent(this, MyFeSetting.class));
		} else if (key.equals("feAccountSetting")) {
			// With no network the user only gets a prompt. When online, the current login state
			// chooses between the logout dialog and the login screen.
			if (!NetworkUtil.isNetworkConnected(this)) {
				NetworkUtil.checkNetworkOrPrompt(this,
						getString(R.string.network_no_connection), null, null);
			} else {
				if (LoginHelper.isLoggedIn(this)) {
					LoginHelper.showLogoutDialog(this);
				} else {
					Intent intent = new Intent(this, FeLoginActiviy.class);
					// Request code 1 is matched in onActivityResult to mark the account as logged
					// in.
					startActivityForResult(intent, 1);
				}
			}

		} else if (key.equals("pullToRefresh")) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.pull_to_refresh_setting)
					.setSingleChoiceItems(R.array.pull_to_refresh,
							appSettings.getPullToRefresh() - 1,
							optionClickListener).show();
		}
		// Returning true marks every click as handled, including keys with no branch.
		return true;
	}

	/**
	 * Returns false for every key, so the framework neither applies nor saves the new value
	 * itself. Each branch sets the checkbox and the store by hand, which lets the root box stay
	 * off when root is unavailable.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals("FileExpertCheckUpdateOnStartup")) {
			if (checkUpdateOnStartupPreference != null) {
				checkUpdateOnStartupPreference.setChecked((Boolean) newValue);
				appSettings.setCheckUpdateOnStartup((Boolean) newValue);
			}
		} else if (key.equals("FileExpertThumbnails")) {
			thumbnailsPreference.setChecked((Boolean) newValue);
			appSettings.setThumbnailsEnabled((Boolean) newValue);
		} else if (key.equals("FileExpertNotifyIcon")) {
			notifyIconPreference.setChecked((Boolean) newValue);
			appSettings.setNotifyIcon((Boolean) newValue);
		} else if (key.equals("FileExpertEnableRootNew")) {
			// The root branch ignores newValue and flips the current check state instead. Turning
			// root on requires RootHelper to report root as available; otherwise a toast shows and
			// the box stays unchecked.
			if (enableRootPreference.isChecked()) {
				enableRootPreference.setChecked(false);
				appSettings.setRootEnabled(false);
				RootHelper.setRootEnabled(false);
			} else {
				if (!RootHelper.isRootAvailable()) {
					AppUtils.showToast(R.string.need_root_permission);
				} else {
					enableRootPreference.setChecked(true);
					appSettings.setRootEnabled(true);
					RootHelper.setRootEnabled(true);
				}
			}
		} else if (key.equals("FileExpertShowHiddenDirs")) {
			showHiddenDirsPreference.setChecked((Boolean) newValue);
			appSettings.setShowHiddenDirs((Boolean) newValue);
		} else if (key.equals("FileExpertRemoveAd")) {
			// Like root, this flips the current check state rather than reading newValue.
			if (removeAdPreference.isChecked()) {
				removeAdPreference.setChecked(false);
				appSettings.setRemoveAd(false);
			} else {
				removeAdPreference.setChecked(true);
				appSettings.setRemoveAd(true);
			}
		}
		return false;
	}

	/**
	 * Builds a one-field text dialog. Only the SMB buffer key configures it: digits only, a single
	 * line, at most 20 characters, prefilled with the stored size. Okay passes the field and the
	 * key to SmbBufferSizeListener; cancel discards the input.
	 */
	private void showSmbBufSizeDialog(String key) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialoglayout = inflater.inflate(R.layout.dialog_extra_edittext,
				null);
		EditText editText = ((EditText) dialoglayout
				.findViewById(R.id.extra_edittext));
		String title = "";
		if (key.equals("FileExpertSmbStreamBufSize")) {
			editText.setSingleLine(true);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			title = getString(R.string.smb_buf);
			editText.setText(appSettings.getSmbStreamBufSize());
			editText.setFilters(new InputFilter[] { new LengthFilter(20) });
		}
		new AlertDialog.Builder(this).setTitle(title)
				.setView(dialoglayout)
				.setPositiveButton(R.string.Okay,
						new SmbBufferSizeListener(this, editText, key))
				.setNegativeButton(R.string.cancel, null).create()
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored, even when the result is OK.
		if (data == null) {
			return;
		}
		// -1 is the value of Activity.RESULT_OK.
		int resultOKCode = -1;
		// request code 1 is the login started from the account preference
		if (resultCode == resultOKCode
				&& (requestCode == 322 || requestCode == 1)) {
			setAccountSummary(getString(R.string.fe_set_already_login));
			// Only request 322 also syncs the account into the store through ProLevelStore; a
			// login started from the account entry updates the summary alone.
			if (requestCode == 322) {
				ProLevelStore.syncAccount(appSettings, this);
			}
		}
	}
}
