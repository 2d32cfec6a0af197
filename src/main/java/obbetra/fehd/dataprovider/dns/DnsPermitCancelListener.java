/*
 * Cancels the ProgressTask running DnsPermitTaskCallback when its progress dialog is cancelled.
 * The callback registers this listener in onPreExecute with the task it receives.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class DnsPermitCancelListener implements DialogInterface.OnCancelListener {

    final DnsPermitTaskCallback owner;

    DnsPermitCancelListener(DnsPermitTaskCallback dnsPermitTaskCallback, ProgressTask asyncTask) {
        owner = dnsPermitTaskCallback;
        task = asyncTask;
    }

    private final ProgressTask task;

    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
