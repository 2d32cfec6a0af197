/*
 * Inverts another comparator's order; DownloadProvider uses it when the sort direction is 1.
 */
package obbetra.fehd.dataprovider.download;

import java.io.Serializable;
import java.util.Comparator;

import com.valvolio.downloader.DownloadTask;

public class ReverseComparator implements Serializable, Comparator {
    final DownloadProvider provider;

    @Override
    public int compare(Object o1, Object o2) {
        return compareReversed((DownloadTask) o1, (DownloadTask) o2);
    }

    public ReverseComparator(DownloadProvider provider, Comparator delegate) {
        super();
        this.provider = provider;
        this.delegate = delegate;
    }

    public int compareReversed(DownloadTask task1, DownloadTask task2) {
        int value = delegate.compare(task1, task2);
        // OR-ing in the shifted value keeps the sign and any non-zero value non-zero, so negation
        // reverses the order; it also turns Integer.MIN_VALUE into -2^30, whose negation doesn't
        // overflow. For example, 2 becomes 3, then -3.
        value |= value >>> 1;
        return -value;
    }

    private Comparator<DownloadTask> delegate;
}
