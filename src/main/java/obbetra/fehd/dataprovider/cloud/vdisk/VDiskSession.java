/*
 * Holds the drive login state in static fields shared by the whole process. saveAccount persists
 * the account name, token pair and user name through the app settings, and load reads the token
 * fields when the API has no token.
 */
package obbetra.fehd.dataprovider.cloud.vdisk;

import com.vdisk4j.VDiskAPI;

import obbetra.fehd.FeApp;
import obbetra.fehd.helper.StringTable;

/**
 * Process-wide login state. getApi() returns null until api is assigned, which load reports as
 * -1.
 */
public class VDiskSession {

	public static VDiskAPI api;

	public static final String appKey = StringTable.getVDiskAppKey();
	public static final String appSecret = StringTable.getVDiskAppSecret();
	public static String tokenKey = "";
	public static String tokenSecret = "";
	public static String userName = "";
	public static String accountName = "";

	public static boolean loggedIn = false;

	public static void saveAccount() {
		FeApp.getSettings().saveVdiskAccount(accountName, tokenKey, tokenSecret,
				userName);
	}

	public static VDiskAPI getApi() {
		return api;
	}
}
