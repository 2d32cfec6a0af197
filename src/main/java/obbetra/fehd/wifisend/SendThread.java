/*
 * Runs FileSender.sendFiles off the UI thread, resolving the chosen index to a device name and
 * then to its host. context must be an Activity or the cast fails.
 */
package obbetra.fehd.wifisend;

import android.app.Activity;
import android.content.Context;

class SendThread extends Thread {
	final FileSender sender;
	private final int index;
	private final Context context;
	
	SendThread(FileSender sender, int index, Context context) {
		this.sender = sender;
		this.index = index;
		this.context = context;
	}
	
	public void run() {
		this.sender.sendFiles(this.sender.devices.get(this.sender.deviceNames.get(index)), (Activity) context);
	}
}
