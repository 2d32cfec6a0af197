package obbetra.fehd.statistics;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import obbetra.fehd.settings.AppSettings2;

class AiuThread extends Thread {

	private final AppSettings2 settings;

	AiuThread(AppSettings2 appSettings) {
		this.settings = appSettings;
	}

	@Override
	public void run() {
		try {
			// Network errors keep both app lists for the next upload. Any other failure clears
			// both.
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
