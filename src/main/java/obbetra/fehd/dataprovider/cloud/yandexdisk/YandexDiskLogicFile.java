/*
 * Represents one Yandex Disk file or folder, built from a JSON item or as a placeholder.
 * Operations start a worker thread and spin on an AtomicBoolean until it sets done. The path keeps
 * its disk: prefix internally, and getFullPath strips it for the provider, the cache and
 * YandexDiskUtil. listChildren reloads the owning provider's listing for this folder, so it
 * replaces what that provider holds.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;

class YandexDiskLogicFile implements FileEntry {

	final YandexDiskDataProvider provider;

	private String name;
	private long size;
	private String path;
	private String mimeType;
	private String md5;
	private Date createdDate;
	private Date modifiedDate;
	//当前文件夹是否有效
	private boolean valid;
	// resource type, file or dir(folder)
	private int type;

	/**
	 * resolveChild passes empty date strings, which parseDate turns into null dates. If parsing
	 * throws IndexOutOfBoundsException, both dates are set to the current time.
	 */
	public YandexDiskLogicFile(YandexDiskDataProvider provider, String name, int type, long size,
			String path, String mimetype, String md5, String created, String modified) {
		this.provider = provider;
		try {
			createdDate = parseDate(created);
			modifiedDate = parseDate(modified);
		} catch (IndexOutOfBoundsException e) {
			createdDate = new Date();
			modifiedDate = new Date();
		}

		this.name = name;
		this.type = type;
		this.size = size;
		this.path = path;
		this.mimeType = mimetype;
		this.md5 = md5;
		valid = true;
	}

	/**
	 * Only strings ending in +00:00 are parsed, and any other string, empty included, gives null.
	 * A string that ends that way but does not parse gives the current time.
	 */
	private Date parseDate(String dateString) {
		Date tmp = new Date();
		if (dateString.endsWith("+00:00")) {

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX"); // ISO 8601, as 2024-05-06T07:08:09+00:00
			formatter.setTimeZone(TimeZone.getDefault());
			try {
				tmp = formatter.parse(dateString);
				Log.d("YandexDiskDataProvider", "getCurrentTime" + tmp.toString());

			} catch (ParseException e) {
				e.printStackTrace();
			}
			return tmp;
		}
		return null;
	}

	/*********************************************/
	@Override
	public InputStream openInputStream() {

		HttpURLConnection con = YandexDiskUtil.openDownloadConnection(this.getFullPath());
		if (con != null) {
			try {
				return con.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public OutputStream openOutputStream() {
		return null;
	}

	@Override
	public String getName() {

		return name;
	}

	public String getDisplayName() {

		return getName();
	}

	@Override
	public String getFullPath() {

		// Drops the five characters of the disk: prefix, e.g. disk:/docs/a.txt gives /docs/a.txt;
		// a path under five characters throws.
		return path.substring(5);
	}

	@Override
	public String getParentPath() {
		return this.getFullPath();
	}

	/**
	 * Flags the provider's content as changed, waits for DeleteThread, then removes the name from
	 * the provider's list; it returns true once done is set.
	 */
	@Override
	public boolean delete() {
		provider.initDragListener();
		final AtomicBoolean done=new AtomicBoolean(false);
		new DeleteThread(this, done).start();
		while (!done.get()) {
			// just wait the work to complete
		}
		provider.removeFile(this.getName());
		return true;
	}

	/**
	 * The new path is the full path with its last part replaced by newName. Blocks until the
	 * server move finishes and always returns true.
	 */
	@Override
	public boolean renameTo(String newName) {
		String oldPath=this.getFullPath();
		// For example, /docs/a.txt renamed to b.txt gives /docs/b.txt, and /a.txt gives /b.txt.
		String newPath=oldPath.substring(0, oldPath.lastIndexOf('/') + 1) + newName;
		
		provider.initDragListener();
		final AtomicBoolean done=new AtomicBoolean(false);
		new RenameThread(this, oldPath,newPath, done).start();
		while (!done.get()) {
			// just wait the work to complete
		}
		return true;
	}

	/**
	 * Creates a folder named threadNewName inside this entry through CreateFolderThread and waits
	 * for it; it returns true once done is set.
	 */
	@Override
	public boolean checkAccess(String threadNewName, int type) {
		String parentPath = this.getFullPath();
		provider.initDragListener();
		
		final AtomicBoolean done=new AtomicBoolean(false);
		new CreateFolderThread(this, parentPath, threadNewName, type, done).start();
		while (!done.get()) {
			// just wait the work to complete
		}
		return true;
	}

	@Override
	public boolean exists() {
		return valid;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public long getLastModified() {

		return size;
	}

	@Override
	public long getSize() {
		return modifiedDate != null ? modifiedDate.getTime() : 0;
	}

	@Override
	public long getLength() {
		return size;
	}

	@Override
	public boolean isArchive() {
		return true;
	}

	@Override
	public boolean isWritable() {
		return false;
	}

	/**
	 * Only a valid type 1 entry lists children; every other entry gives null. An empty folder
	 * gives an empty array, not null.
	 */
	@Override
	public FileEntry[] listChildren() {
		if (valid) {
			if (this.type == 1) {

				synchronized (YandexDiskUtil.class) {
					provider.ensureClient();
				}

				String cachedResult = provider.cacheStore.getCachedData(
						YandexDiskUtil.getAccount().getAccountUrl(), this.getFullPath());
				if (cachedResult != null) {
					provider.applyResponse(cachedResult);
				} else {
					provider.loadFromServer(this.getFullPath());
				}

				List<YandexDiskLogicFile> files = new ArrayList<YandexDiskLogicFile>();
				provider.fillList(files);
				FileEntry[] de = new FileEntry[files.size()];
				for (int i = 0; i < files.size(); i++) {
					de[i] = provider.filesByName.get(files.get(i).getDisplayName());
				}
				if (de.length == 1 && de[0] == null) {
					return null;
				}
				return de;
			}
		}
		return null;
	}

	@Override
	public FileEntry getParent() {
		return provider.getRoot(); // the folder shown, which lists this entry
	}

	@Override
	public FileDataProvider getProvider() {
		return provider;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	/**
	 * Returns a listed child with a matching name if there is one. Otherwise it returns a
	 * placeholder with valid false, which reports exists false and lists no children.
	 */
	@Override
	public FileEntry resolveChild(FileEntry data, String filePath) {

		Log.d("YandexDiskDataProvider", "getFile" + filePath);
		if (data.exists() && data.getType()==1 && data instanceof YandexDiskLogicFile) {

			FileEntry[] fChilds = ((YandexDiskLogicFile) data).listChildren();
			if (fChilds != null && fChilds.length > 0) {
				for (FileEntry s : fChilds) {
					if (s != null && s.getName().equals(filePath)) {
						return s;
					}
				}
			}
		}
		YandexDiskLogicFile yandexDiskLogicFile = null;
		// The placeholder path is disk: plus the parent path, a slash and the name, e.g. /docs and
		// a give disk:/docs/a.
		yandexDiskLogicFile = new YandexDiskLogicFile(provider, filePath, 1, 0, "disk:" + data.getFullPath()
				+ "/" + filePath, "", "", "", "");
		yandexDiskLogicFile.valid = false;
		return yandexDiskLogicFile;
	}

}
