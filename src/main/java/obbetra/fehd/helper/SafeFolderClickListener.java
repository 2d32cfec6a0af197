/*
 * Dialog button handler that prepares a ".Safe" directory under the external storage root, then
 * pushes a SafeBoxPasswordFragment onto the current page.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;
import android.os.Environment;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.safebox.SafeBoxPasswordFragment;

class SafeFolderClickListener implements DialogInterface.OnClickListener {

    private final FileLister fileLister;

    SafeFolderClickListener(FileLister fl) {
        this.fileLister = fl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The directory step runs first, before the password page is pushed.
        AppUtils.prepareDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + ".Safe");
        fileLister.getCurrentPage().pushPage(new SafeBoxPasswordFragment());
    }
}
