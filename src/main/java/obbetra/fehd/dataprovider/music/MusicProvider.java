/*
 * Loads audio files from the Android media store into an in-memory list of MusicFile entries and
 * serves them to the file list UI. load parses a category string, reload queries the store for
 * that category, and onDataChanged sorts the list with a comparator chosen from the current sort
 * field. The shared items list, category, filterValue and sortType fields are read by
 * MusicRenderer to build titles, labels and icons. Click handlers either return the chosen file in
 * pick mode or open it, and long-click marks a row as selected.
 */
package obbetra.fehd.dataprovider.music;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.file.FileUtils;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.adapter.VirtualFolder;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxMenuHandler;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.FileActions;

public class MusicProvider extends BaseListProvider implements SelectableProvider, EntryResolver, Marker {

    public static Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Columns read per row by queryMedia; genre queries pass a null projection instead and get all
     * columns.
     */
    private static String[] PROJECTION = new String[]{MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_RINGTONE};
    /**
     * Never reassigned here, so `initHosts` always installs `FileActions`.
     */
    static boolean useLegacyList = false;
    /**
     * Replaced by a fresh list each time reload finds storage and queries; null until the first
     * query runs.
     */
    public List<FileEntry> items;
    private String selection = null;
    /**
     * Holds a sort string resource id, or -1 before any comparator is built; set by getComparator
     * and by MusicNameComparator's constructor.
     */
    public int sortType = -1;
    /**
     * String resource id naming the category, used both as the query switch key and as the title
     * text.
     */
    public int category = 0;
    /**
     * Artist, album or genre name parsed from the category string; set only by the fe:audio branch
     * of load.
     */
    public String filterValue = null;
    /**
     * Genre id used only when category is genre_music.
     */
    private long genreId = -1L;

    public MusicProvider(FileListFragment<?> lister, ListItemSpec item) {
        super(lister, (BaseFileAdapter) item);
        initHosts();
    }

    @Override
    public int load(String cat, BrowserCallback callback) {

        // Format: "fe:audio/<category>_<value>", genres append "&<genreId>"
        if (cat != null && cat.startsWith("fe:audio/")) {
            // Category is the digits between the first "/" and the first "_":
            // "fe:audio/123_Beatles" gives category 123 and filterValue "Beatles"; for a
            // genre_music category, a string ending "_Rock&7" gives genreId 7 and filterValue
            // "Rock".
            String c = cat.substring(cat.indexOf("/") + 1, cat.indexOf("_"));
            if (Integer.parseInt(c) == R.string.genre_music) {
                genreId = Long.valueOf(cat.substring(cat.lastIndexOf("&") + 1));
                filterValue = cat.substring(cat.lastIndexOf("_") + 1, cat.lastIndexOf("&"));
            } else {
                filterValue = cat.substring(cat.lastIndexOf("_") + 1);
            }
            category = Integer.parseInt(c);
        } else {
            // A plain numeric string selects the category alone; filterValue and genreId keep
            // whatever load set before, and a null or non-numeric string throws
            // NumberFormatException.
            category = Integer.parseInt(cat);
        }
        // Reload runs before counting, so the return value is the size of the freshly queried
        // list, or 0 when it is null or empty.
        reload(lister);
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    private void initHosts() {
        // The search list becomes the tab host and FileActions the action host, since
        // useLegacyList stays false.
        FileSearchList mFileSearchList = new FileSearchList(getLister(), this);
        setTabHost(mFileSearchList);
        setActionHost(new FileActions(this, false));
        if (!useLegacyList) {
            setActionHost(new FileActions(this, false));
        } else {
            setActionHost(new SafeBoxMenuHandler(this));
        }
    }

    public void reload(Activity activity) {
        // Queries when external storage is mounted or AppUtils reports storage available;
        // otherwise items keeps its previous list.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            queryMedia(activity);
        } else if (AppUtils.isStorageAvailable()) {
            queryMedia(activity);
        }
    }

