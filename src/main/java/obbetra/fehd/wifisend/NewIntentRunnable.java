/*
 * Delivers the view intent to the running FileLister on its UI thread, so the received file opens
 * there instead of in a new activity.
 */
package obbetra.fehd.wifisend;

import android.content.Intent;

import obbetra.fehd.FileLister;

class NewIntentRunnable implements Runnable {
	final OpenReceivedFileRunnable parent;
	private final Intent intent;
	
	NewIntentRunnable(OpenReceivedFileRunnable parent, Intent intent) {
		this.parent = parent;
		this.intent = intent;
	}
	
	public void run() {
		FileLister.getInstance().onNewIntent(intent);
	}
}
