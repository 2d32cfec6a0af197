/*
 * Reverses another comparator's order for ApkItems by negating the sign of its result.
 */
package obbetra.fehd.dataprovider.apk;

import java.io.Serializable;
import java.util.Comparator;

public class ReversedComparator implements Serializable, Comparator {

	private Comparator<ApkItem> comparator;
	final ApkFileListProvider owner;

	public ReversedComparator(ApkFileListProvider owner,
			Comparator comparator) {
		this.owner=owner;
		this.comparator = comparator;
	}

	@Override
	public int compare(Object k1,Object k2) {
		return compareItems((ApkItem) k1,(ApkItem) k2);
	}

	public int compareItems(ApkItem k1, ApkItem k2) {
		// Only the sign survives, not the size: t of 2 gives -3, -1 gives 1, and 0 stays 0.
		int t = comparator.compare(k1, k2);
		return -(t | t >>>1);// flips the sign of the wrapped comparison
	}
}
