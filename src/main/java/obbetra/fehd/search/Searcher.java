/*
 * Common contract for file search backends: search by name under an entry or by extensions, plus
 * indexing, root, filter and open/close hooks that an implementation may leave empty.
 */
package obbetra.fehd.search;

import java.io.File;
import java.util.List;

import obbetra.fehd.dataprovider.FileEntry;

public interface Searcher {

    public List<FileEntry> searchByName(FileEntry currentEntry,
            String charSequence);

    public List<FileEntry> searchByExtensions(String[] extensions);

    public void open();

    public void indexDirectory(File file);

    public void setRoot(String root);

    public void setFilter(String key, String value);

    public void close();
}
