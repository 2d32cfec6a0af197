/*
 * Static helpers that build Apache HttpClient instances and use them to send form, JSON and entity
 * requests, returning a response, text, JSON or a stream. One multipart upload uses
 * HttpURLConnection with chunked streaming instead. Most request helpers pick a plain or HTTPS
 * client from an isHttps flag, append caller headers, execute, read the body only for accepted
 * status codes, and turn failures into null. postJson instead rethrows any failure unchecked.
 * checkNetworkOrPrompt stores two callbacks in static fields that runConnectionCallback later
 * runs, so it has to be called first.
 */
package obbetra.fehd.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.app.AlertDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import multipart.ProgressListener;

import com.sybedor.openapi.util.HttpUtils;
import com.valvolio.java.Logger;

import obbetra.fehd.R;
import obbetra.fehd.ftpserver.FTPServerService;
import obbetra.fehd.webserver.BaseServlet;

/**
 * This class contains a number of static functions used in HTTP requests <br>
 * Cauction! Should be used in background thread, otherwise NetworkOnMainThreadException will be thrown
 * 
 */
public class NetworkUtil {
  /**
   * Shared by every caller: set only by checkNetworkOrPrompt when offline, null until then (so
   * runConnectionCallback does nothing), and overwritten by the next offline check.
   */
  private static Runnable onConnected = null, onDisconnected = null;

  /**
   * setHeader replaces any existing header of the same name, so calling this after adding caller
   * headers would overwrite them.
   */
  public static void setCommonHeaders(HttpRequest req) {
    req.setHeader("Accept",
        "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
    req.setHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
    req.setHeader("ContentType", "application/x-www-form-urlencoded;charset=utf-8");
  }

  /**
   * A timeout of 0 selects the client with no socket timeout.
   */
  public static JSONObject postJson(JSONObject jsonData, String url) {
    return postJson(jsonData, url, 0);
  }

  /**
   * Sends the JSON as a single URL-encoded form field "Msg" and parses the whole body as a JSON
   * object whatever the status code. A non-JSON body, an HTTP failure or an I/O error escapes as
   * an unchecked exception.
   */
  public static JSONObject postJson(JSONObject jsonData, String url, int timeoutMs) {
    // Zero or a negative timeout gives the client without a socket timeout, the same as
    // createHttpClient().
    HttpClient client = timeoutMs > 0 ? createHttpClient(timeoutMs) : createHttpClient();
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    nameValuePairs.add(new BasicNameValuePair("Msg", jsonData.toString()));

    HttpPost req = new HttpPost(url);
    setCommonHeaders(req);

    try {
      req.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
      HttpResponse resp = client.execute(req);
      HttpEntity httpEntity = resp.getEntity();
      // Reads the whole body into memory before it is turned into a string.
      httpEntity = new BufferedHttpEntity(httpEntity);
      String result = AppUtils.streamToString(new BufferedInputStream(httpEntity.getContent()), "UTF-8");
      return new JSONObject(result);

    } catch (Exception e) {
      // sneakyThrow never returns; writing throw lets the compiler accept the method without a
      // return after the catch.
      throw NetworkUtil.<RuntimeException>sneakyThrow(e);
    }
  }

  public static DefaultHttpClient createHttpClient () {
    return createHttpClient(0);
  }
  
  /**
   * Registers only the http scheme on port 80, so this client reaches only http URLs; https
   * callers get createHttpsClient instead. The timeout is the socket read timeout only, not the
   * connect timeout. The thread-safe manager lets one client serve several threads.
   */
  public static DefaultHttpClient createHttpClient (int timeoutMs) {
    HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "utf8");
    // Without Expect: 100-continue the body is sent straight away, without waiting for an interim
    // reply.
    HttpProtocolParams.setUseExpectContinue(params, false);

    if (timeoutMs > 0) {
      HttpConnectionParams.setSoTimeout(params, timeoutMs);
    }

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

    ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
    return new DefaultHttpClient(cm, params);
  }

