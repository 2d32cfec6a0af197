/*
 * Asks a discovered device for permission to browse it and opens its files when allowed.
 * onBackground posts this device's name, host path and session to the permission URL built from
 * the remote address, and stores the reply's status as the task tag. onPostExecute closes the
 * progress dialog and turns that tag into a new file-list tab or a message dialog. The tag is the
 * only data passed from the background step to the UI step, and a cancelled task shows nothing.
 */
package obbetra.fehd.dataprovider.dns;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.holoeverywhere.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class DnsPermitTaskCallback implements TaskListener {

    /**
     * The progress dialog is created in onPreExecute and dismissed in onPostExecute only if it is
     * still showing.
     */
    final DnsDevicePage page;Dialog progressDialog;

    DnsPermitTaskCallback(DnsDevicePage parent, String mPath, String deviceName) {
        page = parent;
        path = mPath;
        name = deviceName;
        this.progressDialog = null;
    }
    /**
     * path is the remote "host:port" address and name is this device's local address; both are
     * fixed at construction.
     */
    private final String path;private final String name;
    @Override
    public void onPreExecute(ProgressTask task) {
        // init progress dialog
        progressDialog = new Dialog(page.fileLister, R.style.dialog_translucent);
        progressDialog.setContentView(R.layout.dialog_loading);
        TextView tv = (TextView) progressDialog.findViewById(R.id.tv_tip);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.dns_connecting_tip);
        // set cancel listener
        progressDialog.setOnCancelListener(new DnsPermitCancelListener(this, task));
        // show it now
        progressDialog.show();
    }

    @Override
    public void onPostExecute(ProgressTask task) {
        // finish dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // check whether was canceled
        if (task.isCancelled()) {
            return;
        }
        // get result.
        Object permitType = task.getTag();
        // No tag means no usable reply: the request threw, returned null, or its name was not
        // getpermission.
        if (permitType == null) {
            Dialogs.showMessageDialog(page.fileLister, R.string.tip,
                    R.string.dns_permit_tip_noact);
        } else {
            // Status 1 or 3 opens the device, 2 shows the rejection message, and 5 shows the same
            // message as no reply. Any other value, including the 0 that optInt returns for a
            // missing status, shows nothing.
            switch ((Integer) permitType) {
                case 1:
                case 3: {
                    // build intent.
                    Intent intent = new Intent();
                    // The remote address travels as the tab's path with mode 97, the same value
                    // FileCategoryProvider returns as its provider type.
                    intent.putExtra("path", path);
                    intent.putExtra("mode", 97);
                    FileListFragment<?> tab = new FileListFragment<>(TabType.TOOL, intent, true);
                    page.pagerTab.pushPage(tab);
                    break;
                }
                case 2: {
                    Dialogs.showMessageDialog(page.fileLister, R.string.tip,
                            R.string.dns_permit_tip_reject);
                    break;
                }
                // do not starts.
                case 5: {
                    Dialogs.showMessageDialog(page.fileLister, R.string.tip, R.string.dns_permit_tip_noact);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackground(ProgressTask task) {
        // contact server for permit request
        String uri = JmdnsManager.getPermissionUrl(path);
        
        JSONObject job = new JSONObject();
        try {
            job.put("name", name);
            job.put("hostPath", JmdnsManager.serverHost);
            job.put("dnsSession", JmdnsManager.dnsSession);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            // 1. contact server for permission
            JSONObject result = NetworkUtil.postJson(job, uri, 120000);
            // 2. if result is not null
            if (result != null) {
                // 3. found name and status code
                String name = result.optString("name");
                int status = result.optInt("status");
                // 4. set task callback for change to ui
                if ("getpermission".equals(name)) {
                    task.setTag(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(ProgressTask task) {
    }
}
