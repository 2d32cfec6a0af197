/*
 * Reverses another ApplicationInfo comparator by negating its result, so InstalledAppProvider can
 * sort in descending order on any sort field.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;
import java.util.Comparator;

public class ReverseAppComparator implements Serializable, Comparator {
	private Comparator<ApplicationInfo> comparator;
	final InstalledAppProvider owner;
	
	@Override
	public int compare(Object first, Object second){
		return compareByReverse((ApplicationInfo) first, (ApplicationInfo) second);
	}

	public ReverseAppComparator(InstalledAppProvider provider, Comparator comparator){
		this.owner = provider;
		this.comparator = comparator;
	}

	public int compareByReverse(ApplicationInfo app1, ApplicationInfo app2){
		int res = this.comparator.compare(app1, app2);
		// keeps the sign while avoiding overflow when negating Integer.MIN_VALUE
		res |= res >>> 1;

		// Example: 1 becomes -1. -1 has all bits set, stays -1 after the OR and negates to 1.
		// Integer.MIN_VALUE becomes -1073741824 and negates to a positive value.
		return -res;
	}
}
