/*
 * Dialog button handler that closes the dialog, appends the stored path plus a semicolon to
 * EmailClipboard, and refreshes the file lister's current page.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;

class ClearSearchClickListener implements DialogInterface.OnClickListener {

    private final String path;
    private final FileLister fileLister;

    ClearSearchClickListener(String p, FileLister fl) {
        this.path = p;
        this.fileLister = fl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EmailClipboard.addEntry(this.path + ";");
        // With no current page, the refresh is skipped.
        if (fileLister.getCurrentPage() != null) {
            fileLister.getCurrentPage().refreshPage();
        }
    }
}
