/*
 * Fetches an icon over HTTP on a background thread for AdIconConfig and writes it to the target
 * file. On success it records the file path in AdIconConfig's static field and then asks the owner
 * to save its settings.
 */
package obbetra.fehd.dataprovider.icon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.valvolio.file.FileSink;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;

class IconDownloadThread extends Thread {
	final AdIconConfig owner;
	private final File target;

	IconDownloadThread(AdIconConfig owner, File target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void run() {
		// The icon name itself serves as the request URL.
		HttpClient client = NetworkUtil
				.clientFor(owner.iconName);
		HttpGet request = new HttpGet(owner.iconName);
		NetworkUtil
				.setCommonHeaders(request);

		try {
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine()
					.getStatusCode();
			// Only a 200 response writes the file; any other status ends the thread with nothing
			// saved.
			if (statusCode == HttpStatus.SC_OK) {
				FileSink sink = new FileSink(target);
				InputStream is = response.getEntity().getContent();
				try {
					AppUtils.copyStream(is, sink);
				} catch (Exception e) {
					// A failed copy removes the partial file and skips saving settings.
					target.delete();
					return;
				}
				// Set before saveSettings because that method reads this static path.
				AdIconConfig.downloadedIconPath = target.getPath();
				owner.saveSettings();
			}
			// Failures in the block above, including a JSONException from saveSettings, are caught
			// below and end the thread quietly.
			return;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}
}
