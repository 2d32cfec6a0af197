/*
 * Downloads a promoted app's icon on its own thread into a given cache file and reports the result
 * through the app's shared fields. A 200 reply is streamed to disk and then localPath and ready
 * are set. Any other status, or any exception, leaves ready false. downloadDone is set after every
 * one of those outcomes, so a reader can tell a finished attempt from a pending one.
 */
package obbetra.fehd.dataprovider.app2;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import com.valvolio.file.FileSink;

class IconDownloadThread extends Thread {
	private final File cacheFile;
	final PromotedApp app;

	IconDownloadThread(PromotedApp app, File cacheFile) {
		super();
		this.app = app;
		this.cacheFile = cacheFile;
	}

	@Override
	public void run() {

		HttpClient client = NetworkUtil.clientFor(app.iconUrl);
		HttpGet get = new HttpGet(app.iconUrl);
		NetworkUtil.setCommonHeaders(get);
		try {
			HttpResponse reply = client.execute(get);
			if (reply.getStatusLine().getStatusCode() == 200) {
				FileSink dest = new FileSink(cacheFile);
				HttpEntity entity = reply.getEntity();
				try {
					AppUtils.copyStream(entity.getContent(), dest, 1024);
				} catch (IOException e) {
					// Removes the partly written file so that a later PromotedApp constructor does
					// not find it and treat the icon as already cached.
					cacheFile.delete();
					throw e;
				}
				// localPath is written before ready is set, so a thread that sees ready as true
				// through the atomic also sees the path.
				app.localPath = cacheFile.getPath();
				app.ready.set(true);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {

		}
		app.downloadDone.set(true);
	}

}
