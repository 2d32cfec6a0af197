/*
 * Inverts the order given by a wrapped QuickSendFileItem comparator.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.io.Serializable;
import java.util.Comparator;

public class ReverseComparator implements Serializable, Comparator {
	final QuickSendProvider provider;
	private Comparator<QuickSendFileItem> delegate;

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareReversed((QuickSendFileItem) obj1,
				(QuickSendFileItem) obj2);

	}

	public ReverseComparator(QuickSendProvider provider, Comparator comparator) {

		this.provider = provider;
		delegate = comparator;
	}

	public int compareReversed(QuickSendFileItem item1, QuickSendFileItem item2) {

		int result = delegate.compare(item1, item2);

		// Flips the sign without overflow: 1 gives -1, -1 gives 1, 5 gives -7, 0 stays 0, and
		// Integer.MIN_VALUE becomes positive.
		return -(result | result >>> 1);
	}
}
