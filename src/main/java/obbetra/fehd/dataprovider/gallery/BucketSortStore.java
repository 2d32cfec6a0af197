/*
 * Keeps per-bucket click counts and last-click times in a SQLite table on the inherited provider's
 * writable database. loadBucketMap reads every row into a map keyed by bucket name, and
 * GalleryProvider attaches those values to each bucket while scanning. incrementBucket is called
 * on each bucket click to raise that bucket's count or to create its row.
 */
package obbetra.fehd.dataprovider.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.dataprovider.adapter.FileProviderHolder;

//bucket sort store
public class BucketSortStore extends FileProviderHolder {
	public String sortTable = "imagesortdata";

	 public SQLiteDatabase database = null;
	 
	 public String bucketColumn = "bucket_name";


    public BucketSortStore(Context context) {
		super(context);
		database = provider.getWritableDatabase();
	}

	/**
	 * Columns are read by position: 1 is the bucket name, 2 the count and 3 the time in epoch
	 * milliseconds; if two rows share a name, the later row wins.
	 */
	public Map<String, TimestampedPosition> loadBucketMap() {
         Map<String, TimestampedPosition> bucketMap = new HashMap<>();
         Cursor cursor = database.query(sortTable, null, null, null, null, null, null);
         while (cursor.moveToNext()) {
             String replace_name = cursor.getString(1);
             int counts = cursor.getInt(2);
             Date date = new Date(cursor.getLong(3));
             bucketMap.put(replace_name, new TimestampedPosition(counts, date));
         }
         cursor.close();
        return bucketMap;
    }

    private void insertBucket(String bucketName, int counts, Date date) {
        ContentValues values = new ContentValues();
        values.put("bucket_name", bucketName);
        values.put("counts", counts);
         values.put("data", date.getTime());
        database.insert(sortTable, null, values);
    }

   // update bucket
    public void incrementBucket(String bucketName,Date date,int counts){
        // An existing row gets its stored count plus one, whatever counts is passed, and only a
        // new row takes counts. A bucket clicked three times with counts 1 each time therefore
        // stores 3. The time is replaced with date in both cases.
        String where = bucketColumn + "=?";
        String[] columns = null;
        Cursor cursor = database.query(sortTable, columns, where, new String[]{bucketName}, null, null, null);
        if ((cursor.getCount())>0 && cursor.moveToFirst()) {
            int values = cursor.getInt(2);
            ++values;
            ContentValues cupdate=new ContentValues();
            cupdate.put("counts", values);
            cupdate.put("data", date.getTime());
            database.update(sortTable, cupdate, where, new String[]{bucketName});
        }
        else insertBucket(bucketName,counts,date);
        cursor.close();
    }
}
