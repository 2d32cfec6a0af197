/*
 * Works with the Yandex Disk REST API for the file browser: starting sign-in, reading resource
 * info, creating folders, moving, copying and deleting, and streaming uploads and downloads. Each
 * call to a cloud-api endpoint goes through sendAuthorizedRequest, which takes the OAuth key from
 * the account stored by setAccount and the host from baseUrl, and gives back the JSON body or
 * null. Move, copy and delete follow a returned operation link and poll it until its status leaves
 * "in-progress". Transfers take two stages: an open*Connection method asks the API for a transfer
 * link and opens a connection to it, then downloadToStream or uploadFromStream moves the bytes in
 * 1024-byte chunks and reports percent progress to a CopyTask. Failures are logged and become null
 * or an early return rather than exceptions.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import com.sybedor.openapi.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.statistics.StatisticsManager;

public class YandexDiskUtil {

    public static  String pendingPath="";
    public static String accessToken="";
    public static String userName="";
    /**
     * When set (system property "yandex.api.base", e.g. "http://127.0.0.1:8080"), it takes the
     * place of oauth.yandex.com and cloud-api.yandex.net in the URLs built here, so the sign-in and
     * the calls can go to a server on this machine; the server's answers then name that server.
     */
    public static String baseUrl = System.getProperty("yandex.api.base");
    /**
     * Shared by all request helpers, which read its account key for the Authorization header;
     * setAccount must have run before any request is sent.
     */
    private static YandexDiskDataProvider account = null;

    /**
     * Stores tokenKey on the auth activity first, so it is set whichever branch runs. With a saved
     * token for that key, it opens a new FILE tab at the root "/"; without one, it launches the
     * auth activity with the authorize URL, and the result comes back to the calling activity
     * under request code 315.
     */
    public static void openYandexDiskFolder(Activity me, FileListFragment target, String tokenKey) {
        YandexDiskAuthActivity.tokenKey = tokenKey;
        final FileLister activity = (FileLister) me;
        if (FeApp.getSettings().getYandexToken(tokenKey) != null){
            // user still login yandexdisk
            StatisticsManager.countAction(74);
            Intent intent = new Intent();
            TabType tp = TabType.FILE;
            intent.putExtra("mode", 102);
            intent.putExtra("path", "/");
            activity.openPage(activity.addPage(tp, intent));
            AppUtils.showToast(R.string.yandex_disk_login_in);
        }else{
            Intent i = new Intent(me, YandexDiskAuthActivity.class);

            Bundle bundle = new Bundle();

            // response_type=token asks the authorize page to return the access token itself in its
            // redirect rather than a code to exchange.
            String url = HttpUtils.rebase(baseUrl, "https://oauth.yandex.com/authorize?")
                    + "response_type=token&" + "client_id=" + "YOUR_CLIENT_ID";

            bundle.putString("url", url);

            i.putExtras(bundle);
            me.startActivityForResult(i, 315);
        }

    }
    /**
     * A null argument is ignored, so this never clears an account that was set before.
     */
    public static void setAccount(YandexDiskDataProvider account) {
        if (account != null) {
            YandexDiskUtil.account = account;
        }
    }
    public static YandexDiskDataProvider getAccount() {
        return account;
    }
    /**
     * Returns the raw JSON describing the resource, or null when the request fails. URLEncoder
     * encodes the path whole, slashes included, so "/My Photos" becomes "%2FMy+Photos".
     */
    public static String fetchResourceInfo(String path){
        String jsonString=null;
        URL url;
        try {
            url = new URL("https://cloud-api.yandex.net/v1/disk/resources?path="+ URLEncoder.encode(path,"UTF-8"));
            jsonString=sendAuthorizedRequest(url,"GET");
            if(jsonString==null){
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
    /**
     * create folder
     * */
    public static  void createFolder (String path, int mode ){
        // Any mode other than 1 makes this method do nothing.
        if(mode==1){
            Log.d("YandexdiskUtil",  "createFolder"+path);
            java.net.URL url;
            try {
                url = new URL("https://cloud-api.yandex.net/v1/disk/resources?path="+ URLEncoder.encode(path,"UTF-8"));
                // PUT on the resources path creates the folder; the answer body is not checked.
                sendAuthorizedRequest(url,"PUT");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * move  a folder or file
     * */
    public static  void move (String from , String path, boolean overwrite){
        Log.d("YandexdiskUtil",  "move"+ from+ path);
        java.net.URL url;
        String bodyString=null;
        try {
            url = new URL("https://cloud-api.yandex.net/v1/disk/resources/move?from="+ URLEncoder.encode(from,"UTF-8")+"&path="+URLEncoder.encode(path,"UTF-8")+"&overwrite="+overwrite);
            String operationUrl=null;
            bodyString=sendAuthorizedRequest(url,"POST");
            if(bodyString!=null){
                // The answer only yields a link when it points to an asynchronous operation;
                // otherwise the move is taken as done and nothing is polled.
                operationUrl=parseOperationHref(bodyString);
            }
            if(operationUrl!=null){
                //wait
                String status= "in-progress";
                // Polls with no pause between requests; any status other than "in-progress", such
                // as "success" or the "failed" that parseStatus returns on bad JSON, ends the
                // loop.
                while (status.equals("in-progress")){
                    bodyString=sendAuthorizedRequest(new URL(operationUrl),"GET");
                    if(bodyString!=null){
                        status=parseStatus(bodyString);
                    }else{
                        // A failed poll request leaves the outcome unknown and stops waiting.
                        return;
                    }

                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * copy  a folder or file
     * */
    public static  void copy (String from , String path, boolean overwrite){
        Log.d("YandexdiskUtil",  "copy"+ from+ path);
        java.net.URL url;
        String bodyString=null;
        try {
            url = new URL("https://cloud-api.yandex.net/v1/disk/resources/copy?from="+ URLEncoder.encode(from,"UTF-8")+"&path="+URLEncoder.encode(path,"UTF-8")+"&overwrite="+overwrite);
            String operationUrl=null;
            bodyString=sendAuthorizedRequest(url,"POST");
            if(bodyString!=null){
                operationUrl=parseOperationHref(bodyString);
            }
            if(operationUrl!=null){
                //wait
                String status= "in-progress";
                while (status.equals("in-progress")){
                    bodyString=sendAuthorizedRequest(new URL(operationUrl),"GET");
                    if(bodyString!=null){
                        status=parseStatus(bodyString);
                    }else{
                        return;
                    }

                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * delete   a folder or file
     * */
    public static  void delete(String path, boolean permanently){
        Log.d("YandexdiskUtil",  "delete"+ path+ permanently);
        java.net.URL url;
        String bodyString="";
        try {
            url = new URL("https://cloud-api.yandex.net/v1/disk/resources?path="+ URLEncoder.encode(path,"UTF-8")+"&permanently="+permanently);
            bodyString=sendAuthorizedRequest(url,"DELETE");
            String operationUrl=null;
            if(bodyString!=""){
                operationUrl=parseOperationHref(bodyString);
            }
            if(operationUrl!=null){
                //wait
                String status= "in-progress";
                while (status.equals("in-progress")){
                    bodyString=sendAuthorizedRequest(new URL(operationUrl),"GET");
                    if(bodyString!=null){
                        status=parseStatus(bodyString);
                    }else{
                        return;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * upload a  file
     * */
    public static  HttpURLConnection openUploadConnection(String path, boolean overwrite){

        Log.d("YandexdiskUtil",  "upload"+ path+ overwrite);
        String bodyString;
        URL url;
        HttpURLConnection urlConnection;
        try {
            //this is the part where upload begins
            url = new URL("https://cloud-api.yandex.net/v1/disk/resources/upload?path="+ URLEncoder.encode(path,"UTF-8")+"&overwrite="+overwrite);
            // The GET only asks for a link to upload to; no file data is sent here.
            bodyString=sendAuthorizedRequest(url,"GET");
            String uploadUrl=null;
            Log.d("YandexdiskUtil", "upload"+bodyString);
            if(bodyString!=null){
                uploadUrl=parseUploadHref(bodyString);
            }
            // Hand over to httpUrlConnecition and upload the file
            url= new URL (uploadUrl);
            // The upload link is opened as given, without the Authorization header and without
            // passing through rebase.
            urlConnection=openConnection(url,"PUT");
            if(urlConnection!=null){
                return urlConnection;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * download a  file
     * */
    public static  HttpURLConnection openDownloadConnection(String path){

        Log.d("YandexdiskUtil",  "download"+ path);
        String bodyString;
        URL url;
        HttpURLConnection  urlConnection;
        try {
            //this part fetch the Url to download the file
            url = new URL("https://cloud-api.yandex.net/v1/disk/resources/download?path="+ URLEncoder.encode(path,"UTF-8"));
            bodyString=sendAuthorizedRequest(url,"GET");
            String downloadHref=null;
            if(bodyString!=null){
                downloadHref=parseDownloadHref(bodyString);
            }

            url= new URL(downloadHref);
            urlConnection=openAuthorizedConnection(url,"GET");
            if(urlConnection!=null){
                return urlConnection;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the bytes written, or -1 when the task was cancelled mid-way. Progress after each
     * chunk is the percent of totalLength, so 512 of 2048 bytes gives 25. Both streams are closed
     * and the connection dropped here, so the caller must not reuse them.
     */
    public static long downloadToStream(HttpURLConnection conn,
                                        OutputStream output, long totalLength, CopyTask task) {
        long byteCopied = 0;
        InputStream input = null;
        try {
            input = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, byteRead);
                byteCopied += byteRead;
                task.setProgress(calcPercent(byteCopied, totalLength));
                if (task.isCancelled()) {
                    byteCopied = -1;
                    break;
                }
            }
            output.flush();
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after an IOException, so the connection is dropped on every path that reaches
        // here.
        if(conn != null) conn.disconnect();
        return byteCopied;
    }
    /**
     * Sets output mode before getOutputStream, since the body can only be written then. It closes
     * the caller's inputStream in the finally block, so the caller gives up that stream.
     */
    public static void uploadFromStream(HttpURLConnection conn, InputStream inputStream,
                                        long totalSize, CopyTask task) {
        OutputStream output = null;
        long byteSend=0;
        try {
            conn.setDoOutput(true);
            output = conn.getOutputStream();
            int byteRead;
            byte[] buffer = new byte[1024];
            while ((byteRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, byteRead);
                byteSend+=byteRead;
                // Reports five points below the sent share, so a complete send of 1000 of 1000
                // bytes shows 95 rather than 100.
                task.setProgress(calcPercent(byteSend, totalSize)-5);
                if (task.isCancelled()) {
                    // only a cancelled upload drops the connection
                    conn.disconnect();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(output != null){
                    output.flush();
                    output.close();}
                if(inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Integer division truncates, so 1 of 3 bytes gives 33; a negative result is raised to 0.
     */
    private static int calcPercent(long byteCopied, long fileLength) {
        int p =(int) ((100 * byteCopied) / fileLength);
        return p < 0 ? 0 : p;
    }

    /**
     * function only for getting message body which is String data
     * */
    private static String sendAuthorizedRequest(URL url ,String method){
        String bodyString=null;
        YandexDiskDataProvider account = getAccount();
        HttpURLConnection connection;
        try {
            // The URL is first passed through rebase with baseUrl so that these calls can go to
            // the server named there.
            connection = (HttpURLConnection) new URL(HttpUtils.rebase(baseUrl, url.toString())).openConnection();
            connection.setRequestMethod(method);
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(5000);
            setAuthorizationHeader(connection, account.getAccountKey());
            int responseCode = connection.getResponseCode();
            Log.d("YandexdiskUtil", "sendHttpRequestWithAuthHeader" + responseCode);
            if (HttpURLConnection.HTTP_OK != responseCode && HttpURLConnection.HTTP_CREATED != responseCode
                    && HttpURLConnection.HTTP_ACCEPTED != responseCode && HttpURLConnection.HTTP_NO_CONTENT != responseCode) {
                AppUtils.showToast(R.string.yandex_disk_network_error);
                return null;
            } else {
                // json response body data
                bodyString= AppUtils.readStreamAsString(connection.getInputStream(), "utf-8");
                Log.d("YandexdiskUtil", "bodyString" + bodyString);
                return bodyString;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * open authorized http url connection
     * */
    private static HttpURLConnection openAuthorizedConnection(URL url ,String method){
        YandexDiskDataProvider account = getAccount();
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(3000);
            setAuthorizationHeader(connection, account.getAccountKey());
            int responseCode = connection.getResponseCode();
            Log.d("YandexdiskUtil", "sendHttpRequestWithAuthHeader" + responseCode);
            if (HttpURLConnection.HTTP_OK != responseCode && HttpURLConnection.HTTP_CREATED != responseCode

                    && HttpURLConnection.HTTP_NO_CONTENT != responseCode) {
                AppUtils.showToast(R.string.yandex_disk_network_error);
                connection.disconnect();
                return null;
            } else {
                return connection;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Sets no headers and no timeouts; the connection is returned before any request is made, so
     * the caller decides what to send.
     */
    private static HttpURLConnection openConnection(URL url, String method) {
        HttpURLConnection urlConnection;
        try {
            urlConnection=(HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            if(urlConnection!=null){
                return urlConnection;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Yandex Disk expects the token after the word "OAuth", not "Bearer".
     */
    public static void setAuthorizationHeader(HttpURLConnection conn, String token) {
        conn.setRequestProperty("Authorization", "OAuth " + token);
    }
    /**
     * Returns 1 only for type "dir"; any other type, or a missing one, for which optString gives
     * an empty string, returns 0.
     */
    public  static int isDirectory(JSONObject jsonObj){
        if(jsonObj.optString("type").equals("dir")) return 1; else return 0;}
    /**
     * Reads the "href" field of the download link answer; a JSON parse error yields null.
     */
    private static String parseDownloadHref(String jsonString){
        JSONObject jsonObject=null;
        String downloadUrl=null;
        try {
            if(jsonString!=null){
                jsonObject=new JSONObject(jsonString);
                downloadUrl=jsonObject.optString("href");
                if(downloadUrl!=null){
                    Log.d("YandexdiskUtil",  "parserDownloadJson"+downloadUrl);
                    return downloadUrl;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the "href" field of the upload link answer; a JSON parse error yields null.
     */
    private static String parseUploadHref(String jsonString){
        String uploadUrl=null;
        JSONObject jsonObject;
        try {
            if(jsonString!=null){
                jsonObject=new JSONObject(jsonString);
                uploadUrl=jsonObject.optString("href");
                if(uploadUrl!=null){
                    Log.d("YandexdiskUtil",  "parserUploadJson"+uploadUrl);
                    return uploadUrl;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    private static String parseOperationHref(String jsonString){
        String operationUrl=null;
        JSONObject jsonObject;
        try {
            if(jsonString!=null){
                // Only answers that mention "operations" are taken as links to an asynchronous
                // operation; other bodies yield null, which callers take as a finished request.
                if(jsonString.contains("operations")){
                    jsonObject=new JSONObject(jsonString);
                    operationUrl=jsonObject.optString("href");
                    if(operationUrl!=null){
                        return operationUrl;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the operation's "status" field, or "failed" when the body is not valid JSON, which
     * ends the polling loops in move, copy and delete.
     */
    private static String parseStatus(String jsonString){
        String status=null;
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject(jsonString);
            status=jsonObject.optString("status");
            if(status!=null){
                return status;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "failed";
    }

}
