/*
 * Background thread that pastes the file entry into the app storage path through
 * FileUtils.pasteEntry. Only on success does it post OpenFileDoneRunnable to the UI thread.
 */
package obbetra.fehd.helper;

import android.app.Activity;

import com.valvolio.java.Logger;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

class OpenFileThread extends Thread {

    @Override
    public void run() {
        try {
            // The storage path is turned into a local provider twice: once as the paste target,
            // and once for the target's getProvider() argument.
            FileUtils.pasteEntry(null, activity, fileItem, LocalFileDataProvider.fromPath(AppUtils.getStoragePath()), false, false, fileItem.getProvider(),
                    LocalFileDataProvider.fromPath(AppUtils.getStoragePath()).getProvider());
        } catch (Exception e) {
            // Any exception is logged and ends the run, so the done runnable is never posted.
            Logger.warn(e);
            return;
        }
        activity.runOnUiThread(new OpenFileDoneRunnable(this, fileItem, activity));
    }

    OpenFileThread(Activity activity, FileEntry filex) {
        this.activity = activity;
        this.fileItem = filex;
    }

    private final Activity activity;
    private final FileEntry fileItem;
}
