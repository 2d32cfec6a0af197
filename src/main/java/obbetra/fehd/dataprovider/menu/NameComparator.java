/*
 * Orders VfsFile entries by case-insensitive name, with folders placed after files when the
 * provider's sort direction is 1 and before them otherwise.
 */
package obbetra.fehd.dataprovider.menu;

import java.util.Comparator;

public class NameComparator implements Comparator {

	final CachedFileProvider provider;

	@Override
	public int compare(Object o1, Object o2) {
	    return compareByName((VfsFile) o1, (VfsFile) o2);
	}

	protected NameComparator(CachedFileProvider provider) {
		this.provider = provider;
	}


    public int compareByName(VfsFile f1, VfsFile f2) {
        
        if (provider.getSortDirection() == 1) {
            if (f1.isFolder() && f2.isFile()) {
                return 1;
            } else if (f1.isFile() && f2.isFolder()) {
                return -1;
            }
        } else {
            if (f1.isFolder() && f2.isFile()) {
                return -1;
            } else if (f1.isFile() && f2.isFolder()) {
                return 1;
            }
        }
        
        // Lower-casing makes "B" and "a" compare as "b" and "a", so "a" comes first. Detached
        // entries have the empty name and sort ahead of any named entry.
        return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
    }

}
