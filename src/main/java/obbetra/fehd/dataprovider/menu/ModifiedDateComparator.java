/*
 * Orders VfsFile entries by last-modified time. Folders are placed after files when the provider's
 * sort direction is 1 and before files otherwise.
 */
package obbetra.fehd.dataprovider.menu;

import java.util.Comparator;
import java.util.Date;

public class ModifiedDateComparator implements Comparator {


    final CachedFileProvider provider;

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((VfsFile) o1, (VfsFile) o2);
    }

    protected ModifiedDateComparator(CachedFileProvider provider) {
        this.provider = provider;
    }

    public int compareByDate(VfsFile f1, VfsFile f2) {

        if (provider.getSortDirection() == 1) {
            if (f1.isFolder() && f2.isFile()) {
                // f1 在 f2 后面
                return 1;
            } else if (f1.isFile() && f2.isFolder()) {
                // f1 在 f2 前面
                return -1;
            }
        } else {
            if (f1.isFolder() && f2.isFile()) {
                return -1;
            } else if (f1.isFile() && f2.isFolder()) {
                return 1;
            }
        }
        // Reached for two folders, two files, or entries that are neither. Detached or unreadable
        // entries report 0, so they sort as the oldest. Comparing Date objects gives the same
        // order as comparing the longs.
        long v1 = f1.getLastModified();
        long v2 = f2.getLastModified();
        return new Date(v1).compareTo(new Date(v2));
    }

}
