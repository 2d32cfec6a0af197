/*
 * Orders QuickSendFile entries by file name, ignoring letter case, for QuickSendProvider's name
 * sort field.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.util.Comparator;

/**
 * Used to sort a list of entries by name
 */
public class NameComparator implements Comparator {

    final QuickSendProvider owner;

    @Override
    public int compare(Object object1, Object object2) {
        return compareByName((QuickSendFile) object1, (QuickSendFile) object2);
    }

    protected NameComparator(QuickSendProvider owner) {
        super();
        this.owner = owner;
    }

    /**
     * Names are lowercased before comparing, so "b.txt" and "B.txt" compare equal (0) and "a.txt"
     * sorts before "B.txt"; a null name throws NullPointerException.
     */
    public int compareByName(QuickSendFile object1, QuickSendFile object2) {
        String name1 = object1.getName().toLowerCase();
        String name2 = object2.getName().toLowerCase();
        return name1.compareTo(name2);
    }
}
