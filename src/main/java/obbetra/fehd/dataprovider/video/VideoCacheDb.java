/*
 * Persists per-bucket visit counts and last-visit times in the SQLite table videosortdata, keyed
 * by bucket display name. VideoListProvider reads all rows to stamp buckets before sorting, and
 * calls record on each bucket click. The database is opened writable once, in the constructor.
 */
package obbetra.fehd.dataprovider.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.dataprovider.adapter.FileProviderHolder;

public class VideoCacheDb extends FileProviderHolder {
	public SQLiteDatabase db = null;
	public String tableName = "videosortdata";
	public VideoCacheDb(Context ctx) {
		super(ctx);
		db = provider.getWritableDatabase();
	}

	/**
	 * @return key => count/date
	 */
	public Map<String, StampedId> readAll() {
		Map<String, StampedId> map = new HashMap<String, StampedId>();
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Columns are read by position: 1 is the name, 2 the count and 3 the time in
			// milliseconds. If a name repeats, its last row wins.
			String bucket = cursor.getString(1);
			int count = cursor.getInt(2);
			Date date = new Date(cursor.getLong(3));
			map.put(bucket, new StampedId(count, date));
		}
		cursor.close();

		return map;
	}

	private void insert(String bucket, int count, Date date) {
		ContentValues values = new ContentValues();
		values.put("bucket_name", bucket);
		values.put("counts", count);
		values.put("data", date.getTime());
		db.insert(tableName, null, values);
	}

	public void record(String bucket, Date date, int count) {
		Cursor c = db.query(tableName, null, "bucket_name=?", new String[] { bucket }, null, null, null);
		if (c.getCount() > 0 && c.moveToFirst()) {
			// An existing row goes up by exactly one whatever the count argument is, so a stored 4
			// becomes 5; the count argument only seeds a new row.
			int n = c.getInt(2) + 1;
			ContentValues values = new ContentValues();
			values.put("counts", n);
			values.put("data", date.getTime());
			String clause = "bucket_name=?";
			db.update(tableName, values, clause, new String[] { bucket });
		} else {
			insert(bucket, count, date);
		}
		c.close();
	}
}
