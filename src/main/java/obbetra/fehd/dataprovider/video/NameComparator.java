/*
 * Orders video buckets by key ignoring case, by lowercasing both keys, so "movies" equals "Movies"
 * and "apple" precedes "Beta".
 */
package obbetra.fehd.dataprovider.video;

import java.util.Comparator;
import java.util.Map;

public class NameComparator implements Comparator<Map.Entry<String, VideoBucket>> {
	final VideoListProvider owner;

	public NameComparator(VideoListProvider owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Map.Entry<String, VideoBucket> e1, Map.Entry<String, VideoBucket> e2) {
		return e1.getKey().toLowerCase().compareTo(e2.getKey().toLowerCase());
	}

}
