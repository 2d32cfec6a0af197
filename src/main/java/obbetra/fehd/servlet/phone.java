/*
 * Sends the app asset default.html as the response body in 4096-byte chunks and then closes the
 * output stream. A copy error is dropped, while a failure to open the asset is rethrown unwrapped.
 */
package obbetra.fehd.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.webserver.BaseServlet;

public class phone extends BaseServlet {
	@Override
	public boolean isContentTypeSet() {
		return false;
	}

	public void writeTo(OutputStream outputStream) {
		try {
			InputStream in = FileLister.getInstance().getAssets().open("default.html");
			try {
				AppUtils.copyStream(in, outputStream, 4096);
			} catch (IOException e) {
			}
			finally {
				// Closes the stream even when copying failed partway.
				outputStream.close();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 不经包装地重新抛出异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
