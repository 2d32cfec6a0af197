package obbetra.fehd.dataprovider.quicksend;

import java.io.Serializable;
import java.util.Comparator;

/**
 * provides a reverse ordering comparator.
 * 
 */

public class ReverseComparator implements Serializable, Comparator {

	private Comparator<QuickSendFile> delegate;

	final QuickSendProvider owner;

	@Override
	public int compare(Object object1, Object object2) {
		// Both objects must be QuickSendFile, or the cast throws ClassCastException.
		return compareReversed((QuickSendFile) object1,
				(QuickSendFile) object2);
	}

	public ReverseComparator(QuickSendProvider owner, Comparator delegate) {
		super();
		this.owner = owner;
		this.delegate = delegate;
	}

	/**
	 * Compare two QuickSendFile using the delegate comparator into the
	 * opposite direction.
	 * 
	 * @param object1
	 * @param object2
	 * @return
	 */
	public int compareReversed(QuickSendFile object1, QuickSendFile object2) {
		// OR-ing in x >>> 1 keeps the sign and makes a nonzero value nonzero. This avoids negating
		// Integer.MIN_VALUE. For example, 1 gives -1, -1 gives 1, and 0 stays 0.
		int x = delegate.compare(object1, object2);

		// invert to get the reverse ordering
		return -(x | x >>> 1);
	}

}
