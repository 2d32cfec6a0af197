/*
 * Orders download tasks by file name without regard to case, for DownloadProvider's name sort.
 */
package obbetra.fehd.dataprovider.download;

import java.util.Comparator;

import com.valvolio.downloader.DownloadTask;

public class NameComparator implements Comparator {
    final DownloadProvider provider;

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((DownloadTask) o1, (DownloadTask) o2);
    }

    public NameComparator(DownloadProvider provider) {
        super();
        this.provider = provider;
    }

    /**
     * compare 2 tasks name, ignoring case.
     * 
     * @return >=0: task1 follow task2; <0: task1 head task2.
     */
    public int compareByName(DownloadTask task1, DownloadTask task2) {
        if (task1 == null || task2 == null) {
            return -1;
        }
        // Lower-casing both names makes 'B.apk' sort after 'a.txt', which a plain compareTo would
        // put first.
        return task1.getFileName().toLowerCase()
                .compareTo(task2.getFileName().toLowerCase());
    }
}
