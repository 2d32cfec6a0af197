/*
 * Answers HTTP requests for the one entry given at construction. The request URI is decoded as
 * UTF-8 and resolved against requestPath, and only a file whose name equals the entry's name gets
 * a 200 response streaming the entry, typed by its extension. With no entry, every request gets
 * 403 and an error page.
 */
package obbetra.fehd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;
import com.valvolio.file.FileFactory;
import com.valvolio.java.Logger;

/**
 * Basic implementation of an HTTP request handler.
 * 
 * 
 */
public class FileRequestHandler implements HttpRequestHandler  {
	
	/**
	 * Supplies bufferSize for the stream buffer wrapped around the entry.
	 */
	final ProxyServer proxy;
	
	
	private FileEntry item = null;
	
	private final String requestPath;
	
	public FileRequestHandler(
			final ProxyServer proxy,
			final String requestPath,
			final FileEntry item) {
		super();
		this.proxy = proxy;
		this.item = null;
		this.requestPath = requestPath;
		this.item = item;
	}

	public void handle(
			final HttpRequest request, 
			final HttpResponse response, 
			final HttpContext context) throws IOException {

		String target = request.getRequestLine().getUri();
		// Only the final name component is compared with the entry, so the directory part of the
		// URI plays no role in the match.
		final File f = FileFactory.resolve(requestPath, URLDecoder.decode(target, "utf-8"));
		if (item != null) {
			// A different name leaves the response untouched here, with whatever status the
			// response factory gave it.
			if (f.getName().equals(item.getName())) {
				response.setStatusCode(HttpStatus.SC_OK);
				final BasicHttpEntity entity = new BasicHttpEntity();
				try{
					InputStream in = new BufferedInputStream(item.openInputStream(), proxy.bufferSize);
					entity.setContent(in);
				}catch (Exception e) {
					// If opening or wrapping the stream throws, the entry is opened again without
					// a buffer; a second failure propagates out of handle.
					entity.setContent(item.openInputStream());
				}
				
				final String mimeType = FileUtils.getMimeType(FileUtils.getExtension(item));
				entity.setContentType(mimeType);
				// Length comes from the item, not from the bytes read; an unknown one (0) is sent
				// as no length, so the body runs to the connection's close.
				entity.setContentLength(item.getLength() > 0 ? item.getLength() : -1);
				
				response.setEntity(entity);
			}
		} else {
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			EntityTemplate body = new EntityTemplate(new ErrorPageContent(this));
			body.setContentType("text/html; charset=UTF-8");
			response.setEntity(body);
			Logger.debug("FE", "Cannot read file " + f.getPath());
		}
	}

}
