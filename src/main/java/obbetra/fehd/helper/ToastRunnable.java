/*
 * Shows a short toast with the text of a string resource, looked up through the stored lister. The
 * toast itself uses FileLister.getInstance() as its context. Toasts need a Looper thread, so this
 * is run on the UI thread.
 */
package obbetra.fehd.helper;

import android.widget.Toast;

import obbetra.fehd.FileLister;

class ToastRunnable implements Runnable {

    @Override
    public void run() {
        Toast.makeText(FileLister.getInstance(), fileLister.getString(stringResId), Toast.LENGTH_SHORT).show();
    }

    ToastRunnable(FileLister fileLister, int stringResId) {
        this.fileLister = fileLister;
        this.stringResId = stringResId;
    }

    private final FileLister fileLister;
    private final int stringResId;
}
