/*
 * Lists video folders from the MediaStore. Each load groups every existing video file by bucket
 * display name, adds it to an extra all-videos bucket as well, and stamps each bucket with the
 * visit count and time saved in VideoCacheDb. The buckets live in the static bucketEntries, which
 * onDataChanged sorts in place using the comparator chosen by the sort field. getItemNames then
 * copies the keys in that order into the static bucketNames, which item lookups and clicks index,
 * so it must run after each load or sort for positions to match.
 */
package obbetra.fehd.dataprovider.video;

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

public class VideoListProvider extends BaseListProvider {
	/**
	 * Static and replaced by every constructor, so all instances write through the most recently
	 * created database holder.
	 */
	private static VideoCacheDb cacheDb;
	public static final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	public static String[] columns = new String[] { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.BUCKET_DISPLAY_NAME };
	/**
	 * Shared by all instances and read directly by LocalVideoAdapter.
	 */
	public static List<Map.Entry<String, VideoBucket>> bucketEntries = null;
	private static List<String> bucketNames = new ArrayList<String>();
	/**
	 * Read once through FileLister.getInstance() when the class is initialized.
	 */
	private static String allVideoLabel = FileLister.getInstance().getString(R.string.all_video);

	public VideoListProvider(FileListFragment<?> fragment, ListItemSpec itemSpec, boolean legacyMode) {
		// The boolean argument only selects this overload; legacy mode is turned on whatever its
		// value.
		super(fragment, (BaseFileAdapter) itemSpec);
		setLegacyMode(true);
	}

	public VideoListProvider(FileListFragment<?> fragment, ListItemSpec itemSpec) {
		super(fragment, (BaseFileAdapter) itemSpec);
		setLegacyMode(false);
	}

	private void setLegacyMode(boolean v) {
		VideoBucketProvider.legacyMode = v;
		cacheDb = new VideoCacheDb(lister);
		// Creates the bucket list on first use, so later loads can clear it.
		if (bucketEntries == null) {
			bucketEntries = new ArrayList<Map.Entry<String, VideoBucket>>();
		}
	}

	@Override
	public int load(String directory, BrowserCallback callback) {
		// Rescans the media store on every call and returns the bucket count, including the
		// all-videos bucket.
		loadBuckets(lister);
		return bucketEntries == null ? 0 : bucketEntries.size();
	}

	@Override
	public int countMatches(String substr, BrowserCallback callback, boolean residentOnly) {
		// Ignores the search text and reloads every bucket.
		return load(substr, callback);
	}

	private void loadBuckets(Activity ctx) {
		Map<String, VideoBucket> bucketsTemp = new HashMap<String, VideoBucket>();
		int n = 0;
		Cursor cursor = null;
		try {
			if (bucketEntries != null) {
				bucketEntries.clear();
			}

			Map<String, StampedId> stampMap = cacheDb.readAll();
			// Both branches run the same scan: media is read when external storage is mounted or,
			// failing that, when AppUtils.canReadMediaStorage allows it.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				n = collectBuckets(ctx, cursor, bucketsTemp, stampMap, n);
			} else if (AppUtils.canReadMediaStorage()) {
				n = collectBuckets(ctx, cursor, bucketsTemp, stampMap, n);
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			// n only changes when collectBuckets returns, so a failure during the scan saves a
			// video count of 0.
			FileLister.getInstance().settings.setVideoCount(n);
			// Buckets gathered before a failure are still published; if there are none,
			// bucketEntries stays the cleared list.
			if (bucketsTemp.size() > 0) {
				bucketEntries = new ArrayList<Map.Entry<String, VideoBucket>>(bucketsTemp.entrySet());
			}
		}
	}

