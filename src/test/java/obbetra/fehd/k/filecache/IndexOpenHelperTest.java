package obbetra.fehd.k.filecache;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexOpenHelperTest {

    @Test
    public void indexTableTakesPathsAndFindsThemByName() {
        SQLiteDatabase db = IndexOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", "/sdcard/Music/song.mp3");
        values.put("names", "song.mp3");
        db.insert(IndexOpenHelper.tableName, null, values);
        Cursor c = db.query(IndexOpenHelper.tableName, new String[] {"path"}, "names LIKE ?",
                new String[] {"%song%"}, null, null, null);
        try {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("/sdcard/Music/song.mp3", c.getString(0));
        } finally {
            c.close();
        }
    }
}
