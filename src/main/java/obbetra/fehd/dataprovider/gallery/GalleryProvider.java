/*
 * Builds the gallery's bucket list from the MediaStore image table and handles sorting and clicks
 * on it. load calls loadBuckets, which reads stored click stats from BucketSortStore and uses
 * scanBuckets to group existing image files by bucket name, adding an all-pictures bucket and an
 * optional weixin bucket. It then replaces the static buckets list. onDataChanged sorts that list
 * with the comparator chosen by createComparator, and getItemNames must run afterwards so that
 * bucketNames, indexed by position in getItemName and onItemClick, follows the same order. The
 * static lists are shared by every instance and by GalleryCategoryRenderer.
 */
package obbetra.fehd.dataprovider.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class GalleryProvider extends BaseListProvider {

    /**
     * Static, so each new provider replaces the store for all instances; onItemClick writes clicks
     * through it.
     */
    private static BucketSortStore sortStore;

    public static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * DATA holds the file path, and bucket_display_name is the grouping key.
     */
    public static String[] projection = {"bucket_id", MediaStore.Images.ImageColumns.DATA, "bucket_display_name"};
    public static final Set<String> excludedFolders = new ExcludedFolderSet();

    //替换图库分类名称
    private static String allPicturesName = FileLister.getInstance().getString(R.string.all_picture);
    /**
     * Shared lowercase-name lookup, also used by the comparators and getItemName.
     */
    public static final Map<String, String> displayNames = new FolderDisplayNames();

    /**
     * The current buckets, in display order once sorted; GalleryCategoryRenderer reads it by
     * position. After a scan that finds anything, it is replaced rather than refilled.
     */
    public static List<Map.Entry<String,BucketEntry>> buckets=null;

    /**
     * The bucket keys in the same order as buckets, rebuilt in place by getItemNames.
     */
    private static List<String> bucketNames = new ArrayList<>();

    public static List<FileEntry> galleryItems = null;

    public GalleryProvider(FileListFragment<?> fragment, ListItemSpec spec, boolean useNew) {
        super(fragment, (BaseFileAdapter) spec);
        initStore(true);
    }

    public GalleryProvider(FileListFragment<?> fragment, ListItemSpec spec) {
        super(fragment, (BaseFileAdapter) spec);
        initStore(false);
    }

    /**
     * Sets PictureProvider's static loader flag and opens a fresh sort store. buckets is created
     * only while still null, so the last scan's list survives a new provider instance.
     */
    private void initStore(boolean useNew) {
        PictureProvider.useNewLoader = useNew;
        sortStore = new BucketSortStore(lister);

        if (buckets == null) {
            buckets = new ArrayList<Map.Entry<String, BucketEntry>>();
        }
    }

    @Override
    public int load(String dir, BrowserCallback callback) {
        // dir and callback are not read. Every call rescans and returns the bucket count, which is
        // 0 when nothing was found.
        loadBuckets(lister);
         return buckets.size();
     }

    @Override
    public int countMatches(String query, BrowserCallback callback, boolean recurse) {
        // A search rescans the whole gallery; the query is passed as the directory, which load
        // ignores.
        return load(query, callback);
    }

    private void loadBuckets(Activity activity) {


        // Cleared first so that a scan which finds nothing, or fails, leaves an empty list rather
        // than stale buckets.
        if (buckets != null) {
            buckets.clear();
        }

        Cursor newcursor =null;
        int i = 0;

        Map<String,BucketEntry> entries = new HashMap<>();
        // Stored click counts and times, keyed by bucket name, are loaded once and checked for
        // each row.
        Map<String,TimestampedPosition> queryMap = sortStore.loadBucketMap();
        try {
            // Mounted primary storage and extra storage both run the same MediaStore scan; with
            // neither, nothing is read and the list stays empty.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                i = scanBuckets(activity, newcursor, entries, queryMap, i);
            } else if (AppUtils.hasExtraStorage()) {
                i = scanBuckets(activity, newcursor, entries, queryMap, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (newcursor != null && !newcursor.isClosed()) {
                newcursor.close();
            }
            // The picture count is saved even after a failure, and then it is 0, because i is
            // assigned only when scanBuckets returns.
            FileLister.getInstance().settings.setPicCount(i);
            if (entries.size() > 0) {
                // HashMap order carries over, so the list is unsorted until onDataChanged runs.
                buckets = new ArrayList<>(entries.entrySet());
            }


        }
    }

    /**
     * Walks every image row and returns how many rows point to a file that exists on disk. Each
     * such file goes into its own bucket and into the all-pictures bucket but is counted once. The
     * cursor argument is overwritten with the query result and closed in the finally block.
     */
    private int scanBuckets(Activity activity, Cursor newcursor, Map<String, BucketEntry> entries, Map<String, TimestampedPosition> result, int i) {
        newcursor = AppUtils.queryCursor(activity, imageUri, projection,null, null, null);
        try {
        // moveToFirst before the count check lets the do-while read the first row before
        // advancing. With zero rows nothing is added, not even the weixin bucket.
        newcursor.moveToFirst();
        if (newcursor.getCount() > 0) {
            do {
                String path = newcursor.getString(newcursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String bucketname = newcursor.getString(newcursor.getColumnIndex("bucket_display_name"));
                String bucketid = newcursor.getString(newcursor.getColumnIndex("bucket_id"));
                // The default time is one millisecond before the epoch and the count is 0, so a
                // bucket with no stored row sorts as oldest and least visited.
                Date date = new Date(-1);

                // 处理系统默认相机目录,文件目录等
                if (excludedFolders.contains(bucketname)) {
                    // Renaming here merges the camera folders into one bucket. It also makes the
                    // stats lookup below use the merged name, which is the name onItemClick
                    // stores.
                    bucketname = activity.getString(R.string.pic_all_photos);
                }
                //获取存在分类中的数目和最新时间
                int number = 0;
                if (result != null && result.containsKey(bucketname)) {
                    number = result.get(bucketname).position;
                    date = result.get(bucketname).timestamp;
                }
                FileEntry file = LocalFileDataProvider.fromPath(path);
                // A row whose file is missing is skipped and adds to no count.
                if (file != null && file.exists()) {
                    i++;
                    if (entries.containsKey(bucketname)) {
                        entries.get(bucketname).addFile(file);
                    } else {
                        // The map key stays the raw bucket name, and only the BucketEntry label
                        // takes the display name found by lowercase match. A folder named Download
                        // is keyed as Download and labelled with the mapped label.
                        if (displayNames.containsKey(bucketname.toLowerCase())) {
                            entries.put(bucketname, new BucketEntry(bucketid, displayNames.get(bucketname.toLowerCase()), file, new TimestampedPosition(number, date)));
                        } else {
                            entries.put(bucketname, new BucketEntry(bucketid, bucketname, file, new TimestampedPosition(number, date)));
                        }
                    }
                    // 所有图片
                    if (entries.containsKey(allPicturesName)) {
                        entries.get(allPicturesName).addFile(file);
                    } else {
                        // With no stored row for all pictures, number and date still hold the
                        // values just read for this row's bucket. The aggregate therefore starts
                        // with the first scanned bucket's stats, and its id is that bucket's id.
                        if (result.containsKey(allPicturesName)) {
                            number = result.get(allPicturesName).position;
                            date = result.get(allPicturesName).timestamp;
                        }
                        BucketEntry bs = new BucketEntry(bucketid, allPicturesName, file, new TimestampedPosition(number, date));
                        entries.put(allPicturesName, bs);
                    }
                }
            } while (newcursor.moveToNext());

            // 微信图片
            if (AppUtils.getWeixinDir(lister) != null) {
                String weixinName = lister.getString(R.string.img_from_weixin);
                int number = 0;
                Date date = new Date(-1);
                if (result.containsKey(weixinName)) {
                    number = result.get(weixinName).position;
                    date = result.get(weixinName).timestamp;
                }
                BucketEntry bs = new BucketEntry("88", weixinName, null, new TimestampedPosition(number, date));
                entries.put(weixinName, bs);
            }
        }

        } finally {
            newcursor.close();
        }
        return i;
	}

	@Override
    public int getMode() {
        return 2;
    }


    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public int getProviderType() {
        return 13;
    }

    @Override
    public List<String> getItemNames() {

        // Rebuilt in place from buckets on each call, so it follows the latest sort, and callers
        // holding the list see later rebuilds.
        if (bucketNames != null) {
            bucketNames.clear();
        }

        for (int i = 0; i < buckets.size(); i++) {

            Map.Entry<String, BucketEntry> entry1 = buckets.get(i);
            String obj = entry1.getKey();
            bucketNames.add(obj);
        }

        return bucketNames;
    }

    @Override
    public String getItemName(int position) {
        String name = bucketNames.get(position);
        // Names are matched lowercase, so Screenshots and screenshots both map to the localized
        // screenshots label.
        return displayNames.containsKey(name.toLowerCase()) ? displayNames.get(name.toLowerCase()) : name;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the displayed order only after getItemNames has run following the last
        // sort.
        String dir = bucketNames.get(position);

        // Each click adds one to the bucket's stored count and records the current time, under the
        // same name scanBuckets looks up, so the count and time sorts reflect the click on the
        // next load.
        if (dir.equals(lister.getString(R.string.img_from_weixin))) {
            sortStore.incrementBucket(dir, new Date(
                    System.currentTimeMillis()), 1);
            // The weixin bucket opens by its fixed id "88", and other buckets open by their list
            // position as a string.
            AppController.open("88", 88);

        } else {
            // Excluded camera folder names are stored under the merged all-photos name, which is
            // the key scanBuckets uses for that bucket.
            dir = excludedFolders.contains(dir) ? lister.getString(R.string.pic_all_photos) : dir;
            //更新数据库中每个目录的记录
            sortStore.incrementBucket(dir, new Date(
                    System.currentTimeMillis()), 1);

            AppController.open(String.valueOf(position), 88);
        }
    }

    @Override
    public void onDataChanged() {
        // createComparator never returns null, so the list is always sorted; direction 1 reverses
        // the order through ReversedComparator.
        Comparator<Map.Entry<String,BucketEntry>> comparator = createComparator();
        if (comparator != null) {
            if (getSortDirection() == 1) {
                Collections.sort(buckets, new ReversedComparator(
                        this, comparator));
            } else {
                Collections.sort(buckets, comparator);
            }
        }
    }

    public Comparator<Map.Entry<String, BucketEntry>> createComparator() {

        Comparator<Map.Entry<String, BucketEntry>> comparator = null;

        // Each sort-field resource id picks its comparator, and an unknown field falls back to the
        // smart sort, like smart_sort itself.
        if (getSortField() == R.string.sort_by_name) {
            comparator = new NameComparator(this);

        } else if (getSortField() == R.string.pic_count_sort) {
            comparator = new FileCountComparator(this);

        } else if (getSortField() == R.string.goto_count) {
            comparator = new StoredCountComparator(this);

        } else if (getSortField() == R.string.last_time) {
            comparator = new LastTimeComparator(this);

        } else if (getSortField() == R.string.smart_sort) {
            comparator = new SmartSortComparator(this);

        } else {
            // 默认为智能排序
            comparator = new SmartSortComparator(this);
        }

        return comparator;
    }

}
