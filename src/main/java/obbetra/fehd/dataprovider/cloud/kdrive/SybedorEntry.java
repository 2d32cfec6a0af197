/*
 * Wraps a remote SybedorFile, or a name under a parent folder that does not exist yet, as a
 * FileEntry; every remote call goes through the shared SybedorApiHolder API. Delete, rename and
 * upload build their paths from the provider's currentPath, while listing and folder creation use
 * stored file paths. An upload opens a multipart POST and hands the connection to
 * SybedorUploadStream, which must be flushed to finish the body. Caught API failures are printed
 * or dropped and reported as null or false.
 */
package obbetra.fehd.dataprovider.cloud.kdrive;

import com.sybedor.openapi.exception.SybedorAuthExpiredException;
import com.sybedor.openapi.exception.SybedorException;
import com.sybedor.openapi.exception.SybedorIOException;
import com.sybedor.openapi.exception.SybedorServerException;
import com.sybedor.openapi.model.SybedorFile;
import com.sybedor.openapi.model.SybedorURL;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

/**
 * FileEntry interface implementation for Sybedor drive file abstraction
 * 
 */
class SybedorEntry implements FileEntry {

	/**
	 * False only for entries made by the name-only constructor, which have no remote file yet.
	 */
	private boolean exists;

	SybedorFile file;
	String name;
	final KDriveDataProvider provider;
	/**
	 * Null for entries built from a file alone; used to form paths for entries not yet created.
	 */
	private SybedorFile parentFile;

	// with a known name, but not yet created
	private SybedorEntry(KDriveDataProvider provider, SybedorFile parent,
			String name) {
		// Reached from resolveChild when no child has the wanted name; isWritable or checkAccess
		// later creates the folder remotely.
		this.provider = provider;
		exists = false;
		file = null;
		this.name = name;
		this.parentFile = parent;
	}

	public SybedorEntry(KDriveDataProvider provider, SybedorFile file,
			SybedorFile parent) {
		this.provider = provider;
		this.file = file;
		exists = true;
		name = file.name;
		parentFile = parent;
		// The file's path is rewritten to the provider's current folder plus the name, so this
		// entry assumes it lies in the folder being shown.
		file.path = provider.withTrailingSlash(provider.currentPath)
				+ name;
	}

	public SybedorEntry(KDriveDataProvider provider, SybedorFile file) {
		this.provider = provider;
		exists = true;
		this.file = file;
		name = file.name;
		// Keeps file.path as given; listChildren sets each child's path before calling this.
		parentFile = null;
	}

	@Override
	public InputStream openInputStream() {
		// Any Sybedor failure is only printed, and the caller gets null.
		InputStream is = null;
		// May be null for an entry with neither a file nor a parent, which is passed on to the
		// API.
		String fullPath = getFullPath();
		try {
			is = SybedorApiHolder.getApi().getFileInputStream(fullPath);
		} catch (SybedorIOException e) {
			e.printStackTrace();
		} catch (SybedorAuthExpiredException e) {
			e.printStackTrace();
		} catch (SybedorServerException e) {
			e.printStackTrace();
		}

		return is;
	}

	private String getUploadUrl() {
		SybedorURL kURL = null;
		try {
			// Asks for an upload URL into the provider's current folder; only SybedorIOException
			// is caught, and it leads to a null result.
			kURL = SybedorApiHolder.getApi().getUploadUrl(
					provider.withTrailingSlash(provider.currentPath), true);
		} catch (SybedorIOException e) {
			e.printStackTrace();
		}

		return kURL != null ? kURL.toString() : null;

	}

	/**
	 * Must match the delimiters written in openOutputStream and SybedorUploadStream.flush: "--"
	 * plus this value opens the part, and a further "--" closes the body.
	 */
	private final static String BOUNDARY = "---------7d4a6d158c9"; // 数据分隔线
	private final static String MULTIPART_FORM_DATA = "multipart/form-data";

	@Override
	public OutputStream openOutputStream() {
		try {
			String urlPath = getUploadUrl();
			if (urlPath == null) {
				return null;
			}

			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(0);// 不允许超时
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);
			// Headers must be set before connect; the body goes out through getOutputStream.
			conn.connect();

			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());

			String delimiterLine = "-----------7d4a6d158c9" + "\r\n";
			String dispositionLine = "Content-Disposition: form-data;" + "name=\""
					+ name + "\";filename=\"" + name + "\"\r\n";
			String typeLine = "Content-Type: "
					+ FileUtils.getMimeType(FileUtils
							.getExtension(name)) + "\r\n\r\n";

			// Only the part header is written here; the caller's file bytes follow it, and the
			// closing boundary is written by the upload stream.
			dos.write((delimiterLine + dispositionLine + typeLine).getBytes());

			// The returned stream owns the connection: flush ends the body and checks the
			// response, and close disconnects.
			return new SybedorUploadStream(this, dos, conn);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean delete() {
		// An entry with no remote file has nothing to delete and counts as deleted.
		if (file != null) { // delete existing
			try {
				String deletePath = provider.withTrailingSlash(provider
						.currentPath) + file.name;
				SybedorApiHolder.getApi().delete(deletePath);
			} catch (SybedorException e) {
				e.printStackTrace();
				return false;
			}

			// The provider's entry is removed only after the remote delete succeeded.
			provider.removeEntry(file.name);
		}
		return true;
	}

