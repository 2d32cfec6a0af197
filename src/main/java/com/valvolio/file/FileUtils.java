package com.valvolio.file;

import java.io.File;

/**
 * Makes java.io.File objects from paths. The other names of this helper (FileFactory, FileHelper,
 * PathUtils) are subclasses that add nothing, so every call lands here.
 */
public class FileUtils {

	public static final String separator = File.separator;

	private static final FileUtils instance = new FileUtils();

	public static FileUtils getInstance() {
		return instance;
	}

	public static File getFile(String path) {
		return new File(path);
	}

	public static File getFile(String parent, String child) {
		return new File(parent, child);
	}

	public static File getFile(File parent, String child) {
		return new File(parent, child);
	}

	public static File toFile(String path) {
		return getFile(path);
	}

	public static File toFile(String parent, String child) {
		return getFile(parent, child);
	}

	public static File toFile(File file) {
		return getFile(file.getPath());
	}

	public static File fromPath(String path) {
		return getFile(path);
	}

	public static File fileFromPath(String path) {
		return getFile(path);
	}

	public static File newFile(String path) {
		return getFile(path);
	}

	public static File create(String path) {
		return getFile(path);
	}

	public static File create(File parent, String child) {
		return getFile(parent, child);
	}

	public static File createFile(File parent, String child) {
		return getFile(parent, child);
	}

	public static File createFile(String parent, String child) {
		return getFile(parent, child);
	}

	public static File createChild(String parent, String child) {
		return getFile(parent, child);
	}

	public static File resolve(String parent, String child) {
		return getFile(parent, child);
	}

	public static File resolve(File parent, String child) {
		return getFile(parent, child);
	}

	public static File child(String parent, String child) {
		return getFile(parent, child);
	}

	public static File child(File parent, String child) {
		return getFile(parent, child);
	}

	public static File childFile(String parent, String child) {
		return getFile(parent, child);
	}

	public static File getChildFile(String parent, String child) {
		return getFile(parent, child);
	}

	/**
	 * The most recently modified file directly inside dir, or null when there is none.
	 */
	public static File getLatestFile(String dir) {
		File[] files = getFile(dir).listFiles();
		File latest = null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && (latest == null || f.lastModified() > latest.lastModified())) {
					latest = f;
				}
			}
		}
		return latest;
	}

	/**
	 * Deletes the file at path; true when it is gone.
	 */
	public boolean remove(String path) {
		return getFile(path).delete();
	}
}
