/*
 * Represents one remote file or folder of the cloud drive and performs operations on it through
 * the shared API held by VDiskSession. Each entry keeps its provider, and operations that change
 * the remote tree either drop the entry from the provider's list or mark the provider dirty so the
 * next forced listing reloads. Uploads start a multipart POST in openOutputStream and hand the
 * connection to a VDiskUploadStream, which finishes the request.
 */
package obbetra.fehd.dataprovider.cloud.vdisk;

import com.vdisk4j.VDiskAPI;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PathUtils;

public class VDiskFile implements FileEntry {

	final VDiskFileProvider provider;
	private String name;
	private String parentPath;
	private String pathId;
	private long size;
	private String thumbnail;
	private String parentId;
	private long modifiedTime;
	private boolean shared;
	private long createTime;
	private String hash;
	private String revision;
	private int type;

	/**
	 * Numeric fields arrive as strings: an empty string yields 0, and other text is parsed with
	 * Long.valueOf, which throws NumberFormatException on non-digits. The id argument is stored as
	 * parentId.
	 */
	public VDiskFile(VDiskFileProvider host, String name, String pathId,
			String id, String createTime, String modifiedTime, String size,
			String thumbnail, String hash, String parentPath, String revision,
			boolean isFolder, boolean shared) {
		provider = host;
		this.name = name;
		this.pathId = pathId;
		parentId = id;
		this.thumbnail = thumbnail;
		this.hash = hash;
		this.revision = revision;
		this.size = 0;
		this.createTime = 0;
		this.modifiedTime = 0;
		if (!size.equals("")) {
			this.size = Long.valueOf(size);
		}
		if (!createTime.equals("")) {
			this.createTime = Long.valueOf(createTime);
		}
		if (!modifiedTime.equals("")) {
			this.modifiedTime = Long.valueOf(modifiedTime);
		}
		this.shared = shared;
		// Collapses doubled slashes, so a parent given as "//docs" is stored as "/docs".
		this.parentPath = parentPath.replace("//", "/");
		this.type = 0;
		if (isFolder) {
			this.type = 1;
		}
	}

	public String getPathId() {
		return pathId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getFullPath() {
		return PathUtils.joinPath(parentPath, name);
	}

	@Override
	public boolean delete() {
		boolean ret;
		VDiskAPI api = VDiskSession.getApi();
		// Folders are deleted with the second argument true and files with false; on success the
		// entry is removed by name from the provider's list.
		if (type == 1)
			ret = api.delete(pathId, true);
		else
			ret = api.delete(pathId, false);
		if (ret)
			provider.removeFile(name);
		return ret;
	}

	@Override
	public boolean renameTo(String newName) {
		boolean ret = VDiskSession.getApi().rename(pathId, newName, type == 1);
		if (ret)
			provider.initDragListener();
		return ret;
	}

	@Override
	public boolean checkAccess(String name, int mode) {
		// Creates a folder named by the argument inside this folder, whose path is parentPath +
		// "/" + this.name; the argument shadows the name field. Plain files return false without
		// calling the API.
		if (type == 1) {
			boolean ret = VDiskSession.getApi().createFolder(
					parentPath + "/" + this.name, name);
			if (ret)
				provider.initDragListener();
			return ret;
		}
		return false;
	}

	@Override
	public boolean exists() {
		// Reports the shared flag. isWritable() sets it, and placeholders from resolveChild leave
		// it false.
		return shared;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public long getLength() {
		return getLastModified();
	}

	@Override
	public long getSize() {
		return modifiedTime;
	}

	@Override
	public long getLastModified() {
		return size;
	}

	@Override
	public boolean isArchive() {
		return false;
	}

	@Override
	public boolean isWritable() {
		// Creates this entry's own name under its parent, unlike checkAccess(name, mode), which creates a
		// child inside this folder.
		if (VDiskSession.getApi().createFolder(parentPath, name)) {
			shared = true;
			type = 1;
			provider.initDragListener();
			return true;
		}
		return false;
	}

	@Override
	public String getParentPath() {
		return parentPath;
	}

	@Override
	public FileEntry[] listChildren() {
		VDiskAPI api = VDiskSession.getApi();
		// For the root that getRoot builds at "/", parentPath and name are both empty, so this
		// lists "/". A null result from the API is passed on as null, not as an empty array.
		List<VDiskFile> f = api.getListFiles(provider, parentPath + "/" + name);
		if (f != null) {
			FileEntry[] k = new FileEntry[f.size()];
			for (int i = 0; i < f.size(); i++)
				k[i] = f.get(i);
			return k;
		} else
			return null;
	}

	@Override
	public FileEntry resolveChild(FileEntry drop, String oldName) {
		VDiskAPI api = VDiskSession.getApi();
		// Only folders whose exists() is true are resolved, which getRoot entries satisfy because
		// they are built shared. When the API finds no child named oldName, a placeholder with
		// empty ids is returned under the drop folder's full path.
		if (drop.getType() == 1 && drop.exists()) {
			VDiskFile f = api.getFile(provider, (VDiskFile) drop, oldName);
			if (f == null)
				f = new VDiskFile(provider, oldName, "", "", "", "", "", "",
						"", drop.getParentPath() + "/" + drop.getName(), "", false, false);
			return f;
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

	@Override
	public InputStream openInputStream() {
		VDiskAPI api=VDiskSession.getApi();
		return api.download(pathId);
	}

	public String getUploadUrl(boolean cover) {
		String p = parentPath;
		p = p.replace("//", "/");
		// params[0] is the base address, params[1] the token and params[2] the log id; the cover
		// argument only reaches getUploadRetStrings.
		String[] params = VDiskSession.getApi().getUploadRetStrings(cover);
		String arg = "&token=" + params[1] + "&dir_id=0&cover=yes&dologid="
				+ params[2] + "&dir=" + NetworkUtil.urlEncode(p);
		return params[0] + arg;
	}

	@Override
	public OutputStream openOutputStream() {
		// On any failure this disconnects an opened connection and returns null instead of
		// throwing, so callers must check for null. On success the returned stream owns the
		// connection and must be flushed once after the last byte, then closed.
		HttpURLConnection http = null;
		try {
			URL uploadURL = new URL(getUploadUrl(false));
			http = (HttpURLConnection) uploadURL
					.openConnection();
			http.setConnectTimeout(0);
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setUseCaches(false);
			http.setRequestMethod("POST");

			http.setRequestProperty("Connection", "Keep-Alive");
			http.setRequestProperty("Charset", "UTF-8");
			String MULTI_PART_BOUNDARY = "---------" + "7d4a6d158c9";
			http.setRequestProperty("Content-Type",
					"multipart/form-data" + "; boundary=" + MULTI_PART_BOUNDARY);
			http.connect();
			DataOutputStream netStream = new DataOutputStream(
					http.getOutputStream());

			// The boundary must match the closing one written by VDiskUploadStream.flush.
			String tmpStr = "--" + MULTI_PART_BOUNDARY + "\r\n";
			tmpStr += "Content-Disposition: form-data;name=\"" + name
					+ "\";filename=\"" + name + "\"\r\n";
			String mime = FileUtils.getMimeType(FileUtils.getExtension(name));
			tmpStr += "Content-Type: " + mime + "\r\n\r\n";
			netStream.write(tmpStr.getBytes());
			return new VDiskUploadStream(this, netStream, http);

		} catch (Exception e) {
			if (http != null)
				http.disconnect();
		}

		return null;
	}

}