    private void queryMedia(Activity activity) {
        Cursor cursor = null;
        // The list is replaced before querying, so a failed query leaves an empty or partly filled
        // list rather than the old one.
        this.items = new ArrayList<FileEntry>();
        try {

            if (category != R.string.genre_music) {
                // Categories with no case here leave selection as the previous query set it.
                switch (category) {
                    case R.string.all_music:
                        selection = null;
                        break;
                    case R.string.recording:
                        // Recordings are non-music rows that carry no ringtone, alarm or
                        // notification flag.
                        selection = MediaStore.Audio.Media.IS_MUSIC + "==0 and "
                                + MediaStore.Audio.Media.IS_NOTIFICATION + " is null and "
                                + MediaStore.Audio.Media.IS_RINGTONE + " is null and "
                                + MediaStore.Audio.Media.IS_ALARM + " is null";
                        break;
                    case R.string.singer_music:
                        // Single quotes are doubled for the SQL literal, so "It's" becomes
                        // 'It''s'; a null filterValue becomes the text "null".
                        selection = MediaStore.Audio.Media.IS_MUSIC + "==1 and "
                                + " " + MediaStore.Audio.Media.ARTIST + " = '"
                                + String.valueOf(filterValue).replace("'", "''")
                                + "'";
                        break;
                    case R.string.album_music:
                        selection = MediaStore.Audio.Media.IS_MUSIC + "==1 and "
                                + " " + MediaStore.Audio.Media.ALBUM + " = '"
                                + String.valueOf(filterValue).replace("'", "''") + "'";
                        break;

                    case R.string.ringtones:
                        selection = MediaStore.Audio.Media.IS_RINGTONE + "!=0 or "
                                + MediaStore.Audio.Media.IS_ALARM + "!=0 or "
                                + MediaStore.Audio.Media.IS_NOTIFICATION + " !=0";
                        break;
                }
                cursor = AppUtils.query(activity, AUDIO_URI, PROJECTION, selection, null, null);
            } else {
                // Genre members come from their own content URI keyed by genreId rather than a
                // selection on the audio table.
                Uri mediaUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
                cursor = AppUtils.query(lister, mediaUri, null, null, null, null);
            }

            // Iterates exactly getCount rows from the first one, advancing once per pass.
            cursor.moveToFirst();
            int len = cursor.getCount();
            for (int i = 0; i < len; i++) {
                String data = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                String displayName = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                String title = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                int duration = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                long id = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));

                File file = FileUtils.newFile(data);
                // Rows whose DATA path no longer exists on disk are skipped, so the list can be
                // shorter than the cursor.
                if (file != null && file.exists()) {
                    MusicFile df = new MusicFile(this, file, displayName,
                            title, artist, album, duration, id);
                    if (df != null) {
                        this.items.add(df);
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Counts are stored only for the recording and ringtones categories and only when at
            // least one file was found, so an empty result keeps the last stored count.
            if (this.items.size() > 0) {
                SettingsStore as = FeApp.getSettings();
                switch (category) {
                    case R.string.recording:
                        as.setMicRecordingCount(this.items.size());
                        break;
                    case R.string.ringtones:
                        as.setMicRingtonesCount(this.items.size());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public void onDataChanged() {
        try {
            Comparator<FileEntry> comparator = getComparator();
            if (comparator != null) {
                // Sets the standard JDK property that selects the legacy merge sort, which, unlike
                // TimSort, does not throw when a comparator breaks the Comparator contract.
                System.setProperty("java.util.Arrays.useLegacyMergeSort",
                        "true");
                // Direction 1 wraps the comparator in ReverseComparator for descending order; any
                // exception leaves the list in its current order.
                if (getSortDirection() == 1)
                    Collections.sort(this.items, new ReverseComparator(this,
                            comparator));
                else
                    Collections.sort(this.items, comparator);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Comparator<FileEntry> getComparator() {
        Comparator<FileEntry> comparator = null;
        // Song, artist, album and name keys share MusicNameComparator, whose constructor records
        // sortType; date and size set sortType here; any other field falls back to name order.
        int field = this.getSortField();
        if ((field == R.string.sort_by_song)
                || (field == R.string.sort_by_songer)
                || (field == R.string.sort_by_album)
                || (field == R.string.sort_by_name)) {
            comparator = new MusicNameComparator(this, field);
        } else if (field == R.string.sort_by_last_modify) {
            sortType = R.string.sort_by_last_modify;
            comparator = new MusicDateComparator(this);
        } else if (field == R.string.sort_by_size) {
            sortType = R.string.sort_by_size;
            comparator = new MusicSizeComparator(this);
        } else {
            comparator = new MusicNameComparator(this, R.string.sort_by_name);
        }
        return comparator;
    }

    @Override
    public int getProviderType() {
        return 90;
    }

    @Override
    public List<String> getItemNames() {
        List<String> list = new ArrayList<String>();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                list.add(this.items.get(i).getName());
            }
        }
        return list;
    }

    @Override
    public String getItemName(int position) {
        try {
            if (this.items.size() > 0) {
                MusicFile musicFile = (MusicFile) this.items.get(position);
                // The row label follows sortType: title for song order, display name for name
                // order, and getName otherwise.
                if (sortType == R.string.sort_by_song) {
                    return musicFile.getTitle();
                } else if (sortType == R.string.sort_by_name) {
                    return musicFile.getDisplayName();
                } else if (this.items.size() > 0)
                    return this.items.get(position).getName();
            }
        } catch (Exception e) {

        }
        // Empty string for an empty list or when the lookup throws, for example on an out-of-range
        // position.
        return "";
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> l, View v, int position,
                                   long id) {
        CheckedTextView checkedTextView = null;
        // Mode 1 uses a different checkbox id in the row layout.
        if (getMode() == 1) {
            checkedTextView = (CheckedTextView) v.findViewById(R.id.ctv_sel);
        } else {
            checkedTextView = (CheckedTextView) v.findViewById(R.id.ctv_select);
        }
        // Only selects: an already checked row stays checked, and returning true consumes the long
        // click.
        if (!checkedTextView.isChecked()) {
            this.setItemSelected(position, true);
            checkedTextView.toggle();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        String path = getNameAt(position);
        FileEntry mp = this.items
                .get(position);
        // In pick mode the file is returned to the caller and the screen closes instead of opening
        // the file.
        if (getLister().isPickMode()) {
            getLister().returnFileResult(FileUtils.newFile(mp.getFullPath()));
            getLister().finish();
        } else {
            obbetra.fehd.helper.FileUtils.openFileSmart(LocalFileDataProvider.fromPath(path), getLister());
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public String getNameAt(int position) {
        // Positions at or past the end give an empty string.
        if (items != null && position < items.size()) {
            return items.get(position).getFullPath();
        }
        return "";
    }

    public File getFile(int position) {
        File file = null;
        // Null when the position is out of range or the entry has no path.
        if ((items != null) && (position < items.size())) {
            String path = items.get(position).getFullPath();
            if (path != null) {
                file = FileUtils.newFile(path);
            }
        }
        return file;
    }

    @Override
    public Set<Object> getSelectedItems() {
        Set<Integer> positions = getSelectedPositions();
        Set<Object> entries = new HashSet<Object>();
        // Out-of-range positions map to null, and the set holds at most one null.
        for (Integer i : positions) {
            entries.add(getEntryAt(i));
        }
        return entries;
    }

    @Override
    public Object getItem(int position) {
        // The position must be valid whenever the list is non-empty; an empty list gives null.
        return items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public FileEntry getEntryByPath(String path) {
        // Linear scan returning the first entry with an equal full path, or null; items must be
        // non-null.
        for (FileEntry fe : items) {
            if (fe.getFullPath().equals(path)) {
                return fe;
            }
        }
        return null;
    }

    @Override
    public FileEntry getEntryAt(int position) {
        return items.size() > 0 && items.size() > position ? items.get(position) : null;
    }

    @Override
    public FileEntry resolveEntry(Object path) {
        // Expects the argument to already be a FileEntry.
        return (FileEntry) path;
    }

    @Override
    public FileEntry getRoot() {
        // Wraps the items list as a virtual folder named MUSIC.
        return new VirtualFolder(items, "MUSIC");
    }

    public String getArtist(int position) {
        // Casts, so every entry must be a MusicFile; MusicRenderer uses this and getAlbum for
        // secondary text.
        MusicFile audioData = (MusicFile) items.get(position);
        return audioData.getArtist();
    }

    public String getAlbum(int position) {
        MusicFile audioData = (MusicFile) items.get(position);
        return audioData.getAlbum();
    }
}
