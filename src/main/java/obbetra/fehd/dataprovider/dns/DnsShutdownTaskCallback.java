/*
 * Stops this device's JmDNS service and removes the temporary folder, under a progress dialog that
 * a tap outside cannot cancel. onBackground stores the stopped flag, clears state, unregisters and
 * deletes the folder. onPostExecute closes the dialog, destroys getpermission's session list and
 * calls onActivated, which then shows the open tip.
 */
package obbetra.fehd.dataprovider.dns;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import org.holoeverywhere.widget.TextView;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.file.FileUtils;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.servlet.getpermission;

class DnsShutdownTaskCallback implements TaskListener {

    final DnsDevicePage page;
    Dialog progressDialog;

    DnsShutdownTaskCallback(DnsDevicePage parent) {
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
        tv.setText(R.string.dns_shutting_down);
        // set cancel listener
        progressDialog.setOnCancelListener(new DnsShutdownCancelListener(this, task));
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
        // destroy session in static list
        getpermission.destroySessionList();
        // finish ui
        page.onActivated();
    }

    @Override
    public void onBackground(ProgressTask task) {
        // The flag is stored before JmDNS is touched; updateViews and the toggle button both read
        // it.
        page.getSettings(page.fileLister).setDnsServiceStopped(true);
        JmdnsManager.getInstance().clearState();
        JmdnsManager.getInstance().unregister();
        // 删除临时文件夹
        try {
            // An empty temp path skips deletion. Otherwise each direct child of the folder is
            // deleted and then the folder itself; both branches end by deleting the folder.
            if (!TextUtils.isEmpty(AppUtils.getTempDir())) {
                File temp = FileUtils.toFile(AppUtils.getTempDir());
                File[] files = temp.listFiles();
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                    temp.delete();
                } else {
                    temp.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancelled(ProgressTask task) {

    }
}
