/*
 * Wraps the recycle_bin table through a writable database taken from the inherited provider. Rows
 * are inserted when files move into the bin, read back as RecycleBinItem objects, and deleted by
 * uuid.
 */
package obbetra.fehd.dataprovider.recyclebin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import obbetra.fehd.dataprovider.adapter.FileProviderHolder;

public class RecycleBinDatabase extends FileProviderHolder{
	
	public String tableName = "recycle_bin";
	public SQLiteDatabase database = null;
	
	public RecycleBinDatabase(Context ctx) {
		super(ctx);
		// Opened once in the constructor and kept for the object's lifetime.
		database = provider.getWritableDatabase();
	}

	public ArrayList<RecycleBinItem> loadItems(){
		ArrayList<RecycleBinItem> items = new ArrayList<RecycleBinItem>();
		// No selection or ordering is given, so every row comes back in whatever order SQLite
		// returns.
		Cursor cursor = database.query(tableName, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Columns are read by position from 1 to 7, so the table must keep the order uuid,
			// filePath, fileName, fileType, deleteTime, recycleBinPath, fileSize; column 0 is
			// skipped.
			String uuid = cursor.getString(1);
			String filePath = cursor.getString(2);
			String fileName = cursor.getString(3);
			int fileType = cursor.getInt(4);
			// deleteTime is stored as epoch milliseconds, matching getTime() in insertItem.
			Date deleteTime = new Date(cursor.getLong(5));
			String recycleBinPath = cursor.getString(6);
			long fileSize = cursor.getLong(7);
			RecycleBinItem item = new RecycleBinItem(uuid, filePath, fileName, fileType, deleteTime, recycleBinPath, fileSize);
			items.add(item);
		}
		cursor.close();
		return items;
	}
	
	public void insertItem(String uuid,String filePath,String fileName
			,int fileType,Date deleteTime,String recycleBinPath,long fileSize){
		ContentValues cv = new ContentValues();
		cv.put("uuid", uuid);
		cv.put("filePath", filePath);
		cv.put("fileName", fileName);
		cv.put("fileType", fileType);
		cv.put("deleteTime", deleteTime.getTime());
		cv.put("recycleBinPath", recycleBinPath);
		cv.put("fileSize", fileSize);
		database.insert(tableName, null, cv);
	}
	
	public void deleteItem(RecycleBinItem item){
		// Removes every row with this uuid; uuids come from UUID.randomUUID when an item is added.
		database.delete(tableName, "uuid=?", new String[]{item.getUuid()});
	}
}
