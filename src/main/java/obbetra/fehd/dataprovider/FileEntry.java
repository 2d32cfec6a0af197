/*
 * Abstract file entry. It covers names and paths, existence, deletion, renaming, access checks,
 * child listing, streams, its provider and parent, and size, time and archive, local and writable
 * flags. EntryPartSource sends one as an upload part through getLength, getName and
 * openInputStream.
 */
package obbetra.fehd.dataprovider;

import java.io.InputStream;
import java.io.OutputStream;

public interface FileEntry {

	public String getName();

	public String getFullPath();

	public String getParentPath();

	/** Returns 1 for a directory. */
	public int getType();

	public long getLength();

	public boolean exists();

	public boolean delete();

	public boolean renameTo(String method);

	public boolean checkAccess(String method, int size);

	public FileEntry[] listChildren();

	public InputStream openInputStream();

	public OutputStream openOutputStream();

	public FileDataProvider getProvider();

	public FileEntry getParent();

	public FileEntry resolveChild(FileEntry parent, String fullPath);

	public long getLastModified();

	public boolean isArchive();

	public boolean isLocal();

	public long getSize();

	public boolean isWritable();

}
