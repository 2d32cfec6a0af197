package obbetra.fehd.dataprovider.dns;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.util.UUID;

import org.holoeverywhere.widget.TextView;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.R;

/**
 * Starts sharing. Setting the flag false marks the service as running.
 */
class DnsOpenTaskCallback implements TaskListener {

    final DnsDevicePage page;
    Dialog progressDialog;

    DnsOpenTaskCallback(DnsDevicePage parent) {
        page = parent;
        progressDialog = null;
    }

    @Override
    public void onPreExecute(ProgressTask task) {
        // init progress dialog
        progressDialog = new Dialog(page.fileLister, R.style.dialog_translucent);
        progressDialog.setContentView(R.layout.dialog_loading);
        TextView tv = (TextView) progressDialog.findViewById(R.id.tv_tip);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.dns_opening);
        // set cancel listener
        progressDialog.setOnCancelListener(new DnsOpenCancelListener(this, task));
        // the dialog box should not be canceled when the user taps outside
        // of the dialog box.
        progressDialog.setCanceledOnTouchOutside(false);
        // show it now
        progressDialog.show();
    }

    @Override
    public void onPostExecute(ProgressTask task) {
        // finish progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // finish ui
        page.onActivated();
    }

    @Override
    public void onBackground(ProgressTask task) {
        // set dns status.
        page.getSettings(page.fileLister).setDnsServiceStopped(false);
        // set dns session
        if (TextUtils.isEmpty(JmdnsManager.dnsSession)) {
            // An existing session id is kept across stop and start. Only an empty one gets a new
            // UUID, whereas rename always replaces it.
            JmdnsManager.dnsSession = UUID.randomUUID().toString();
        }
        // start default
        JmdnsManager.getInstance().startDefault();
        // sleep 5 second
        try {
            // A fixed 5 s pause after startDefault, before onActivated reloads the device list. An
            // interrupt ends it early.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onCancelled(ProgressTask task) {

    }
}
