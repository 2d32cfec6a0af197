/*
 * Accepts a file upload over POST and stores the first multipart part as a file in a directory
 * chosen by the "path" request value. execute picks and creates that directory, rejects any other
 * method with a 404 flag, and passes the request to processUpload. processUpload takes the
 * filename from the part headers, reduces it to its last path segment, writes the part body to
 * disk and saves a JSON summary in result. writeTo must run after execute, since it sends either
 * that JSON or a 404.
 */
package obbetra.fehd.servlet.file;

import com.valvolio.java.MultipartStream;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.file.FileHelper;
import com.valvolio.file.FileSink;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.webserver.BaseServlet;

public class uploader extends BaseServlet {

	/**
	 * JSON text set only after a file is fully written; while it is null, writeTo answers 404.
	 */
	private String result;

	@Override
	public boolean isContentTypeSet() {
		return false;
	}

	@Override
	public void execute() {
		super.execute();
		String method = getHttpMethod();
		HttpRequest req = getHttpRequest();
		getTargetUrl();
		String path = getValue("path");
		String chrootTemp;
		// Without a "path" value the upload goes to "/"; otherwise the value is resolved against
		// getRoot() and the directory is created if it is missing.
		if (path == null) {
			chrootTemp = "/";
		} else {
			File f = inputPathToChrootedFile(getRoot(), path);
			chrootTemp = f.getPath();
			if (!f.exists())
				f.mkdirs();
		}
		if (method.equals("POST")) {
			set404(false);
			HttpEntityEnclosingRequest r = (HttpEntityEnclosingRequest) req;
			HttpEntity entity = r.getEntity();
			processUpload(req, entity, chrootTemp);
		} else {
			set404(true);
		}
	}

	public void processUpload(HttpRequest req, HttpEntity entity, String path) {
		try {
			Header h = req.getFirstHeader("Content-Type");
			String contentType = h.getValue();
			// Takes everything after "boundary=", e.g. "multipart/form-data; boundary=xyz" gives
			// "xyz".
			String boundary = contentType.substring(contentType
					.indexOf("boundary=") + "boundary=".length());
			InputStream in = entity.getContent();
			MultipartStream multipart = new MultipartStream(in, boundary.getBytes());
			String filename = null;
			boolean process;
			// Only the first part's headers are read, so a request with several files stores just
			// the first.
			String hdsp = multipart.readHeaders();
			StringTokenizer st = new StringTokenizer(hdsp, ";", false);
			process = true;
			while (st.hasMoreTokens() && process) {
				String token = st.nextToken().trim();
				if (token.startsWith("filename=")) {
					// For the token filename="a%20b.txt" the text between the opening quote and
					// the last quote is "a%20b.txt", which decodes to "a b.txt".
					filename = URLDecoder.decode(
							token.substring("filename=\"".length(),
									token.lastIndexOf("\"")), "utf8");
					process = false;
					break;
				}
			}
			// Returning here leaves result null, so the response becomes a 404.
			if (filename == null || filename.compareTo("") == 0) {
				return;
			}
			// keep only the last part of a client path
			int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
			// For "dir/sub\a.txt" the last separator is at index 7, leaving "a.txt".
			if (sep >= 0) {
				filename = filename.substring(sep + 1);
			}
			if (filename.length() == 0 || filename.equals(".") || filename.equals("..")) {
				return;
			}
			File f = FileHelper.getFile(path, filename);
			FileSink fs = new FileSink(f);

			try {
				multipart.readBodyData(fs);
			} finally {
				// Closing in finally releases the file even when reading the body throws.
				fs.close();
			}
			result = getFileResultJson(f, FileUtils.getMimeType(f)).toString();
		} catch (Throwable e) {
			// Passes any Throwable on unchanged, without wrapping it.
			throw rethrow(e);
		}
	}

	private JSONObject getFileResultJson(File f, String type) throws JSONException {
		JSONObject ret = new JSONObject();
		ret.putOpt("name", f.getName());
		ret.putOpt("size", f.length());
		// putOpt skips null values, so url, thumbnail_url and delete_url never appear in the JSON.
		ret.putOpt("url", null);
		ret.putOpt("thumbnail_url", null);
		ret.putOpt("delete_url", null);
		ret.putOpt("delete_type", "DELETE");
		ret.putOpt("type", type);
		
		return ret;
	}
	
	public void writeTo(OutputStream out) {
		if (send404IfNeeded(out)) {
			return;
		}
		if (result != null) {
			BaseServlet.outString(out, result);
		} else {
			forceSend404(out);
		}
	}

	// rethrows any throwable unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so checked exceptions pass the compiler without
		// wrapping; the RuntimeException return type only lets callers write "throw rethrow(e)",
		// and nothing is ever returned.
		throw (T) thrown;
	}
}
