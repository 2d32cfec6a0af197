package obbetra.fehd.dataprovider.cloud.skydrive;

import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.skydrive.model.AudioEntry;
import obbetra.fehd.dataprovider.cloud.skydrive.model.CloudEntry;
import obbetra.fehd.dataprovider.cloud.skydrive.model.FolderEntry;
import obbetra.fehd.dataprovider.cloud.skydrive.model.PhotoEntry;
import obbetra.fehd.dataprovider.cloud.skydrive.model.VideoEntry;
import obbetra.fehd.helper.PathUtils;

/**
 * A class representing a file on SkyDrive
 */
class SkyDriveFile implements FileEntry {

	/**
	 * Supplies the LiveConnectClient for every server call this entry makes.
	 */
	final SkyDriveProvider provider;

	/**
	 * Creates a new SkyDriveFile based on an existing file on SkyDrive
	 * 
	 * @param provider
	 *            The provider whose LiveConnectClient is used to perform
	 *            operations on SkyDrive.
	 * @param entry
	 *            The object with all the file information
	 * @param currentPath
	 *            The path of the file
	 */
	public SkyDriveFile(SkyDriveProvider provider, CloudEntry entry,
			String currentPath) {
		this.provider = provider;
		// Folders and albums get kind 1, everything else 0.
		if ("folder".equals(entry.getType())
				|| "album".equals(entry.getType())) {
			kind = 1;
		} else {
			kind = 0;
		}
		// Size is read only for file, photo, audio and video entries and stays 0 otherwise.
		if ("file".equals(entry.getType())) {
			size = ((obbetra.fehd.dataprovider.cloud.skydrive.model.FileEntry) entry).getSize();
		}
		if ("photo".equals(entry.getType())) {
			size = ((PhotoEntry) entry).getSize();
		}
		if ("audio".equals(entry.getType())) {
			size = ((AudioEntry) entry).getSize();
		}
		if ("video".equals(entry.getType())) {
			size = ((VideoEntry) entry).getSize();
		}
		name = entry.getName();
		this.entry = entry;
		existsOnServer = true;
		path = currentPath;
	}

	/**
	 * Creates a SkyDriveFile that does not exist on SkyDrive yet. It is not
	 * created in the backend until isWritable is called.
	 * 
	 * @param newProvider
	 *            The provider this file belongs to
	 * @param parentFolder
	 *            The parent folder of this file
	 * @param name
	 *            The name of the new file
	 */
	public SkyDriveFile(SkyDriveProvider newProvider, SkyDriveFile parentFolder,
			String name) {
		this.provider = newProvider;
		JSONObject newEntry = new JSONObject();
		try {
			newEntry.put("name", name);
			newEntry.put("parent_id", parentFolder.getServerId());
		} catch (JSONException e) {
			// Does not happen
		}
		// kind stays 0 and size 0 until isWritable posts this entry to the server.
		entry = new FolderEntry(newEntry);
		path = PathUtils.joinPath(parentFolder.getFullPath(), name);
		this.name = name;

		existsOnServer = false;
	}

	@Override
	public InputStream openInputStream() {
		LiveDownloadOperation op = null;
		try {
			// Downloads the "<id>/content" resource; returns null when the request throws.
			op = provider.client.download(getServerId() + "/content");
		} catch (LiveOperationException e) {
			e.printStackTrace();
			return null;
		}
		return op.getStream();
	}

	@Override
	public OutputStream openOutputStream() {
		return null;
	}

	private String name;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getParentPath() {
		return getFullPath();
	}

	/**
	 * Deletes the item on the server, then drops it from the provider's current list. Returns
	 * false when the request throws.
	 */
	@Override
	public boolean delete() {
		// Trash the file
		try {
			provider.client.delete(getServerId());
		} catch (LiveOperationException e) {
			return false;
		}
		provider.removeItemByName(name);
		return true;
	}

	/**
	 * Renames on the server by sending {"name": newName}, then marks the provider for reload.
	 * Returns false when the request throws.
	 */
	@Override
	public boolean renameTo(String newName) {
		// Rename the file
		JSONObject json = new JSONObject();
		try {
			json.put("name", newName);
		} catch (JSONException e) {
		}
		try {
			provider.client.put(getServerId(), json);
		} catch (LiveOperationException e) {
			return false;
		}
		provider.initDragListener();
		return true;
	}

