/*
 * Cancels the ProgressTask running DnsShutdownTaskCallback when its progress dialog is cancelled.
 * The callback registers this listener in onPreExecute with the task it receives.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class DnsShutdownCancelListener implements DialogInterface.OnCancelListener {

    final DnsShutdownTaskCallback owner;

    DnsShutdownCancelListener(DnsShutdownTaskCallback dnsShutdownTaskCallback,
            ProgressTask asyncTask) {
        owner = dnsShutdownTaskCallback;
        task = asyncTask;
    }

    private final ProgressTask task;

    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
