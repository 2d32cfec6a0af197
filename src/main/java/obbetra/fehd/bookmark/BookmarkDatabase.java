/*
 * Reads and writes rows of the bookmark table opened through DatabaseHelper, each row with a tag,
 * type, name and path. Each method gets its own database handle. Failures inside each try block
 * become false, an empty or partial list, or a printed stack trace.
 */
package obbetra.fehd.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvolio.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.DatabaseHelper;

public class BookmarkDatabase {

  DatabaseHelper helper = null;

  public BookmarkDatabase(Context context) {
    helper = new DatabaseHelper(context);
  }

  /**
   * Returns false without inserting when a row with the same name and path already exists under
   * any tag, or when a step throws. For example, adding "Music" at "/sdcard/Music" twice inserts
   * it once.
   */
  public boolean add(String tag, int type, String name, String path) {
    try {
      SQLiteDatabase db = helper.getWritableDatabase();
      Cursor c = db.query("bookmark", new String[]{"name"}, "name = ? " +
              " and path = ?", new String[]{name, path}, null, null, null);
      int count = c.getCount();
      c.close();
      if (count != 0) {
        db.close();
        return false;
      }

      ContentValues contentValues = new ContentValues();
      contentValues.put("name", name);
      contentValues.put("path", path);
      contentValues.put("type", type);
      contentValues.put("tag", tag);

      // "id" is passed as the null-column hack for the insert.
      db.insert("bookmark", "id", contentValues);
      db.close();
      return true;
    } catch (Exception exception) {
      return false;
    }
  }

  /**
   * Returns bookmarks in id order. As it goes, it deletes any type 1 row whose path no longer
   * names an existing file. An exception stops the scan, and what was gathered so far is returned.
   */
  public List<Bookmark> getAll() {
    List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    try {
      SQLiteDatabase db = helper.getReadableDatabase();
      Cursor c = db.query("bookmark", null, null, null, null, null, "id asc");

      int tagIndex = c.getColumnIndex("tag");
      int typeIndex = c.getColumnIndex("type");
      int nameIndex = c.getColumnIndex("name");
      int pathIndex = c.getColumnIndex("path");

      // Loop through all Results
      for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
        if (c.getInt(typeIndex) == 1 && !(FileUtils.toFile(c.getString(pathIndex))).exists()) {
          db.delete("bookmark", "tag = ? and path = ? ", new String[]{c.getString(tagIndex),
                  c.getString(pathIndex)});
        } else {
          bookmarks.add(new Bookmark(c.getString(tagIndex), c.getInt(typeIndex),
                  c.getString(nameIndex), c.getString(pathIndex)));
        }
      }
      c.close();
      db.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bookmarks;
  }

  /**
   * True when at least one row has exactly this path. A null path, or a query that throws, gives
   * false.
   */
  public boolean hasPath(String path) {
    Cursor c = null;
    if (path == null) {
      return false;
    }
    SQLiteDatabase db = helper.getReadableDatabase();

    try {

      c = db.query("bookmark", null, "path=?", new String[]{path}, null, null, "id asc");
      if (c != null) {
        if (c.moveToFirst()) {
          return true;
        }
      }
    } catch (Exception e) {
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }
    return false;
  }

  /**
   * Deletes every row that matches both the tag and the path of the given bookmark, whatever its
   * name.
   */
  public void remove(Bookmark bookmark) {
    try {
      SQLiteDatabase db = helper.getWritableDatabase();
      db.delete("bookmark", "tag = ?  and path = ?",
              new String[]{bookmark.getTag(), bookmark.getPath()});
      db.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Deletes all rows with this path under any tag and reports whether at least one row went. A
   * failure gives false.
   */
  public boolean removeByPath(String path) {
    try {
      SQLiteDatabase db = helper.getWritableDatabase();
      int rc = db.delete("bookmark", "path=?",
              new String[]{path});
      db.close();
      return rc > 0;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
