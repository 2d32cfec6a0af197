/*
 * Singleton helper that creates the files table (id, path, names) with an index on names.
 */
package obbetra.fehd.k.filecache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IndexOpenHelper extends SQLiteOpenHelper {
	private static IndexOpenHelper instance;
	private static int version = 1;
	public static String tableName = "files";
	private static final String createTableSql = "CREATE TABLE " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + " "
			+ " path text " + "," + "names " + "text);";

	private static final String createIndexSql = "CREATE INDEX INDEX_FILE_NAMES ON " + tableName + "(names);";

	public static IndexOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new IndexOpenHelper(context);
		}
		return instance;
	}

	private IndexOpenHelper(Context context) {
		// A null name makes SQLiteOpenHelper open an in-memory database, so the index lasts only
		// while that connection is open and onCreate runs on each fresh open.
		super(context, null, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
		db.execSQL(createIndexSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
