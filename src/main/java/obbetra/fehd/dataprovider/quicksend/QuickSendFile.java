/*
 * Presents one received quick send item as a read-only remote FileEntry backed by a
 * QuickSendFileInfo. Name, path, sender, id and download state are read straight from the info on
 * each call, and the content is fetched over HTTP from the info's self URL. Every write, rename,
 * delete, access or tree operation returns false or null, and exists always returns true, so
 * callers cannot navigate into or change these entries. The download flag kept here is what the
 * item adapter and StatusDateComparator read to tell new files from viewed ones.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.NetworkUtil;

public class QuickSendFile implements FileEntry {

	/**
	 * Owning provider, handed back by getProvider.
	 */
	final QuickSendProvider provider;
	private QuickSendFileInfo info;

	public QuickSendFile(QuickSendProvider provider, QuickSendFileInfo info) {
		this.provider = provider;
		this.info = info;
	}

	public String getFid() {
		return info.getFid();
	}

	public String getId() {
		return info.getId();
	}

	public String getFrom() {
		return info.getFrom();
	}

	/**
	 * Writes through to the info object; QuickSendProvider.deleteFiles uses it to set ID_SELECTED.
	 */
	public void setDownload(int downloaded) {
		info.setDownload(downloaded);

	}

	public int getDownload() {
		return info.getDownload();
	}

	@Override
	public InputStream openInputStream() {
		// Returns the response body stream only for a 200 status; any other status, or a protocol
		// or IO failure, leaves input null, so callers must check for null. The stream is not
		// closed here and is left for the caller to read and close.
		InputStream input = null;
		HttpClient httpClient = NetworkUtil.clientFor(info.getSelfUrl());

		HttpGet getMethod = new HttpGet(info.getSelfUrl());
		try {
			HttpResponse responese = httpClient.execute(getMethod);
			StatusLine status = responese.getStatusLine();
			int statusCode = status.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				input = responese.getEntity().getContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return input;
	}

	@Override
	public OutputStream openOutputStream() {
		return null;
	}

	@Override
	public String getName() {
		return info.getFileName();
	}

	@Override
	public String getFullPath() {
		return info.getSelfUrl();
	}

	@Override
	public String getParentPath() {
		return null;
	}

	@Override
	public boolean delete() {
		return false;
	}

	@Override
	public boolean exists() {
		return true;
	}

	/**
	 * @see
	 * obbetra.fehd.dataprovider.FileEntry#getType
	 * ()
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public long getLastModified() {
		// Parses the info's size string, so this returns the same value as getLength; a null or
		// empty string gives 0, e.g. "2048" gives 2048, and a non-numeric string throws
		// NumberFormatException.
		long lastModified = 0;
		if (info != null && info.getSize() != null && !"".equals(info.getSize())) {
			lastModified = Long.parseLong(info.getSize());
		}

		return lastModified;
	}

	@Override
	public long getSize() {
		// Returns the info's date value, with a null date giving 0; DateComparator and
		// StatusDateComparator sort on this value.
		long size = 0;
		if (info != null && info.getDate() != null) {
			size = info.getDate();
		}

		return size;
	}

	@Override
	public long getLength() {
		// Same parsing as getLastModified; SizeComparator sorts on this value.
		long length = 0;

		if (info != null && info.getSize() != null && !"".equals(info.getSize())) {
			length = Long.parseLong(info.getSize());
		}

		return length;
	}

	@Override
	public boolean isArchive() {
		return false;
	}

	/**
	 * @see
	 * obbetra.fehd.dataprovider.FileEntry#
	 * isWritable()
	 */
	@Override
	public boolean isWritable() {
		return false;
	}

	/**
	 * @see
	 * obbetra.fehd.dataprovider.FileEntry#
	 * listChildren()
	 */
	@Override
	public FileEntry[] listChildren() {
		return null;
	}

	/**
	 * @see
	 * obbetra.fehd.dataprovider.FileEntry#
	 * resolveChild(obbetra.fehd
	 * .dataprovider.FileEntry, java.lang.String)
	 */
	@Override
	public FileEntry resolveChild(FileEntry parent, String name) {
		return null;
	}

	/**
	 * @see
	 * obbetra.fehd.dataprovider.FileEntry#
	 * getParent()
	 */
	@Override
	public FileEntry getParent() {
		return null;
	}

	@Override
	public FileDataProvider getProvider() {
		return provider;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public boolean renameTo(String command) {
		return false;
	}

	/**
	 * @see
	 * obbetra.fehd.dataprovider.FileEntry#checkAccess(java.lang.String, int)
	 */
	@Override
	public boolean checkAccess(String command, int toUid) {
		return false;
	}
}
