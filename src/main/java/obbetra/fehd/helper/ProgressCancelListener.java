/*
 * Cancels the progress task when its dialog is cancelled, for example by the back key.
 * ProgressDialogCallback attaches it to the progress dialog it shows.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }

    ProgressCancelListener(ProgressDialogCallback callback, ProgressTask progressTask) {
        owner = callback;
        task = progressTask;
    }

    final ProgressDialogCallback owner;
    private final ProgressTask task;
}
