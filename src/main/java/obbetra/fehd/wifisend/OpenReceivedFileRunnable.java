/*
 * Opens the newest file in the receive directory in FileLister with a VIEW intent. If a FileLister
 * instance exists, the intent goes to it on its UI thread; otherwise a new activity is started.
 * Any failure is silently dropped.
 */
package obbetra.fehd.wifisend;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.holoeverywhere.app.Activity;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.AppUtils;

class OpenReceivedFileRunnable implements Runnable {
	final ReceiveSuccessRunnable parent;
	private final Activity activity;
	
	OpenReceivedFileRunnable(ReceiveSuccessRunnable parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}
	
	public void run() {
		try {
			// Picks the most recent file in the directory rather than tracking the one just
			// received.
			File file = FileUtils.getLatestFile(AppUtils.getReceiveDir());
			Intent intent = new Intent();
			
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClass(activity, FileLister.class);
			intent.setData(Uri.fromFile(file));
			
			if (FileLister.getInstance() != null)
				FileLister.getInstance().runOnUiThread(new NewIntentRunnable(this, intent));
			else
				activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
