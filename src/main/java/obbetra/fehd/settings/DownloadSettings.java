/*
 * Preference screen for download options: a Wi-Fi-only switch, the thread count and the number of
 * simultaneous tasks. onCreate loads the XML, builds a SettingsStore, looks up the three
 * preferences and then seeds their checked state and summaries from the store. The Wi-Fi switch is
 * handled in onPreferenceChange. The two count entries open dialogs on click, and listener classes
 * handle what the user enters. updateSummary is the single place that refreshes the text under
 * each entry.
 */
package obbetra.fehd.settings;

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
import org.holoeverywhere.preference.PreferenceActivity;
import org.holoeverywhere.preference.PreferenceManagerHelper;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.EditText;

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class DownloadSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Static, so the listener classes and other code can reach the store built by the latest
     * onCreate.
     */
    public static SettingsStore settingsStore; // store setting values
    static DownloadSettings instance;
    private CheckBoxPreference wifiLimitPref;
    private Preference threadsPref;
    private Preference tasksPref;

    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.setup_layout);
        addPreferencesFromResource(R.xml.download_setting);

        settingsStore = new SettingsStore(this);
        prefs = PreferenceManagerHelper.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        instance = this;
        initPreferences();
        initPreferenceValues();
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

    private void initPreferences() {
        wifiLimitPref = (CheckBoxPreference) findPreference("FeDownloadWIFILimit");      //wifi下载限制
        threadsPref = findPreference("FeDownloadThreadsNums");
        tasksPref = findPreference("FeDownloadTasksNums");
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.download_setting);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Must run after initPreferences, since every field used here is set there.
     */
    private void initPreferenceValues() {
        wifiLimitPref.setChecked(settingsStore.isDownloadWifiLimit());
        wifiLimitPref.setOnPreferenceChangeListener(this);
        threadsPref.setOnPreferenceClickListener(this);
        tasksPref.setOnPreferenceClickListener(this);
        updateSummary("FeDownloadWIFILimit", ""); 
        // String concatenation turns the stored int into the summary text, for example 3 becomes
        // "3".
        updateSummary("FeDownloadThreadsNums", "" + settingsStore.getDownloadThreadsNum());
        updateSummary("FeDownloadTasksNums", "" + settingsStore.getDownloadTasksNum());     
    }

    /**
     * The Wi-Fi entry always shows a fixed string and ignores value; unknown keys leave every
     * summary unchanged.
     */
    final void updateSummary(String key, String value) {
        if (key.equals("FeDownloadWIFILimit")) {
            wifiLimitPref.setSummary(R.string.fedownload_limit_info);
        } else if (key.equals("FeDownloadTasksNums")) {
            tasksPref.setSummary(value);
        } else if (key.equals("FeDownloadThreadsNums")) {
            threadsPref.setSummary(value);
        } 
    }

    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        if (key.equals("FeDownloadThreadsNums")) {
            showThreadsDialog(key);
        } else if (key.equals("FeDownloadTasksNums")) {
            // The preselected row is the task count minus one, so row i stands for i+1 tasks; a
            // stored count of 3 selects row 2.
            new AlertDialog.Builder(this).setTitle(R.string.download_tasks_numbers).setSingleChoiceItems(R.array.download_nums,
                    settingsStore.getDownloadTasksNum() - 1, new DownloadChoiceListener(this, key)).create().show();
        }
        return true;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("FeDownloadWIFILimit")) {
            wifiLimitPref.setChecked((Boolean) newValue);
            settingsStore.setDownloadWifiLimit((Boolean) newValue);
            updateSummary("FeDownloadWIFILimit", "");
        } 
        // Returning false stops the library from storing the value, because the store and checkbox
        // were already updated above.
        return false;
    }

    private void showThreadsDialog(String key) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewExtra = inflater.inflate(R.layout.dialog_extra_edittext, null);
        EditText extraInput = (EditText) viewExtra.findViewById(R.id.extra_edittext);
        // A numeric keyboard limits typing to digits.
        extraInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String title = getString(R.string.download_threads_number);
        extraInput.setText(settingsStore.getDownloadThreadsNum() + "");
        // Selecting all of the prefilled count lets the first keystroke replace it.
        extraInput.selectAll();
        AlertDialog alert = new AlertDialog.Builder(this).setTitle(title).setView(viewExtra).setPositiveButton(R.string.Okay, new ThreadLimitClickListener(this, extraInput, key))
                .setNegativeButton(R.string.cancel, null).create();
        // The window exists only after create(), so the soft-input mode is set before show(). The
        // keyboard opens at once and the dialog pans rather than resizes.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert.setOnDismissListener(new DownloadDismissListener(this));
        alert.show();
    }
}
