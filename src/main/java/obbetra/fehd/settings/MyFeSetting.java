/*
 * Backs up and restores the app's own settings through the user's cloud storage. A click on either
 * preference first needs a network connection and a logged-in user; otherwise it shows a prompt
 * and stops. Backup gathers tags, saved network accounts and the safebox password into one JSON
 * object and writes it to bf.txt in the app data directory. It then hands that file to a
 * CloudUploadCallback run in a ProgressTask. Restore runs a CloudRestoreCallback in a ProgressTask
 * the same way. The static settings field is replaced on every onCreate and is read by
 * backupSettings.
 */
package obbetra.fehd.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.Preference.OnPreferenceClickListener;
import org.holoeverywhere.preference.PreferenceActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import com.valvolio.tag.TagManager;
import com.valvolio.tag.TagRecord;
import com.valvolio.java.task2.ProgressTask;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.login.LoginHelper;

public class MyFeSetting extends PreferenceActivity implements
        OnPreferenceClickListener {
    /**
     * Public and static, and reassigned in each onCreate, so it refers to the store of the most
     * recently created screen.
     */
    public static SettingsStore settings;
    private Preference backupPreference;
    private Preference restorePreference;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (UpdateChecker.getChannel(MyFeSetting.this).equals("northgate")
                && "HDamazon".equals("officialnorthgate")) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.setup_layout);
        addPreferencesFromResource(R.xml.my_fe_setting);
        // Must be set before any click can arrive, since backupSettings reads the safebox password
        // through MyFeSetting.settings.
        settings = new SettingsStore(this);

        // findPreferences has to run first, because bindListeners dereferences the two fields it
        // fills.
        findPreferences();
        bindListeners();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.my_fe_setting);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void findPreferences() {
        backupPreference = findPreference("FeBackupSetting");
        restorePreference = findPreference("FeRestoreSetting");
    }

    private void bindListeners() {
        backupPreference.setOnPreferenceClickListener(this);
        restorePreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("FeBackupSetting")) {
            backupSettings();
        } else if (key.equals("FeRestoreSetting")) {
            restoreSettings();
        }
        // Returns true for every key, so the click counts as handled even when it matches neither
        // preference.
        return true;
    }

    private void backupSettings() {

        // Both checks return early, so nothing is built, written or uploaded while offline or
        // logged out.
        if (!NetworkUtil.isNetworkConnected(this)) {
            NetworkUtil.checkNetworkOrPrompt(this,
                    getString(R.string.network_no_connection), null, null);
            return;
        }
        if (!LoginHelper.isLoggedIn(MyFeSetting.this)) {
            Dialogs.startLogin(this, getString(R.string.tip),
                    getString(R.string.need_login), null);
            return;
        }

        JSONObject jsonObject = new JSONObject();

        // Any failure while building the JSON is only logged. Whatever was added before it is
        // still written and uploaded below.
        try {
            JSONArray array_tag = new JSONArray();
            ArrayList<TagRecord> records = TagManager.getAllTags();
            for (TagRecord item : records) {
                JSONObject js = new JSONObject();
                js.put("name", item.getName());
                // The creation time goes in as the number returned by getTime(), not as an object.
                js.put("create_time", item.getCreateTime().getTime());
                js.put("color_id", item.getColorId());
                js.put("id", item.getTagId());
                array_tag.put(js);
            }
            if (array_tag != null)
                jsonObject.put("TAG", array_tag);

            JSONArray array_network_account = new JSONArray();
            

            ArrayList<CloudAccount> list = AccountStore.getInstance(
                    FileLister.getInstance()).getAccounts();

            for (CloudAccount ca : list) {
                JSONObject jsonCA = new JSONObject();
                // Accounts whose type is 4 are left out of the backup; the JSON object already
                // made for them is discarded.
                if (ca.type == 4)
                    continue;
                jsonCA.put("IP", ca.host);
                jsonCA.put("USER", ca.username);
                // Each entry holds the host, credentials and connection settings under fixed
                // upper-case keys, with the anonymous flag under mAny.
                jsonCA.put("PASSWORD", ca.password);
                jsonCA.put("mAny", ca.anonymous);
                jsonCA.put("DOMAIN", ca.domain);
                jsonCA.put("TYPE", ca.type);
                jsonCA.put("PORT", ca.port);
                jsonCA.put("ENCODE", ca.encoding);
                jsonCA.put("ServerAlias", ca.alias);
                jsonCA.put("CLOUD_CLASS_NAME", ca.name);
                jsonCA.put("SERVER_UUID", ca.accountId);
                jsonCA.put("CLOUD_TAG_NAME", ca.key);

                array_network_account.put(jsonCA);

            }
            if (array_network_account != null)
                jsonObject.put("NETWORK", array_network_account);
            // The password entry is added only when the store returns non-null, so a backup
            // without one has no safebox_Password key.
            String password = MyFeSetting.settings
                    .getSafaBoxPassword();
            if (password != null) {
                jsonObject.put("safebox_Password", password);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {

            // This is the full path of the file bf.txt itself, not a directory.
            String dirPath = AppUtils.getAppDataDir()
                    + File.separator + "bf.txt";
            File f = FileUtils.getFile(dirPath);

            // Any earlier backup file is removed so the new content is written into a fresh file.
            if (f.exists()) {
                f.delete();
            }
            FileSink fos = null;
            DataOutputStream dos = null;
            try {
                f.createNewFile();
                fos = new FileSink(f);
                dos = new DataOutputStream(fos);
                // writeUTF prefixes a two-byte length and uses modified UTF-8, so the JSON must
                // encode to at most 65535 bytes. Longer text throws UTFDataFormatException, an
                // IOException, which is caught below.
                dos.writeUTF(jsonObject.toString());
            } catch (IOException ex) {
                ex.printStackTrace();
                // On a write failure the partial file is deleted, so the exists check below skips
                // the upload.
                f.delete();
                AppUtils.showToast(R.string.upload_set_datas_fail);
            } finally {
                // Closing the data stream also closes the sink it wraps. Errors while closing are
                // only logged and do not stop the upload step.
                try {
                    if (dos != null) {
                        dos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The upload starts only if the file survived the write. A failure to look up the
            // entry or start the task shows the same failure toast as a write error.
            if (f.exists()){// 将备份的文件上传到网盘 
                try {
                    FileEntry fileEntry = EntryLookup.fromPath(dirPath);
                    uploadBackup(fileEntry);
                } catch (Exception e1) {
                    e1.printStackTrace();
                   AppUtils.showToast(R.string.upload_set_datas_fail);
                }
            }
               
        }

    }

    private void uploadBackup(FileEntry fileEntry) {

        // The actual upload work is done by CloudUploadCallback inside a ProgressTask started on
        // this activity.
        ProgressTask backupTask = new ProgressTask(new CloudUploadCallback(
                this, fileEntry), true, true);
        backupTask.start(this);
    }

    private void restoreSettings() {
    	
        if (!NetworkUtil.isNetworkConnected(MyFeSetting.this)) {
            NetworkUtil
                    .checkNetworkOrPrompt(
                            MyFeSetting.this,
                            MyFeSetting.this
                                    .getString(R.string.network_no_connection),
                            null, null);
            return;
        }
        if (!LoginHelper.isLoggedIn(MyFeSetting.this)) {
            Dialogs.startLogin(this, getString(R.string.tip),
                    getString(R.string.need_login), null);
            return;
        }
        // Restore needs no local file; the callback is given only this activity.
        ProgressTask restoreTask = new ProgressTask(new CloudRestoreCallback(
                this), true, true);
        restoreTask.start(this);
        return;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent returns here, so the summary is not updated even when the result
        // was RESULT_OK.
        if (data == null)
            return;
        // Only request code 321 is handled. With RESULT_OK it switches the general settings
        // screen's account summary to the logged-in text.
        switch (requestCode) {
        case 321:
            if (resultCode == Activity.RESULT_OK) {
                FileGeneralSetting.getInstance().setAccountSummary(
                        getString(R.string.fe_set_already_login));
            }
            break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar's up arrow simply closes this screen.
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
