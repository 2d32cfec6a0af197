/*
 * Shows the FTP share settings from R.xml.ftp_share_setting: user name, password, port and
 * encoding entries plus a wake-lock checkbox, all backed by a SettingsStore. onCreate creates the
 * store and looks up the entries, then initSummaries fills the summaries and registers click
 * listeners. Encoding clicks open a single-choice list, and other clicks open a text dialog whose
 * Okay button hands the field to FtpInputListener. When the screen is destroyed, an existing
 * ShareFragment is told to refresh its setting color.
 */
package obbetra.fehd.settings;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import obbetra.fehd.pagertab.pagedata.share.ShareFragment;
import com.valvolio.java.Logger;

public class FtpSetting extends PreferenceActivity implements
		OnPreferenceChangeListener, OnPreferenceClickListener {

	private SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	private static FtpSetting instance;
	/**
	 * Replaced with a fresh store on every onCreate; public and static, so it can be reached
	 * without an instance.
	 */
	public static SettingsStore appSettings;

	private CheckBoxPreference wakelockPreference;
	private Preference userNamePreference;
	private Preference passwordPreference;
	private Preference portPreference;
	private Preference encodingPreference;
	private ActionBar actionBar;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ShareFragment.getInstance may return null when no share fragment exists, in which case
		// the refresh is skipped.
		ShareFragment shareFragment = ShareFragment.getInstance();
		if (null != shareFragment) {
			shareFragment.updateSettingColor();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (UpdateChecker.getChannel(this).equals("wangxun")
				&& "HDamazon".equals("officialwangxun")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.setup_layout);
		addPreferencesFromResource(R.xml.ftp_share_setting);

		appSettings = new SettingsStore(this);

		sharedPreferences = PreferenceManagerHelper
				.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();

		instance = this;

		initPreferences();
		// Must follow initPreferences, which fills the fields that initSummaries dereferences.
		initSummaries();

	}

	private void initPreferences() {
		wakelockPreference = (CheckBoxPreference) findPreference("FileExpertFtpWakelockCk");
		userNamePreference = findPreference("FileExpertFtpUserName");
		passwordPreference = findPreference("FileExpertFtpUserPassword");
		portPreference = findPreference("FileExpertFtpPort");
		encodingPreference = findPreference("FileExpertFtpEncoding");
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.ftp_setting);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initSummaries() {
		wakelockPreference.setChecked(appSettings.isFtpWakelock());
		// Concatenating an empty string turns each stored value into text for updateSummary.
		updateSummary("FileExpertFtpUserName",
				appSettings.getFtpUserName() + "");
		updateSummary("FileExpertFtpUserPassword",
				appSettings.getFtpPassword() + "");
		updateSummary("FileExpertFtpPort", appSettings.getFtpPort() + "");
		updateSummary("FileExpertFtpEncoding", appSettings.getFtpEncoding()
				+ "");
		userNamePreference.setOnPreferenceClickListener(this);
		passwordPreference.setOnPreferenceClickListener(this);
		portPreference.setOnPreferenceClickListener(this);
		encodingPreference.setOnPreferenceClickListener(this);
	}

	/**
	 * A null or empty value leaves the entry's existing summary in place. The password goes into
	 * its summary unchanged; only the debug log masks it.
	 */
	final void updateSummary(String key, String value) {
		// the password itself is kept out of the log
		Logger.debug("--sg", key + "..."
				+ ("FileExpertFtpUserPassword".equals(key) ? "***" : value));
		if (value != null && !value.equals("")) {
			if (key.equals("FileExpertFtpUserName")) {
				this.userNamePreference.setSummary(value);
			} else if (key.equals("FileExpertFtpUserPassword")) {
				this.passwordPreference.setSummary(value);
			} else if (key.equals("FileExpertFtpPort")) {
				this.portPreference.setSummary(value);
			} else if (key.equals("FileExpertFtpEncoding")) {
				this.encodingPreference.setSummary(value);
			}
		}

	}

	// FTP设置界面点击事件
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		// Preselects the stored encoding by exact match against ftp_encodings and falls back to
		// index 0 when nothing matches.
		if (key.equals("FileExpertFtpEncoding")) {
			FtpEncodingClickListener encodingClickListener = new FtpEncodingClickListener(
					this, key);
			String[] encodings = getResources().getStringArray(
					R.array.ftp_encodings);
			String encoding = PreferenceUtils.getString(sharedPreferences, key,
					encodings[0]);
			int selectedEncodingIndex = 0;
			for (int i = 0; i < encodings.length; i++) {
				if (encodings[i].equals(encoding)) {
					selectedEncodingIndex = i;
				}
			}
			new AlertDialog.Builder(this).setTitle(R.string.ftp_encoding)
					.setSingleChoiceItems(R.array.ftp_encodings,
							selectedEncodingIndex, encodingClickListener)
					.show();
			return true;
		} else {
			// Every other clicked key goes to the text dialog.
			showEditDialog(key);
		}
		return true;
	}

	/**
	 * Prefills the field from the store for the user name, password and port keys, and limits the
	 * port to digits. For any other key the title stays empty and the field blank. Saving happens
	 * in FtpInputListener, which receives the field and the key.
	 */
	@SuppressLint("NewApi")
	public void showEditDialog(String key) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialoglayout = inflater.inflate(R.layout.dialog_extra_edittext,
				null);
		EditText editText = ((EditText) dialoglayout
				.findViewById(R.id.extra_edittext));
		String title = "";
		if (key.equals("FileExpertFtpUserName")) {
			title = getString(R.string.ftp_user);
			editText.setText(appSettings.getFtpUserName() + "");
		} else if (key.equals("FileExpertFtpUserPassword")) {
			title = getString(R.string.ftp_pass);
			editText.setText(appSettings.getFtpPassword() + "");
		} else if (key.equals("FileExpertFtpPort")) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			title = getString(R.string.ftp_port);
			editText.setText(appSettings.getFtpPort() + "");
		}
		new AlertDialog.Builder(this).setTitle(title).setView(dialoglayout)
				.setPositiveButton(R.string.Okay,
						new FtpInputListener(this, editText, key))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Returns false so the framework does not store the value itself; the checkbox and the store
	 * are set here instead.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals("FileExpertFtpWakelockCk")) {
			wakelockPreference.setChecked((Boolean) newValue);
			appSettings.setFtpWakelock((Boolean) newValue);
		}
		return false;
	}
}
