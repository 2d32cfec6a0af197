/*
 * Orders ApkItems by their extra label, ignoring case, and breaks ties by flags in ascending
 * order.
 */
package obbetra.fehd.dataprovider.apk;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

	final ApkFileListProvider owner;

	public AppNameComparator(ApkFileListProvider owner) {
		this.owner=owner;
		return;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((ApkItem) o1, (ApkItem) o2);
	}

	public int compareItems(ApkItem k1, ApkItem k2) {
		// An item that is null or lacks info sorts first, and k1 is checked before k2. Example:
		// "Maps" and "maps" tie on the label, so flags 3 and 5 give -1.
		int result = 1;
		if (k1 == null || k1.info == null) {
			result = -1;
		} else if (k2 == null || k2.info == null) {
			result = 1;
		} else if (k1.info.getExtra().toLowerCase()
				.compareTo(k2.info.getExtra().toLowerCase()) == 0) {
			int flag1 = k1.info.getFlags();
			int flag2 = k2.info.getFlags();
			if (flag1 == flag2) {
				result = 0;
			} else if (flag1 <= flag2) {
				result = -1;
			} else {
				result = 1;
			}
		} else {
			result = k1.info.getExtra().toLowerCase()
					.compareTo(k2.info.getExtra().toLowerCase());
		}
		return result;
	}
}
