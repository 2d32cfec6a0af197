/*
 * Orders download tasks by file extension, then by full name, for DownloadProvider's type sort.
 */
package obbetra.fehd.dataprovider.download;

import java.util.Comparator;

import com.valvolio.downloader.DownloadTask;

import obbetra.fehd.helper.FileUtils;

public class TypeComparator implements Comparator {
    final DownloadProvider provider;

    @Override
    public int compare(Object o1, Object o2) {
        return compareByType((DownloadTask) o1, (DownloadTask) o2);
    }

    protected TypeComparator(DownloadProvider provider) {
        super();
        this.provider = provider;
    }

    // Compare extensions first; if they are the same, compare the full
    // file names.
    public int compareByType(DownloadTask task1, DownloadTask task2) {
        int retVal;

        // Either task being null gives -1.
        if (task1 == null || task2 == null) {
            return -1;
        }

        String e1 = FileUtils.getExtension(task1.getFileName());
        String e2 = FileUtils.getExtension(task2.getFileName());

        // getExtension must return non-null for both names, since compareTo is called on e1 with
        // e2 as its argument.
        retVal = (e1).compareTo(e2);

        // With equal extensions, 'a.txt' sorts before 'b.txt'.
        if (retVal == 0) {
            // compare on full file name
            retVal = task1.getFileName().compareTo(task2.getFileName());
        }
        return retVal;

    }
}
