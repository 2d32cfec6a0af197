/*
 * Orders QuickSendFileItems by file extension, as returned by FileUtils.getExtension.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.util.Comparator;

import obbetra.fehd.helper.FileUtils;

public class TypeComparator implements Comparator {
final QuickSendProvider provider;
	
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByType((QuickSendFileItem) obj1, (QuickSendFileItem) obj2);
	}
	protected TypeComparator(QuickSendProvider provider) {
		this.provider = provider;
	}
	
	public int compareByType(QuickSendFileItem item1, QuickSendFileItem item2) {

		String name1 = FileUtils.getExtension(item1.getName());
		String name2 = FileUtils.getExtension(item2.getName());

		// Extensions are compared with String.compareTo and must not be null. Equal extensions
		// give 0, and because Collections.sort is stable, those items keep their earlier order.
		return name1.compareTo(name2);

	}
}
