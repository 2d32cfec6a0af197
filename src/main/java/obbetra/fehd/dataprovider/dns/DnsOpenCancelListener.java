/*
 * Cancels the ProgressTask running DnsOpenTaskCallback when its progress dialog is cancelled. The
 * callback registers this listener in onPreExecute with the task it receives.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class DnsOpenCancelListener implements DialogInterface.OnCancelListener {

    final DnsOpenTaskCallback owner;

    DnsOpenCancelListener(DnsOpenTaskCallback dnsOpenTaskCallback, ProgressTask asyncTask) {
        owner = dnsOpenTaskCallback;
        task = asyncTask;
    }

    private final ProgressTask task;

    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
