/*
 * UI-thread step that puts the current device's name and a "1 of N" file count on the shared
 * progress notification.
 */
package obbetra.fehd.wifisend;

import java.util.List;

class ShowDeviceInfoRunnable implements Runnable {
	final SendRunnable sender;
	private final String deviceName;

	public ShowDeviceInfoRunnable(SendRunnable sender,
			String deviceName, List paths) {
		this.sender = sender;
		this.deviceName = deviceName;
		this.paths = paths;
	}

	private final List paths;

	public void run() {
		// Any exception, such as the notification having been cleared to null in the meantime, is
		// swallowed so a late update cannot crash the UI thread.
		try {
			WifiSearchActivity.notification.setTitle(deviceName);
			WifiSearchActivity.notification.setFileCount(1,
					paths.size());
		} catch (Exception e) {
			return;
		}
	}
}
