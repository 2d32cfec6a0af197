/*
 * Resolves entries from an object, a path or a position, and gives the root. EntryLookup uses
 * getEntryByPath.
 */
package obbetra.fehd.dataprovider;

public interface EntryResolver extends NameLookup{

	FileEntry resolveEntry(Object object);

	FileEntry getRoot();

	public FileEntry getEntryByPath(String path);

	public FileEntry getEntryAt(int pos);
}
