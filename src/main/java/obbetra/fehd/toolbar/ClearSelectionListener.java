/*
 * Dialog button handler that clears the download list's selection through the host's provider,
 * whichever button fired it.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener {
    final DownloadFileActions host;

    ClearSelectionListener(DownloadFileActions host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.fileList.clearSelection();
    }
}
