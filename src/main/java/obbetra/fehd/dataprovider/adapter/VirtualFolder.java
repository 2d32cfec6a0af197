/*
 * In-memory FileEntry that presents a fixed list of entries under one name, with no backing file.
 * Its path is "/" plus the name, and it reports that it exists, has type 1 and is an archive.
 * Every I/O or mutating call returns null or false. Listing returns the held children, and the
 * provider is borrowed from the first child.
 */
package obbetra.fehd.dataprovider.adapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;

public class VirtualFolder implements FileEntry
{
	private List<FileEntry> children;
	private String name;

	public VirtualFolder(List<FileEntry> children, String name)
	{
		this.children = children;
		this.name = name;
	}

	@Override
	public InputStream openInputStream()
	{
		return null;
	}

	@Override
	public OutputStream openOutputStream()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getParentPath()
	{
		// For the name "music", both getParentPath and getFullPath give "/music".
		return "/" + name;
	}

	@Override
	public boolean delete()
	{
		return false;
	}

	@Override
	public boolean renameTo(String access)
	{
		return false;
	}

	@Override
	public boolean checkAccess(String access, int gid)
	{
		return false;
	}

	@Override
	public boolean exists()
	{
		return true;
	}

	@Override
	public int getType()
	{
		// Type 1 places this entry ahead of type-0 entries in the comparators of this package.
		return 1;
	}

	@Override
	public long getLastModified()
	{
		return 0;
	}

	@Override
	public long getSize()
	{
		return 0;
	}

	@Override
	public long getLength()
	{
		return 0;
	}

	@Override
	public boolean isArchive()
	{
		return true;
	}

	@Override
	public boolean isWritable()
	{
		return false;
	}

	@Override
	public String getFullPath()
	{
		return getParentPath();
	}

	@Override
	public FileEntry[] listChildren()
	{
		// Copies the list into a new array, so changing the array does not alter this folder's
		// list.
		FileEntry[] children = new FileEntry[this.children.size()];
		return this.children.toArray(children);
	}

	@Override
	public FileEntry resolveChild(FileEntry current, String childPath)
	{
		return null;
	}

	@Override
	public FileEntry getParent()
	{
		return null;
	}

	@Override
	public FileDataProvider getProvider()
	{
		// Requires at least one child: with an empty list, get(0) throws
		// IndexOutOfBoundsException.
		return children.get(0).getProvider();
	}

	@Override
	public boolean isLocal()
	{
		return false;
	}

}
