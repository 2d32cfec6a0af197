/*
 * Re-registers this device with JmDNS after a rename, under a progress dialog that a tap outside
 * cannot cancel. onBackground clears state, unregisters, makes a fresh session, starts the default
 * service again and then waits five seconds. onPostExecute closes the dialog and calls onActivated
 * so the page redraws with the new names.
 */
package obbetra.fehd.dataprovider.dns;

import android.app.Dialog;
import android.view.View;

import java.util.UUID;

import org.holoeverywhere.widget.TextView;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.R;

class DnsRenameTaskCallback implements TaskListener {

    final DnsDevicePage page;
    Dialog progressDialog;

    DnsRenameTaskCallback(DnsDevicePage parent) {
        page = parent;
        this.progressDialog = null;
    }

    @Override
    public void onPreExecute(ProgressTask task) {
        // init progress dialog
        progressDialog = new Dialog(page.fileLister, R.style.dialog_translucent);
        progressDialog.setContentView(R.layout.dialog_loading);
        TextView tv = (TextView) progressDialog.findViewById(R.id.tv_tip);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.dns_changing_name);
        // set cancel listener
        progressDialog.setOnCancelListener(new DnsRenameCancelListener(this, task));
        // the dialog box should not be canceled when the user taps outside
        // of the dialog box.
        progressDialog.setCanceledOnTouchOutside(false);
        // show it now
        progressDialog.show();
    }

    @Override
    public void onPostExecute(ProgressTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        page.onActivated();
    }

    /**
     * Unlike opening, which keeps an existing session, a rename always replaces dnsSession with a
     * new random UUID before starting again.
     */
    @Override
    public void onBackground(ProgressTask task) {
        // 1.清空状态
        JmdnsManager.getInstance().clearState();
        // 2.注销
        JmdnsManager.getInstance().unregister();
        // set session key
        JmdnsManager.dnsSession = UUID.randomUUID().toString();
        // start default...
        JmdnsManager.getInstance().startDefault();
        // sleep 5 seconds
        try {
            // The 5000 ms pause delays onPostExecute, and with it the list refresh, until at least
            // five seconds after startDefault; an interrupt ends the pause early.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onCancelled(ProgressTask task) {

    }
}
