/*
 * Turns a cancelled overwrite dialog into a skipped and cancelled task.
 */
package obbetra.fehd.download;

import android.content.DialogInterface;

class OverwriteCancelListener implements DialogInterface.OnCancelListener {
    final OverwriteConfirmDialog dialog;

    OverwriteCancelListener(OverwriteConfirmDialog owner) {
        super();

        this.dialog = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // skip is set first, so the task still reads true from isSkip after cancellation.
        dialog.task.setSkip(true);

        dialog.task.cancel(true);
    }
}
