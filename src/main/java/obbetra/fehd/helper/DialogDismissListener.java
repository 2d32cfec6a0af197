/*
 * Clears the owning UrlResolveTask's keepRunning flag when its loading dialog is dismissed, so the
 * redirect loop stops after the current hop.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.keepRunning = false;
    }

    DialogDismissListener(UrlResolveTask task) {
        owner = task;
    }

    final UrlResolveTask owner;
}
