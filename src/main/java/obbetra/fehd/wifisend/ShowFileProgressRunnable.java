/*
 * UI-thread step posted before each file is sent. It shows the file's name, the device name, the
 * file's position in the batch, and starts progress from the file's length and 0.
 */
package obbetra.fehd.wifisend;

import java.io.File;
import java.util.List;

class ShowFileProgressRunnable implements Runnable {
	final SendRunnable sender;
	private final File file;

	public ShowFileProgressRunnable(SendRunnable sender, File file,
			String deviceName, int fileIndex, List paths) {
		this.sender = sender;
		this.file = file;
		this.deviceName = deviceName;
		this.fileIndex = fileIndex;
		this.paths = paths;
	}

	private final String deviceName;
	private final int fileIndex;
	private final List paths;

	public void run() {
		// Failures, including a notification that was cleared to null, are swallowed so the send
		// thread's late posts are harmless.
		try {
			WifiSearchActivity.notification.setContentText(this.file.getName());
			WifiSearchActivity.notification.setTitle(deviceName);
			// fileIndex is zero-based, so the first of three files shows as 1 of 3.
			WifiSearchActivity.notification.setFileCount(1 + fileIndex,
					this.paths.size());
			WifiSearchActivity.notification
					.setValue((int) file.length(), 0);
		} catch (Exception e) {
			return;
		}

	}
}
