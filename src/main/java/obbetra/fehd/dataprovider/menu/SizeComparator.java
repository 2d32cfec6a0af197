/*
 * Orders VfsFile entries by content size in bytes, with folders placed after files when the
 * provider's sort direction is 1 and before them otherwise.
 */
package obbetra.fehd.dataprovider.menu;

import java.util.Comparator;

public class SizeComparator implements Comparator {

	final CachedFileProvider provider;

	@Override
	public int compare(Object o1, Object o2) {
	    return compareBySize((VfsFile) o1, (VfsFile) o2);
	}

    protected SizeComparator(CachedFileProvider provider) {
        this.provider = provider;
    }
	
	
    public int compareBySize(VfsFile f1, VfsFile f2) {
        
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
        

        
        // getSize gives 0 for a detached entry and -1 when the size cannot be read, so unreadable
        // entries sort below empty ones.
        final long a = f1.getSize();
        final long b = f2.getSize();
        if (a == b) {
            return 0;
        } else {
            // Comparing explicitly instead of subtracting avoids int overflow on large long
            // differences.
            return a > b ? 1 : -1;
        }
    }

}
