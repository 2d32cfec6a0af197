/*
 * Posted to the UI thread by TapConnectionListener to make the activity's progress view visible.
 */
package obbetra.fehd;

import android.view.View;

class ShowProgressRunnable implements Runnable {
	final TapConnectionListener listener;
	
	ShowProgressRunnable(TapConnectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.progressView.setVisibility(View.VISIBLE);
	}
}
