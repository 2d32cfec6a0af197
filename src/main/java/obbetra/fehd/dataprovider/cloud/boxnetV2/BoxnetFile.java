/*
 * Represents one Box item, a file or a folder, for the file browser, and runs per-item operations
 * through BoxnetV2Api: streaming downloads, delete, rename by copying, creating children and
 * listing a folder's children. Entries built from server data have fromServer true. The one other
 * kind is a folder from resolveChild that does not exist yet, which isWritable creates. Results
 * are mirrored in BoxnetProvider's static fileCache, which listChildren reads back by id.
 */
package obbetra.fehd.dataprovider.cloud.boxnetV2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.NetworkUtil;

public class BoxnetFile implements FileEntry {
	final BoxnetProvider provider;
	private String id;
	/**
	 * True for entries built from server data. False marks a folder not yet created, which
	 * exists() reports and which openInputStream, delete and postCopy refuse.
	 */
	private boolean fromServer;
	/**
	 * 1 for a folder and 0 for a file, as cacheEntries and parseEntry set it from the JSON "type".
	 */
	private int type;
	private String name;
	private String etag;
	private String sequenceId;
	private String parentId;
	private long size;
	private String sha1;
	private Date modifiedAt;

	public BoxnetFile(BoxnetProvider provider, String id, int type, String name, String etag, String sequenceId,
			String parentId) {
		this.provider = provider;
		this.id = id;
		this.type = type;
		this.name = name;
		this.etag = etag;
		this.sequenceId = sequenceId;
		this.parentId = parentId;
		this.fromServer = true;
	}

	public BoxnetFile(BoxnetProvider provider, String id, int type) {
		this.provider = provider;
		this.id = id;
		this.type = type;
		this.fromServer = true;
	}

	public BoxnetFile(BoxnetProvider provider, String name, int type, long size, String etag, String id,
			String sequenceId, String parentId, String sha1, Date modifiedAt) {
		this.provider = provider;
		this.name = name;
		this.type = type;
		this.id = id;
		this.size = size;
		this.etag = etag;
		this.sequenceId = sequenceId;
		this.parentId = parentId;
		this.sha1 = sha1;
		this.modifiedAt = modifiedAt;
		this.fromServer = true;
	}

	/**
	 * This is the only constructor that leaves fromServer false. resolveChild uses it for a folder
	 * that isWritable can later create, and passes the parent folder's id, which isWritable creates
	 * it in.
	 */
	public BoxnetFile(BoxnetProvider provider, String name, int type, String id) {
		this.provider = provider;
		this.name = name;
		this.id = id;
		this.parentId = id;
		this.type = type;
		this.fromServer = false;
	}