	@Override
	public boolean renameTo(String newName) {
		// Moves the file within the current folder. The name changes only after the move succeeds,
		// and it returns false when there is no remote file. The rename dialog puts its parent's
		// full path and "/" before the new name.
		newName = AppUtils.getFileName(newName);
		if (file != null) { // rename existing
			try {
				file = SybedorApiHolder
						.getApi()
						.move(provider.withTrailingSlash(provider
								.currentPath) + file.name,
								provider.withTrailingSlash(provider
										.currentPath) + newName);
			} catch (SybedorException e) {
				return false;
			}

			name = newName; // success, so update the name
			provider.initDragListener();
			return true;
		}
		return false;
	}

	@Override
	public boolean checkAccess(String string, int type) {
		// type 1 is a folder
		if (type == 1) {
			try {
				// resolveChild returns an existing child or a new uncommitted one; for a parent at
				// "/a" and name "b" the folder created is "/a/b". An existing child's own path is
				// passed to createFolder unchanged.
				FileEntry child = resolveChild(this, string);
				if (child == null) {
					return false;
				}
				String createfolder = child.getFullPath();
				SybedorApiHolder.getApi().createFolder(createfolder);
				provider.initDragListener();
				return true;
			} catch (SybedorException e) {
				return false;
			}

		}
		return false;
	}

	@Override
	public boolean exists() {
		return exists; // false while uncommitted, true otherwise
	}

	@Override
	public int getType() {
		// Only a type string equal to "folder" counts as a folder; a missing file or type gives 0.
		return file != null && file.type != null
				&& file.type.equals("folder") ? 1 : 0;
	}

	@Override
	public long getLastModified() {
		return file != null ? file.size : 0L;
	}

	@Override
	public long getSize() {
		return file != null ? file.modify_time.getTime() : 0L;
	}

	@Override
	public long getLength() {
		return getLastModified(); // simple alias
	}

	@Override
	public boolean isArchive() {
		return true;
	}

	@Override
	public boolean isWritable() {

		// The folder is created only when a parent is known; without one, true is returned with no
		// remote call, and exists stays false.
		if (!exists) { // was an uncommitted file
			if (parentFile != null) { // now create the folder
				try {
					String createfolder = parentFile.path + "/" + name;
					SybedorApiHolder.getApi().createFolder(createfolder);
				} catch (SybedorException e) {
					return false;
				}
			}
			provider.initDragListener();
		}

		return true;
	}

	@Override
	public String getFullPath() {
		// With a parent at "/docs" and name "new" this gives "/docs/new"; with neither file nor
		// parent, null.
		return file != null ? file.path : ((parentFile != null) ? parentFile.path
				+ "/" + name
				: null);
	}

	@Override
	public String getParentPath() {
		return file != null ? file.path : ((parentFile != null) ? parentFile.path
				: null);
	}

	@Override
	public FileEntry[] listChildren() {
		if (file != null && file.type.equals("folder")) {

			// Children are fetched lazily; the metadata call replaces file with a copy that
			// includes its children.
			if (file.files == null) {
				try {
					file = SybedorApiHolder.getApi().metadata(file.path, true);
				} catch (SybedorException e) {
					return null;
				}
			}
			FileEntry[] children = new FileEntry[file.files.size()];
			int ind = 0;
			for (SybedorFile child : file.files) {
				// Each child's path is set under this folder before wrapping, since the
				// single-argument constructor keeps the path as given.
				child.path = provider.withTrailingSlash(file.path) + child.name;
				children[ind] = new SybedorEntry(provider, child);
				ind++;
			}
			return children;
		}

		// A plain file lists itself as its only child.
		if (file != null && file.type.equals("file")) {
			return new FileEntry[] { new SybedorEntry(provider, file) };
		}
		return null;
	}

	@Override
	public FileEntry resolveChild(FileEntry parent, String childPath) {
		// Exact, case-sensitive name match against the parent's current children.
		FileEntry[] existingFiles = parent.listChildren();
		if (existingFiles != null && existingFiles.length > 0) {
			for (FileEntry fe : existingFiles) {
				if (fe.getName().equals(childPath)) {
					return fe;
				}
			}
		}

		try {
			// With no match, the parent's metadata is fetched again and an uncommitted entry named
			// childPath is built under it.
			SybedorFile file = SybedorApiHolder.getApi().metadata(
					parent.getFullPath(), true);
			return new SybedorEntry(provider, file, childPath);
		} catch (SybedorException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public FileEntry getParent() {
		if (file != null) {
			try {
				// Builds the parent by fetching the metadata at the file's parent path; entries
				// without a file have no parent.
				SybedorFile child = SybedorApiHolder.getApi().metadata(
						file.parentPath(), true);
				return new SybedorEntry(provider, child);
			} catch (SybedorException e) {
				e.printStackTrace();
			}
		}
		return null;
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
