/*
 * Shared click handler for the file-type dialog. The positive button opens a web page for the
 * extension through FileOpenHelper.addPage, and the neutral button shows the open-as dialog for
 * the file. Any other button, including negative, does nothing.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.actions.OpenAsMenu;

class OpenHandlerListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            FileOpenHelper.addPage(fileType, activity);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            OpenAsMenu.showOpenAsDialog(activity, fileItem);
        }
    }

    OpenHandlerListener(String fileType, Activity activity, FileEntry fileItem) {
        this.fileType = fileType;
        this.activity = activity;
        this.fileItem = fileItem;
    }

    private final String fileType;
    private final Activity activity;
    private final FileEntry fileItem;
}
