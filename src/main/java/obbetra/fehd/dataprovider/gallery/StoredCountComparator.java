/*
 * Orders gallery buckets ascending by their stored click count, for the goto-count sort.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.Comparator;
import java.util.Map;

public class StoredCountComparator implements Comparator {

    final GalleryProvider owner;

    @Override
    public int compare(Object file1, Object file2) {
        return compareByCount(((Map.Entry<String, BucketEntry>) file1), ((Map.Entry<String, BucketEntry>) file2));
    }

    protected StoredCountComparator(GalleryProvider owner) {
        this.owner = owner;
    }

    public int compareByCount(Map.Entry<String, BucketEntry> f1, Map.Entry<String, BucketEntry> f2) {
         int sign = 0;
    	 // position holds the click count loaded from BucketSortStore, and a bucket never clicked
    	 // has 0; for example, 3 against 0 gives 1.
    	 int f1Count = f1.getValue().stats.position;
    	 int f2Count = f2.getValue().stats.position;
    	 
    	 if(f1Count>f2Count){
    		 sign = 1;
         }else if(f1Count<f2Count){
        	 sign = -1;
         }else{
        	 sign = 0; 
         }
    	 
    	return sign;
    }
    

}
