/*
 * Gathers the device identity, version name and language used in statistics requests, once at
 * construction. encodedId is the Crypto-encrypted device id and stays null when AppUtils returns
 * no device id.
 */
package obbetra.fehd.statistics;

import android.content.Context;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Crypto;

public class StatisticsInfo {

	private Context context;
	public String deviceId;
	public String encodedId;
	public String versionName;
	public String language;

	public StatisticsInfo(Context context) {
		this.context = context;
		loadInfo();
	}

	private void loadInfo() {
		deviceId = AppUtils.getDeviceId(this.context);
		if (deviceId != null) {
			Crypto crypto = new Crypto();
			encodedId = crypto.encrypt(deviceId);
		}
		versionName = AppUtils.getVersionName(context);
		language = context.getString(R.string.language);
	}
}
