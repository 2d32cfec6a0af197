/*
 * Passes the progress of an UploadTask to a notification or a dialog, and cancels the task once
 * the dialog has been cancelled. The notification takes precedence; only without one are the
 * dialog's message and progress updated, using FileLister's instance as the context.
 */
package obbetra.fehd.helper;

import android.text.TextUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.notificationbar.ProgressIncrementListener;
import com.cloud.api.transfer.model.TransferRequest;
import com.valvolio.java.task2.ProgressTask;
import com.transfer.task.UploadListener;
import com.transfer.task.UploadTask;

class UploadProgressListener implements UploadListener {
    private final ProgressIncrementListener progressNotifier;
    private final ProgressTask progressView;
    private final FileEntry file;
    private final String taskName;
    private final UploadTask task;

    UploadProgressListener(ProgressIncrementListener notification,
                           ProgressTask dialog, FileEntry src,
                           String taskMessage, UploadTask uploadTask) {
        this.progressNotifier = notification;
        this.progressView = dialog;
        this.file = src;
        this.taskName = taskMessage;
        this.task = uploadTask;
    }

    @Override
    public void onProgress(TransferRequest requests, long bytesSent, int totalBytes) {
        if (progressNotifier != null)
            progressNotifier.setPartProgress(bytesSent);
        else if (progressView != null) {
            // Cast to int to match the dialog's progress type; totalBytes goes unused, and the
            // total shown comes from file.getLength().
            int progress = (int) bytesSent;
            String xinsu = AppUtils.formatSize((long) progress);
            String xinSize = AppUtils.formatSize(file.getLength());

            String message = taskName;
            // A supplied task name is shown unchanged; only without one is the default label
            // built, followed by the sent and total sizes from AppUtils.formatSize, separated by "
            // / ".
            if (TextUtils.isEmpty(message)) {

                message = FileLister.getInstance().getString(R.string.uploading_transffere);
                message = message + xinsu + " / " + xinSize;

            }

            progressView.setMessage(message, FileLister.getInstance());
            progressView.setProgress(progress, FileLister.getInstance());
            // Cancellation is checked only when progress arrives and only in dialog mode, so an
            // upload driven by a notification is never cancelled here.
            if (progressView.isCancelled()) {
                if (task != null)
                    task.cancel();
            }
        }

    }
}
