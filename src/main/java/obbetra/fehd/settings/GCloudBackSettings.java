/*
 * Screen for the cloud backup switch. onCreate loads the preference XML and puts a new
 * SettingsStore in the shared static field. It then runs initViews before bindListeners, because
 * the listener is attached to the checkbox that initViews looks up. When root is unavailable or
 * not granted, the checkbox is shown unchecked. A toggle goes through onPreferenceChange, which
 * updates both the box and the stored value.
 */
package obbetra.fehd.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.Preference.OnPreferenceChangeListener;
import org.holoeverywhere.preference.PreferenceActivity;

import obbetra.fehd.R;
import obbetra.fehd.helper.RootHelper;

public class GCloudBackSettings extends PreferenceActivity implements OnPreferenceChangeListener {

	public static SettingsStore settings;

	private CheckBoxPreference backupPreference;

	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.setup_layout);
		addPreferencesFromResource(R.xml.gcloud_backup_setting);
		settings = new SettingsStore(this);
		initViews();
		bindListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {

		// This key has to match the one compared in onPreferenceChange, or toggles are not
		// handled.
		backupPreference = (CheckBoxPreference) findPreference("GCloudBackUpData");

		// 没有root 权限，不支持
		if (!RootHelper.isRootAvailable() || !RootHelper.hasRootPermission())
		 {
			// Only the displayed state is cleared here; this line does not write false to the
			// settings store.
			backupPreference.setChecked(false);
		}
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.auto_backup);
		}
	}

	private void bindListeners() {

		backupPreference.setOnPreferenceChangeListener(this);

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("GCloudBackUpData")) {
			backupPreference.setChecked((Boolean) newValue);
			settings.setGCloudBackUpData((Boolean) newValue);
		}
		// Returning false stops the framework from saving the change itself, so the two lines
		// above are the only place the new value is applied.
		return false;
	}
}