	@Override
	public boolean checkAccess(String name, int mode) {
		// Only kind 1 entries take new children. resolveChild yields an existing child or an
		// unsaved entry, and isWritable then posts it.
		if (kind == 1) {
			FileEntry file = resolveChild(this, name);
			boolean result = file.isWritable();
			if (result) {
				provider.initDragListener();
			}
			return result;

		} else {
			return false;
		}
	}

	@Override
	public boolean exists() {
		// True for entries loaded from the server, false for those made by the second constructor
		// or setExists(false).
		return existsOnServer;
	}

	private int kind;

	@Override
	public int getType() {
		return kind;
	}

	@Override
	public long getLastModified() {
		return size;
	}

	@Override
	public long getSize() {
		return 0;
	}

	private long size;

	@Override
	public long getLength() {
		return size;
	}

	@Override
	public boolean isArchive() {
		return false;
	}

	/**
	 * Posts {"name": name} under the entry's parent id, for unsaved kind 0 entries and for
	 * folders. Afterwards kind is 1 and the provider reloads. Returns false when neither branch
	 * supplied a parent id or when the request throws.
	 */
	@Override
	public boolean isWritable() {
		// If it's writable and not a folder yet, create the folder.
		String parentId = "";
		if (!existsOnServer && kind == 0 && entry != null) {
			parentId = entry.getParentId();
		}
		// Already created folders
		if (kind == 1 && entry != null) {
			parentId = entry.getParentId();
		}
		if (!"".equals(parentId)) {
			JSONObject json = new JSONObject();
			try {
				json.put("name", name);
			} catch (JSONException e) {
			}
			try {
				provider.client.post(parentId, json);
			} catch (LiveOperationException e) {
				return false;
			}
			kind = 1;
			provider.initDragListener();
			return true;
		}
		return false;
	}

	private CloudEntry entry;

	@Override
	public FileEntry getParent() {
		return provider.getRoot(); // the folder shown, which lists this entry
	}

	@Override
	public String getFullPath() {
		return path;
	}

	private String path;

	@Override
	public FileEntry[] listChildren() {
		FileEntry[] children = null;
		// Only folders are listed. Returns null for files, when the request throws, or on an
		// "error" response.
		if (kind == 1 && entry != null) {
			LiveOperation op = null;
			try {
				op = provider.client.get(entry.getId() + "/files");
			} catch (LiveOperationException e) {
				e.printStackTrace();
				return children;
			}
			JSONObject result = op.getResult();
			if (!result.has("error")) {
				JSONArray fileList = result.optJSONArray("data");
				children = new FileEntry[fileList.length()];
				for (int i = 0; i < fileList.length(); i++) {
					CloudEntry current = CloudEntry.create(fileList
							.optJSONObject(i));
					children[i] = new SkyDriveFile(provider, current,
							PathUtils.joinPath(getFullPath(), current.getName()));
				}
				return children;
			}
		}
		return children;
	}

	@Override
	public FileEntry resolveChild(FileEntry parent, String childPath) {
		// Type 0 entries are files and have no children.
		if (parent.getType() == 0) {
			return null;
		}
		SkyDriveFile cloudEntry = (SkyDriveFile) parent;
		FileEntry[] jsonArray = cloudEntry.listChildren();
		if (jsonArray != null && jsonArray.length > 0) {
			for (FileEntry obj : jsonArray) {
				if (obj.getName().equals(childPath)) {
					return obj;
				}
			}
		}
		// When no child has that name, an unsaved entry under parent is returned, flagged as not
		// on the server.
		SkyDriveFile file = new SkyDriveFile(provider, cloudEntry, childPath);
		file.setExists(false);
		return file;
	}

	/**
	 * @return The id the server uses to identify this file by.
	 */
	public String getServerId() {
		return entry != null ? entry.getId() : null;
	}

	/**
	 * @param exists
	 *            Sets whether the file exists on SkyDrive.
	 */
	public void setExists(boolean exists) {
		this.existsOnServer = exists;
	}

	private boolean existsOnServer;

	@Override
	public FileDataProvider getProvider() {
		return provider;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

}
