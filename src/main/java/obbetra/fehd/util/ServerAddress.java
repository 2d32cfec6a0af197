/*
 * Builds the URLs the app uses to reach its backend: account, in-app purchase, app recommendation
 * lists, help, the update log and ad reporting. Every method is static and keeps no state of its
 * own. Each one joins fixed base constants with query values read at call time, such as the
 * Context's language resource, a device id, whether a package is installed, settings and purchase
 * flags. Several methods pick a host or a parameter from whether the language string exactly
 * equals "SimpChinese". getIapDetailAds builds on getIapAddress, which calls getMarketStr, so the
 * market value is worked out again on every call.
 */
package obbetra.fehd.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valvolio.inappbuilling.FeIAPUtil;
import com.valvolio.inappbuilling.google.GooglePurchaseHandle;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import obbetra.fehd.FeApp;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.settings.FileExpertSettings;

public class ServerAddress {
    private static final String SERVER = "http://www.portal.example";
    private static final String SERVER_CHINA = "http://cn.portal.example:8866";
    private static final String SERVER_FOREIN = "http://stat.service.example:8866";
    private static final String SERVER_HTTPS_BASE = "https://accounts.service.example";
    /**
     * Both SERVER_IAP and QK_SERVER are derived from SERVER_HTTPS_BASE, so changing that base
     * moves the purchase and quicksend endpoints too.
     */
    private static final String SERVER_IAP = SERVER_HTTPS_BASE + "/client";
    private static final String QK_SERVER = SERVER_HTTPS_BASE + "/quicksend";

    /**
     * Returns the same string as getPurchaseSuccessAds. File.separator is "/" on Android, so this
     * joins to ".../client/service".
     */
    public static String getAppTjAddress() {
        return SERVER_IAP + File.separator + "service";
    }

    public static String getGCloudBase() {
        return SERVER_HTTPS_BASE + File.separator + "gcloud";
    }

    public static String getServerAddress(Context context) {
        // The match is exact and case-sensitive. Any other language value selects SERVER_FOREIN.
        if (context.getString(R.string.language).equals("SimpChinese"))
            return SERVER_CHINA;
        else
            return SERVER_FOREIN;
    }

    public static String getQkServerBaseAddress() {
        return QK_SERVER;
    }

    public static String getServiceAddress(Context context) {
        if (context.getString(R.string.language).equals("SimpChinese"))
            return SERVER_CHINA + "/service.ashx";
        else
            return SERVER_FOREIN + "/service.ashx";
    }

    public static String getSuccessAddress(Context context) {
        return SERVER_HTTPS_BASE + "/Account/Success";
    }

    public static String getLogOutAddress(Context context) {
        // Falls back to building settings from the given context when FeApp holds none, so a token
        // is read either way. The token is appended without URL encoding.
        FileExpertSettings settings = FeApp.getSettings();
        if (settings == null) {
            settings = new FileExpertSettings(context);
        }
        return SERVER_HTTPS_BASE + "/Account/Logout?token=" + settings.getFeToken();
    }

    public static String getForgetPsdAdds(Context context) {
        String lang = context.getString(R.string.language);
        return SERVER_HTTPS_BASE + "/Account/ResetPassword?lang=" + lang;
    }

    public static String getFeOrAmazonSign() {
        return SERVER_IAP + File.separator + "ClientSignin";
    }

    public static String getGoogleSign() {
        return SERVER_IAP + File.separator + "GoogleSignin";
    }

    public static String getOpenAppAddress(Context context, String extension) {
        String lang = context.getString(R.string.language);
        String deviceid = FeUtil.getSendToServerDeviceId(context);
        String url;
        try {
            // Only the extension is URL-encoded, so "c++" becomes "c%2B%2B". The lang and deviceid
            // values are appended raw.
            url = SERVER_HTTPS_BASE + "/list/openapp?ext=" + URLEncoder.encode(extension, "utf-8") + "&lang=" + lang + "&pid=YOUR_PRODUCT_ID&" + "mc=" + deviceid;
        } catch (UnsupportedEncodingException e) {
            // Reached only through the checked exception. The one-argument encode uses the
            // platform default charset instead of naming utf-8.
            url = SERVER_HTTPS_BASE + "/list/openapp?ext=" + URLEncoder.encode(extension) + "&lang=" + lang + "&pid=YOUR_PRODUCT_ID&" + "mc=" + deviceid;
        }
        return url;
    }

    public static String getRecommendAddress(Context context, String type) {
        String lang = context.getString(R.string.language);
        String deviceid = FeUtil.getSendToServerDeviceId(context);

        // marketFlag becomes 1 when the Play Store package is present and stays 0 otherwise.
        boolean installed = FePackage.isPackageInstalled("com.android.vending", context.getPackageManager());
        int marketFlag = 0;
        if (installed)
            marketFlag = 1;

        String codeId = "YOUR_PRODUCT_ID";//get proId
        // Calling equals on type means a null type throws. "get_new_app" selects app,
        // "get_new_game" selects game, and any other value selects plug.
        if (type.equals("get_new_app")) {
            return SERVER_HTTPS_BASE + "/List/Index?type=app&lang=" + lang + "&mc=" + deviceid + "&market=" + marketFlag + "&pid=" + codeId;
        } else if (type.equals("get_new_game")) {
            return SERVER_HTTPS_BASE + "/List/Index?type=game&lang=" + lang + "&mc=" + deviceid + "&market=" + marketFlag + "&pid=" + codeId;
        } else {
            return SERVER_HTTPS_BASE + "/List/Index?type=plug&lang=" + lang + "&mc=" + deviceid + "&market=" + marketFlag + "&pid=" + codeId;
        }
    }

