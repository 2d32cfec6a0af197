/*
 * Dialog button handler that passes a confirmed delete to the host's deleteSelected, whichever
 * button fired it.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DownloadFileActions host;

    DeleteConfirmListener(DownloadFileActions host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteSelected();
    }
}
