/*
 * Orders download tasks by the timestamp from getDownloadedTime; DownloadProvider uses it for the
 * last-modified sort and for any sort field it doesn't recognise.
 */
package obbetra.fehd.dataprovider.download;

import java.util.Comparator;
import java.util.Date;

import com.valvolio.downloader.DownloadTask;

public class DateComparator implements Comparator {
    final DownloadProvider provider;

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((DownloadTask) o1, (DownloadTask) o2);
    }

    protected DateComparator(DownloadProvider provider) {
        super();
        this.provider = provider;
    }

    public int compareByDate(DownloadTask task1, DownloadTask task2) {
        int retVal = -1;

        // A null on either side yields -1 whatever the argument order, so a null task is never
        // reported as equal to another.
        if (task1 == null || task2 == null) {
            return retVal;
        }

        long date1 = task1.getDownloadedTime();
        long date2 = task2.getDownloadedTime();

        retVal = new Date(date1).compareTo(new Date(date2));
        return retVal;
    }
}
