/*
 * Keeps a hit count, last time and type for each key in the SQLite table musicsortdata, using the
 * database opened by FileProviderHolder's provider. loadStats reads every row into a map by key.
 * recordHit inserts a row for a new key, or adds one to the stored count and refreshes the time.
 * Each call closes the database when it ends and reopens it on entry if it was closed, so calls
 * can follow one another.
 */
package obbetra.fehd.dataprovider.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.dataprovider.adapter.FileProviderHolder;

public class MusicSortStore extends FileProviderHolder {

	public String tableName = "musicsortdata";
	public SQLiteDatabase database = null;

	public MusicSortStore(Context context) {
		super(context);
		this.database = this.provider.getWritableDatabase();
	}

	public Map<String, ModifiedItem> loadStats() {
		Map<String, ModifiedItem> stats = new HashMap<String, ModifiedItem>();
		if (!this.database.isOpen())
			this.database = this.provider.getReadableDatabase();
		Cursor cursor = this.database.query(this.tableName, null, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			// Reads columns by position: 1 key, 2 count, 3 time in milliseconds and 4 type,
			// matching the names written in insertRecord.
			String key = cursor.getString(1);

			int count = cursor.getInt(2);
			Date date = new Date(cursor.getLong(3));

			int type = cursor.getInt(4);
			// When two rows share a key, the later row read replaces the earlier one in the map.
			stats
					.put(key, new ModifiedItem(count, date, type));
		}
		cursor.close();
		this.database.close();
		return stats;
	}

	private void insertRecord(String key, int counts, Date date, int type) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("counts", Integer.valueOf(counts));
		// The date is stored as epoch milliseconds in the column named "data".
		values.put("data", Long.valueOf(date.getTime()));
		values.put("type", Integer.valueOf(type));
		this.database.insert(this.tableName, null, values);
		this.database.close();
	}

	public void recordHit(String key, Date date, int counts, int type) {
		if (!this.database.isOpen())
			this.database = this.provider.getWritableDatabase();
		Cursor c = this.database.query(this.tableName, null, "key=?",
				new String[] { key }, null, null, null);
		if ((c.getCount() <= 0) || (!c.moveToFirst())) {
			// A new key is stored with the counts passed in, and insertRecord closes the database.
			insertRecord(key, counts, date, type);
		} else {
			// For an existing key the passed counts is ignored and the stored value grows by one,
			// for example 3 becomes 4. The type is left unchanged.
			counts = c.getInt(2) + 1;
			ContentValues values = new ContentValues();
			values.put("counts", Integer.valueOf(counts));
			values.put("data", Long.valueOf(date.getTime()));
			String where = "key=?";
			this.database.update(this.tableName, values, where,
					new String[] { key });
			c.close();
			this.database.close();
		}
	}

}
