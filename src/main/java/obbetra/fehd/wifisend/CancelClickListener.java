/*
 * Click handler that closes the search activity's multicast and UDP sockets and then finishes it,
 * abandoning the device search.
 */
package obbetra.fehd.wifisend;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final WifiSearchActivity activity;

	CancelClickListener(WifiSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.closeSockets();
		this.activity.finish();
	}
}
