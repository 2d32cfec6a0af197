/*
 * Cancellation signal for a plain Qiniu upload. "thumb" and "data" uploads are never cancelled;
 * otherwise the progress dialog's state decides, then the notification's, and with neither the
 * upload runs on.
 */
package obbetra.fehd.helper;

import com.valvolio.java.task2.ProgressTask;
import com.qiniu.android.storage.UpCancellationSignal;
import obbetra.fehd.notificationbar.ProgressNotification;

class CancelChecker implements UpCancellationSignal {
    private final String type;
    private final ProgressTask callback;
    private final ProgressNotification notifier;

    CancelChecker(String type, ProgressTask callback,
                  ProgressNotification notifier) {
        this.type = type;
        this.callback = callback;
        this.notifier = notifier;
    }

    @Override
    public boolean isCancelled() {
        // type must not be null, because equals is called on it before any other check.
        if (type.equals("thumb") || type.equals("data"))
            return false;
        else if (callback != null)
            return callback.isCancelled();
        else if (notifier != null)
            return notifier.isCancelled();
        else
            return false;
    }
}