    public static String getGuideAddress(Context context) {
        String lang = context.getString(R.string.language);
        String deviceid = FeUtil.getSendToServerDeviceId(context);
        boolean installed = FePackage.isPackageInstalled("com.android.vending", context.getPackageManager());
        String codeId = "YOUR_PRODUCT_ID";//get id
        // Unlike the list URLs, this uses the plain SERVER host and puts the language in the path
        // rather than in the query.
        return SERVER + "/home/index/" + lang + "?id=" + deviceid + "&m=" + (installed ? 1 : 0) + "&pid=" + codeId;
    }


    public static String getHelpAddress() {
        String addr = SERVER_HTTPS_BASE + "/help?language=";
        // Takes no Context, so both FileLister.getInstance() and FeApp.getSettings() must be
        // available when it is called. For example, an English UI with theme 1 yields
        // "...help?language=english&theme=dark&pid=...".
        if (FileLister.getInstance().getString(R.string.language).equals("SimpChinese")) {
            addr += "simpchinese";
        } else {
            addr += "english";
        }
        if (FeApp.getSettings().getThemeSetting() == 1) {
            addr += "&theme=dark";
        } else {
            addr += "&theme=light";
        }
        addr += "&pid=" + "YOUR_PRODUCT_ID";
        return addr;
    }

    public static String getClassPinUrlAddress(Context context, String url) {
        String lang = context.getString(R.string.language);
        // lang is joined with "&", so a url with no "?" query of its own gets no query separator.
        return SERVER + File.separator + url + "&lang=" + lang;
    }

    public static String getNomalServer() {
        return SERVER_HTTPS_BASE;
    }

    public static String getMarketStr(Context context) {
        PackageManager mgr = context.getPackageManager();
        String market;
        // Google is chosen only when the Play Store is installed and both billing flags are true.
        // Because it is checked first, it wins even on the Amazon channel. Otherwise the result is
        // "amazon" for that channel, or else "NONE".
        if (FePackage.isPackageInstalled("com.android.vending", mgr) && GooglePurchaseHandle.mBillingSupported && GooglePurchaseHandle.mSubscriptionsSupport) {
            market = "google";
        } else if(UpdateChecker.isAmazonChannel()){
            market = "amazon";
        }else{
            market = "NONE";
        }
        return market;
    }

    public static String getIapDetailAds(Context context, String funName) {
        // A null or empty funName yields the bare IAP address. Otherwise fun is appended with "&",
        // which relies on getIapAddress having already opened the query with "?".
        if (TextUtils.isEmpty(funName))
            return getIapAddress(context);
        else
            return getIapAddress(context) + "&fun=" + funName;
    }

    public static String getIapAddress(Context context) {
        String deviceid = FeUtil.getSendToServerDeviceId(context);
        // None of these values are URL-encoded. The token comes from FeIAPUtil at call time, so
        // the URL reflects the current sign-in.
        String params = "?lang=" + context.getString(R.string.language) + "&market=" + getMarketStr(context) + "&pid=" + "YOUR_PRODUCT_ID" + "&channel=" + UpdateChecker.getChannel(context) + "&mc=" + deviceid + "&token=" + FeIAPUtil.getToken(context);
        return SERVER_IAP + params;
    }

    public static String getUpdataUrl(Context context, String curVersion) {
        // curVersion and the language are inserted raw into the query.
        return SERVER_HTTPS_BASE + "/client/updatelog?Version=" + curVersion + "&Language=" + context.getString(R.string.language) + "&Pid=" + "YOUR_PRODUCT_ID";
    }

    public static String getGameDitails(Activity context) {
        return "http://www.service.example/nidong001.html";
    }

    public static String getPurchaseSuccessAds() {
        return SERVER_IAP + File.separator + "service";
    }

    public static String getRegProKeyAds() {
        return SERVER_IAP + File.separator + "RegProKey";
    }

    public static String getPurshaseAuthAds() {
        return SERVER_IAP + File.separator + "FEAuthorization";
    }

    public static String getSendSubsinfoAds() {
        return SERVER_IAP + File.separator + "ReportOrder";
    }

    public static String getReportBestowSubscribe() {
        return SERVER_IAP + File.separator + "BestowSubscribe";
    }
    
    public static String getPushADResultAds() {
    	// This ad-reporting host is fixed and does not depend on any base constant above.
    	return "http://ad.service.example" + File.separator + "webAPI/FEAD";
    }
    
}
