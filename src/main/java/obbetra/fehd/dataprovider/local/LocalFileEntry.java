/*
 * Adapts one java.io File to the FileEntry interface for LocalFileDataProvider, delegating type,
 * listing, streams, rename and delete to that file. Every child or parent entry it creates keeps
 * the same owner, which is what getProvider reports.
 */
package obbetra.fehd.dataprovider.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.valvolio.file.FileFactory;
import com.valvolio.file.FileSink;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.PathUtils;

class LocalFileEntry implements FileEntry {
	final LocalFileDataProvider owner;
	private File file;

	protected LocalFileEntry(LocalFileDataProvider owner, String parentFile) {
		this.owner = owner;
		this.file = FileFactory.toFile(parentFile);
	}

	public LocalFileEntry(LocalFileDataProvider owner, File file) {
		this.owner = owner;
		this.file = FileFactory.toFile(file);
	}

	@Override
	public InputStream openInputStream() {
		// A missing or unopenable file prints the trace and returns null, so callers must check
		// for null; openOutputStream behaves the same way.
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(this.file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fileInputStream;
	}

	@Override
	public OutputStream openOutputStream() {
		FileSink fileOutputStream = null;
		try {
			fileOutputStream = new FileSink(this.file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fileOutputStream;
	}

	@Override
	public boolean delete() {
		return this.file.delete();
	}

	@Override
	public boolean renameTo(String newPath) {
		File f = FileFactory.toFile(newPath);
		return this.file.renameTo(f);
	}

	@Override
	public boolean checkAccess(String fileName, int how) {
		boolean b = false;
		// fileName is resolved inside this entry's path. Mode 0 creates an empty file, mode 1 a
		// directory, and any other mode returns false without touching the disk.
		File f = FileFactory.toFile(getFullPath(), fileName);
		switch (how) {

		default:
			break;
		case 0:
			try {
				f.createNewFile();
				b = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			b = f.mkdir();
			break;
		}
		return b;
	}

	@Override
	public int getType() {
		// Anything that is not a directory, including a path that does not exist, counts as type
		// 0.
		return this.file.isDirectory() ? 1 : 0;
	}

	@Override
	public FileEntry[] listChildren() {
		FileEntry[] children = null;
		// listFiles returns null for a non-directory or a read error, and this method then returns
		// null too; LocalFileDataProvider.loadEntries turns that into -1.
		File[] files = this.file.listFiles();
		if (files != null) {
			children = new FileEntry[files.length];
			for (int i = 0; i < files.length; i++) {
				children[i] = new LocalFileEntry(this.owner, files[i]);
			}
		}
		return children;
	}

	@Override
	public String getName() {
		return this.file.getName();
	}

	@Override
	public String getParentPath() {
		return this.file.getPath();
	}

	@Override
	public boolean exists() {
		return this.file.exists();
	}

	@Override
	public FileEntry resolveChild(FileEntry root, String subPath) {
		// Joining with a slash would double it at the root: root / with sub etc gives /etc, while
		// root /sdcard gives /sdcard/etc.
		if (root.getFullPath().equals("/"))
			return new LocalFileEntry(this.owner, FileFactory.toFile("/" + subPath));
		return new LocalFileEntry(this.owner, FileFactory.toFile(root.getFullPath() + "/" + subPath));
	}

	@Override
	public FileDataProvider getProvider() {
		return this.owner;
	}

	@Override
	public long getLastModified() {
		return this.file.length();
	}

	@Override
	public long getSize() {
		return this.file.lastModified();
	}

	@Override
	public long getLength() {
		return this.file.length();
	}

	@Override
	public String getFullPath() {
		return this.file.getPath();
	}

	@Override
	public boolean isArchive() {
		return this.file != null;
	}

	@Override
	public boolean isWritable() {
		return this.file.mkdir();
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public FileEntry getParent() {
		return getType() == 1 ? new LocalFileEntry(this.owner, this.file.getParentFile())
				: new LocalFileEntry(this.owner, FileFactory.toFile(PathUtils.getParentPath(file.getPath())));
	}

}
