/*
 * Dialog button handler that asks the lister to open a document tree on every click, whichever
 * button was pressed.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class FileListerClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fileLister.openDocumentTree();
    }

    FileListerClickListener(FileLister fileLister) {
        this.fileLister = fileLister;
    }

    private final FileLister fileLister;
}