  public static HttpClient clientFor(String url) {
    return url.toLowerCase().startsWith("https") ? createHttpsClient() : createHttpClient();
  }
  
  /**
   * Tries FTPServerService's address first, then an interface scan, and falls back to the literal
   * "localhost" when both give nothing.
   */
  public static String getLocalIpAddress(Context c) {
    InetAddress inetAddress = FTPServerService.getLocalInetAddress(c);
    if (inetAddress == null) {
      inetAddress = findNonLoopbackAddress();
      if (inetAddress == null) {
        return "localhost";
      }
    }
    return inetAddress.getHostAddress();
  }

  /**
   * Returns the first address, in interface enumeration order, that is not loopback and whose text
   * does not begin with "172". It may be IPv4 or IPv6. Any exception during the scan yields null.
   */
  private static InetAddress findNonLoopbackAddress() {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface current = en.nextElement();
        for (Enumeration<InetAddress> enInet = current.getInetAddresses(); enInet.hasMoreElements();) {
          InetAddress address = enInet.nextElement();
          if (!address.isLoopbackAddress()
              && address.getHostAddress().toString().substring(0, 3).compareTo("172") != 0) {
            return address;
          }
        }
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  /**
   * Registers https on 443 with the library's default SSL socket factory and http on 80. The
   * parameters are borrowed from a throwaway DefaultHttpClient to keep its defaults. A
   * SingleClientConnManager holds one connection at a time, so each returned client is meant for
   * one thread.
   */
  public static DefaultHttpClient createHttpsClient () {
    HttpClient client = null;
    SchemeRegistry registry = new SchemeRegistry();
    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
    registry.register(new Scheme("https", socketFactory, 443));
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    DefaultHttpClient defaultClient = new DefaultHttpClient();
    SingleClientConnManager mgr = new SingleClientConnManager(defaultClient.getParams(), registry);
    client = new DefaultHttpClient(mgr, defaultClient.getParams());
    return (DefaultHttpClient) client;
  }

  /**
   * Only the CONNECTED state counts: CONNECTING or no active network gives false.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    if (activeNetwork == null)
      return false;
    return activeNetwork.getState() == NetworkInfo.State.CONNECTED;
  }

  /**
   * When online, returns true without running connectRunnable and leaves the stored callbacks as
   * they are. When offline, stores both callbacks, shows an error dialog whose settings button
   * opens system Settings, and returns false.
   */
  public static boolean checkNetworkOrPrompt(final Activity activity, String message, Runnable connectRunnable,
      Runnable disconnectRunnable) {
    if (!NetworkUtil.isNetworkConnected(activity)) {
      NetworkUtil.onConnected = connectRunnable;
      NetworkUtil.onDisconnected = disconnectRunnable;
        new AlertDialog.Builder(activity)
        .setTitle(R.string.error)
        .setMessage(message)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.settings, new SettingsDialogListener(activity))
        .create().show();
      return false;
    }
    return true;
  }

  /**
   * Run onConnected or onDisconnected, whichever matches the current connection state
   */
  public static void runConnectionCallback(Activity activity) {
    // Connectivity is checked again at call time. The callbacks stay stored after running, so a
    // repeated call runs one of them again.
    boolean connected = NetworkUtil.isNetworkConnected(activity);
    if (connected) {
      if (onConnected != null) {
        onConnected.run();
      }
    } else {
      if (onDisconnected != null) {
        onDisconnected.run();
      }
    }
  }

