/*
 * Runs the settings upload as a progress task: onBackground records a success or failure text in
 * message depending on whether TransferManager.upload threw, and onPostExecute shows that text as
 * progress message and toast.
 */
package obbetra.fehd.settings;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Md5Util;
import obbetra.fehd.helper.TransferManager;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

/**
 * Uploads the settings file under the hashed account id, and deletes the local file when the task
 * ends or is cancelled.
 */
class CloudUploadCallback
implements TaskListener {
    final MyFeSetting setting;
    String message;
    /**
     * When true, onPostExecute does nothing, the same as for a cancelled task.
     */
    boolean cancelled;
    private final FileEntry provider;

    CloudUploadCallback(MyFeSetting myFeSetting, FileEntry fileProvider) {
        this.setting = myFeSetting;
        this.provider = fileProvider;
        this.message = "";
        this.cancelled = false;
    }

    @Override
    public void onPreExecute(ProgressTask progressTask) {
    }

    @Override
    public void onBackground(ProgressTask progressTask) {
        try {
            // The MD5 of the current username names the entry under the "gkcloud" store and
            // "setting" folder, the same values the restore callback builds its path from.
            TransferManager.upload(this.provider, progressTask, this.setting.getString(R.string.uploading_data), null, Md5Util.md5String(MyFeSetting.settings.getUsername()), "gkcloud", "setting", -1);
            this.message = this.setting.getString(R.string.upload_set_datas_success);
        }
        catch (Exception exception) {
            // Any exception only changes the message; nothing is thrown out of this method.
            this.message = this.setting.getString(R.string.upload_set_datas_fail);
        }
    }

    @Override
    public void onPostExecute(ProgressTask progressTask) {
        // On cancel, no UI is updated here; onCancelled deletes the file instead.
        if (!progressTask.isCancelled() && !this.cancelled) {
            progressTask.setProgressVisible(false, this.setting);
            progressTask.setMessage(this.message, this.setting);
            AppUtils.showToast(this.message);
            // The local file is removed after a finished upload, whether it succeeded or failed.
            if (this.provider.exists()) {
                this.provider.delete();
            }
        }
    }

    @Override
    public void onCancelled(ProgressTask progressTask) {
        if (this.provider.exists()) {
            this.provider.delete();
        }
    }
}
