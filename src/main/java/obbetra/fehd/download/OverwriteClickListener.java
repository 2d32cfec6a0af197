/*
 * Maps the overwrite dialog's three buttons onto its task: positive sets skip, neutral clears it,
 * and negative cancels the dialog.
 */
package obbetra.fehd.download;

import android.content.DialogInterface;

class OverwriteClickListener implements DialogInterface.OnClickListener {
    final OverwriteConfirmDialog dialog;

    OverwriteClickListener(OverwriteConfirmDialog owner) {
        super();

        this.dialog = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative cancels the dialog, which cancels the task. The dialog then dismisses.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                this.dialog.task.setSkip(true);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // The neutral button is labelled overwrite, so clearing skip is the overwrite
                // answer.
                this.dialog.task.setSkip(false);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                this.dialog.cancel();
                break;

            default:
                break;
        }
    }
}
