/*
 * Orders video buckets by last recorded visit time, ascending; unrecorded buckets carry Date(-1)
 * from VideoListProvider, so they sort before any recorded time.
 */
package obbetra.fehd.dataprovider.video;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class TimeComparator implements Comparator<Map.Entry<String, VideoBucket>> {
	final VideoListProvider owner;

	protected TimeComparator(VideoListProvider owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Map.Entry<String, VideoBucket> e1, Map.Entry<String, VideoBucket> e2) {
		Date c1 = e1.getValue().stamp.modifiedDate;
		Date c2 = e2.getValue().stamp.modifiedDate;
		return (c1.getTime() > c2.getTime()) ? 1 : ((c1.getTime() < c2.getTime()) ? -1 : 0);
	}

}
