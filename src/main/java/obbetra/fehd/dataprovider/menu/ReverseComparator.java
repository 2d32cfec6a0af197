/*
 * Wraps another VfsFile comparator and flips the sign of each of its results, so the wrapped order
 * is reversed.
 */
package obbetra.fehd.dataprovider.menu;

import java.io.Serializable;
import java.util.Comparator;

public class ReverseComparator implements Serializable, Comparator {

	final CachedFileProvider provider;

	@Override
	public int compare(Object o1, Object o2) {
		return compareReversed((VfsFile) o1, (VfsFile) o2);
	}

	private Comparator<VfsFile> c;

	public ReverseComparator(CachedFileProvider provider, Comparator c) {
		this.provider = provider;
		this.c = c;
	}

	public int compareReversed(VfsFile o1, VfsFile o2) {
		int diff = c.compare(o1, o2);

		// OR-ing in diff>>>1 keeps the sign but turns Integer.MIN_VALUE into -1073741824 before
		// negation, so the result is 1073741824 rather than an overflowed MIN_VALUE; 0 stays 0.
		return -(diff | (diff >>> 1));

	}

}
