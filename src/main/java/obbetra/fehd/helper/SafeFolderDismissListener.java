/*
 * Does the same as SafeFolderClickListener but on dialog dismissal, so the safe box password page
 * opens however the dialog is closed.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;
import android.os.Environment;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.safebox.SafeBoxPasswordFragment;

class SafeFolderDismissListener implements DialogInterface.OnDismissListener {

    private final FileLister fileLister;

    SafeFolderDismissListener(FileLister fl) {
        this.fileLister = fl;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppUtils.prepareDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + ".Safe");
        // getCurrentPage must not be null here, because its result is used without a check.
        fileLister.getCurrentPage().pushPage(new SafeBoxPasswordFragment());
    }
}
