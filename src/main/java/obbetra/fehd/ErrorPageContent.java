package obbetra.fehd;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

/**
 * The body FileRequestHandler sends with a 403 when it has no item to serve.
 */
class ErrorPageContent implements ContentProducer {

	ErrorPageContent(FileRequestHandler handler) {
	}

	public void writeTo(OutputStream outstream) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
		writer.write("<html><body><h1>403 Forbidden</h1></body></html>");
		writer.flush();
	}
}
