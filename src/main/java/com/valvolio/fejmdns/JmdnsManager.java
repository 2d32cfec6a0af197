package com.valvolio.fejmdns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.dns.FileCategoryProvider;
import obbetra.fehd.dataprovider.dns.DnsDevicePage;
import obbetra.fehd.dataprovider.dns.DnsFileItem;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.IoUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.settings.SettingsStore;

public class JmdnsManager {
    private static JmdnsManager instance = null;
    public static int servicePort = 37836; // this is the port that jmdns
                                           // is used, is not for the web server
    public static int webPort = 37837;//web server port that's used for embeded web server
    public static String serverHost = "";
    /**
     * Sent as the dnssession parameter of the media URLs built below and in the listFiles JSON
     * body; it starts empty.
     */
    public static String dnsSession = "";
    /**
     * Stays null until RegisterServiceTask creates it; isRunning, addServiceListener,
     * requestServiceInfo and the unregister paths all act on this reference.
     */
    public JmDNS jmdns;
    /**
     * Set by RegisterServiceTask from getLocalAddress; when it is empty, no JmDNS instance is
     * created.
     */
    String localAddress = "";
    /**
     * Maps service names to their latest event; discoveredNames holds the same names as a list in
     * the order first seen, and ServiceDiscoveryListener updates both together.
     */
    Map<String, ServiceEvent> discoveredServices = null;
    List<String> discoveredNames = null;
    Map<String, ServiceEvent> resolvedServices = null;
    /**
     * This device's own registration; the listener compares event names against it to skip itself,
     * and replaces it with the resolved info once addresses are known.
     */
    ServiceInfo serviceInfo;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; its
     * collections stay null until clearState runs.
     */
    public static JmdnsManager getInstance() {
        if (instance == null) {
            instance = new JmdnsManager();
        }
        return instance;
    }
    
    /**
     * Makes sure JmdnsService is running and returns the context it stored. Starting the service
     * needs a live FileLister, and without one this throws NullPointerException. The 500 ms sleep
     * gives the service time to run onCreate, which sets the static context returned here.
     */
    public static Context getServiceContext() throws InterruptedException{
        if(!AppUtils.isServiceRunning(FileLister.getInstance(), "com.valvolio.fejmdns.JmdnsService")){
            if(FileLister.getInstance() == null || FileLister.getInstance().isFinishing()){
                throw new NullPointerException("Context is null!");
            }else{
                Intent intent = new Intent(FileLister.getInstance(), JmdnsService.class);
                FileLister.getInstance().startService(intent);
                Thread.sleep(500);
            }
        }
        return  JmdnsService.getAppContext();
    }
    
    /**
     * Uses the app-wide settings and falls back to a SettingsStore on the service context, which
     * may start JmdnsService. If neither is available, nothing is registered. Registration passes
     * false, so the task takes the listener-and-register path.
     */
    public void startDefault() {

        SettingsStore settings = FeApp.getSettings();
        if ( settings == null){
            try {
                settings = new SettingsStore(getServiceContext());
            } catch (Exception e) {
              e.printStackTrace();
            } 
        }

        if (settings == null) {
            return;
        }
        startRegistration(settings.getDnsName(), servicePort,false);

    }

    /**
     * Clears the discovery state first so devices from an earlier session disappear, then runs
     * address lookup and JmDNS setup on a new thread. allowSelf reaches RegisterServiceTask as
     * skipRegister; when true, the task only creates the JmDNS instance.
     */
    public void startRegistration(String serviceName, int servicePort, boolean allowSelf) {
        clearState();
        new Thread(new RegisterServiceTask(this,allowSelf, serviceName)).start();
    }

    /**
     * True once RegisterServiceTask has created the JmDNS instance.
     */
    public boolean isRunning() {
        return this.jmdns != null;
    }

    /**
     * Listens only for the one service type this app registers under, so only peers advertising
     * "_http._udp.local." are seen; does nothing before jmdns exists.
     */
    public void addServiceListener() {
        if (this.jmdns != null) {
            this.jmdns.addServiceListener("_http._udp.local.", new ServiceDiscoveryListener(this));
        }
    }

    /**
     * Runs the info request on its own thread so listener callbacks return at once; the answer
     * arrives later through serviceResolved.
     */
    public void requestServiceInfo(String serviceType, String serviceName) {
        new Thread(new RequestServiceInfoTask(this, serviceType, serviceName)).start();
    }

