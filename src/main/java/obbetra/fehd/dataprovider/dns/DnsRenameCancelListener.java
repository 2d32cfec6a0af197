/*
 * Cancels the ProgressTask running DnsRenameTaskCallback when its progress dialog is cancelled.
 * The callback registers this listener in onPreExecute with the task it receives.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class DnsRenameCancelListener implements DialogInterface.OnCancelListener {

    final DnsRenameTaskCallback owner;

    DnsRenameCancelListener(DnsRenameTaskCallback dnsRenameTaskCallback,
            ProgressTask asyncTask) {
        owner = dnsRenameTaskCallback;
        task = asyncTask;
    }

    private final ProgressTask task;

    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
