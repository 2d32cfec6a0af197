/*
 * Background thread that runs the activity's blocking multicast device search off the UI thread.
 */
package obbetra.fehd.wifisend;

class DeviceSearchThread extends Thread {
	final WifiSearchActivity activity;
	
	DeviceSearchThread(WifiSearchActivity activity) {this.activity = activity;}

	public void run() {
		activity.searchDevices();
	}
}
