/*
 * Orders download tasks by total size, smallest first, for DownloadProvider's size sort.
 */
package obbetra.fehd.dataprovider.download;

import java.util.Comparator;

import com.valvolio.downloader.DownloadTask;

public class SizeComparator implements Comparator {
    final DownloadProvider provider;

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySize((DownloadTask) o1, (DownloadTask) o2);
    }

    protected SizeComparator(DownloadProvider provider) {
        super();
        this.provider = provider;
    }

    public int compareBySize(DownloadTask task1, DownloadTask task2) {
        int retVal = -1;

        // Either task being null gives -1.
        if (task1 == null || task2 == null) {
            return retVal;
        }

        long size1 = task1.getTotalSize();
        long size2 = task2.getTotalSize();
        // Explicit branches return -1, 0 or 1; subtracting the long sizes and casting to int could
        // flip the sign for large differences.
        if (size1 == size2)
            retVal = 0;
        else if (size1 > size2)
            retVal = 1;
        else
            retVal = -1;

        return retVal;
    }
}