	private int collectBuckets(Activity ctx, Cursor cursor, Map<String, VideoBucket> bucketsTemp,
			Map<String, StampedId> stampMap, int n) {
		Cursor c = AppUtils.queryCursor(ctx, contentUri, columns, null, null, null);
		try {
			c.moveToFirst();
			if (c.getCount() > 0) {
				do {
					String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
					String bucket = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					String vid = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					// A bucket with no saved stamp gets count 0 and a time 1 ms before the epoch,
					// so it sorts before any recorded visit when sorting by time.
					Date date = new Date(-1);
					int count = 0;
					if (stampMap != null && stampMap.containsKey(bucket)) {
						count = stampMap.get(bucket).count;
						date = stampMap.get(bucket).modifiedDate;
					}

					FileEntry entry = LocalFileDataProvider.fromPath(path);
					// Rows whose file is gone are skipped; continue in a do-while jumps to the
					// moveToNext check, so the loop goes on.
					if (entry == null || !entry.exists()) {
						continue;
					}
					n++;
					// Buckets are keyed by display name, so separate folders with the same name
					// merge into one bucket that keeps the first row's id.
					if (bucketsTemp.containsKey(bucket)) {
						bucketsTemp.get(bucket).addEntry(entry);
					} else {
						StampedId stamp = new StampedId(count, date);
						bucketsTemp.put(bucket, new VideoBucket(vid, bucket, entry, stamp));
					}

					// Every kept file also goes into the all-videos bucket. For example, two files
					// in "Camera" and one in "Download" give Camera 2, Download 1, all-videos 3
					// and n = 3.
					if (bucketsTemp.containsKey(allVideoLabel)) {
						bucketsTemp.get(allVideoLabel).addEntry(entry);
					} else {
						count = 0;
						date = new Date(-1);
						if (stampMap.containsKey(allVideoLabel)) {
							count = stampMap.get(allVideoLabel).count;
							date = stampMap.get(allVideoLabel).modifiedDate;
						}
						StampedId stamp = new StampedId(count, date);
						// The all-videos bucket takes the bucket id of the first file that created
						// it.
						VideoBucket videoBucket = new VideoBucket(vid, allVideoLabel, entry, stamp);
						bucketsTemp.put(allVideoLabel, videoBucket);
					}

				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return n;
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
		return 91;
	}

	@Override
	public List<String> getItemNames() {
		if (bucketNames != null) {
			bucketNames.clear();
		}
		// Rebuilds the shared list in the current bucketEntries order and returns that same
		// instance, so a caller holding it sees later rebuilds.
		for (int i = 0; i < bucketEntries.size(); i++) {
			String key = bucketEntries.get(i).getKey();
			bucketNames.add(key);
		}
		return bucketNames;
	}

	@Override
	public String getItemName(int position) {
		return bucketNames.get(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = bucketNames.get(position);
		// Counts the visit: a known bucket's stored count goes up by one and a new bucket is
		// inserted with 1, both with the current time.
		cacheDb.record(key, new Date(System.currentTimeMillis()), 1);
		AppController.open(String.valueOf(position), 92);
	}

	@Override
	public void onDataChanged() {
		Comparator<Map.Entry<String, VideoBucket>> comp = buildComparator();
		if (comp != null) {
			// Direction 1 sorts with the chosen order inverted; bucketNames is not refreshed here.
			if (getSortDirection() == 1) {
				Collections.sort(bucketEntries, new ReverseComparator(this, comp));
			} else {
				Collections.sort(bucketEntries, comp);
			}

		}
	}

	public Comparator<Map.Entry<String, VideoBucket>> buildComparator() {
		Comparator<Map.Entry<String, VideoBucket>> comp;
		// Sort fields are string resource ids; any unrecognized id falls back to SmartComparator.
		if (getSortField() == R.string.sort_by_name) {
			comp = new NameComparator(this);
		} else if (getSortField() == R.string.video_count_sort) {
			comp = new VideoCountComparator(this);
		} else if (getSortField() == R.string.goto_count) {
			comp = new CountComparator(this);
		} else if (getSortField() == R.string.last_time) {
			comp = new TimeComparator(this);
		} else if (getSortField() == R.string.smart_sort) {
			comp = new SmartComparator(this);
		} else {
			comp = new SmartComparator(this);
		}
		return comp;
	}

}
