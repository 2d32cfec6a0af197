/*
 * Wraps one of the gallery comparators and negates its result, giving descending order when the
 * sort direction is 1.
 */
package obbetra.fehd.dataprovider.gallery;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public class ReversedComparator implements Serializable, Comparator {

    final GalleryProvider owner;
    private Comparator<Map.Entry<String, BucketEntry>> delegate;

    @Override
    public int compare(Object file1, Object file2) {
        return compareReversed(((Map.Entry<String, BucketEntry>) file1), ((Map.Entry<String, BucketEntry>) file2));
    }

    public ReversedComparator(GalleryProvider owner, @SuppressWarnings("rawtypes") Comparator delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public int compareReversed(Map.Entry<String, BucketEntry> f1, Map.Entry<String, BucketEntry> f2) {
        int val = delegate.compare(f1, f2);
        // OR-ing in val>>>1 keeps the sign and stops Integer.MIN_VALUE from negating to itself: 1
        // gives -1, -1 gives 1, 0 gives 0, and MIN_VALUE becomes positive.
        return -(val | (val >>> 1));
    }
}
