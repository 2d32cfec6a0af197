package obbetra.fehd.webserver;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import obbetra.fehd.settings.SettingsStore;

/**
 * Answers every request of the web server with a servlet of obbetra.fehd.servlet: "/webapps/NAME"
 * is the servlet NAME ("/webapps/file/uploader" is file.uploader), "/" is servletRedirection, which
 * sends the browser on to welcomeServlet, and any other path is a file under the root, sent by
 * servletFileTransfer.
 */
public class RequestHandler implements HttpRequestHandler {

	private static final String SERVLET_PACKAGE = "obbetra.fehd.servlet.";
	private static final String WEBAPPS = "/webapps/";

	final WebServer owner;
	private final String docroot;
	private final SettingsStore settings;

	public RequestHandler(WebServer owner, String docroot, SettingsStore settings) {
		this.owner = owner;
		this.docroot = docroot;
		this.settings = settings;
	}

	public void handle(HttpRequest request, HttpResponse response, HttpContext context)
			throws IOException {
		String path = request.getRequestLine().getUri();
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		path = URLDecoder.decode(path, "UTF-8");

		String name;
		if (path.equals("/"))
			name = "servletRedirection";
		else if (path.startsWith(WEBAPPS))
			name = path.substring(WEBAPPS.length()).replace('/', '.');
		else
			name = "servletFileTransfer";

		BaseServlet servlet;
		try {
			servlet = (BaseServlet) Class.forName(SERVLET_PACKAGE + name).newInstance();
		} catch (Exception e) {
			// no servlet of that name
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		servlet.init(request, response, docroot);
		servlet.execute();

		int status = servlet.getHttpStatusCode();
		response.setStatusCode(status);
		if (status == HttpStatus.SC_MOVED_PERMANENTLY)
			response.addHeader("Location", WEBAPPS + "welcomeServlet");
		AbstractHttpEntity entity = servlet.getEntity();
		if (servlet.isContentTypeSet())
			entity.setContentType(servlet.getContentType());
		response.setEntity(entity);
	}
}
