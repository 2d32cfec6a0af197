/*
 * Screen for search options: whether hidden files are searched and which of three retrieval modes
 * is used. onCreate loads the XML, creates the shared SettingsStore, then looks up both
 * preferences before filling them, so findPreferences must come before initPreferences. The
 * hidden-files checkbox writes straight to the store through onPreferenceChange. The retrieval
 * mode is picked in a single-choice dialog whose clicks go to a SearchOptionClickListener, which
 * is given this activity and the preference key.
 */
package obbetra.fehd.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

/** Search */
public class SearchSetting extends PreferenceActivity implements
        OnPreferenceChangeListener, OnPreferenceClickListener {

    /**
     * Public, static and replaced on each onCreate. initPreferences and both callbacks read it.
     */
    public static SettingsStore settings;
    private CheckBoxPreference hiddenFilesPreference;
    private Preference retrievalPreference;
    SharedPreferences.Editor editor;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (UpdateChecker.getChannel(SearchSetting.this).equals("northgate")
                && "HDamazon".equals("officialnorthgate")) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.setup_layout);
        addPreferencesFromResource(R.xml.search_setting);
        settings = new SettingsStore(this);
        editor = PreferenceManagerHelper.getDefaultSharedPreferences(this)
                .edit();

        findPreferences();
        initPreferences();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.search_setting);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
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

    private void findPreferences() {
        hiddenFilesPreference = (CheckBoxPreference) findPreference("search_hidden_files");
        retrievalPreference = findPreference("retrievalSetting");
    }

    private void initPreferences() {
        hiddenFilesPreference.setOnPreferenceChangeListener(this);
        hiddenFilesPreference.setChecked(settings.isSearchHiddenFiles());

        retrievalPreference.setOnPreferenceClickListener(this);
        retrievalPreference.setTitle(R.string.retrieval_mode);
        // Stored modes are one-based: 1 is speed, 2 general and 3 preload. Any other stored value
        // leaves the summary unchanged.
        switch (settings.getRetrievalSetting()) {
        case 1:
            retrievalPreference.setSummary(R.string.retrieval_speed);
            break;
        case 2:
            retrievalPreference.setSummary(R.string.retrieval_general);
            break;
        case 3:
            retrievalPreference.setSummary(R.string.retrieval_preload);
            break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("search_hidden_files")) {
            hiddenFilesPreference.setChecked((Boolean) newValue);
            settings.setSearchHiddenFiles((Boolean) newValue);
        }
        // Returning false keeps the framework from persisting the value itself; the checkbox and
        // store are updated explicitly above.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        SearchOptionClickListener listener = new SearchOptionClickListener(
                this, key);
        if (key.equals("retrievalSetting")) {
            // The dialog list is zero-based while the stored mode is one-based, so the checked row
            // is the mode minus one. For example, stored 3 checks index 2, the third row. A stored
            // 0 would give -1, which checks no row.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.retrieval_mode)
                    .setSingleChoiceItems(R.array.retrieval_items,
                            settings.getRetrievalSetting() - 1, listener)
                    .show();
        }
        // Returns true for every click, so each is treated as handled.
        return true;
    }

}
