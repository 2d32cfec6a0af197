package obbetra.fehd.dataprovider.cloud.base;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.sugarsync.ContentFetcher;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

/**
 * A SugarSync file or folder. url is a folder's contents URL or a file's data URL, ref the
 * resource itself; path is the shown path. An entry made by resolveChild for a new name has only
 * a parent and a name until it is created.
 */
public class CloudEntry implements FileEntry {
	private static final String BOUNDARY = "---------7d4a6d158c9";

	final CachedCloudProvider provider;
	final String url;
	final String ref;
	private String name;
	private final long size;
	// 0 = file, 1 = folder, 2 = workspace or sync folder
	private final int kind;
	/** Lies in the Deleted folder, so deleting it removes it for good. */
	final boolean deleted;
	private final String path;
	private final CloudEntry parent;
	private final boolean exists;

	CloudEntry(CachedCloudProvider provider, String url, String ref, String name, long size, int kind,
			boolean deleted, CloudEntry parent) {
		this.provider = provider;
		this.url = url;
		this.ref = ref;
		this.name = name;
		this.size = size;
		this.kind = kind;
		this.deleted = deleted;
		this.path = (parent != null ? parent.path : "") + "/" + name;
		this.parent = parent;
		this.exists = true;
	}

	private CloudEntry(CachedCloudProvider provider, CloudEntry parent, String name) {
		this.provider = provider;
		this.url = null;
		this.ref = null;
		this.name = name;
		this.size = 0;
		this.kind = 0;
		this.deleted = false;
		this.path = parent.path + "/" + name;
		this.parent = parent;
		this.exists = false;
	}

	@Override
	public InputStream openInputStream() {
		if (kind != 0 || url == null) {
			return null;
		}
		try {
			return ContentFetcher.fetch(url, SugarSyncClient.session.location);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces an existing file's content; the caller writes the bytes and must call flush, which
	 * ends the body and checks the answer. Null for folders and names not created yet.
	 */
	@Override
	public OutputStream openOutputStream() {
		if (kind != 0 || url == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Authorization", SugarSyncClient.session.location);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(("--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data;name=\"" + name + "\";filename=\""
					+ name + "\"\r\n" + "Content-Type: " + FileUtils.getMimeType(FileUtils.getExtension(name))
					+ "\r\n\r\n").getBytes());
			return new CommitOutputStream(this, dos, conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getFullPath() {
		return exists ? url : path;
	}

	@Override
	public String getParentPath() {
		return path;
	}

	/** Deletes: an entry in the Deleted folder for good, any other into the Deleted folder. */
	@Override
	public boolean delete() {
		if (!exists) {
			return true;
		}
		boolean ok = kind == 0 ? SugarSyncClient.moveOrDeleteFile(ref, deleted)
				: SugarSyncClient.moveOrDeleteFolder(ref, deleted);
		if (ok) {
			provider.removeEntry(this);
		}
		return ok;
	}

	/** Renames; the rename dialog puts its parent's full path and "/" before the new name. */
	@Override
	public boolean renameTo(String newName) {
		newName = AppUtils.getFileName(newName);
		if (exists && SugarSyncClient.createEntry(ref, newName, kind == 0 ? 0 : 1)) {
			name = newName;
			provider.markStale();
			return true;
		}
		return false;
	}

	/** Creates a child of this folder: a folder for type 1, else an empty file. */
	@Override
	public boolean checkAccess(String childName, int type) {
		if (!exists || kind == 0) {
			return false;
		}
		boolean ok = type == 1 ? SugarSyncClient.createFolder(ref, childName) : SugarSyncClient.createFile(ref, childName);
		provider.markStale();
		return ok;
	}

	@Override
	public boolean exists() {
		return exists;
	}

	@Override
	public int getType() {
		return kind;
	}

	@Override
	public long getLength() {
		return size;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public long getLastModified() {
		return 0;
	}

	@Override
	public boolean isArchive() {
		return kind != 0;
	}

	/** A new name with a parent is created as a folder. */
	@Override
	public boolean isWritable() {
		if (!exists && parent != null) {
			provider.markStale();
			return SugarSyncClient.createFolder(parent.ref, name);
		}
		return true;
	}

	@Override
	public FileEntry[] listChildren() {
		if (!exists || kind == 0) {
			return null;
		}
		List<CloudEntry> children = provider.list(url, this);
		return children != null ? children.toArray(new FileEntry[children.size()]) : null;
	}

	@Override
	public FileEntry resolveChild(FileEntry parent, String childName) {
		if (!(parent instanceof CloudEntry)) {
			return null;
		}
		FileEntry[] children = parent.listChildren();
		if (children != null) {
			for (FileEntry child : children) {
				if (child.getName().equals(childName)) {
					return child;
				}
			}
		}
		return new CloudEntry(provider, (CloudEntry) parent, childName);
	}

	@Override
	public FileEntry getParent() {
		return parent;
	}

	@Override
	public FileDataProvider getProvider() {
		return provider;
	}

	@Override
	public boolean isLocal() {
		return true;
	}
}
