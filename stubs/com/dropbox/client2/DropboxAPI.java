/*
 * Stands in for com.dropbox.client2.DropboxAPI of the Dropbox Android SDK v1 (not on Maven
 * Central; its v2 successor has another API). The drive is a local folder: the system property
 * "stubs.dropbox.root" names it, and a Dropbox path "/a/b.txt" is the file a/b.txt in it. Listing,
 * upload, download, copy, move, delete, folder making and search work on those files; a call fails
 * with DropboxException when the property is unset or the path is wrong.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import localdrive.LocalDrive;

public class DropboxAPI<S extends Session> {

	/** The metadata of a file or folder. */
	public static class Entry {
		public long bytes;
		/** The children of a folder asked for with list set; null otherwise. */
		public List<Entry> contents;
		public boolean isDir;
		/** In the form RESTUtility.parseDate reads. */
		public String modified;
		/** "/" for the root, "/a/b.txt" below it. */
		public String path;
		public String rev;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		public String parentPath() {
			int slash = path.lastIndexOf('/');
			return slash <= 0 ? "/" : path.substring(0, slash);
		}
	}

	public static class Account {
		public String displayName;
	}

	private final S session;

	public DropboxAPI(S session) {
		this.session = session;
	}

	public S getSession() {
		return session;
	}

	/** The display name is the name of the drive's folder. */
	public Account accountInfo() throws DropboxException {
		Account account = new Account();
		account.displayName = root().getName();
		return account;
	}

	/** hash and rev are not used: the local folder keeps one version. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		return entry(existing(path), normalize(path), list);
	}

	public Entry copy(String fromPath, String toPath) throws DropboxException {
		File to = absent(toPath);
		try {
			LocalDrive.copy(existing(fromPath), to);
		} catch (IOException e) {
			throw new DropboxException(e);
		}
		return entry(to, normalize(toPath), false);
	}

	public Entry move(String fromPath, String toPath) throws DropboxException {
		File from = existing(fromPath);
		File to = absent(toPath);
		to.getParentFile().mkdirs();
		if (!from.renameTo(to)) {
			throw new DropboxException("cannot move " + fromPath + " to " + toPath);
		}
		return entry(to, normalize(toPath), false);
	}

	public void delete(String path) throws DropboxException {
		if (!LocalDrive.delete(existing(path))) {
			throw new DropboxException("cannot delete " + path);
		}
	}

	public Entry createFolder(String path) throws DropboxException {
		File folder = absent(path);
		if (!folder.mkdirs()) {
			throw new DropboxException("cannot make " + path);
		}
		return entry(folder, normalize(path), false);
	}

	public InputStream getFileStream(String path, String rev) throws DropboxException {
		File file = existing(path);
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}

	/** Files and folders under path whose name holds query, ignoring case; limit <= 0 is none. */
	public List<Entry> search(String path, String query, int fileLimit, boolean includeDeleted)
			throws DropboxException {
		List<Entry> found = new ArrayList<Entry>();
		search(existing(path), normalize(path), query.toLowerCase(Locale.ROOT), fileLimit, found);
		return found;
	}

	private void search(File folder, String path, String query, int limit, List<Entry> found) {
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (limit > 0 && found.size() >= limit) {
				return;
			}
			String childPath = normalize(path + "/" + children[i].getName());
			if (children[i].getName().toLowerCase(Locale.ROOT).contains(query)) {
				found.add(entry(children[i], childPath, false));
			}
			search(children[i], childPath, query, limit, found);
		}
	}

	/** Writes the stream to path, replacing what is there, telling the listener as bytes go. */
	public Entry putFileOverwrite(String path, InputStream is, final long length,
			final ProgressListener listener) throws DropboxException {
		File file = file(path);
		try {
			LocalDrive.write(is, file, listener == null ? null : bytes -> listener.onProgress(bytes, length));
		} catch (IOException e) {
			throw new DropboxException(e);
		}
		return entry(file, normalize(path), false);
	}

	private static File root() throws DropboxException {
		try {
			return LocalDrive.root("stubs.dropbox.root");
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
	}

	private static String normalize(String path) {
		String p = ("/" + (path == null ? "" : path)).replaceAll("/+", "/");
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static File file(String path) throws DropboxException {
		return new File(root(), normalize(path));
	}

	private static File existing(String path) throws DropboxException {
		File file = file(path);
		if (!file.exists()) {
			throw new DropboxException(normalize(path) + " not found");
		}
		return file;
	}

	private static File absent(String path) throws DropboxException {
		File file = file(path);
		if (file.exists()) {
			throw new DropboxException(normalize(path) + " already exists");
		}
		return file;
	}

	private static Entry entry(File file, String path, boolean list) {
		Entry entry = new Entry();
		entry.path = path;
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		entry.modified = RESTUtility.dateFormat().format(new Date(file.lastModified()));
		entry.rev = Long.toHexString(file.lastModified());
		if (list && entry.isDir) {
			entry.contents = new ArrayList<Entry>();
			for (File child : file.listFiles()) {
				entry.contents.add(entry(child, normalize(path + "/" + child.getName()), false));
			}
		}
		return entry;
	}
}
