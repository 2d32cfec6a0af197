/*
 * Orders file entries by getLength, which on MusicFile is the file length in bytes, smallest
 * first.
 */
package obbetra.fehd.dataprovider.music;

import java.util.Comparator;

import obbetra.fehd.dataprovider.FileEntry;

public class MusicSizeComparator implements Comparator{
    final MusicProvider owner;
    @Override
    public int compare(Object object, Object object1) {
        return compareSize((FileEntry)object, (FileEntry)object1);
    }

    protected MusicSizeComparator(MusicProvider musicProvider) {
        owner = musicProvider;
    }

    public int compareSize(FileEntry f1, FileEntry f2) {
        long size1 = f1.getLength();
        long size2 = f2.getLength();

        // Compares rather than subtracts, so large length differences cannot overflow an int
        // result; both entries must be non-null.
        if (size1 != size2) {
            return size1 > size2 ? 1 : -1;
        }

        return 0;
    }
}
