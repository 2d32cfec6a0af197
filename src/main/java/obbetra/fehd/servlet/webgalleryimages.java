/*
 * Serves a media-store item chosen by numeric id, either as the original file bytes or as a PNG
 * thumbnail. execute resolves the id to a path and display name, then fills bis when type is
 * "image" and thumb for any other type. writeTo, getHttpStatusCode and getContentType branch on
 * which field is non-null, so execute must run first. When both are null the reply is a 404 with a
 * small HTML message.
 */
package obbetra.fehd.servlet;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.HttpStatus;

import com.valvolio.file.PathUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.gallery.MediaStoreHelper;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.thumb.ThumbnailUtils;
import obbetra.fehd.webserver.BaseServlet;

public class webgalleryimages extends BaseServlet {

	private BufferedInputStream bis = null;
	private Bitmap thumb = null;
	private String name = null;

	@Override
	public void execute() {
		try {
			super.execute();
			String id = getValue("id");
			String type = getValue("type");
			String from = getValue("from");
			String dnsSession = getValue("dnssession");
			// A request passes when from is empty or not "dns", or when dnssession is non-empty
			// and appears in the non-empty getpermission list; for example, from="dns" with no
			// dnssession leaves both fields null and yields a 404.
			if (TextUtils.isEmpty(from) || (!"dns".equals(from))
					|| ((getpermission.getList() != null)
							&& (getpermission.getList().size() > 0)
							&& (!TextUtils.isEmpty(dnsSession)) && getpermission
							.getList().contains(dnsSession))) {

				if (type != null && id != null) {
					// A non-numeric id makes parseInt throw NumberFormatException, which is
					// rethrown unchecked from the catch below.
					int iid = Integer.parseInt(id);
					String filePath = MediaStoreHelper.getPathForId(
							FileLister.getInstance(), iid);
					name = MediaStoreHelper.getNameForId(FileLister.getInstance(),
							iid);
					if (type.equals("image")) {

						File rFile = PathUtils.toFile(filePath);
						FileInputStream fis = new FileInputStream(rFile);
						bis = new BufferedInputStream(fis);
						thumb = null;

					} else {
						thumb = ThumbnailUtils.getMediaStoreThumbnail(
								FileLister.getInstance(), filePath);
						// If the media store has no thumbnail, the file is decoded with sampling
						// parameters 60 and 60 instead.
						if (thumb == null)
							thumb = MediaStoreHelper.decodeSampled(filePath, 60, 60);
						if (thumb != null)
							bis = null;
					}
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void writeTo(OutputStream stream) {
		try {
			if (bis != null) {
				byte[] b = new byte[1024];
				int nRead;
				while ((nRead = bis.read(b)) != -1)
					stream.write(b, 0, nRead);
				bis.close();
				stream.flush();

			} else if (thumb != null) {

				// PNG is lossless, so Bitmap.compress ignores the quality value 75.
				thumb.compress(Bitmap.CompressFormat.PNG, 75, stream);
				stream.flush();
				stream.close();

			} else {
				OutputStreamWriter out = new OutputStreamWriter(stream, "UTF-8");
				out.write("<html><body><h1>");
				out.write("image not found");
				out.write("</h1></body></html>");
				out.flush();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public boolean isContentTypeSet() {
		return true;
	}

	@Override
	public int getHttpStatusCode() {
		if (bis == null && thumb == null)
			return HttpStatus.SC_NOT_FOUND;
		return super.getHttpStatusCode();
	}

	@Override
	public String getContentType() {
		String ret = "image/*";
		try {
			if (bis == null && thumb == null)
				ret = "text/html";
			else if (bis == null)
				ret = FileUtils.getMimeType("png");
			else {
				String ext = FileUtils.getExtension(name);
				ret = FileUtils.getMimeType(ext);
			}
		} catch (Exception e) {
			ret = "image/*";
		}
		return ret;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
