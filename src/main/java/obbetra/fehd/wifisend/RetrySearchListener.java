/*
 * Retry-button handler that restarts the whole search: it clears the devices, rebuilds the views,
 * starts a new search thread and sets a new timeout.
 */
package obbetra.fehd.wifisend;

import android.view.View;

class RetrySearchListener implements View.OnClickListener {
	final WifiSearchActivity activity;
	
	RetrySearchListener(WifiSearchActivity activity) {this.activity = activity;}

	public void onClick(View view) {
		activity.startSearch();
	}
}
