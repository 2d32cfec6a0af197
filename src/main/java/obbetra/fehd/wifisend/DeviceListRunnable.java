/*
 * UI-thread step that switches the search activity from its progress view to the device list.
 */
package obbetra.fehd.wifisend;

class DeviceListRunnable implements Runnable {
	final SearchTimeoutTask task;
	
	DeviceListRunnable(SearchTimeoutTask task) {this.task = task;}

	public void run() {
		task.activity.showDeviceList();
	}
}
