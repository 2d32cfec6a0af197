/*
 * Preference screen for app-management options: showing all system apps, silent install and
 * uninstall, cloud backup, install location, backup folder and auto-backup. onCreate loads the XML
 * preferences, builds a SettingsStore, and then binds and seeds the widgets. Checkbox changes go
 * through onPreferenceChange, which writes to SettingsStore itself and returns false, so the
 * library never persists them. Clicks on the plain entries open a choice dialog, a folder picker
 * or the AutoBackSettings screen. Silent install, silent uninstall and cloud backup all check
 * RootHelper before they turn on.
 */
package obbetra.fehd.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.RootHelper;

public class AppSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {


    /**
     * Public and static, so other classes read the store built by the most recent onCreate; each
     * new instance replaces it.
     */
    public static SettingsStore settingsStore; // store setting values
    private static AppSettings instance;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private CheckBoxPreference showAllAppPref;
    private CheckBoxPreference silentInstallPref;
    private CheckBoxPreference silentUninstallPref;
    private CheckBoxPreference gCloudBackupPref;

    private Preference apkLocationPref;
    private Preference backupDirPref;

    private Preference autoBackupPref;

    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.setup_layout);
        // Preferences must be added before initPreferences calls findPreference, which otherwise
        // finds nothing.
        addPreferencesFromResource(R.xml.app_setting);
        // Built before initPreferenceStates, which reads it to seed the checkboxes.
        settingsStore = new SettingsStore(this);
        prefs = PreferenceManagerHelper.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        instance = this;
        initPreferences();
        initPreferenceStates();
    }

    private void initPreferences() {
        // These keys must match those in app_setting.xml; a missing key leaves the field null and
        // initPreferenceStates then fails.
        showAllAppPref = (CheckBoxPreference) findPreference("FileExpertShowAllApp");
        silentInstallPref = (CheckBoxPreference) findPreference("FileExpertSlientInstallApkNew");
        silentUninstallPref = (CheckBoxPreference) findPreference("FileExpertSlientUninstallApkNew");
        gCloudBackupPref = (CheckBoxPreference) findPreference("GCloudBackUpData");

        apkLocationPref = findPreference("FileExpertApkInstallLocation");
        backupDirPref = findPreference("BackUpAppDir"); //设置备份根目录
        autoBackupPref = findPreference("AutoBackUp");  //备份选项设置

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_manager_settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initPreferenceStates() {
        // Checked states come from SettingsStore, not from the preference library's own saved
        // values, because onPreferenceChange never lets the library save them.
        showAllAppPref.setChecked(settingsStore.isShowAllApp());     //显示全部系统应用
        silentInstallPref.setChecked(settingsStore.isSilentInstallEnabled());      //静默安装
        silentUninstallPref.setChecked(settingsStore.isSilentUninstallEnabled());    //静默卸载
        gCloudBackupPref.setOnPreferenceChangeListener(this);  //谷歌云备份

        showAllAppPref.setOnPreferenceChangeListener(this);
        silentInstallPref.setOnPreferenceChangeListener(this);
        silentUninstallPref.setOnPreferenceChangeListener(this);

        apkLocationPref.setOnPreferenceClickListener(this);
        backupDirPref.setOnPreferenceClickListener(this);
        autoBackupPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        if (key.equals("FileExpertApkInstallLocation")) {   // apk default install location
            // The install-location dialog opens only while silent install is on; otherwise the
            // click is consumed with no effect.
            if (silentInstallPref.isChecked()) {
                ApkInstallLocationListener apkInstallLocationListener = new ApkInstallLocationListener(this, key);
                String[] encodings = getResources().getStringArray(R.array.apk_location);
                String current = PreferenceUtils.getString(prefs, key, encodings[0]);
                int checkedItem = 0;
                // Finds the index of the stored value to preselect. With values {a, b, c} and "c"
                // stored, checkedItem becomes 2. An unmatched value leaves 0, and if a value
                // repeats, the last match wins because the loop does not break.
                for (int i = 0; i < encodings.length; i++) {
                    if (encodings[i].equals(current))
                        checkedItem = i;
                }
                new AlertDialog.Builder(this).setTitle(R.string.apk_location).setSingleChoiceItems(R.array.apk_location, checkedItem, apkInstallLocationListener).show();
            }
        } else if (key.equals("BackUpAppDir")) {   //设置备份路径
            showSettingDialog(key);
        } else if (key.equals("AutoBackUp")) {    //设置备份选项
            Intent intent = new Intent(this, AutoBackSettings.class);
            startActivity(intent);
        }
        // Returning true marks every click as handled.
        return true;
    }

    public void showSettingDialog(String key) {
        if (key.equals("BackUpAppDir")) {
            // The folder picker opens at the current backup folder and allows choosing a folder.
            // It is started without expecting a result, so this activity never receives the chosen
            // path.
            Intent intent = new Intent(this, FileDialog.class);
            intent.putExtra("START_PATH", settingsStore.getBackUpAppDir());
            intent.putExtra("CAN_SELECT_DIR", true);
            intent.putExtra("IS_FILE_OPEN", false);
            intent.putExtra("selectFilePathMode", "selectAppBackupDir");
            startActivity(intent);
        } else {
            // Any key other than the backup folder gets a generic text-entry dialog, and
            // TextInputListener handles the OK press for that key.
            LayoutInflater li = LayoutInflater.from(this);
            View viewExtra = li.inflate(R.layout.dialog_extra_edittext, null);
            final EditText extraInput = (EditText) viewExtra.findViewById(R.id.extra_edittext);

            new AlertDialog.Builder(this).setTitle("").setView(viewExtra)
            .setPositiveButton(R.string.Okay, new TextInputListener(this, extraInput, key))
            .setNegativeButton(R.string.cancel, null).show();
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

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        if (key.equals("FileExpertShowAllApp")) {     //是否显示全部系统应用
            showAllAppPref.setChecked((Boolean) newValue);
            settingsStore.setShowAllApp((Boolean)newValue);
        } else if (key.equals("FileExpertSlientInstallApkNew")) { //静默安装
            // The toggle follows the box's current state, not newValue. A checked box is turned
            // off with no root check, while turning it on requires root.
            if (silentInstallPref.isChecked()) {
                silentInstallPref.setChecked(false);
                settingsStore.setSilentInstallEnabled(false);
                RootHelper.setRootEnabled(true);
            } else if (!RootHelper.isRootAvailable()) { // detect if we have root access; return an error to notify users else
                // Without root the box stays unchecked and only a toast is shown.
                AppUtils.showToast(R.string.need_root_permission);
            } else {
                silentInstallPref.setChecked(true);
                settingsStore.setSilentInstallEnabled(true);
                RootHelper.setRootEnabled(true);
            }
        } else if (key.equals("FileExpertSlientUninstallApkNew")) {// 静默卸载
            if (silentUninstallPref.isChecked()) {
                silentUninstallPref.setChecked(false);
                settingsStore.setSilentUninstallEnabled(false);
                RootHelper.setRootEnabled(true);
            } else if (!RootHelper.isRootAvailable()) {
                AppUtils.showToast(R.string.need_root_permission);
            } else {
                silentUninstallPref.setChecked(true);
                settingsStore.setSilentUninstallEnabled(true);
                RootHelper.setRootEnabled(true);
            }
        } else if (key.equals("GCloudBackUpData")) { // 谷歌云备份
            // Root is required both to turn cloud backup on and to turn it off; without root the
            // box keeps its state.
            if (!RootHelper.isRootAvailable())
                AppUtils.showToast(R.string.need_root_permission);
            else {
                gCloudBackupPref.setChecked((Boolean) newValue);
                settingsStore.setGCloudBackUpData((Boolean)newValue);
            }
        }
            // Returning false stops the library from applying and storing the change, because the
            // branches above already set the box and SettingsStore.
            return false;
    }

}
