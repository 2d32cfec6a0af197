/*
 * Restores settings from a cloud backup. onBackground reads one UTF string, stored under the MD5
 * of the current username, into content. onPostExecute runs afterwards on the same instance,
 * parses that string as JSON and writes back the safe-box password, the tag table and the network
 * accounts. Empty content or any exception while restoring ends in the failure message and toast,
 * and a cancelled task shows neither.
 */
package obbetra.fehd.settings;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Md5Util;
import obbetra.fehd.helper.TransferManager;

import com.valvolio.tag.TagFileTable;
import com.valvolio.tag.TagTable;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class CloudRestoreCallback
implements TaskListener {
    final MyFeSetting setting;
    /**
     * Holds the downloaded JSON text; it stays empty when the download fails, which onPostExecute
     * treats as failure.
     */
    String content;

    CloudRestoreCallback(MyFeSetting myFeSetting) {
        this.setting = myFeSetting;
        this.content = "";
    }

    @Override
    public void onPreExecute(ProgressTask progressTask) {
    }

    @Override
    public void onBackground(ProgressTask progressTask) {
        InputStream inputStream = null;
        DataInputStream dataInputStream = null;
        progressTask.setMessage(this.setting.getString(R.string.downloading_datas), this.setting);

        try {
            // Builds the path from the same "gkcloud" store, "setting" folder and hashed username
            // that the upload callback passes to TransferManager.upload.
            inputStream = TransferManager.openStream("gkcloud", "setting" + File.separator + Md5Util.md5String(MyFeSetting.settings.getUsername()));
            dataInputStream = new DataInputStream(inputStream);
            // readUTF expects a two-byte length prefix followed by modified UTF-8, so the whole
            // backup is one string of at most 65535 encoded bytes.
            this.content = dataInputStream.readUTF();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception closeException) {
                closeException.printStackTrace();
            }
        }
    }

    @Override
    public void onPostExecute(ProgressTask progressTask) {
        if (!progressTask.isCancelled()) {
            // Empty text means nothing was downloaded, so the JSON steps are skipped and control
            // falls through to the failure message below.
            if (!this.content.equals("")) {
                try {
                    Object value;
                    JSONObject json = new JSONObject(this.content);
                    if (json != null) {
                        // optString yields an empty string when the key is missing, so a backup
                        // without a password sets an empty one.
                        value = json.optString("safebox_Password");
                        MyFeSetting.settings.setSafaBoxPassword((String) value);
                        // optJSONArray returns null when the key is absent or not an array, and
                        // then the existing tags are left untouched.
                        value = json.optJSONArray("TAG");
                        if (value != null) {
                            TagTable tagTable = new TagTable(this.setting);
                            // Tags and their file links are deleted before inserting, so the
                            // backup replaces rather than merges; an empty TAG array leaves no
                            // tags, and file links are not recreated.
                            tagTable.deleteAllTags();
                            TagFileTable tagFileTable = new TagFileTable(this.setting);
                            tagFileTable.deleteAll();
                            for (int i = 0; i < ((JSONArray)value).length(); ++i) {
                                // An element that is not an object throws here and reaches the
                                // catch after the deletes and earlier inserts have already run.
                                JSONObject tagJson = ((JSONArray)value).getJSONObject(i);
                                String name = tagJson.optString("name");
                                int colorId = tagJson.optInt("color_id");
                                long createTime = tagJson.optLong("create_time");
                                tagTable.insertTagAt(name, colorId, createTime);
                            }
                        }
                        value = json.optJSONArray("NETWORK");
                        if (value != null) {
                            ArrayList<CloudAccount> accounts = new ArrayList<>();
                            for (int i = 0; i < ((JSONArray)value).length(); ++i) {
                                JSONObject serverJson = ((JSONArray)value).getJSONObject(i);
                                CloudAccount cloudAccount = new CloudAccount();
                                cloudAccount.host = serverJson.optString("IP");
                                cloudAccount.username = serverJson.optString("USER");
                                cloudAccount.password = serverJson.optString("PASSWORD");
                                // The backup key "mAny" maps to the anonymous flag; missing
                                // numbers such as TYPE and PORT become 0 and missing strings
                                // become empty.
                                cloudAccount.anonymous = serverJson.optBoolean("mAny");
                                cloudAccount.domain = serverJson.optString("DOMAIN");
                                cloudAccount.type = serverJson.optInt("TYPE");
                                cloudAccount.port = serverJson.optInt("PORT");
                                cloudAccount.encoding = serverJson.optString("ENCODE");
                                cloudAccount.alias = serverJson.optString("ServerAlias");
                                cloudAccount.name = serverJson.optString("CLOUD_CLASS_NAME");
                                cloudAccount.accountId = serverJson.optString("SERVER_UUID");
                                cloudAccount.key = serverJson.optString("CLOUD_TAG_NAME");
                                accounts.add(cloudAccount);
                            }
                            // An empty NETWORK array saves nothing and leaves stored accounts
                            // unchanged, unlike the tag step, which clears first.
                            if (accounts.size() > 0) {
                                AccountStore.saveAll(accounts, this.setting.getSharedPreferences("FE_SMB_SERVER", Context.MODE_PRIVATE).edit());
                            }
                        }
                        progressTask.setMessage(this.setting.getString(R.string.restore_data_success), this.setting);
                        AppUtils.showToast(R.string.restore_data_success);
                        return;
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Reached for empty content and for any exception thrown while parsing or restoring.
            progressTask.setMessage(this.setting.getString(R.string.restore_data_fail), this.setting);
            AppUtils.showToast(R.string.restore_data_fail);
        }
    }

    @Override
    public void onCancelled(ProgressTask progressTask) {
    }
}
