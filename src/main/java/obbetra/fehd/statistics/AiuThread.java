/*
 * Runs StatisticsManager.uploadAiu on its own thread. Network and protocol failures keep the
 * stored install and uninstall lists for a later try, while any other Throwable clears both lists.
 */
package obbetra.fehd.statistics;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import obbetra.fehd.settings.SettingsStore;

class AiuThread extends Thread {

	private final SettingsStore settings;

	AiuThread(SettingsStore appSettings) {
		this.settings = appSettings;
	}

	@Override
	public void run() {
		try {
			StatisticsManager.uploadAiu(settings);
		} 
		catch (ClientProtocolException e1) {
			;
		} 
		catch (IOException e1) {
			;
		}catch (Throwable e) {
			settings.setTongjiAddApp("");
			settings.setTongjiUnstallApp("");
		}
	}

}
