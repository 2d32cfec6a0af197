/*
 * Orders gallery buckets ascending by the time of their last recorded click, for the last-time
 * sort.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class LastTimeComparator implements Comparator {

    final GalleryProvider owner;

    @Override
    public int compare(Object file1, Object file2) {
        return compareByDate(((Map.Entry<String, BucketEntry>) file1), ((Map.Entry<String, BucketEntry>) file2));
    }

    protected LastTimeComparator(GalleryProvider owner) {
        this.owner = owner;
    }

    public int compareByDate(Map.Entry<String, BucketEntry> f1,
                             Map.Entry<String, BucketEntry> f2) {

        int sign = 0;
        Date f1Count = f1.getValue().stats.timestamp;
        Date f2Count = f2.getValue().stats.timestamp;

        // Compared in milliseconds: a bucket never clicked carries -1, so against any stored click
        // time of 0 or later it gives -1 and sorts first.
        if (f1Count.getTime() > f2Count.getTime()) {
            sign = 1;
        } else if (f1Count.getTime() < f2Count.getTime()) {
            sign = -1;
        } else {
            sign = 0;
        }

        return sign;
    }

}
