/*
 * Orders video buckets by their stored visit count, ascending, so a bucket with count 2 sorts
 * before one with 7; a bucket never recorded in VideoCacheDb carries 0.
 */
package obbetra.fehd.dataprovider.video;

import java.util.Comparator;
import java.util.Map;

public class CountComparator implements Comparator<Map.Entry<String, VideoBucket>> {
	final VideoListProvider owner;

	protected CountComparator(VideoListProvider owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Map.Entry<String, VideoBucket> e1, Map.Entry<String, VideoBucket> e2) {
		int c1 = e1.getValue().stamp.count;
		int c2 = e2.getValue().stamp.count;
		return (c1 > c2) ? 1 : ((c1 < c2) ? -1 : 0);
	}

}
