/*
 * Completion handler for the plain Qiniu upload. "thumb" and "data" uploads are ignored. Otherwise
 * the dialog is filled and tagged when present; without a dialog the notification is completed, or
 * the failure is passed to GCloudTransfer.
 */
package obbetra.fehd.helper;

import android.content.Context;

import org.json.JSONObject;

import com.valvolio.java.task2.ProgressTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.notificationbar.ProgressNotification;

class UploadCompleteCallback implements UpCompletionHandler {
    private final String type;
    private final ProgressTask callback;
    private final long fileSize;
    private final Context context;
    private final ProgressNotification notifier;

    UploadCompleteCallback(String type, ProgressTask callback,
                           long fileSize, Context context, ProgressNotification notifier) {
        this.type = type;
        this.callback = callback;
        this.fileSize = fileSize;
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject data) {
        if (type.equals("thumb") || type.equals("data"))
            return;
        if (callback != null) {
            if (info.isOK()) {
                // Fills the dialog to the full size on success; the int cast wraps for sizes above
                // Integer.MAX_VALUE.
                callback.setProgress((int) fileSize, context);
                // Tag 3 marks success and tag 2 marks failure, for code that reads the dialog's
                // tag afterwards.
                callback.setTag(Integer.valueOf(3));
            } else
                callback.setTag(Integer.valueOf(2));
        } else if (notifier != null) {
            if (info.isOK())
                notifier.setPartProgress(fileSize);
            else if (!notifier.isCancelled())
                GCloudTransfer.onBackupFailed(notifier);
        }
    }
}
