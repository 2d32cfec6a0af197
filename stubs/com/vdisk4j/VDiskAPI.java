/*
 * Stands in for com.vdisk4j.VDiskAPI, the Sina VDisk client (not on Maven Central). The drive is a
 * local folder: the system property "stubs.vdisk.root" names it. An item's id is its path under
 * the folder ("/docs/a.txt"), and "0" is the root. Listing, download, copy, rename, folder making
 * and delete work on the files; a failing call answers false or null. Upload goes by HTTP to the
 * host that getUploadRetStrings names, and a local folder has no such host. The client this stands
 * in for built the app's own VDiskFile entries; to compile on its own, this one makes them by
 * reflection, through their 13-argument constructor (provider, name, path id, parent id, created,
 * modified, size, thumbnail, hash, parent path, revision, folder, shared).
 */
package com.vdisk4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import localdrive.LocalDrive;

public class VDiskAPI {

	private static final String ENTRY_CLASS = "obbetra.fehd.dataprovider.cloud.vdisk.VDiskFile";

	private String token;

	public void getToken(String tokenKey, String tokenSecret, String appKey, String appSecret,
			String userName) {
		token = tokenKey;
	}

	public boolean isTokenNull() {
		return token == null;
	}

	/** The id of the folder at path. */
	public String getDirId(String path) {
		String id = normalize(path);
		return "/".equals(id) ? "0" : id;
	}

	/** The entries of the folder at path; null when it can't be read. */
	public <T> List<T> getListFiles(Object provider, String path) {
		try {
			String folder = normalize(path);
			String[] names = file(folder).list();
			if (names == null) {
				return null;
			}
			List<T> entries = new ArrayList<T>();
			for (String name : names) {
				entries.add(this.<T>entry(provider, Class.forName(ENTRY_CLASS), folder, name));
			}
			return entries;
		} catch (Exception e) {
			return null;
		}
	}

	/** The entry called name in the folder parent; null when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T getFile(Object provider, T parent, String name) {
		try {
			String folder = normalize(parentPath(parent));
			if (!new File(file(folder), name).exists()) {
				return null;
			}
			return entry(provider, parent.getClass(), folder, name);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean createFolder(String parentPath, String name) {
		try {
			File folder = new File(file(normalize(parentPath)), name);
			return !folder.exists() && folder.mkdirs();
		} catch (IOException e) {
			return false;
		}
	}

	public boolean delete(String pathId, boolean isFolder) {
		try {
			File file = file(pathId);
			return file.exists() && LocalDrive.delete(file);
		} catch (IOException e) {
			return false;
		}
	}

	public boolean rename(String pathId, String newName, boolean isFolder) {
		try {
			File file = file(pathId);
			File renamed = new File(file.getParentFile(), newName);
			return !renamed.exists() && file.renameTo(renamed);
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies the item into the folder with the id toDirId, under the given name. */
	public boolean copy(String pathId, String toDirId, String name) {
		try {
			File copy = new File(file(toDirId), name);
			if (copy.exists()) {
				return false;
			}
			LocalDrive.copy(file(pathId), copy);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The file's content; null when it can't be read. */
	public InputStream download(String pathId) {
		try {
			return new FileInputStream(file(pathId));
		} catch (IOException e) {
			return null;
		}
	}

	/** The upload host's URL base, token and log id: a local folder has no upload host. */
	public String[] getUploadRetStrings(boolean cover) {
		throw new UnsupportedOperationException(
				"no upload host: this VDisk stand-in keeps its files in a local folder");
	}

	private static String normalize(String path) {
		String p = ("/" + (path == null ? "" : path)).replaceAll("/+", "/");
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static File file(String pathId) throws IOException {
		if (pathId.isEmpty()) {
			throw new IOException("no item has an empty id");
		}
		return new File(LocalDrive.root("stubs.vdisk.root"), "0".equals(pathId) ? "/" : pathId);
	}

	/** The path of a folder entry: its parent path and name, as its getParentPath, getName give. */
	private static String parentPath(Object folder) throws Exception {
		return folder.getClass().getMethod("getParentPath").invoke(folder) + "/"
				+ folder.getClass().getMethod("getName").invoke(folder);
	}

	@SuppressWarnings("unchecked")
	private <T> T entry(Object provider, Class<?> type, String folder, String name)
			throws Exception {
		File file = new File(file(folder), name);
		String id = normalize(folder + "/" + name);
		for (Constructor<?> constructor : type.getConstructors()) {
			if (constructor.getParameterTypes().length == 13) {
				return (T) constructor.newInstance(provider, name, id, getDirId(folder),
						String.valueOf(file.lastModified()), String.valueOf(file.lastModified()),
						String.valueOf(file.isDirectory() ? 0 : file.length()), "", "", folder,
						Long.toHexString(file.lastModified()), file.isDirectory(), true);
			}
		}
		throw new NoSuchMethodException(type + ": no 13-argument constructor");
	}
}
