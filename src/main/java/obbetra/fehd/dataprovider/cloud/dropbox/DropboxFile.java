/*
 * Presents either one Dropbox metadata entry or a placeholder child named under a parent entry as
 * a FileEntry, and does all its remote work through the shared DropboxClient session. An existing
 * file has entry set and exists true. A placeholder from resolveChild has entry null, a parent and
 * a name, and its path is built as parent.path + "/" + name. Downloads use the API's file stream,
 * while uploads open a raw multipart POST that UploadStream.flush() finishes and checks. Mutating
 * calls then call the owner's initDragListener() or removeEntry().
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.PathUtils;

class DropboxFile implements FileEntry {

	final DropboxProvider owner;
	private DropboxAPI.Entry entry;
	private boolean exists;
	private String name;
	private DropboxAPI.Entry parent;

	public DropboxFile(DropboxProvider owner, DropboxAPI.Entry entry) {
		this.owner = owner;
		this.entry = entry;
		this.exists = true;
		this.name = this.entry.fileName();
	}

	/**
	 * Takes the entry from the provider's static currentEntry listing, so index must lie within
	 * that listing's contents.
	 */
	public DropboxFile(DropboxProvider owner, int index) {
		this.owner = owner;
		this.entry = DropboxProvider.currentEntry.contents.get(index);
		this.exists = true;
		this.name = this.entry.fileName();
	}

	private DropboxFile(DropboxProvider owner, DropboxAPI.Entry parent,
			String name) {
		this.owner = owner;
		this.exists = false;
		this.entry = null;
		this.name = name;
		this.parent = parent;
	}

	@Override
	public InputStream openInputStream() {

		// The exists test comes first, so placeholders, whose entry is null, never reach
		// entry.isDir.
		if (!this.exists || this.entry.isDir) {
			return null;
		}

		InputStream is;
		try {
			is = DropboxClient.getApi().getFileStream(this.entry.path,
					this.entry.rev);
		} catch (DropboxException ex) {
			ex.printStackTrace();
			return null;
		}
		return is;
	}

	@Override
	public OutputStream openOutputStream() {
		try {
			String url = buildUploadUrl();

			// Null means a placeholder with no parent, so no connection is opened.
			if (url == null) {
				return null;
			}

			URL putUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) putUrl
					.openConnection();
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// Must match the boundary string that UploadStream.flush() writes to close the body.
			String BOUNDARY = "---------7d4a6d158c9";
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ "; boundary=" + BOUNDARY);

			// add authentication info
			addAuthHeader(conn);

			// getOutputStream() connects, so every request property, including the Authorization
			// header, must be set before this line.
			DataOutputStream out = new DataOutputStream(
					conn.getOutputStream());

			// The part header names both the form field and the file after this entry's name, and
			// it ends with a blank line, so the caller's bytes become the file content.
			String dis = "Content-Disposition: form-data;" + "name=\"" + name
					+ "\";filename=\"" + name + "\"\r\n";
			StringBuilder sb = new StringBuilder();
			sb.append("--" + BOUNDARY + "\r\n");
			sb.append(dis);
			sb.append("Content-Type: "
					+ FileUtils.getMimeType(FileUtils.getExtension(name))
					+ "\r\n\r\n");
			String disString = sb.toString();
			out.write(disString.getBytes());

			// The caller writes the file bytes to the returned stream and must call flush() to
			// send the closing boundary and read the response. Any exception above yields null
			// instead.
			return new UploadStream(this, out, conn);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public String getName() {

		return name;
	}

	@Override
	public String getParentPath() {

		// Returns this entry's own path, or for a placeholder the parent path plus the name, e.g.
		// parent /Photos and name a.jpg give /Photos/a.jpg. The result matches getFullPath().
		return this.entry != null ? this.entry.path
				: this.parent != null ? this.parent.path + "/" + this.name
						: null;
	}

	@Override
	public boolean delete() {

		try {
			// A placeholder with no parent deletes nothing remotely, but it still returns true and
			// is removed from the owner by name.
			if (this.entry != null) {
				DropboxClient.getApi().delete(this.entry.path);
			} else if (this.parent != null) {
				DropboxClient.getApi().delete(this.parent.path + "/" + name);
			}
		} catch (DropboxException ex) {
			return false;
		}
		owner.removeEntry(this.name);
		return true;
	}

	@Override
	public boolean renameTo(String newName) {
		if (this.entry != null) {
			try {
				// The source path is rebuilt from the parent folder and the current name. The
				// returned metadata replaces entry, so later calls use the new path. Placeholders
				// return false.
				this.entry = DropboxClient.getApi().move(
						PathUtils.getParentPath(this.entry.path) + "/"
								+ this.name,
						PathUtils.getParentPath(this.entry.path) + "/"
								+ newName);
				this.name = newName;
				this.owner.initDragListener();
				return true;
			} catch (DropboxException ex) {
				return false;
			}
		}

		return false;
	}

	@Override
	public boolean checkAccess(String fileName, int createDirectory) {
		// Only createDirectory == 1 does anything: it creates fileName inside this folder, and any
		// other value returns false.
		if (createDirectory == 1) {
			if (this.entry != null) {
				try {
					DropboxClient.getApi().createFolder(
							this.entry.path + "/" + fileName);
					owner.initDragListener();
					return true;
				} catch (DropboxException ex) {
					return false;
				}
			} else {
				// For a placeholder, the folder's metadata is fetched by full path first. A failed
				// lookup or a failed creation returns false.
				DropboxAPI.Entry parent = null;
				try {
					parent = DropboxClient.getApi().metadata(
							getFullPath(),
							DropboxProvider.fileLimit, null, true, null);

					if (parent != null) {
						DropboxClient.getApi().createFolder(
								parent.path + "/" + fileName);
						owner.initDragListener();
						return true;
					}
				} catch (Exception ex) {
					return false;
				}

			}
		}

		return false;
	}

	@Override
	public boolean exists() {
		return this.exists;
	}

	@Override
	public int getType() {
		return this.entry != null && this.entry.isDir ? 1 : 0;
	}

	@Override
	public long getLastModified() {

		// entry.modified is a Dropbox date string, parsed here to epoch milliseconds; placeholders
		// report 0.
		return this.entry != null ? RESTUtility.parseDate(this.entry.modified)
				.getTime() : 0;
	}

	@Override
	public long getSize() {

		return this.entry != null ? this.entry.bytes : 0;
	}

	@Override
	public long getLength() {

		return getSize();
	}

	@Override
	public boolean isArchive() {

		return true;
	}

	@Override
	public boolean isWritable() {
		
		// For a placeholder, this creates a folder at parent/name as a side effect. With no parent
		// nothing is created, and true is still returned.
		if (!this.exists) {
			if (this.parent != null) {
				try {
					DropboxClient.getApi().createFolder(
							this.parent.path + "/" + this.name);
				} catch (DropboxException ex) {
					return false;
				}
			}
			owner.initDragListener();			
		}

		return true;
	}

	@Override
	public String getFullPath() {

		return this.entry != null ? this.entry.path
				: this.parent != null ? this.parent.path + "/" + this.name
						: null;
	}

	@Override
	public FileEntry[] listChildren() {

		if (this.entry == null || !this.entry.isDir) {
			return null;
		}

		// Metadata fetched without children is fetched again with listing enabled, up to
		// DropboxProvider.fileLimit entries, and the result replaces entry.
		if (this.entry.contents == null) {
			try {
				this.entry = DropboxClient.getApi().metadata(this.entry.path,
						DropboxProvider.fileLimit, null, true, null);
			} catch (DropboxException ex) {
				return null;
			}
		}

		int count = this.entry.contents.size();
		FileEntry[] res = new FileEntry[count];

		int index = 0;
		for (DropboxAPI.Entry son : this.entry.contents) {
			DropboxFile file = new DropboxFile(this.owner, son);
			res[index++] = file;
		}

		return res;
	}

	@Override
	public FileEntry resolveChild(FileEntry parentEntry, String childName) {

		// The child is named under the parent's entry. When the parent is itself a placeholder,
		// its metadata is fetched by full path first.
		if (parentEntry instanceof DropboxFile) {
			DropboxFile parent = (DropboxFile) parentEntry;

			if (parent.getEntry() != null) {
				return new DropboxFile(owner, parent.getEntry(),
						childName);
			} else {

				DropboxAPI.Entry metadata = null;
				try {
					metadata = DropboxClient.getApi().metadata(
							parent.getFullPath(),
							DropboxProvider.fileLimit, null, true, null);
				} catch (DropboxException ex) {
					ex.printStackTrace();
					return null;
				}
				if (metadata != null) {
					return new DropboxFile(owner, metadata, childName);
				}
			}

		}
		return null;		
	}

	@Override
	public FileEntry getParent() {
		if (this.entry != null) {
			DropboxAPI.Entry parent = null;
			try {
				parent = DropboxClient.getApi().metadata(this.entry.parentPath(),
						DropboxProvider.fileLimit, null, true, null);
				return new DropboxFile(this.owner, parent);
			} catch (DropboxException ex) {
				return null;
			}


		}

		return null;
	}

	@Override
	public FileDataProvider getProvider() {

		return this.owner;
	}

	@Override
	public boolean isLocal() {

		return true;
	}
	
	public DropboxAPI.Entry getEntry()
	{
		return this.entry;
	}

	/**
	 * Builds the files_put URL on the session's content server with overwrite enabled and adds a
	 * leading slash if missing, e.g. Docs/a.txt becomes /files_put/ + access type + /Docs/a.txt.
	 */
	private String buildUploadUrl() {
		String path = null;
		if(this.entry == null)
		{
			if(this.parent == null)
			{
				return  null;
			}			
			path = this.parent.path + "/" + this.name;
		}
		else
		{
			path = this.entry.path;
		}
		
		Session s = DropboxClient.getApi().getSession();
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

		path = "/files_put/" + s.getAccessType() + path;

		String[] params = { "overwrite", String.valueOf(true), "parent_rev",
				"", "locale", s.getLocale().toString() };

		String url = RESTUtility.buildURL(s.getContentServer(), 1, path,
				params);

		return url;
	}

	/**
	 * Builds a PLAINTEXT OAuth 1.0 header whose signature is the encoded app secret, an ampersand
	 * and the encoded token secret. The token part is left out when there is no token pair.
	 */
	private String buildOAuthHeader(AppKeyPair appKeys,
			AccessTokenPair token) {
		StringBuilder sb = new StringBuilder();

		sb.append("OAuth oauth_version=\"1.0\"");
		sb.append(", oauth_signature_method=\"PLAINTEXT\"");
		sb.append(", oauth_consumer_key=\"").append(urlEncode(appKeys.key))
				.append("\"");

		String secret = urlEncode(appKeys.secret) + "&";
		if (token != null) {
			sb.append(", oauth_token=\"").append(urlEncode(token.key))
					.append("\"");
			secret += urlEncode(token.secret);
		}

		sb.append(", oauth_signature=\"").append(secret).append("\"");

		return sb.toString();
	}

	private String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Every Java platform must support UTF-8, so this exception is treated as impossible.
			AssertionError err = new AssertionError("UTF-8 isn't available");
			err.initCause(ex);
			throw err;
		}
	}

	public void addAuthHeader(HttpURLConnection conn) {

		// Get the access token for the active session.
		Session s = DropboxClient.getApi().getSession();
		AppKeyPair appKeys = s.getAppKeyPair();
		String val = buildOAuthHeader(appKeys, s.getAccessTokenPair());
		conn.addRequestProperty("Authorization", val);
	}	

}
