/*
 * Dialog button handler that starts FileUtils.deleteInBackground for its lister, whatever dialog
 * or button fired it.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.deleteInBackground(fileLister);
    }

    DeleteConfirmListener(FileLister fileLister) {
        this.fileLister = fileLister;
    }

    private final FileLister fileLister;
}
