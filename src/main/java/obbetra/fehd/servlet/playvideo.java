/*
 * Sends a video file as a download. execute maps the id parameter to a path through
 * playmusic.getPath with the video table, opens it, and always adds download headers, including a
 * Content-Disposition whose file name form depends on the browser. getEntity and writeTo stream
 * the file when it opened; otherwise the status is 404 and writeTo sends a small not-found page.
 */
package obbetra.fehd.servlet;

import com.valvolio.file.FileFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BasicHttpEntity;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.webserver.BaseServlet;

public class playvideo extends BaseServlet {

	private BufferedInputStream bis;
	private String path;
	private File target;

	public void writeTo(final OutputStream outputstream) {
		 try {
			 if (bis != null) {
				int i;
				byte[] buf = new byte[1024];
				while ((i = bis.read(buf)) != -1) {
				    outputstream.write(buf, 0, i);
				}
				bis.close();
				outputstream.flush();	 
			} else {
				OutputStreamWriter osw = new OutputStreamWriter(outputstream, "UTF-8");
				osw.write("<html><body>");
				osw.write("<h1>");
				osw.write("video not found");
				osw.write("</h1>");
				osw.write("</body></html>");
				osw.flush();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public AbstractHttpEntity getEntity() {
		if (bis == null)
			return super.getEntity();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(bis);
		entity.setContentLength(target.length());
		return entity;
	}

	@Override
	public boolean isContentTypeSet() {
		return true;
	}

	@Override
	public void execute() {
		super.execute();
		String id = getValue("id");
		// Both are reset here, and any failure while opening, such as no matching id, leaves bis
		// null and so yields a 404 rather than an exception.
		path = null;
		bis = null;
		if (id != null) {
			path = playmusic.getPath(FileLister.getInstance(), "video", id);
			FileInputStream fis;
			try {
				target = FileFactory.toFile(path);
				fis = new FileInputStream(target);
				bis = new BufferedInputStream(fis);
			} catch (Throwable e) {
				bis = null;
			}
		}
		HttpResponse httpResponse = getHttpResponse();
        httpResponse.addHeader("Content-Transfer-Encoding", "binary");
		httpResponse.addHeader("Pragma", "public");
		httpResponse.addHeader("Expires", "0");
		httpResponse.addHeader("Cache-Control", "must-revalidate, pre-check=0");
        httpResponse.addHeader("Content-Type", getContentType());
        httpResponse.addHeader("Content-Disposition", "attachment; " + parseDownloadFileName());
	}

	@Override
	public int getHttpStatusCode() {
		if (bis == null)
			return HttpStatus.SC_NOT_FOUND;
		return super.getHttpStatusCode();
	}

	@Override
	public String getContentType() {
		String mimeType = "video/*";
		try {
			mimeType = FileUtils.getMimeType(FileUtils.getExtension(path));
		} catch (Exception e) {
			/* Error */
		}
		return mimeType;
	}

    private String parseDownloadFileName() {
        String brower = getBrowerType();
        String downloadName;
        String name = "";
        try {
            // Percent-encodes the name as UTF-8 and turns + into %20, so "my clip.mp4" becomes
            // my%20clip.mp4.
            name = URLEncoder.encode(downloadFileName(), "UTF8").replace("+", "%20");
            downloadName = "filename=\"" + name + "\"";
            // MSIE and Chrome keep the quoted encoded form, Opera and Firefox get the filename*
            // UTF-8 form, Safari gets the raw UTF-8 bytes read as ISO-8859-1 so the header carries
            // them unchanged, and any other browser keeps the default.
            if (brower.equals("MSIE")) {
                downloadName = "filename=\"" + name + "\"";
            } else if (!brower.equals("Chrome")) {
                if (brower.equals("Opera") || brower.equals("Firefox")) {
                    downloadName = "filename*=UTF-8''" + name;
                } else if (brower.equals("Safari")) {
                    downloadName = "filename=\"" + new String(downloadFileName().getBytes("UTF-8"),
                            "ISO8859-1") + "\"";
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Reached only if an encoding name is unsupported; the name is then sent unencoded.
            downloadName = "filename=\"" + downloadFileName() + "\"";
        }
        return downloadName;
    }

    private String downloadFileName() {
        String downloadName = "";
        try {
            // Catches a null target, which gives an empty name.
            downloadName = target.getName();
        } catch (Exception e) {
        }
        return downloadName;
    }

	/**
	 * 不经包装地重新抛出异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
