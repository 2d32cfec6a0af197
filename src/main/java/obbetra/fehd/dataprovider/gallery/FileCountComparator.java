/*
 * Orders gallery buckets ascending by how many images they hold, for the picture-count sort.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.Comparator;
import java.util.Map;

import obbetra.fehd.FeApp;

public class FileCountComparator implements Comparator {

    final GalleryProvider owner;

    @Override
    public int compare(Object file1, Object file2) {
        return compareByFileCount(((Map.Entry<String, BucketEntry>) file1), ((Map.Entry<String, BucketEntry>) file2));
    }

    protected FileCountComparator(GalleryProvider owner) {
        this.owner = owner;
    }

    public int compareByFileCount(Map.Entry<String, BucketEntry> f1, Map.Entry<String, BucketEntry> f2) {
        int sign = 0;
        int f1Count = f1.getValue().files.size();
        int f2Count = f2.getValue().files.size();

        // Bucket id 88 is the weixin bucket, whose list holds only the null placeholder from its
        // constructor, so its size is replaced by the count kept in the settings.
        if (f1.getValue().bucketId.equals("88")) {
            f1Count = FeApp.getSettings().getWeixinImgCount();
        }
        if (f2.getValue().bucketId.equals("88")) {
            f2Count = FeApp.getSettings().getWeixinImgCount();
        }

        // Example: 12 files against 5 gives 1, so the larger bucket sorts later unless the
        // comparator is wrapped in ReversedComparator.
        if (f1Count == f2Count) {
            sign = 0;
        } else if (f1Count > f2Count) {
            sign = 1;
        } else {
            sign = -1;
        }

        return sign;
    }

}
