/*
 * Puts the all-videos bucket first and the YouTube bucket next. The rest are ordered by visit
 * count ascending, then by last-visit time ascending, then by name in reverse case-insensitive
 * order. Both labels are read from the lister's string resources on every comparison.
 */
package obbetra.fehd.dataprovider.video;

import java.util.Comparator;
import java.util.Map;

import obbetra.fehd.R;

public class SmartComparator implements Comparator<Map.Entry<String, VideoBucket>> {
	final VideoListProvider owner;

	public SmartComparator(VideoListProvider owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Map.Entry<String, VideoBucket> e1, Map.Entry<String, VideoBucket> e2) {
		String allVideo = owner.lister.getString(R.string.all_video);
		String youtube = owner.lister.getString(R.string.video_youtube);
		int r = 0;
		if (e1.getKey().equals(allVideo) && e2.getKey().equals(youtube)) {
			r = -1;
		} else if (e1.getKey().equals(youtube) && e1.getKey().equals(allVideo)) {
			r = 1;
		} else if (e1.getKey().equals(allVideo)) {
			r = -1;
		} else if (e2.getKey().equals(allVideo)) {
			r = 1;
		} else if (e1.getKey().equals(youtube)) {
			r = -1;
		} else if (e2.getKey().equals(youtube)) {
			r = 1;
		} else {

			// For example, counts 3 and 5 put the 3 first; at equal counts the earlier date comes
			// first; at equal dates "zoo" precedes "apple".
			StampedId s1 = e1.getValue().stamp;
			StampedId s2 = e2.getValue().stamp;
			if (s1.count > s2.count) {
				return 1;
			} else if (s1.count < s2.count) {
				return -1;
			}

			if (s1.modifiedDate.getTime() > s2.modifiedDate.getTime()) {
				return 1;
			} else if (s1.modifiedDate.getTime() < s2.modifiedDate.getTime()) {
				return -1;
			}

			r = e2.getKey().toLowerCase().compareTo(e1.getKey().toLowerCase());
		}

		return r;

	}
}
