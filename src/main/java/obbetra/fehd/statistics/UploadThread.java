/*
 * Runs the two StatisticsManager uploads in order, uploadMst then uploadUc, on a background
 * thread. An IOException, including ClientProtocolException, ends the thread before uploadUc or
 * reset can run and keeps the stored data. Any other Throwable clears both stored lists, and reset
 * runs afterwards.
 */
package obbetra.fehd.statistics;

import android.content.Context;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import obbetra.fehd.settings.SettingsStore;

class UploadThread extends Thread {

	private final SettingsStore settings;

	private final Context context;

	final StatisticsManager owner;

	UploadThread(final StatisticsManager owner, final SettingsStore settings,
			final Context context) {
		this.owner = owner;
		this.settings = settings;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			owner.uploadMst(settings);
			owner.uploadUc(settings, context);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (Throwable e) {
			e.printStackTrace();
			settings.setTongJi("");
			settings.setTongJiActionId("");
		}
		owner.reset();
	}
}
