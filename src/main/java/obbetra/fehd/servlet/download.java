/*
 * Sends either a single file or a zip archive built from a path under the server root as an
 * attachment. execute resolves the path parameter inside getRoot, stores the type parameter, and
 * sets download headers, including a file name that is encoded per browser. getHttpStatusCode
 * reports 404 for an unreadable plain file, and writeTo streams the body and closes the stream.
 * execute must run first, because the other methods read the target and type it sets.
 */
package obbetra.fehd.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.ZipUtils;
import obbetra.fehd.webserver.BaseServlet;

public class download extends BaseServlet
{
	private File target;
	/**
	 * Only "file" and "zip" produce a body; any other value, including null from a missing
	 * parameter, writes nothing and skips the 404 check.
	 */
	private String downlaodType = "file";
	/**
	 * 0x9000 is 36864 bytes, used as the copy buffer size.
	 */
	private static final int BUFFER = 0x9000;

	@Override
	public boolean isContentTypeSet()
	{
		return false;
	}

	@Override
	public void execute()
	{
		String path = getValue("path");
		downlaodType = getValue("type");
		// inputPathToChrootedFile keeps the requested path inside getRoot.
		target = inputPathToChrootedFile(getRoot(), path);

		HttpResponse response = getHttpResponse();
		response.addHeader("Content-Transfer-Encoding", "binary");
		response.addHeader("Pragma", "public");
		response.addHeader("Expires", "0");
		response.addHeader("Cache-Control", "must-revalidate, pre-check=0");
		response.addHeader("Content-Type", "application/octet-stream");

		String headerov = "attachment; ";
		headerov += parseDownloadFileName();
		response.addHeader("Content-Disposition", headerov);
	}

	@Override
	public int getHttpStatusCode()
	{
		// Only the plain-file type is checked; a zip request for a missing path keeps the base
		// status.
		if ("file".equals(downlaodType) && !(target.isFile() && target.canRead()))
			return HttpStatus.SC_NOT_FOUND;
		return super.getHttpStatusCode();
	}

	public void writeTo(OutputStream outputStream)
	{
		try
		{
			try
			{
				if ("file".equals(downlaodType))
				{
					FileInputStream fi = new FileInputStream(target);
					AppUtils.copyStream(fi, outputStream, BUFFER);
				}
				else if ("zip".equals(downlaodType))
					ZipUtils.zipFile(target.getPath(), outputStream);
			}
			catch (IOException e)
			{
				// I/O failures are printed and swallowed, so the client receives whatever was
				// already written; the finally block still closes the stream.
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				outputStream.close();
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	private String parseDownloadFileName()
	{
		String res = "";
		String browerType = getBrowerType();
		try
		{
			// Spaces become + under URL encoding and are then turned into %20; for example "my
			// file.txt" becomes "my%20file.txt".
			String filename = URLEncoder.encode(downloadFileName(), "UTF8");
			filename = filename.replace("+", "%20");
			res = "filename=\"" + filename + "\"";
			if (browerType.equals("MSIE") || browerType.equals("Chrome"))
			{
				// these browsers take the URL-encoded name as it is
			}
			else if (browerType.equals("Opera") || browerType.equals("Firefox"))
			{
				// These browsers get the extended filename* form, which declares UTF-8 and carries
				// the percent-encoded name.
				res = "filename*=UTF-8''" + filename;
			}
			else if (browerType.equals("Safari"))
			{
				// The UTF-8 bytes are reread as ISO-8859-1 characters, so each byte goes into the
				// header as one octet.
				String end = new String(downloadFileName().getBytes("UTF-8"), "ISO8859-1");
				res = "filename=\"" + end + "\"";
			}
		}
		catch (UnsupportedEncodingException ex)
		{
			// If an encoding is unavailable, the raw name is sent unencoded.
			res = "filename=\"" + downloadFileName() + "\"";
		}
		return res;
	}

	private String downloadFileName()
	{
		String filename = target.getName();
		if ("file".equals(downlaodType))
		{
			filename = target.getName();
		}
		else if ("zip".equals(downlaodType))
		{
			// A zip download appends ".zip"; for example, a target named photos is offered as
			// photos.zip.
			filename = target.getName() + ".zip";
		}
		return filename;
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
