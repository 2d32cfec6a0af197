/*
 * Orders file entries case-insensitively by the text field selected by a sort key: title, artist,
 * album or display name. Constructing it also writes the key into the owning provider's sortType,
 * which MusicProvider and MusicRenderer read to choose labels.
 */
package obbetra.fehd.dataprovider.music;

import java.util.Comparator;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;

public class MusicNameComparator implements Comparator {
    final MusicProvider owner;
    private int sortKey;

    @Override
    public int compare(Object object, Object object1) {
        return compareField((FileEntry) object, (FileEntry) object1);
    }

    public MusicNameComparator(MusicProvider musicProvider, int key) {
        owner = musicProvider;
        sortKey = key;
        musicProvider.sortType = key;
    }

    public int compareField(FileEntry f1, FileEntry f2) {
        MusicFile mf1 = null;
        MusicFile mf2 = null;
        String field1 = "";
        String field2 = "";
        // Only a MusicFile first argument enables the casts; the second is assumed to be a
        // MusicFile too.
        if (f1 instanceof MusicFile) {
            mf1 = (MusicFile) f1;
            mf2 = (MusicFile) f2;
        }
        try {
            // A key matching none of the branches leaves both fields empty, so every pair compares
            // equal.
            if (sortKey == R.string.sort_by_song) {
                field1 = mf1.getTitle();
                field2 = mf2.getTitle();
            } else if (sortKey == R.string.sort_by_songer) {
                field1 = mf1.getArtist();
                field2 = mf2.getArtist();
            } else if (sortKey == R.string.sort_by_album) {
                field1 = mf1.getAlbum();
                field2 = mf2.getAlbum();
            } else if (sortKey == R.string.sort_by_name) {
                field1 = mf1.getName();
                field2 = mf2.getName();
            }
        } catch (Exception e) {
            field1 = mf1.getName();
            field2 = mf2.getName();
        }
        // A null field sorts before any non-null field.
        if (field1 == null || field2 == null) {
            return field1 == null ? (field2 == null ? 0 : -1) : 1;
        }
        // For example "beta" and "Alpha" compare as "beta" and "alpha", giving a positive result.
        return field1.toLowerCase().compareTo(field2.toLowerCase());
    }
}
