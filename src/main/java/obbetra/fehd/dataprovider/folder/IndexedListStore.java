/*
 * Holds entry lists keyed by an integer index and swaps one entry for another inside the list at a
 * given index, either an explicit one or the selected one. A replacement removes the old entry and
 * appends the new one at the end, so the new entry does not take the old one's position. Nothing
 * happens when no list is stored under the index.
 */
package obbetra.fehd.dataprovider.folder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obbetra.fehd.dataprovider.FileEntry;

public class IndexedListStore {

    private Map<Integer,List<FileEntry>> itemsByIndex = new HashMap<>();
    /**
     * -1 means no selection, and replaceAtSelected skips the replacement in that case.
     */
    private int selectedIndex = -1;

    public void replaceAtSelected(FileEntry newEntry, FileEntry oldEntry) {
        if (selectedIndex != -1)
            replaceItemAt(selectedIndex, newEntry, oldEntry);
    }

    public void replaceItemAt(int i, FileEntry newEntry, FileEntry oldEntry) {
        List<FileEntry> items = itemsByIndex.get(i);
        if (items != null) {
            items.remove(oldEntry);
            items.add(newEntry);
        }
    }
}
