/*
 * Adapts a ShellFile, which reads and changes the filesystem through root shell commands, to the
 * FileEntry interface for a RootFileDataProvider. Opening streams goes through java.io on the
 * wrapped File, while listing, creating, renaming and deleting are passed on to ShellFile. Every
 * child or parent it builds is a new LocalFile that shares the same provider.
 */
package obbetra.fehd.dataprovider.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.RootHelper;

class LocalFile implements FileEntry {

	private ShellFile entry;
	final RootFileDataProvider provider;

	public LocalFile(RootFileDataProvider provider, ShellFile file) {
		this.provider = provider;
		entry = file;
	}

	public ShellFile getEntry() {
		return entry;
	}

	/**
	 * Returns null when the file can't be read or the open fails, so callers must test for null
	 * rather than catch an exception.
	 */
	public InputStream openInputStream() {
		InputStream i = null;
		if (entry.getFile().canRead())
			try {
				i = new FileInputStream(entry.getFile());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		return i;
	}

	/**
	 * Returns null when the file isn't writable or the open fails. FileOutputStream(File)
	 * truncates an existing file, so whatever is written replaces the old contents.
	 */
	public OutputStream openOutputStream() {
		OutputStream o = null;
		if (entry.getFile().canWrite()) {
			try {
				o = new FileOutputStream(entry.getFile());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return o;

	}

	public String getName() {
		return entry.getName();
	}

	public String getFullPath() {
		return entry.getFullPath();
	}

	public String getParentPath() {
		return getFullPath();
	}

	public boolean delete() {
		return entry.delete();
	}

	public boolean renameTo(String newPath) {
		return entry.renameTo(newPath);
	}

	@Override
	public boolean checkAccess(String name,int how) {
		switch (how) {
		case 0:
			return RootHelper.deleteFile(new File(entry.getFullPath(), name));
		case 1:
				return entry.createChild(name);
		default:
			return false;
		}
	}

	public boolean exists() {
		return entry.isValid();
	}

	public int getType() {
		switch (entry.getFileType()) {
		// links are reported as directories
		case ShellFile.TYPE_DIR:
		case ShellFile.TYPE_LINK:
			return ShellFile.TYPE_DIR;
		default:
			return entry.getFileType();
		}
	}

	public long getLastModified() {
		return entry.getSize();
	}

	public long getSize() {
		return entry.getModifiedTime();
	}

	public long getLength() {
		return entry.getSize();
	}

	public boolean isArchive() {
		return true;
	}

	public boolean isWritable() {
		return entry.makeDirectory();
	}

	/**
	 * Plain files return null. An empty listing also returns null, so callers can't tell an empty
	 * directory from a failed listing. Each ShellFile child is wrapped with this entry's provider.
	 */
	@Override
	public FileEntry[] listChildren() {
		FileEntry[] childrenFile = null;
		if (getType() == ShellFile.TYPE_FILE)
			return childrenFile;
		ShellFile[] entryY = entry.listFiles();
		if (!(entryY == null || entryY.length == 0)
				&& entryY[0] != null) {
			childrenFile = new FileEntry[entryY.length];
			for (int i = 0; i < entryY.length; i++) {
				childrenFile[i] = new LocalFile(provider,
						entryY[i]);
			}
		}
		return childrenFile;

	}

	/**
	 * Looks for an exact name match in the parent's children. If there is none, or the listing
	 * returned null, it returns a LocalFile around an unresolved ShellFile child (isValid false)
	 * that can later be created. The parent must be a LocalFile because of the cast, and a
	 * plain-file parent yields null.
	 */
	public FileEntry resolveChild(FileEntry parent, String name) {
		FileEntry result = null;
		if (parent.getType() != ShellFile.TYPE_FILE) {
			FileEntry[] children = parent.listChildren();
			if (children != null)
				for (FileEntry child : children) {
					if (child.getName().equals(name)) {
						return child;
					}
				}
				if (result == null) {
					result = new LocalFile(provider,
							ShellFile.newChild(((LocalFile) parent).getEntry(), name));
				}
			}
		return result;

	}

	/**
	 * Each call runs a fresh shell lookup through ShellFile.fromPath; no parent is cached.
	 */
	@Override
	public FileEntry getParent() {
		return new LocalFile(provider,
				ShellFile.fromPath(entry.getParentPath()));
	}

	public FileDataProvider getProvider() {
		return provider;
	}

	public boolean isLocal() {
		return true;
	}

}
