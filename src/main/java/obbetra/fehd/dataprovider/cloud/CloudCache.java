package obbetra.fehd.dataprovider.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import obbetra.fehd.DatabaseHelper;
import obbetra.fehd.FileLister;

/**
 * Cache of per-account, per-path data strings in the "cloud" table. Each method reopens the shared
 * handle if needed and closes it on its normal path, so the handle is usually closed between
 * calls; the methods take turns, so that one thread does not close the handle under another.
 */
public class CloudCache {
    
    DatabaseHelper dbHelper = null;
    SQLiteDatabase database = null;
    
    /**
     * The database opened here is closed by the first cache call, and later calls reopen it
     * through the isOpen check.
     */
    public CloudCache(Context context){
        this.dbHelper = new DatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }
    
    /**
     * Get data cache by account and path
     * @param account
     * @param path
     * @return String or null
     */
    public synchronized String getCachedData(String account, String path) {
        // Stays null when no row matches the (account, path) pair.
        String data = null;
        String[] columns = {"data"};
        // Reopen SQLiteDatabase
        if(this.database == null || !this.database.isOpen()) this.database = this.dbHelper.getWritableDatabase();
        // Check cache
        Cursor cursor = this.database.query("cloud", columns, "account=? and path=?", new String[]{account, path}, null, null, null);
        if (cursor != null) {
            // An empty result is harmless here because the count is checked before any column is
            // read. With duplicate (account, path) rows, only the first is returned.
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0) {
                data = cursor.getString(cursor.getColumnIndex("data"));
                Log.d("YandexDiskDataProvider", "queryCacheInfo" + count + data);
            }
            cursor.close();
            // Closing here is why every method starts by reopening the handle.
            this.database.close();
        }
        return data;
    }
    
    /**
     * Add cache data
     * @param account
     * @param path
     * @param data
     */
    public synchronized void putCachedData(String account, String path, String data) {
        // Reopen SQLiteDatabase
        if(this.database == null || !this.database.isOpen()) this.database = this.dbHelper.getWritableDatabase();
        // Check if database exists
        Cursor cursor = this.database.query("cloud", null, null, null, null, null, null);
        // The whole-table query only tests that the table can be queried; its rows are never read.
        if (cursor == null) this.database.close();
        else {
            // Define contents to be inserted in database
            ContentValues values = new ContentValues();
            // A new row is always inserted, even if the (account, path) pair is already cached.
            // Callers that want replacement use updateCachedData.
            values.put("account", account);
            values.put("path", path);
            values.put("data", data);
            // Insert a line in the database
            if (this.database != null) this.database.insert("cloud", null, values);
            cursor.close();
            this.database.close();
        }
    }
    
    /**
     * Update cache data
     * @param account
     * @param path
     * @param data
     */
    public synchronized void updateCachedData(String account, String path, String data) {
        // Reopen SQLiteDatabase
        if(this.database == null || !this.database.isOpen()) this.database = this.dbHelper.getWritableDatabase();
        //  Check if database exists
        Cursor cursor = this.database.query("cloud", null, null, null, null, null, null);
        if (cursor == null) this.database.close();
        else {
            // Define contents to be written to the database
            ContentValues values = new ContentValues();
            // Account and path are written back with their own values, so only data changes.
            // Nothing is written when the table is empty, and no row is inserted when the pair is
            // missing.
            values.put("account", account);
            values.put("path", path);
            values.put("data", data);
            // Update the line in the database
            if (cursor.getCount() > 0) this.database.update("cloud", values, "account=? and path=?", new String[]{account, path});
            cursor.close();
            this.database.close();
        }
    }
    
    /**
     * Rename all path and parentPath <br>
     * Rename sub files, when a folder is renamed
     * @param account
     * @param path
     * @param name
     * @param newName
     */
    public synchronized void renameCachedPaths(String account, String path, String name, String newName) {
        // Open SQLiteDatabase Columns
        String[] columns = {"data"};
        // Reopen SQLiteDatabase
        if(this.database == null || !this.database.isOpen()) this.database = this.dbHelper.getWritableDatabase();
        // Match folder name and folder children
        //  Check if database exists
        Cursor cursor = this.database.query("cloud", null, null, null, null, null, null);
        if (cursor == null) this.database.close();
        else {
            cursor.close();
            // Rename Path
            cursor = this.database.rawQuery("select path, data from cloud where account=? and (path=? or path like ?)", new String[]{account, name, name + "/%"});
            // The folder itself is matched exactly and its children by the LIKE pattern name + "/%".
            // For example, "/a" matches "/a" and "/a/b" but not "/ab"; "%" and "_" inside name
            // act as wildcards.
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                if (count > 0) {
                    for (int i=0; i<count; i++) {
                        String data = cursor.getString(cursor.getColumnIndex("data"));
                        // Only the last segment of name and newName is used, and String.replace
                        // substitutes every occurrence. For example, with name "/docs/old" and
                        // newName "/docs/new", "/docs/old/x" becomes "/docs/new/x".
                        data = data.replace(name.substring(name.lastIndexOf("/") + 1, name.length()), newName.substring(newName.lastIndexOf("/") + 1, newName.length()));
                        // The cursor still holds the old path, and the update below reads it again
                        // to find the row before the key changes.
                        String newPath = cursor.getString(cursor.getColumnIndex("path"));
                        newPath = newPath.replace(name.substring(name.lastIndexOf("/") + 1, name.length()), newName.substring(newName.lastIndexOf("/") + 1, newName.length()));
                        // Define contents to be written to the database
                        ContentValues values = new ContentValues();
                        values.put("data", data);
                        values.put("path", newPath);
                        // Update the line in the database
                        this.database.update("cloud", values, "account=? and path=?", new String[]{account, cursor.getString(cursor.getColumnIndex("path"))});
                        
                        cursor.moveToNext();
                    }
                }
            }
            if (cursor != null) cursor.close();
            // Rename ParentPath
            cursor = this.database.query("cloud", columns, "account=? and path=?", new String[]{account, path}, null, null, null);
            // The entry at path keeps its key; only the old name inside its data is replaced.
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                if (count > 0) {
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    data = data.replace(name.substring(name.lastIndexOf("/") + 1, name.length()), newName.substring(newName.lastIndexOf("/") + 1, newName.length()));
                    // Define contents to be written to the database
                    ContentValues values = new ContentValues();
                    values.put("data", data);
                    // Update the line in the database
                    this.database.update("cloud", values, "account=? and path=?", new String[]{account, path});
                }
            }
            cursor.close();
            this.database.close();
        }
    }
    
    /**
     * Delete all path <br>
     * Delete sub files, when path is directory
     * @param account
     * @param path
     */
    public synchronized void deleteCachedPath(String account, String path) {
        // Reopen SQLiteDatabase
        if(this.database == null || !this.database.isOpen()) this.database = this.dbHelper.getWritableDatabase();
        // Match folder name and folder children
        //  Check if database exists
        Cursor cursor = this.database.query("cloud", null, null, null, null, null, null);
        if (cursor == null) this.database.close();
        else {
            cursor.close();
            // Find Path and its children
            cursor = this.database.rawQuery("select path, data from cloud where account=? and (path=? or path like ?)", new String[]{account, path, path.endsWith("/") ? path + "%" : path + "/%"});
            // The row at path and every row below it are deleted, one by one, while walking the
            // already-filled cursor.
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                if (count > 0) {
                    for (int i=0; i<count; i++) {
                        // Delete Path
                        String p = cursor.getString(cursor.getColumnIndex("path"));
                        this.database.delete("cloud", "account=? and path=?", new String[]{account, p});
                        cursor.moveToNext();
                    }
                }
            }
            // Delete the root entry when Path lies directly below it
            String p = path.substring(path.indexOf("/") + 1);
            // For example, "/docs" gives "docs", which has no slash, so the "/" entry is deleted.
            // "/docs/a" gives "docs/a", so the "/" entry is kept.
            if (!p.contains("/")) {
                if (cursor != null) cursor.close();
                cursor = this.database.rawQuery("select data from cloud where account=? and path=?", new String[]{account, "/"});
                if (cursor != null) {
                    int count = cursor.getCount();
                    cursor.moveToFirst();
                    if (count > 0) {
                        // Delete root
                        this.database.delete("cloud", "account=? and path=?", new String[]{account, "/"});
                    }
                }
            }
            cursor.close();
            this.database.close();
        }
    }
    
    /**
     * Clear all data cache
     */
    public static void clearAll() {
        // Being static, this opens its own helper from the FileLister instance and removes rows
        // for every account.
        DatabaseHelper dbHelper = new DatabaseHelper(FileLister.getInstance());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Check if database exists
        Cursor c = database.query("cloud", null, null, null, null, null, null);
        if (c == null) database.close();
        else {
            // Delete all lines in the database
            database.delete("cloud", null, null);
            c.close();
            database.close();
        }
    }

}
