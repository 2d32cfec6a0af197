/*
 * Preference screen with two auto-backup checkboxes, one for newly installed apps and one for
 * existing apps. onCreate loads the XML, creates a SettingsStore, looks up both checkboxes and
 * then attaches this activity as their change listener. Each change sets the checkbox and writes
 * the flag to SettingsStore directly. The handler returns false, so the preference library itself
 * stores nothing.
 */
package obbetra.fehd.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceActivity;

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class AutoBackSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private static AutoBackSettings instance;
    public static SettingsStore settingsStore; // store setting values

    private CheckBoxPreference newAppBackupPref;
    private CheckBoxPreference oldAppBackupPref;

    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.setup_layout);
        addPreferencesFromResource(R.xml.auto_backup_setting);
        
        // Must exist before any change callback arrives, since onPreferenceChange writes through
        // it.
        settingsStore = new SettingsStore(this);
        instance = this;
        initPreferences();
        // Runs after initPreferences, which fills the two fields this method uses.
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
    private void initPreferences() {
        newAppBackupPref = (CheckBoxPreference) findPreference("AutoAppBackupNewApp");
        oldAppBackupPref = (CheckBoxPreference) findPreference("AutoAppBackupOldApp");
        // The action bar may be absent, so the title and up arrow are set only when there is one.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.auto_backup);
        }
    }

    private void bindListeners() {
        newAppBackupPref.setOnPreferenceChangeListener(this);
        oldAppBackupPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // newValue is cast to Boolean, which holds because both preferences are checkboxes.
        if (key.equals("AutoAppBackupNewApp")) {
            newAppBackupPref.setChecked((Boolean)newValue);
            settingsStore.setAutoBackupNewApp((Boolean)newValue);
        } else if (key.equals("AutoAppBackupOldApp")) {
            oldAppBackupPref.setChecked((Boolean)newValue);
            settingsStore.setAutoBackupOldApp((Boolean)newValue);
        }
        // False keeps the library from applying the change a second time; the checkbox was already
        // set by hand above.
        return false;
    }

}
