/*
 * Handles the confirm button of a download dialog. It reads the thread count and target address
 * from the form, optionally appends credentials as query parameters, and queues a DownloadRequest
 * through DownloadHelper. A failed check stops the click with a message and creates no task.
 */
package com.valvolio.downloader;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.RadioButton;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final int defaultThreads;
    private final int maxThreads;
    private final Activity activity;
    private final String defaultUrl;
    private final boolean hasUrlField;
    private final RadioButton authCheckBox;
    private final EditText threadInput;
    private final EditText usernameInput;
    private final EditText urlInput;
    private final EditText passwordInput;

    DownloadConfirmListener(EditText threadInput, int defaultThreads, int maxThreads,
            Activity activity, boolean hasUrlField, EditText usernameInput, EditText urlInput,
            String defaultUrl, RadioButton authCheckBox, EditText passwordInput) {
        this.threadInput = threadInput;
        this.defaultThreads = defaultThreads;
        this.maxThreads = maxThreads;
        this.activity = activity;
        this.hasUrlField = hasUrlField;
        this.usernameInput = usernameInput;
        this.urlInput = urlInput;
        this.defaultUrl = defaultUrl;
        this.authCheckBox = authCheckBox;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = this.threadInput.getText().toString();
        int threads;
        // An empty thread field falls back to defaultThreads; any other text is parsed as a
        // decimal integer by Integer.parseInt.
        if ("".equals(value)) {
            threads = this.defaultThreads;
        } else {
            threads = Integer.parseInt(value);
        }
        // Counts above maxThreads stop here with a tip and no task; for example, with maxThreads
        // 5, an input of "8" shows the limit message and returns.
        if (threads > this.maxThreads) {
            AppUtils.showMessage(this.activity, R.string.download_thread_limit_tip);
            return;
        }
        String username;
        String password;
        String url;
        // The URL field is read only when hasUrlField is true and usernameInput is non-null;
        // otherwise defaultUrl is used unchanged. An empty URL field shows a short toast and stops
        // the click.
        if (!this.hasUrlField || this.usernameInput == null) {
            url = this.defaultUrl;
        } else if ("".equals(this.urlInput.getText().toString())) {
            Toast.makeText(this.activity, R.string.download_url_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        } else {
            url = this.urlInput.getText().toString();
        }
        if (this.authCheckBox.isChecked()) {
            username = this.usernameInput.getText().toString();
            password = this.passwordInput.getText().toString();
            url = new StringBuilder(String.valueOf(url)).append("?").append("username=")
                .append(Uri.encode(username)).append("&password=").append(Uri.encode(password)).toString();
        }
        // Reached only after every check above passes, so each click queues at most one request,
        // built from the resolved URL and thread count.
        DownloadRequest request = new DownloadRequest(null, url);
        request.setThreadCount(threads);
        DownloadHelper.addTaskWithRefresh(this.activity, request);
    }
}
