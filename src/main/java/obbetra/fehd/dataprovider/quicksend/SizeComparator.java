/*
 * Orders QuickSendFile entries by the length parsed from their size string, for
 * QuickSendProvider's size sort field.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.util.Comparator;

/**
 * Used to sort a list of entries by size
 */
public class SizeComparator implements Comparator {

    final QuickSendProvider owner;

    @Override
    public int compare(Object object1, Object object2) {
        return compareBySize((QuickSendFile) object1, (QuickSendFile) object2);
    }

    protected SizeComparator(QuickSendProvider owner) {
        super();
        this.owner = owner;
    }

    /**
     * Returns only -1, 0 or 1, e.g. 2048 against 512 gives 1; a missing or empty size counts as 0.
     */
    public int compareBySize(QuickSendFile object1, QuickSendFile object2) {
        long size1 = object1.getLength();
        long size2 = object2.getLength();
        return (size1 == size2) ? 0 : (size1 > size2) ? 1 : -1;
    }
}
