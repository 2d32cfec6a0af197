/*
 * Dialog button handler that passes its lister to FileUtils.deleteInBackground on every click,
 * ignoring the dialog and the button index.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.deleteInBackground(fileLister);
    }

    DeleteCancelListener(FileLister fileLister) {
        this.fileLister = fileLister;
    }

    private final FileLister fileLister;
}
