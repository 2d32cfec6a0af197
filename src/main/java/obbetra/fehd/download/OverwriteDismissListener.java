/*
 * Calls wakeUp on the dialog's UiBlockingHelper whenever the overwrite dialog closes, pairing with
 * runOnUiAndWait in showDialog.
 */
package obbetra.fehd.download;

import android.content.DialogInterface;

class OverwriteDismissListener implements DialogInterface.OnDismissListener {
    final OverwriteConfirmDialog dialog;

    OverwriteDismissListener(OverwriteConfirmDialog owner) {
        super();

        this.dialog = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.uiRunner.wakeUp();
    }
}
