/*
 * Orders QuickSendFileItems alphabetically by file name, ignoring case.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.util.Comparator;

public class NameComparator implements Comparator {
	final QuickSendProvider provider;
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByName((QuickSendFileItem) obj1, (QuickSendFileItem) obj2);
	}
	protected NameComparator(QuickSendProvider provider) {
		this.provider = provider;
	}

	public int compareByName(QuickSendFileItem item1, QuickSendFileItem item2) {

		// Lowercasing first makes "Beta" sort after "alpha"; names must not be null.
		String name1 = item1.getName().toLowerCase();
		String name2 = item2.getName().toLowerCase();

		return name1.compareTo(name2);
	}
}
