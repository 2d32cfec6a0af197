/*
 * UrlResolveTask posts this to the UI thread for an .apk URL. Each run builds a new
 * DownloadRequest of type 3 for that URL, enables it, and adds it through DownloadHelper.addTask
 * with the stored context.
 */
package obbetra.fehd.helper;

import android.content.Context;

import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadRequest;

class DownloadStartRunnable implements Runnable {

    @Override
    public void run() {
        DownloadRequest downloadRequest = new DownloadRequest("", apkUrl);
        downloadRequest.setType(3);
        downloadRequest.setEnabled(true);
        DownloadHelper.addTask(context, downloadRequest);
    }

    DownloadStartRunnable(UrlResolveTask task, String apkUrl, Context context) {
        owner = task;
        this.apkUrl = apkUrl;
        this.context = context;
    }

    final UrlResolveTask owner;
    private final String apkUrl;
    private final Context context;
}
