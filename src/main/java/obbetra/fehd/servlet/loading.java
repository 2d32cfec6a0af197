/*
 * Serves a fixed UTF-8 HTML page whose script keeps lengthening a text field of bar characters as
 * a loading indicator. It reads no input, so writeTo does all the work.
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import obbetra.fehd.webserver.BaseServlet;

public class loading extends BaseServlet {

	@Override
	public boolean isContentTypeSet() {
		return false;
	}

	public void writeTo(OutputStream out) {
		try {
			OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
			osw.write("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /></head><body>"
					+ "<div style='font-family: Arial; color: #0066ff; text-align: center;'>"
					+ "<label>loading...</label>"
					+ "<input style='background-color: white; font-family: Arial; border: none 0px; color: #0066ff; font-weight: bolder; width: 420px;' id='load'>"
					+ "<script type='text/javascript'> var bar=0,line='||',amount='||';count();"
					+ "function count(){bar=bar+2; amount=amount+line; document.getElementById('load').value=amount; if(bar>=135){bar=0;amount='||';}setTimeout('count()',100);}"
					+ "</script></div></body></html>");
			osw.flush();
		} catch (Throwable e) {
			// Any error, including a checked IOException, is rethrown unwrapped.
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