    /**
     * Creates any missing collection before clearing, so this also serves as the initializer; the
     * listener reads these collections and needs this to have run first.
     */
    public void clearState() {
        if (this.discoveredServices == null) {
            this.discoveredServices = new HashMap<String, ServiceEvent>();
        }
        if (this.discoveredNames == null) {
            this.discoveredNames = new ArrayList<String>();
        }
        if (this.resolvedServices == null) {
            this.resolvedServices = new HashMap<String, ServiceEvent>();
        }
        this.discoveredServices.clear();
        this.discoveredNames.clear();
        this.resolvedServices.clear();
    }

    /**
     * Returns the live map, so changes made by the listener show through to callers.
     */
    public Map<String, ServiceEvent> getDiscoveredServices() {
        return discoveredServices;
    }

    public List<String> getDiscoveredNames() {
        return discoveredNames;
    }

    /**
     * Stops the web-server service and withdraws only this device's registration, leaving the
     * JmDNS instance open. Each step catches its own exceptions, so a failure in the first does
     * not skip the second.
     */
    public void unregister() {
        try {
            Intent service = new Intent(FileLister.getInstance(), JmdnsService.class);
            FileLister.getInstance().stopService(service);
        } catch (Exception e) {
        }
        try {
            // stop broadcast
            this.jmdns.unregisterService(this.serviceInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Like unregister, but withdraws every registration and then closes the JmDNS instance.
     */
    public void shutdown() {
        try {
            Intent service = new Intent(FileLister.getInstance(), JmdnsService.class);
            FileLister.getInstance().stopService(service);
        } catch (Exception e) {
        }
        try {
            // stop broadcast
            this.jmdns.unregisterAllServices();
            jmdns.close(); //shutdown jmdns
        } catch (Exception e) {
        }
    }

    /**
     * Returns the Wi-Fi address when Wi-Fi is connected, otherwise the hotspot address when the
     * access point is on, otherwise "". Because Wi-Fi is checked first, a device with both uses
     * its station address.
     */
    public static String getLocalAddress(Context context) {
        String result = "";
        if (context == null) {
            return "";
        }

        // get local ip address
        if (AppUtils.isWifiConnected(context)) {
            result = NetworkUtil.getLocalIpAddress(context);
        } else if (AppUtils.isWifiApEnabled(context)) {
            result = AppUtils.getWifiApIpAddress();
        } else {
            return "";
        }

        return result;
    }

    /**
     * Refreshes only while a DnsDevicePage is the current page, by posting its re-activation to
     * the UI thread, since listener callbacks do not run there. Any exception is swallowed.
     */
    public void notifyDevicesChanged() {
        if(FileLister.getInstance() == null || FileLister.getInstance().isFinishing()){
            return;
        }
        try {
            if (FileLister.getInstance().getCurrentPageData() != null
                    && FileLister.getInstance().getCurrentPageData() instanceof DnsDevicePage) {
                FileLister.getInstance().runOnUiThread(new RefreshDevicesRunnable(this));
            }
        } catch (Exception e) {
         
        }
    }

    /**
     * Posts the Wi-Fi check to the UI thread only while the device page, a FileCategoryProvider or
     * a MediaFolderProvider is current, so the settings prompt appears only on those screens.
     */
    public static void checkNetworkPermission() {
        try {
            if(FileLister.getInstance() == null || FileLister.getInstance().isFinishing()){
                return;
            }
            if ((FileLister.getInstance().getCurrentPageData() != null && FileLister.getInstance()
                    .getCurrentPageData() instanceof DnsDevicePage)
                    ||(FileLister.getInstance().getCurrentProvider() != null && (FileLister.getInstance().getCurrentProvider() instanceof FileCategoryProvider || FileLister.getInstance().getCurrentProvider() instanceof MediaFolderProvider))) {
                FileLister.getInstance().runOnUiThread(new NetworkCheckRunnable());
            }
        } catch (Exception e) {
           
        }
    }

    /**
     * Posts a JSON query to the peer's explorer endpoint and turns its data array into DnsFileItem
     * objects. position selects the category: 0 gallery, 1 music, 2 video, 3 ebook, 4 doc, 5
     * compress, 6 apk, 7 app; any other value sends no type field. It returns null after posting
     * an error when the peer answers "fail" or when no response arrives.
     */
    public static List<DnsFileItem> listFiles(String event, int position) {
        List<DnsFileItem> resultFiles = null;
        List<DnsFileItem> files = new ArrayList<DnsFileItem>();
        String url = JmdnsManager.getExplorerUrl(event);
        JSONObject json = new JSONObject();
        try {
            json.put("name", "dns");
            json.put("dnssession", JmdnsManager.dnsSession);
            switch (position) {
                case 0:
                    json.put("type", "getgallery");
                    break;
                case 1:
                    json.put("type", "music");
                    break;
                case 2:
                    json.put("type", "video");
                    break;
                case 3:
                    json.put("type", "ebook");
                    break;
                case 4:
                    json.put("type", "doc");
                    break;
                case 5:
                    json.put("type", "compress");
                    break;
                case 6:
                    json.put("type", "apk");
                    break;
                case 7:
                    json.put("type", "app");
                    break;

                default:
                    break;
            }
        } catch (JSONException e1) {
          e1.printStackTrace();
        }
        JSONObject result = null;
        try {
            result = NetworkUtil.postJson(json, url);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (result != null) {

            String status = result.optString("status");
            // Only a literal "fail" status counts as failure, so a reply with no status goes on to
            // parsing.
            if (!TextUtils.isEmpty(status) && status.equals("fail")) {
                FileLister.getInstance().runOnUiThread(new ShowConnectErrorRunnable());
            } else {

                JSONArray dataArray = result.optJSONArray("data");
                // For example, a data array of two objects yields two items, while a reply with no
                // data array yields an empty list rather than null.
                if (dataArray != null && dataArray.length() > 0) {
                    for (int index = 0; index < dataArray.length(); index++) {
                        JSONObject fileObject = dataArray.optJSONObject(index);
                        files.add(new DnsFileItem(fileObject));
                    }
                }

                resultFiles = files;
            }
        } else {
            FileLister.getInstance().runOnUiThread(new ShowConnectErrorDialogRunnable());

        }

        return resultFiles;
    }

    /**
     * Strips the suffix that setDeviceName appends after the last '@', so a stored "phone@42"
     * shows as "phone"; a name without '@' is returned whole.
     */
    public static String getDeviceName(FileLister fileLister) {
        String result = "";
        if(fileLister == null){
            return result;
        }
        result = fileLister.settings.getDnsName();
        if (!TextUtils.isEmpty(result) && result.contains("@")) {
            result = result.substring(0, result.lastIndexOf("@"));
        }

        return result;
    }

    /**
     * A blank name falls back to Build.DEVICE, and the Android ID is then appended after '@'. A
     * name that already contains '@' is not saved at all, which keeps getDeviceName's split at the
     * last '@' reversible.
     */
    public static void setDeviceName(FileLister fileLister, String name) {
        if (TextUtils.isEmpty(name)) {
            name = Build.DEVICE;
        }
        if (!TextUtils.isEmpty(name) && !name.contains("@")) {
            String androidSecureId = AppUtils.getAndroidId(fileLister);
            String modName = name + "@" + androidSecureId;
            fileLister.settings.setDnsName(modName);
        }

    }

    /**
     * Creates the target file if needed, opens it for writing, and copies the peer stream into it
     * in 4096-byte chunks. It returns false when openMediaStream gives no stream; in that case the
     * target is left empty.
     */
    public static boolean downloadToFile(String event, int position, String name, String path,
            String target, String token, boolean isGallery) throws IOException {
        boolean result = true;
        File file = new File(target);
        file.createNewFile();
        OutputStream os = new FileOutputStream(file);
        InputStream is = JmdnsManager
                .openMediaStream(event, position, name, path, token, isGallery);
        if (is != null) {
            AppUtils.copyStream(is, os, 4096);
            try {
                os.close();
            } catch (Exception e) {
            }
            result = true;
        } else {
            result = false;
            try {
                os.close();
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Maps position to the type parameter in the same 0–7 order as listFiles, except that 0 is
     * "picture" here instead of "getgallery". An out-of-range position sends an empty type.
     */
    public static InputStream openMediaStream(String event, int position, String name, String path,
            String token, boolean isGallery) {
        String type = "";

        switch (position) {
            case 0:
                type = "picture";
                break;
            case 1:
                type = "music";
                break;
            case 2:
                type = "video";
                break;
            case 3:
                type = "ebook";
                break;
            case 4:
                type = "doc";
                break;
            case 5:
                type = "compress";
                break;
            case 6:
                type = "apk";
                break;
            case 7:
                type = "app";
                break;

            default:
                break;
        }

        String url = JmdnsManager.getDownloadUrl(event, type, name, path, token, isGallery);
        return NetworkUtil.downloadStream(url);
    }

    /**
     * Fetches the "thumb" variant from the gallery endpoint, with path sent as the image id.
     * Returns null when no stream arrives or when the bytes do not decode to a bitmap.
     */
    public static Drawable loadThumbnail(Context context, String event, String path) {
        Drawable result = null;
        Bitmap bitmap = null;
        String url = JmdnsManager.getGalleryImagesUrl(event, path, "thumb");

        InputStream is = NetworkUtil.downloadStream(url);
        if (is != null) {
            try {
                bitmap = BitmapFactory.decodeStream(is); // get the image
            } finally {
                // Closing in finally releases the stream even if decoding throws.
                IoUtils.closeQuietly(is);
            }
        }
        if (bitmap != null) {
            result = new BitmapDrawable(context.getResources(), bitmap);
        }

        return result;
    }

    /**
     * Same fetch-and-decode as loadThumbnail, but through the webthumbnail endpoint, which takes
     * an encoded path and a caller-chosen type.
     */
    public static Drawable loadThumbnailFromPath(Context context, String event, String path,
            String type) {
        Drawable result = null;
        Bitmap bitmap = null;
        String url = JmdnsManager.getThumbnailUrl(event, path, type);

        InputStream is = NetworkUtil.downloadStream(url);
        if (is != null) {
            try {
                bitmap = BitmapFactory.decodeStream(is); // get the image
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
        if (bitmap != null) {
            result = new BitmapDrawable(context.getResources(), bitmap);
        }

        return result;
    }
    
    public static String getExplorerUrl(String event) {
        return "http://" + event + "/webapps/explorer";
    }

    /**
     * isGallery selects picView=pic, otherwise normal. name, path, token and pic are URL-encoded,
     * type and dnsSession are inserted as given, and the token travels as deviceName.
     */
    public static String getDownloadUrl(String event, String type, String name, String path,
            String token, boolean isGallery) {
        String pic = "normal";
        if (isGallery) {
            pic = "pic";
        }

        return "http://" + event + "/webapps/downmedia?dnssession=" + dnsSession + "&from=" + 
                "dns" + "&type=" + type + "&id="
                + NetworkUtil.urlEncode(name) + "&path=" + NetworkUtil.urlEncode(path) + "&deviceName="
                + NetworkUtil.urlEncode(token) + "&picView="
                + NetworkUtil.urlEncode(pic);
    }

    /**
     * Unlike getDownloadUrl, id and type are appended without encoding, so they go into the query
     * exactly as passed.
     */
    public static String getGalleryImagesUrl(String event, String id, String type) {
        return "http://" + event + "/webapps/webgalleryimages?dnssession=" + dnsSession + "&from=" + 
                "dns" + "&id=" + id + "&type="
                + type;
    }
    /**
     * Playback URL for music; the id is appended as given, like getVideoUrl below.
     */
    public static String getMusicUrl(String event, String id) {
        return "http://" + event + "/webapps/playmusic?dnssession=" + dnsSession + "&from=" + 
                "dns" + "&id=" + id;
    }
    public static String getVideoUrl(String event, String id) {
        return "http://" + event + "/webapps/playvideo?dnssession=" + dnsSession + "&from=" + 
                "dns" + "&id=" + id;
    }
    public static String getThumbnailUrl(String event, String path, String type) {
        return "http://" + event + "/webapps/webthumbnail?dnssession=" + dnsSession + "&from=" + "dns"
                + "&path=" + NetworkUtil.urlEncode(path) + "&type="
                + type;
    }

    /**
     * Unlike the media URLs, this one carries no dnsSession or other query parameters.
     */
    public static String getPermissionUrl(String event) {
        return "http://" + event + "/webapps/getpermission";
    }
   
}
