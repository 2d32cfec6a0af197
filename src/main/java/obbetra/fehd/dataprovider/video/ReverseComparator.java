/*
 * Wraps another bucket comparator and inverts its order; VideoListProvider uses it when the sort
 * direction is 1.
 */
package obbetra.fehd.dataprovider.video;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public class ReverseComparator implements Serializable, Comparator<Map.Entry<String, VideoBucket>> {
	final VideoListProvider owner;
	private Comparator<Map.Entry<String, VideoBucket>> delegate;

	public ReverseComparator(VideoListProvider owner, Comparator<Map.Entry<String, VideoBucket>> comp) {
		this.owner = owner;
		delegate = comp;
	}

	@Override
	public int compare(Map.Entry<String, VideoBucket> d1, Map.Entry<String, VideoBucket> d2) {
		// Unlike plain negation, this form also handles Integer.MIN_VALUE. For example, -5 gives
		// -5 | 0x7FFFFFFD = -1, negated to 1, and 3 gives 3 | 1 = 3, negated to -3.
		int i = delegate.compare(d1, d2);
		// flips the sign of the delegate's result
		return -(i | (i >>> 1));
	}

}
