/*
 * Orders QuickSendFile entries by the long that getSize returns, which QuickSendFile fills from
 * its info's date value; QuickSendProvider creates it for the receive-time sort field and sorts
 * its files with it.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.util.Comparator;
import java.util.Date;

/**
 * Used to sort a list of entries by date
 */
public class DateComparator implements Comparator {
    final QuickSendProvider owner;

    @Override
    public int compare(Object object1, Object object2) {
        return compareByDate((QuickSendFile) object1, (QuickSendFile) object2);
    }

    protected DateComparator(QuickSendProvider owner) {
        super();
        this.owner = owner;
    }

    /**
     * Wrapping both longs in Date and comparing gives the same order as comparing the longs; a
     * file with no date yields 0 and sorts first, e.g. 0 before 1000.
     */
    public int compareByDate(QuickSendFile object1, QuickSendFile object2) {
        long date1 = object1.getSize();
        long date2 = object2.getSize();
        Date d1 = new Date(date1);
        Date d2 = new Date(date2);

        return d1.compareTo(d2);
    }
}