	/**
	 * Requests files/{id}/content with the auth header. The body stream comes back only for status
	 * 200; folders, unsaved entries, other statuses or a thrown request give null.
	 */
	@Override
	public InputStream openInputStream() {
		InputStream inputStream = null;

		if (fromServer && (type == 0)) {
			String downloadURL = BoxnetV2Api.api("files/" + id + "/content");

			if ((type == 0) && (downloadURL != null)) {
				HttpClient httpclient = NetworkUtil.createHttpsClient();
				HttpGet get = new HttpGet(downloadURL);
				BoxnetV2Api.addAuthHeader(get);
				HttpResponse response;

				try {
					response = httpclient.execute(get);
					inputStream = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? response.getEntity().getContent() : null;
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			}
		}

		return inputStream;
	}

	@Override
	public OutputStream openOutputStream() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getParentPath() {
		return getName();
	}

	/**
	 * Deletes on the server using the stored etag, and drops the id from fileCache only after that
	 * succeeds. An unsaved entry returns false without sending a request.
	 */
	@Override
	public boolean delete() {
		boolean result = false;

		if (fromServer && BoxnetV2Api.deleteItem(id, type, etag)) {
			if (BoxnetProvider.fileCache.containsKey(id)) {
				BoxnetProvider.fileCache.remove(id);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Renames by copying into the same parent under the new name, caching the copy, then deleting
	 * the original. The name is the text after the last slash, so "docs/a.txt" gives "a.txt";
	 * "a.txt" stays whole because lastIndexOf returns -1. If the copy cannot be cached, the
	 * original is kept and false is returned.
	 */
	@Override
	public boolean renameTo(String query) {
		boolean result = false;
		JSONObject jsonObject = copyItem(parentId, type, id, query.substring(query.lastIndexOf("/") + 1, query.length()));

		if (jsonObject != null) {
			if (provider.cacheEntry(jsonObject, 0)) {
				delete();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Creates a child named query under this folder: a folder for type 1, otherwise an empty file.
	 */
	@Override
	public boolean checkAccess(String query, int type) {
		boolean result = false;
		JSONObject jsonObject = null;

		if (type == 1) {
			// 创建文件夹
			jsonObject = BoxnetV2Api.createFolder(query, id);
		} else {
			// 创建文件
			UploadProgressListener uploadProgressCallback = new UploadProgressListener(provider);
			jsonObject = BoxnetV2Api.uploadEmptyFile(query, id, uploadProgressCallback);
		}

		if (jsonObject != null) {
			if (type == 1) {
				if (provider.cacheEntry(jsonObject, 0)) {
					result = true;
				}
			} else {
				// An upload reply lists the new file inside an "entries" array, which origin 2
				// reads.
				if (provider.cacheEntry(jsonObject, 2)) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public boolean exists() {
		return fromServer;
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
		return (modifiedAt != null) ? modifiedAt.getTime() : 0;
	}

	@Override
	public long getLength() {
		return size;
	}

	@Override
	public boolean isArchive() {
		return false;
	}

	@Override
	public boolean isWritable() {
		boolean result = false;
		if (!fromServer) {
			if (type == 1) {
				JSONObject jsonObject = BoxnetV2Api.createFolder(name, parentId);
				if (jsonObject != null) {
					// The folder reply is the item itself, as in checkAccess, hence origin 0.
					if (provider.cacheEntry(jsonObject, 0)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public String getFullPath() {
		return this.getId();
	}

	/**
	 * Fetches the folder fresh (useCache false), which recaches its items, then maps each child
	 * back to its fileCache entry by id. Unsaved entries, files and empty folders give null, as
	 * does a single child with no cache entry.
	 */
	@Override
	public FileEntry[] listChildren() {
		if (!fromServer) {
			return null;
		}

		if (type != 1) {
			return null;
		}

		List<BoxnetFile> children = new ArrayList<BoxnetFile>();
		provider.listChildren(id, children, false);
		FileEntry files[];
		if ((children != null) && (children.size() > 0)) {
			files = new FileEntry[children.size()];

			for (int i = 0; i < children.size(); i++) {
				files[i] = BoxnetProvider.fileCache.get(children.get(i).getId());
			}
		} else {
			return null;
		}

		return ((files.length == 1) && (files[0] == null)) ? null : files;
	}

	/**
	 * Returns the child of parent whose name matches exactly, or else a new unsaved folder entry
	 * under parent. A parent that is missing, not a folder or not a BoxnetFile gives null. Each
	 * call lists the parent from the server.
	 */
	@Override
	public FileEntry resolveChild(FileEntry parent, String name) {
		BoxnetFile file = null;

		if (parent.exists() && (parent.getType() == 1) && (parent instanceof BoxnetFile)) {
			BoxnetFile bnf = (BoxnetFile) parent;
			FileEntry[] children = bnf.listChildren();

			if ((children != null) && (children.length > 0)) {
				for (FileEntry fe : children) {
					if ((fe != null) && (fe.getName().equals(name))) {
						return fe;
					}
				}
			}

			file = new BoxnetFile(provider, name, 1, bnf.getId());
		}

		return file;
	}

	@Override
	public FileEntry getParent() {
		// No parent id (as for the provider's current folder) or an empty one gives null. Any
		// other id gives the provider's current folder, not a lookup by parentId.
		return (parentId == null || parentId.equals("")) ? null : provider.currentFolder;
	}

	@Override
	public FileDataProvider getProvider() {
		return provider;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * Posts {"parent":{"id":targetFolderId}} to the copy URL, adding "name" only when newName is
	 * not null. A JSON build error or an unsaved entry gives null.
	 */
	private JSONObject postCopy(String targetFolderId, String url, String newName) {
		JSONObject object = null;

		if (fromServer) {
			JSONObject copyParams = null;
			try {
				copyParams = new JSONObject();
				JSONObject jsonParentFolder = new JSONObject();
				jsonParentFolder.put("id", targetFolderId);
				copyParams.put("parent", jsonParentFolder);
				if (newName != null) {
					copyParams.put("name", newName);
				}
			} catch (Exception e) {
				return null;
			}

			object = NetworkUtil.postJsonWithHeaders(url, BoxnetV2Api.authHeaders(), copyParams, true);
		}

		return object;
	}

	JSONObject copyItem(String targetFolderId, int type, String fileOrFolderId) {
		return copyItem(targetFolderId, type, fileOrFolderId, null);
	}

	/**
	 * Type 1 goes through folders/{id}/copy and any other type through files/{id}/copy. The
	 * three-argument form passes a null name, so no name is sent.
	 */
	public JSONObject copyItem(String targetFolderId, int type, String fileOrFolderId, String newName) {
		String url;

		if (1 == type) {
			url = BoxnetV2Api.api("folders/" + fileOrFolderId + "/copy");
		} else {
			url = BoxnetV2Api.api("files/" + fileOrFolderId + "/copy");
		}

		return postCopy(targetFolderId, url, newName);
	}

}
