/*
 * Marks the owning FilePrinter as cancelled when its loading dialog is cancelled, so that
 * PrintWebViewClient skips printing once the page has loaded.
 */
package obbetra.fehd.print;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final FilePrinter filePrinter;

    DialogCancelListener(FilePrinter filePrinter) {
        this.filePrinter = filePrinter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        filePrinter.cancelled = true;
    }
}
