/*
 * Orders file entries by the value each returns from getSize, which on MusicFile is the file's
 * last-modified time in milliseconds, so older files sort first.
 */
package obbetra.fehd.dataprovider.music;

import java.util.Comparator;
import java.util.Date;

import obbetra.fehd.dataprovider.FileEntry;

class MusicDateComparator implements Comparator {
    final MusicProvider owner;

    @Override
    public int compare(Object object, Object object1) {
        return compareDate((FileEntry) object, (FileEntry) object1);
    }

    MusicDateComparator(MusicProvider musicProvider) {
        owner = musicProvider;
    }

    public int compareDate(FileEntry f1, FileEntry f2) {
        if ((f1 != null) && (f2 != null)) {
            long date1 = f1.getSize();
            long date2 = f2.getSize();
            return new Date(date1).compareTo(new Date(date2));
        } else {
            // Returns -1 whenever either entry is null, even when both are.
            return -1;
        }
    }

}
