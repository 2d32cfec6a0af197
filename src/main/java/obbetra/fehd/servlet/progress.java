/*
 * Writes json as UTF-8 text, or the words Server internal error when it is null. json has package
 * access and nothing in this class assigns it, so it must be filled from elsewhere in the package
 * before writeTo.
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

import obbetra.fehd.webserver.BaseServlet;

public class progress extends BaseServlet {

	JSONObject json;
	@Override
	public boolean isContentTypeSet() {
		return false;
	}

	public void writeTo(OutputStream out) {
		try {
			OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
			if(json != null){
				osw.write(json.toString());
			}else{
				osw.write("Server internal error");
			}
			// Flushes the writer so its buffered text reaches out; any failure is rethrown
			// unwrapped.
			osw.flush();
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