  /**
   * Convert spaces to %20 instead of +
   */
  public static String urlEncode(String param) {
    // URLEncoder turns a literal plus into "%2B", so only spaces become "+" and are swapped
    // afterwards: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc". The catch falls back to the
    // platform-default encoding.
    String encodedString = null;
    try {
      encodedString = URLEncoder.encode(param, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      encodedString = URLEncoder.encode(param);
    }
    return encodedString.replace("+", "%20");
  }
  
  /**
   * Returns the unread response for any status code. Returns null only when building or executing
   * the request throws, in which case the exception is logged.
   */
  public static HttpResponse postForm(String url, List<NameValuePair> params, boolean isHttps) {
    HttpResponse resp = null;
    HttpClient client = null;
    if (isHttps) {
      client = createHttpsClient();
    } else {
      client = createHttpClient();
    }

    if (client != null) {
      HttpPost post = new HttpPost(url);
      try {
        post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        resp = client.execute(post);
      } catch (Exception e) {
        Logger.debug("NetworkUtil_log", e.toString());
      }
    }
    return resp;
  }

  /**
   * Gives the body text only for status 200. Any other status, or any exception, gives null.
   */
  public static String postFormForText(String url, List<NameValuePair> params, boolean isHttps) {
    String result = null;
    HttpClient client = null;
    if (isHttps) {
      client = createHttpsClient();
    } else {
      client = createHttpClient();
    }

    if (client != null) {
      HttpPost post = new HttpPost(url);
      try {
        post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = client.execute(post);
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          HttpEntity entity = resp.getEntity();
          result = AppUtils.streamToString(entity.getContent(), "utf-8");
        }
      } catch (Exception e) {
        Logger.debug("NetworkUtil_log", e.toString());
      }
    }
    return result;
  }
  
