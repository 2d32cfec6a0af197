/*
 * Orders QuickSendFile entries by download state first, then by getSize with the largest value
 * first; QuickSendProvider uses it for put_not_read_file_first and for unknown sort fields.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.util.Comparator;
import java.util.Date;

/**
 * Used to sort a list of entries by download state, newest first within the
 * same state
 */
public class StatusDateComparator implements Comparator {

	final QuickSendProvider owner;

	@Override
	public int compare(Object object1, Object object2) {
		return compareByStatusDate((QuickSendFile) object1,
				(QuickSendFile) object2);
	}

	protected StatusDateComparator(QuickSendProvider owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Different states are ordered by subtraction, so ID_NONE (0) comes before ID_SELECTED (1)
	 * since 0 - 1 = -1. Equal states compare d2 to d1, so larger values come first, e.g. 2000
	 * before 1000.
	 */
	public int compareByStatusDate(QuickSendFile object1, QuickSendFile object2) {
		int rs;

		if (object1.getDownload() == object2.getDownload()) {
			long date1 = object1.getSize();
			long date2 = object2.getSize();
			Date d1 = new Date(date1);
			Date d2 = new Date(date2);

			rs = d2.compareTo(d1);
		} else {
			rs = object1.getDownload() - object2.getDownload();
		}

		return rs;
	}
}
