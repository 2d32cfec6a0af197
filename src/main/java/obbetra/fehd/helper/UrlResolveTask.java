/*
 * Task listener that resolves a link by following HTTP redirects by hand in the background,
 * optionally under a translucent loading dialog. A hop goes on to the next one only on a 301, 302,
 * 303 or 307 response with a Location header. Every other hop ends the task in one of three ways:
 * it queues an .apk download on the UI thread, starts an activity for a store link, or falls back
 * to AppUtils.onlyOpenMarket. Dismissing the dialog clears keepRunning through
 * DialogDismissListener, and onPostExecute dismisses the dialog if it is still showing.
 */
package obbetra.fehd.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class UrlResolveTask implements TaskListener {

    @Override
    public void onPreExecute(ProgressTask task) {
        if (showDialog) {
            loadingDialog = new Dialog(context, R.style.dialog_translucent);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setOnDismissListener(
                    new DialogDismissListener(this));
            loadingDialog.show();
        }
    }

    @Override
    public void onBackground(ProgressTask task) {
        // curUrl moves along the redirect chain, while this.url stays the original link that most
        // fallbacks open.
        String curUrl = url;
        Set<String> visitedUrls = new HashSet<>();
        // Redirects are followed by hand until an apk, a market link or a final page is reached.
        do {
            Log.d("Quinn", "curUrl " + curUrl);
            // A URL seen before means a cycle, for example A to B and back to A. The original link
            // is opened instead of looping.
            if (!visitedUrls.add(curUrl)) {
                AppUtils.onlyOpenMarket(Uri.parse(this.url), this.context);
                return;
            }
            // When allowApkDownload is false, a URL ending in .apk is handed to
            // DownloadStartRunnable on the UI thread. If there is no FileLister instance, nothing
            // is queued. The method returns in both cases.
            if (!allowApkDownload && curUrl.endsWith(".apk")) {
                if (FileLister.getInstance() != null) {
                    DownloadStartRunnable downloadStartRunnable = new DownloadStartRunnable(this, curUrl, context);
                    FileLister.getInstance().runOnUiThread(downloadStartRunnable);
                }
                return;
            }

            Uri url2 = Uri.parse(curUrl);
            // Store links are recognised by the play.google.com host or the market scheme,
            // compared case-insensitively.
            if ((url2.getHost() != null && url2.getHost().toLowerCase().equals("play.google.com")) || url2.getScheme().toLowerCase().equals("market")) {
                Intent intent = new Intent();
                if (PackageUtils.isPackageInstalled(
                        "com.android.vending", this.context.getPackageManager())
                        && useGooglePlay) {
                    String scheme = url2.getScheme();
                    if (!scheme.equals("market") && curUrl.indexOf("details?id=") >= 0) {
                        url2 = Uri.parse("market://" + curUrl.substring(curUrl.indexOf("details?id=")));
                    }
                    intent.setPackage("com.android.vending");
                }
                // Otherwise, a non-empty installerPackage that is installed becomes the target. If
                // neither applies, the system picks a handler for the data.
                if (!useGooglePlay && !org.apache.commons.lang3.StringUtils.isEmpty(installerPackage) && PackageUtils.isPackageInstalled(
                        installerPackage, this.context.getPackageManager())) {
                    intent.setPackage(installerPackage);
                }
                intent.setData(url2);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    String urlString = url2.toString();
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(urlString)) {
                        Uri url = Uri.parse(url2.getScheme().toLowerCase().equals(
                                "market") ? urlString.replace("market://",
                                "https://play.google.com/store/apps/") : urlString);
                        AppUtils.onlyOpenMarket(url, this.context);
                    }
                }
                // A store link always ends the task, whether or not an activity started.
                return;
            }

            // Any scheme not starting with http cannot be fetched, so the original link is opened
            // directly.
            if (!url2.getScheme().toLowerCase().startsWith("http")) {
                AppUtils.onlyOpenMarket(Uri.parse(this.url), this.context);
                return;
            }

            HttpClient client = NetworkUtil.clientFor(curUrl);
            // Automatic redirects are off, so every hop comes back through the cycle, .apk and
            // store checks above.
            client.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
            HttpGet httpget = new HttpGet(curUrl);
            NetworkUtil.setCommonHeaders(httpget);
            try {
                HttpResponse response = client.execute(httpget);
                int responseCode = response.getStatusLine().getStatusCode();
                // Any other status, 200 included, means the end of the chain, so the original link
                // is opened.
                switch (responseCode) {
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                        Header[] headers = response.getAllHeaders();
                        boolean foundRedirect = false;
                        for (Header header : headers) {
                            if (header.getName().toLowerCase().equals("location")) {
                                // Location is resolved against the current URL, so a relative
                                // value such as /next keeps the current host.
                                curUrl = java.net.URI.create(curUrl).resolve(header.getValue()).toString();
                                foundRedirect = true;
                                break;
                            }
                        }
                        // A redirect without a Location header opens the current URL, not the
                        // original one.
                        if (!foundRedirect) {
                            AppUtils.onlyOpenMarket(url2, this.context);
                            return;
                        }
                        break;
                    default:
                        AppUtils.onlyOpenMarket(Uri.parse(this.url), this.context);
                        return;
                }
            } catch (Exception e) {
                // Network, protocol and URI parse failures all fall back to the original link.
                AppUtils.onlyOpenMarket(Uri.parse(this.url), this.context);
                return;
            }
        } while (keepRunning);
    }

    /**
     * apkDownload is kept as allowApkDownload and preferredApp as installerPackage.
     */
    UrlResolveTask(boolean showDialog, Context context, String url, boolean apkDownload, boolean useGooglePlay, String preferredApp) {
        this.loadingDialog = null;
        this.keepRunning = true;
        this.showDialog = showDialog;
        this.context = context;
        this.url = url;
        this.allowApkDownload = apkDownload;
        this.useGooglePlay = useGooglePlay;
        this.installerPackage = preferredApp;
    }

    @Override
    public void onPostExecute(ProgressTask task) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCancelled(ProgressTask task) {

    }

    private final boolean showDialog;
    private final Context context;
    private final String url;
    private final boolean allowApkDownload;
    private final boolean useGooglePlay;
    private final String installerPackage;
    private Dialog loadingDialog;
    /**
     * Set to false on the UI thread by DialogDismissListener and read by the background loop after
     * each hop.
     */
    boolean keepRunning;
}