  /**
   * A null or empty text gives null; text that is not a JSON object is printed and also gives
   * null.
   */
  public static JSONObject postFormForJson(String url, List<NameValuePair> params, boolean isHttps) {
    String result = null;
    JSONObject jsonObject = null;
    
    result = postFormForText(url, params, isHttps);
    if (!TextUtils.isEmpty(result)) {
      try {
        jsonObject = new JSONObject(result);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    
    return jsonObject;
  }


  /**
   * Goes through executeForText with the status check on, so a body is parsed for 200, 201 or 409.
   * Caller headers are added with addHeader after this Content-Type, so a caller Content-Type adds
   * a second header. Any failure gives null.
   */
  public static JSONObject postJsonWithHeaders(String url, Header[] headers, JSONObject jsonObject,
      boolean isHttps) {
    HttpPost post = new HttpPost(url);
    post.addHeader(new BasicHeader("Content-Type", "application/json"));
    try {
      StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
      String result = executeForText(post, headers, entity, isHttps, true);
      if (!TextUtils.isEmpty(result)) return new JSONObject(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * POSTs a multipart body with a bearer token: the head (the parts before the file's content,
   * ending with that part's headers), the stream, telling the listener the bytes sent so far, and
   * the closing boundary. The answer's JSON, or null when the answer isn't 2xx.
   */
  public static JSONObject postMultipart(String url, String accessToken, String contentType,
      String boundary, String head, InputStream in, ProgressListener listener)
      throws IOException, JSONException {
    // The open connection is released in the finally block even when writing or reading throws.
    // The input stream is not closed here, so the caller keeps ownership of it.
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    // A chunk length of 0 selects the default chunk size, so the body is streamed without first
    // computing a Content-Length.
    conn.setChunkedStreamingMode(0);
    conn.setRequestProperty("Authorization", "Bearer " + accessToken);
    conn.setRequestProperty("Content-Type", contentType + "; boundary=" + boundary);
    try {
      OutputStream out = conn.getOutputStream();
      out.write(head.getBytes("UTF-8"));
      byte[] buf = new byte[8192];
      long sent = 0;
      for (int n; (n = in.read(buf)) != -1;) {
        out.write(buf, 0, n);
        sent += n;
        // The listener receives the running total, not the chunk size: for example 8192, then
        // 16384, and so on.
        listener.onTransffered(sent);
      }
      // The leading CRLF ends the file content before the closing delimiter.
      out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
      // The output is closed before getResponseCode, which then waits for the server's answer.
      out.close();
      // Integer division groups the status codes by their first digit: 201/100 is 2 and is parsed,
      // while 302/100 is 3 and gives null.
      if (conn.getResponseCode() / 100 != 2) {
        return null;
      }
      return new JSONObject(AppUtils.readStream(conn.getInputStream()));
    } finally {
      conn.disconnect();
    }
  }

  /**
   * Caller headers are appended, the JSON body is sent as UTF-8 text, and only a 200 answer is
   * parsed. Read or parse failures are swallowed, and other exceptions are logged; both leave
   * null.
   */
  public static JSONObject putJson(String url, Header[] headers, JSONObject jsonObject,
      boolean isHttps) {
    JSONObject jObj = null;
    HttpClient client = null;
    if (isHttps) {
      client = createHttpsClient();
    } else {
      client = createHttpClient();
    }
    
    if (client != null) {
      HttpPut put = new HttpPut(url);
      if (headers != null && headers.length > 0) {
        for (Header header: headers) {
          put.addHeader(header);
        }
      }
      
      try {
        HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
        put.setEntity(entity);
        put.setHeader("Accept", "application/json");

        final HttpResponse response = client.execute(put);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          entity = response.getEntity();
          try {
            String result = AppUtils.streamToString(entity.getContent(), "utf-8");
            jObj = new JSONObject(result);
          } catch (IllegalStateException e) {
          } catch (IOException e) {
          } catch (JSONException e) {
          }
        }

      } catch (Exception e) {
        Logger.debug("NetworkUtil_log", e.toString());
      }
    }
    
    return jObj;

  }

  /**
   * This is the shared text path. The entity is attached only to requests that can carry one (such
   * as POST and PUT) and only when it is non-null; a GET ignores it. With checkResponseStatus on,
   * the body is read for 200, 201 and 409; with it off, the body is read for any status. Read
   * errors leave null, and execution errors are printed and also leave null.
   */
  public static String executeForText(HttpUriRequest request, Header[] headers, HttpEntity entity,
      boolean isHttps, boolean checkResponseStatus) {
    HttpClient client = null;
    if (isHttps) {
      client = createHttpsClient();
    } else {
      client = createHttpClient();
    }
    String result = null;

    if (client == null) {
      return result;
    }

    if (headers != null && headers.length > 0) {
      for (Header header: headers) {
        request.addHeader(header);
      }
    }
    
    if (request instanceof HttpEntityEnclosingRequestBase && entity != null) {
      HttpEntityEnclosingRequestBase entityRequest = (HttpEntityEnclosingRequestBase) request;
      entityRequest.setEntity(entity);
    }

    try {
      HttpResponse response = client.execute(request);
      if (!checkResponseStatus
          || (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
          || response.getStatusLine().getStatusCode() == 409)) {
        HttpEntity httpEntity = response.getEntity();
        try {
          result = AppUtils.streamToString(httpEntity.getContent(), "utf-8");
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return result;
  }

  /**
   * Same flow as executeForText, but with the check on only 200 is accepted, and a body that is
   * not a JSON object gives null.
   */
  public static JSONObject executeForJson(HttpUriRequest request, Header[] headers,
      HttpEntity entity, boolean isHttps, boolean checkResponseStatus) {
    JSONObject jObj = null;
    HttpClient client = null;
    if (isHttps) {
      client = createHttpsClient();
    } else {
      client = createHttpClient();
    }

    if (client == null) {
      return jObj;
    }

    if (headers != null && headers.length > 0) {
      for (Header header: headers) {
        request.addHeader(header);
      }
    }

    if (request instanceof HttpEntityEnclosingRequestBase && entity != null) {
      HttpEntityEnclosingRequestBase entityRequest = (HttpEntityEnclosingRequestBase) request;
      entityRequest.setEntity(entity);
    }

    try {
      HttpResponse response = client.execute(request);
      if (!checkResponseStatus
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        HttpEntity httpEntity = response.getEntity();

        String result = null;
        try {
          result = AppUtils.streamToString(httpEntity.getContent(), "utf-8");
          jObj = new JSONObject(result);
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
      }
    } catch (Exception e) {
      Logger.debug("NetworkUtil_log", e.toString());
    }
    
    return jObj;
  }

  /**
   * Uses the plain client, so only http URLs work. For a 200 answer it returns the open content
   * stream, which the caller must read and close; otherwise, or on any error, it returns null.
   */
  public static InputStream downloadStream(String url) {
    InputStream is = null;
    HttpGet get = new HttpGet(url);
    HttpClient client = createHttpClient();
    if (client != null) {
      try {
        HttpResponse resp = client.execute(get);
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          HttpEntity entity = resp.getEntity();
          try {
            is = entity.getContent();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        Logger.debug("NetworkUtil_log", e.toString());
        e.printStackTrace();
      }
    }
    return is;
  }

  /**
   * The status is inferred from whether postJsonWithHeaders produced JSON, not read from the
   * reply. For example, a 201 with a JSON body reports 200, and a network failure reports 400.
   */
  public static int postJsonStatus(String url, Header[] headers, JSONObject jsonObject,
      boolean isHttps) {
    JSONObject json = postJsonWithHeaders(url, headers, jsonObject, isHttps);
    if (json != null) {
      return HttpStatus.SC_OK;
    } else {
      return HttpStatus.SC_BAD_REQUEST;
    }
  }

  /**
   * Like postJsonWithHeaders, but with isCheckStatus false the body of any status is parsed; for
   * example, a 500 carrying a JSON error object is returned.
   */
  public static JSONObject postJsonUnchecked(String url, Header[] headers,
      JSONObject jsonObject, boolean isHttps, boolean isCheckStatus) {
    JSONObject jObj = null;
    HttpPost post = new HttpPost(url);
    post.addHeader(new BasicHeader("Content-Type", "application/json"));
    try {
      StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
      String result = executeForText(post, headers, entity, isHttps, isCheckStatus);
      if (!TextUtils.isEmpty(result)) jObj = new JSONObject(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jObj;
  }

  /**
   * Only a 200 answer is parsed; anything else gives null.
   */
  public static JSONObject getJson(String url, Header[] headers, boolean isHttps) {
    HttpGet get = new HttpGet(url);
    return executeForJson(get, headers, null, isHttps, true);
  }

  /**
   * Accepts bodies for 200, 201 and 409. Every failure, including invalid JSON, gives null.
   */
  public static JSONObject postEntityForJson(String url, Header[] headers, HttpEntity entity,
      boolean isHttps) {
    try {
      HttpPost post = new HttpPost(url);
      String content = executeForText(post, headers, entity, isHttps, true);
      if (!TextUtils.isEmpty(content)) {
        try {
          return new JSONObject(content);
        } catch (JSONException e) {
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Unlike postEntityForJson, only a 200 answer is parsed here.
   */
  public static JSONObject postEntity(String url, Header[] headers, HttpEntity entity, boolean isHttps) {
    HttpPost post = new HttpPost(url);
    return executeForJson(post, headers, entity, isHttps, true);
  }

  /**
   * 62 characters: lower case, upper case and digits.
   */
  private static final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  /**
   * Each character is drawn uniformly from chars. A zero or negative length gives an empty string.
   */
  public static String randomString(int length) {
    Random random = new Random();
    StringBuilder strBuilder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      strBuilder.append(chars.charAt(random.nextInt(chars.length())));
    }
    return strBuilder.toString();
  }

  /**
   * get short url by sina API. When set (system property "shorturl.api.base", e.g.
   * "http://127.0.0.1:8080"), it replaces the API's scheme, host and port, so the call can go to
   * a server on this machine.
   */
  public static String shortenUrl(String longUrl) {
    // Expects a JSON array and reads "url_short" from its first element. A network error, a
    // non-array body or a missing key gives null. The plain client limits the API base to http.
    String shortUrl = null;
    String apiUrl = null;
    String shortenApi = HttpUtils.rebase(System.getProperty("shorturl.api.base"),
        "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_APP_KEY&url_long=");
    HttpClient client = NetworkUtil.createHttpClient();
    HttpResponse response = null;
    String resultStr = null;
    apiUrl = shortenApi + urlEncode(longUrl);

    try {
      HttpGet get = new HttpGet(apiUrl);
      response = client.execute(get);
      resultStr = EntityUtils.toString(response.getEntity());
      JSONArray jArray = new JSONArray(resultStr);
      JSONObject jObj = jArray.getJSONObject(0);
      shortUrl = jObj.getString("url_short");
    } catch (Exception e) {
    }

    return shortUrl;
  }

  /**
   * Applies only above API 10. The thread policy logs disk and network access on the calling
   * thread, while the VM policy logs and then ends the process on leaked SQLite or closable
   * objects.
   */
  @SuppressLint("NewApi")
  public static void enableStrictMode() {
    if (DeviceUtils.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
          .detectDiskWrites().detectNetwork()
          .penaltyLog()
          .build());
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
          .detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
    }
  }

  /**
   * Returns {start, end} with end exclusive, or {0, 0} for a null servlet or a missing Range
   * header. Example: "bytes=100-199" on a 1000-byte file gives start 100, end 199, the header
   * "bytes 100-199/1000", and the result {100, 200}.
   */
  public static long[] parseRange(BaseServlet servlet) {
    if (servlet == null) {
      return new long[] {0, 0};
    }
    HttpRequest request = servlet.getHttpRequest();
    long rangeStart = 0;
    long rangeEnd = 0;

    if (request.containsHeader("Range")) {
      // Only the first Range header is read.
      String value = request.getHeaders("Range")[0].getValue();
      String[] ranges = value.split("=");
      // Only the first range in a list is used, so "bytes=0-9,20-29" gives 0-9. split drops
      // trailing empties, so "500-" yields ["500"] and range[1] throws. That exception is caught
      // below, which sets the end to the last byte: a 1000-byte file gives {500, 1000}.
      String[] range = ranges[ranges.length - 1].split(",")[0].split("-");
      try {
        if (range[0] == null || range[0].equals("")) {
          rangeStart = 0;
        } else {
          rangeStart = Long.valueOf(range[0]);
        }
      } catch (RuntimeException e) {
        rangeStart = 0;
      }
      try {
        if (range[1] == null || range[1].equals("")) {
          rangeEnd = servlet.getFile().length() - 1;
        } else {
          rangeEnd = Long.valueOf(range[1]);
        }
      } catch (RuntimeException e) {
        rangeEnd = servlet.getFile().length() - 1;
      }
      HttpResponse response = servlet.getHttpResponse();
      response.addHeader("Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/"
          + servlet.getFile().length());
      // dlna_resource sends end - start bytes, so it gets the end just past the range
      rangeEnd++;
    }
    return new long[] {rangeStart, rangeEnd};
  }


  public static boolean isValidEmail(String email) {
    // 正则表达式匹配邮箱格式
    String reg = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
    return email.matches(reg);
  }

  public static boolean isValidPhone(String phone) {
    // The lookahead requires at least one digit. The pattern then allows an optional + with 1 to 3
    // digits, followed by groups of up to 3, 4 and 4 digits, each separated by an optional hyphen
    // or space. So "+1 555-1234" and 11 bare digits pass, but 12 bare digits fail.
    String reg = "^(?=.*\\d)(\\+\\d{1,3})?\\s?\\d{0,3}\\-?\\s?\\d{0,4}\\-?\\s?\\d{0,4}$";
    return phone.matches(reg);
  }
  
  /**
   * Passing null trust managers makes the context use the installed default trust managers, so
   * certificate chains are still checked against the system store. The factory becomes the default
   * for every later HttpsURLConnection in the process. On failure the exception is printed and the
   * default is left unchanged.
   */
  public static void trustAllCertificates() {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, (TrustManager[]) null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
