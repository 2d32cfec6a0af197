/*
 * Orders video buckets by how many files they hold, ascending; the all-videos bucket holds every
 * file, so it never sorts before another bucket unless the order is reversed.
 */
package obbetra.fehd.dataprovider.video;

import java.util.Comparator;
import java.util.Map;

public class VideoCountComparator implements Comparator<Map.Entry<String, VideoBucket>> {
	final VideoListProvider owner;

	protected VideoCountComparator(VideoListProvider owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Map.Entry<String, VideoBucket> e1, Map.Entry<String, VideoBucket> e2) {
		int c1 = e1.getValue().entries.size();
		int c2 = e2.getValue().entries.size();
		return c1 == c2 ? 0 : (c1 > c2 ? 1 : -1);
	}

}
