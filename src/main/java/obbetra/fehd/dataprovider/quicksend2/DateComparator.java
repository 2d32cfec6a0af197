/*
 * Orders QuickSendFileItems by send time, newest first.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator {
	final QuickSendProvider provider;
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByDate((QuickSendFileItem) obj1, (QuickSendFileItem) obj2);
	}
	protected DateComparator(QuickSendProvider provider) {
		this.provider = provider;
	}
	
	public int compareByDate(QuickSendFileItem item1, QuickSendFileItem item2) {
		
		
		// On QuickSendFileItem, getSize returns the send time, not the byte count.
		long date1 = item1.getSize();
		long date2 = item2.getSize();
		
		Date dt1 = new Date(date1);
		Date dt2 = new Date(date2);
		
		// The operands are reversed to sort descending: times 200 and 100 give a positive result,
		// so 200 comes first.
		return dt2.compareTo(dt1);
		
	}

}
