/*
 * Wraps the cloud server's JSON endpoints and a plain HTTP download helper. Endpoint URLs are the
 * cloud base URL, then the caller's methodName segment, then an action such as create, update,
 * list or delete. The request body carries the account token. Every request goes through
 * NetworkUtil with the shared validateSsl flag and blocks until its result returns. A result
 * counts as success only when it is non-null and its Status is 200. uploadBackup and deleteFiles
 * also report the outcome by posting toast runnables to the FileLister UI thread.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.notificationbar.ProgressNotification;

public class CloudApi {


    /**
     * Passed as the last argument to every NetworkUtil call in this class.
     */
    private static boolean validateSsl = true;
    /**
     * Storage identifiers sent in the SupportStorages array of each create request.
     */
    public static final int[] supportedStorages = new int[]{1, 4};


    /**
     * Opens a GET connection with a 5000 ms connect timeout and returns its response stream; no
     * read timeout is set. The caller owns the stream and must close it, for example by handing it
     * to saveStreamToFile.
     */
    public static InputStream openUrlStream(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection httpConnection = (HttpURLConnection) url
                .openConnection();
        httpConnection.setConnectTimeout(5000);
        httpConnection.setRequestMethod("GET");
        return httpConnection.getInputStream();
    }

    /**
     * Copies the stream into dirPath/fileName in 1024-byte chunks and returns the written file's
     * path. The nested finally blocks close the sink even if a write fails. They close the input
     * stream even if opening the sink fails, so this call always closes the stream it is given.
     */
    public static String saveStreamToFile(InputStream in, String dirPath, String fileName) throws IOException {
        File file = FileUtils.getFile(dirPath, fileName);
        try {
            FileSink fos = new FileSink(file);
            try {
                byte[] byteBuffer = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream; a 2500-byte stream is written as chunks of
                // 1024, 1024 and 452.
                while ((len = in.read(byteBuffer)) != -1) {
                    fos.write(byteBuffer, 0, len);
                }
            } finally {
                fos.close();
            }
        } finally {
            in.close();
        }
        return file.getPath();
    }

    /**
     * Tells the server that the backup with this id is uploaded, then advances the notification
     * with update(0, 0). The outcome is reported only if the notification is finished after that
     * update. A null or non-200 result sets the failure title, marks the notification cancelled
     * and posts the failure toast. Otherwise the notification is cancelled outright when tips is
     * empty, or retitled with tips before the failure text and marked cancelled; then the end
     * toast is posted.
     */
    public static void uploadBackup(String token, String id, ProgressNotification progressNotification, String methodName, String tips) throws JSONException {


        String url = ServerUrls.gcloudUrl() + File.separator + methodName + File.separator + "update";
        JSONObject json = new JSONObject();
        json.put("Token", token);
        json.put("Id", id);

        JSONObject result = NetworkUtil.postJsonWithHeaders(url, null, json, validateSsl);
        progressNotification.update(0, 0);
        if (progressNotification.isFinished()) {
            FileLister lister = FileLister.getInstance();
            // optInt gives 0 when Status is missing, so a response without Status counts as a
            // failure.
            if (result == null || result.optInt("Status") != 200) {
                progressNotification.setTitle(lister.getString(R.string.cloud_back_up_fail));
                progressNotification.setCancelled(true);
                lister.runOnUiThread(new BackupFailRunnable(lister));
            } else {
                if (TextUtils.isEmpty(tips))
                    progressNotification.cancel();
                else {
                    progressNotification.setTitle(tips + " " + lister.getString(R.string.cloud_back_up_fail));
                    progressNotification.setCancelled(true);
                }
                lister.runOnUiThread(new BackupEndRunnable(lister));
            }
        }

    }

    /**
     * Posts a create request describing the file and returns the server's raw response, which may
     * be null; Status is not checked here. Size is the file's length on disk. With both
     * packageInfo and applicationInfo null, the entry is named after the file. Otherwise it adds
     * the app label, package, version name and code, and dataSize, which needs both infos and pm
     * to be non-null.
     */
    public static JSONObject buildCreateRequest(File file, String token, PackageInfo packageInfo, ApplicationInfo applicationInfo, PackageManager pm, String methodName, long dataSize) throws JSONException {

        String url = ServerUrls.gcloudUrl() + File.separator + methodName + File.separator + "create";
        JSONObject json = new JSONObject();
        JSONArray storages = new JSONArray();
        for (int vendor : supportedStorages)
            storages.put(vendor);

        json.put("SupportStorages", storages);
        json.put("Token", token);
        json.put("Size", file.length());

        if (packageInfo == null && applicationInfo == null)
            json.put("Name", file.getName());

        else {
            String apkName = pm.getApplicationLabel(applicationInfo).toString();
            json.put("Name", apkName);
            json.put("Package", applicationInfo.packageName);
            json.put("VersionName", packageInfo.versionName);
            json.put("VersionCode", packageInfo.versionCode);
            json.put("DataSize", dataSize);
        }

        return NetworkUtil.postJsonWithHeaders(url, null, json, validateSsl);
    }

    /**
     * Returns the list response only when its Status is 200, otherwise null, so callers need not
     * check Status again.
     */
    public static JSONObject listFiles(String token, String methodName) throws JSONException {

        JSONObject json = new JSONObject();
        String url = ServerUrls.gcloudUrl() + File.separator + methodName + File.separator + "list";
        json.put("Token", token);
        JSONObject result = NetworkUtil.postJsonWithHeaders(url, null, json, validateSsl);
        if (result != null && result.optInt("Status") == 200) {
            return result;
        }
        return null;
    }

    /**
     * Sends all ids in one delete request; an empty list still sends an empty Ids array. On
     * success, refreshSelection runs on the calling thread before the OK toast is posted to the UI
     * thread. On a null or non-200 result the adapter is left untouched and the failure toast is
     * posted.
     */
    public static void deleteFiles(String token, ArrayList<String> filesId, String methodName, BackupListAdapter listAdapter) throws JSONException {
        String url = ServerUrls.gcloudUrl() + File.separator + methodName + File.separator + "delete";
        JSONObject json = new JSONObject();
        json.put("Token", token);
        JSONArray ids = new JSONArray();
        for (String id : filesId)
            ids.put(id);
        json.put("Ids", ids);
        JSONObject result = NetworkUtil.postJsonWithHeaders(url, null, json, validateSsl);

        FileLister lister = FileLister.getInstance();
        if (result == null || result.optInt("Status") != 200) {
            lister.runOnUiThread(new OperateFailedRunnable(lister));
        } else {
            listAdapter.refreshSelection();
            lister.runOnUiThread(new OperateOkRunnable(lister));
        }

    }

    /**
     * Unlike the other endpoints, the URL has no methodName segment. The raw response, possibly
     * null, is what CloudDataProvider caches to build its categories and the space dialog.
     */
    public static JSONObject getStorageInfo(String token) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Token", token);
        String url = ServerUrls.gcloudUrl() + File.separator + "storage";
        return NetworkUtil.postJsonWithHeaders(url, null, json, validateSsl);
    }

    /**
     * Fetches the shop price configuration with a GET and no headers; returns null unless Status
     * is 200.
     */
    public static JSONObject getServerConfig() {
        JSONObject jsonObject = NetworkUtil.getJson(ServerUrls.shopPriceUrl(), (Header[]) null, validateSsl);
        if (jsonObject != null && jsonObject.optInt("Status") == 200) {
            return jsonObject;
        }

        return null;
    }

}
