/*
 * Orders QuickSendFileItems by byte size, smallest first.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.util.Comparator;

public class SizeComparator implements Comparator {
final QuickSendProvider provider;
	
@Override
public int compare(Object obj1, Object obj2) {
	return compareBySize((QuickSendFileItem) obj1, (QuickSendFileItem) obj2);
}

protected SizeComparator(QuickSendProvider provider) {
	this.provider = provider;
}


public int compareBySize(QuickSendFileItem item1, QuickSendFileItem item2) {

	// On QuickSendFileItem, getLastModified returns the parsed byte size. Comparing the values
	// rather than subtracting them keeps large longs from overflowing the int result.
	long size1 = item1.getLastModified();
	long size2 = item2.getLastModified();
	if (size1 == size2) {
		return 0;
	} else {
		return size1 > size2 ? 1 : -1;
	}
}
}
