/*
 * Progress handler for the plain Qiniu upload. It scales the uploader's fraction to bytes for the
 * dialog, or for the notification when there is no dialog; "thumb" and "data" uploads report
 * nothing.
 */
package obbetra.fehd.helper;

import android.content.Context;

import com.valvolio.java.task2.ProgressTask;
import com.qiniu.android.storage.UpProgressHandler;
import obbetra.fehd.notificationbar.ProgressNotification;

class UploadProgressCallback implements UpProgressHandler {
    private final String type;
    private final ProgressTask callback;
    private final long fileSize;
    private final Context context;
    private final ProgressNotification notifier;

    UploadProgressCallback(String type, ProgressTask callback,
                           long fileSize, Context context, ProgressNotification notifier) {
        this.type = type;
        this.callback = callback;
        this.fileSize = fileSize;
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void progress(String key, double percent) {
        if (type.equals("thumb") || type.equals("data"))
            return;
        if (callback != null)
            callback.setProgress((int) (fileSize * percent), context);
        else if (notifier != null)
            notifier.update(fileSize, (long) (fileSize * percent));
    }
}
