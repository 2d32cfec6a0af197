/*
 * Static readers of the running device's Build fields: the SDK level, the release string, and a
 * multi-line summary of hardware and build names.
 */
package obbetra.fehd.helper;

import android.os.Build;

public class DeviceUtils {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getDeviceInfo() {
		// Each field is appended as a "NAME: value" line ending in a newline, so the result has
		// eight lines.
		String deviceInfo = new String();
		deviceInfo += "BOARD: " + Build.BOARD + "\n";
		deviceInfo += "BRAND: " + Build.BRAND + "\n";
		deviceInfo += "DEVICE: " + Build.DEVICE + "\n";
		deviceInfo += "ID: " + Build.ID + "\n";
		deviceInfo += "MODEL: " + Build.MODEL + "\n";
		deviceInfo += "MANUFACTURER: " + Build.MANUFACTURER + "\n";
		deviceInfo += "PRODUCT: " + Build.PRODUCT + "\n";
		deviceInfo += "DISPLAY: " + Build.DISPLAY + "\n";
		return deviceInfo;
	}
}
