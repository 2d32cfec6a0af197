/*
 * Orders gallery buckets alphabetically by key, ignoring case, but uses the mapped display label
 * for known folder names.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.Comparator;
import java.util.Map;

public class NameComparator implements Comparator {

    final GalleryProvider owner;

    @Override
    public int compare(Object file1, Object file2) {
        return compareByName(((Map.Entry<String, BucketEntry>) file1), ((Map.Entry<String, BucketEntry>) file2));
    }

    public NameComparator(GalleryProvider owner) {
        this.owner = owner;
    }

    public int compareByName(Map.Entry<String, BucketEntry> bucket1, Map.Entry<String, BucketEntry> bucket2) {
        String str1 = bucket1.getKey().toLowerCase();
        String str2 = bucket2.getKey().toLowerCase();
        // A mapped label replaces the lowercase key as it is, so it compares case-sensitively
        // against lowercased keys; "Download" is turned into its localized label before comparing.
        if (GalleryProvider.displayNames.keySet().contains(str1))
            str1 = GalleryProvider.displayNames.get(str1);

        if (GalleryProvider.displayNames.keySet().contains(str2))
            str2 = GalleryProvider.displayNames.get(str2);
        return str1.compareTo(str2);
    }

}
