/*
 * Sends one pending-install report through the receiver on its own thread. It takes the channel,
 * package, source, id, name and appid from the stored JSON entry and the username from settings. A
 * missing or mistyped field is only logged, and nothing is sent.
 */
package obbetra.fehd.receiver;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.settings.SettingsStore;

class PendingInstallReportThread extends Thread{
	final PackageActionReceiver receiver;
	private final SettingsStore settings;
	private final JSONObject pendingInstall;

	PendingInstallReportThread(PackageActionReceiver receiver,SettingsStore settings,
							   JSONObject json) {
		super();
		this.receiver=receiver;
		this.settings=settings;
		this.pendingInstall=json;
	}
	@Override
	public void run(){
		try {
			receiver.reportInstall(settings, receiver.context, settings.getUsername(), pendingInstall.getString("Channel"), pendingInstall.getString("Ap"), pendingInstall.getString("from"), pendingInstall.getString("Id"), pendingInstall.getString("An"), pendingInstall.getInt("appid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
