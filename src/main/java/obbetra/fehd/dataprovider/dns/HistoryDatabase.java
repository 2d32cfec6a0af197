/*
 * Wraps the dns_history SQLite table behind one lazily created shared instance that opens a
 * writable connection through DatabaseHelper. Before inserting, querying or deleting, every method
 * reopens the connection if it is null or closed. Queries map each row to a HistoryItem, newest
 * date first, and return null rather than an empty list when nothing matches. close ends the
 * connection, but any later call opens it again.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.DatabaseHelper;

/**
 * 下载记录数据库操作类
 */
public class HistoryDatabase {
    private static HistoryDatabase instance = null;
    DatabaseHelper dbHelper = null;
    SQLiteDatabase database = null;

    /**
     * Failures while opening are swallowed and leave database null. The reopen check at the start
     * of each method then tries again.
     */
    public HistoryDatabase() {
        try {
            dbHelper = new DatabaseHelper(FileLister.getInstance());
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    public static HistoryDatabase getInstance() {
        if (instance == null) {
            instance = new HistoryDatabase();
        }
        return instance;
    }

    public void addItem(HistoryItem historyItem) {
        if (historyItem == null) {
            return;
        }

        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }

        // Record id, view type and expanded state are not written; only the five record fields are
        // stored.
        ContentValues values = new ContentValues();
        values.put("fileName", historyItem.getFileName());
        values.put("filePath", historyItem.getFilePath());
        values.put("date", historyItem.getDate());
        values.put("deviceName", historyItem.getDeviceName());
        values.put("fileType",historyItem.getFileType());
        database.insert("dns_history", null, values);
    }

    public List<HistoryItem> getAllItems() {
        if(database == null || !database.isOpen()) {
            database = dbHelper.getReadableDatabase();
        }
        // Sorting is on the stored date text, so the order follows string comparison of those
        // values.
        final Cursor cursor = database.query("dns_history", null, null, null,null,null,"date desc" );
        List<HistoryItem> historyItems = null;
        // With no rows, historyItems stays null and null is returned.
        if (cursor != null && cursor.getCount() > 0) {
            historyItems = new ArrayList<HistoryItem>();
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                HistoryItem historyItem = new HistoryItem();
                historyItem.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
                historyItem.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                historyItem.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                historyItem.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
                historyItem.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                historyItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
                historyItems.add(historyItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return historyItems;
    }

    public List<HistoryItem> getItemsByDevice(String deviceName) {
        List<HistoryItem> items = null;
        // An empty or null name returns null without running a query. The name is bound as a query
        // parameter.
        if (!TextUtils.isEmpty(deviceName)) {

            if (database == null || !database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }

            final Cursor cursor = database.query("dns_history", null, "deviceName=?", new String[] {deviceName},null,null,"date desc");

            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<HistoryItem>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    HistoryItem historyItem = new HistoryItem();
                    historyItem.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
                    historyItem.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                    historyItem.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    historyItem.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
                    historyItem.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    historyItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    items.add(historyItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }

    public void deleteByDevice(String deviceName) {
        // Removes every record of that device; an empty name deletes nothing.
        if (!TextUtils.isEmpty(deviceName)) {
            if (database == null || !database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }

            String where = "deviceName = ?";
            database.delete("dns_history", where, new String[] {deviceName});
        }
    }

    public void deleteById(int recordId) {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        final String where = "_id='" + recordId + "'";
        database.delete("dns_history", where, null);
    }

    public void deleteAll() {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }

        // A null where clause deletes every row in the table.
        database.delete("dns_history",null,null);
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
