/*
 * Parses the install referrer extra as ampersand-separated key=value pairs and captures the known
 * campaign keys into fields. It persists only the source, and only when that differs from the
 * stored value.
 */
package obbetra.fehd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obbetra.fehd.settings.SettingsStore;

public class MarketTracerReceiver extends BroadcastReceiver {

	private SettingsStore settings;
	private String utmSource;
	private String utmCampaign;
	private String utmMedium;
	private String utmTerm;
	private String utmContent;
	private String gclid;

	@Override
	public void onReceive(Context context, Intent intent) {
		settings = new SettingsStore(context);
		try {
			if (null != intent && null != intent.getExtras()) {
				String referrer = intent.getExtras().getString("referrer");
				if (referrer != null) {
					String[] words = referrer.split("&");
					for (int i = 0; i < words.length; i++) {
						if (words[i] != null) {
							// A known key with no '=' leaves result with one element, so result[1]
							// throws and the empty catch ends the whole parse. For example,
							// "utm_source=a&gclid" throws at gclid before the save below, so the
							// source is never stored.
							String[] result = words[i].split("=");
							if (result[0].equals("utm_source")) {
								utmSource = result[1];
							} else if (result[0].equals("utm_campaign")) {
								utmCampaign = result[1];
							} else if (result[0].equals("utm_medium")) {
								utmMedium = result[1];
							} else if (result[0].equals("utm_term")) {
								utmTerm = result[1];
							} else if (result[0].equals("utm_content")) {
								utmContent = result[1];
							} else if (result[0].equals("gclid")) {
								gclid = result[1];
							}
						}
					}
				}
				if (settings != null) {
					if (utmSource != null) {
						if (!utmSource.equals(settings.getUtmSource())) {
							settings.setUtmSource(utmSource);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

}
