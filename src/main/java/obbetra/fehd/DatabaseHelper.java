/*
 * Manages the app's SQLite schema through SQLiteOpenHelper at schema version 10. onCreate builds
 * every table at once, while onUpgrade walks an older stored version up one step at a time through
 * applyUpgradeStep. Each step creates the tables its version introduced, and steps 3 to 7 also
 * drop and recreate the two download tables. Every create statement carries if not exists, so
 * onCreate can run over a partly built database. Each step relies on that when its SQL throws: it
 * deletes the file through the stored context and rebuilds the full schema. A downgrade takes the
 * same delete-and-rebuild path.
 */
package obbetra.fehd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import obbetra.fehd.helper.AppUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Only used to call deleteDatabase on the failure and downgrade paths.
     */
    Context context;

    public DatabaseHelper(final Context context) {
        // The framework compares 10 with the version stored in the file: a new file gets onCreate,
        // a lower stored version gets onUpgrade from that number, and a higher one gets
        // onDowngrade. Raising this number needs a matching applyUpgradeStep case for the old
        // value, since unknown step numbers change nothing. The null factory means default
        // cursors.
        super(context, "FileExpert.db", null, 10);
        this.context = context;
    }

    /**
     * Called for a new file and again from each failure path below. Every statement is guarded by
     * if not exists, so running it over a handle that already holds some tables only adds the
     * missing ones and keeps existing rows.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table if not exists bookmark"
                + "(id integer primary key,tag varchar,type integer,name varchar,path varchar)");
        sqLiteDatabase
                .execSQL("CREATE TABLE if not exists messages "
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, read INTEGER, recv_time INTEGER, title TEXT, content TEXT, from_sender TEXT, icon_url TEXT, link_url TEXT, icon_path TEXT, fe_open INTEGER);");
        // This download_main definition is repeated word for word in steps 2 to 7. A change here
        // has to be copied there, or new and upgraded databases will differ. Sizes and times in it
        // are declared TEXT.
        sqLiteDatabase.execSQL("CREATE TABLE if not exists download_main"
                + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
        // download_thread follows the same rule: steps 2 to 7 hold copies of this definition.
        sqLiteDatabase.execSQL("CREATE TABLE if not exists download_thread"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
        // The declared type Long matches none of SQLite's affinity keywords, so fileSize gets
        // numeric affinity here, while step 7 adds the column with no type on older tables.
        sqLiteDatabase
                .execSQL("CREATE TABLE if not exists recycle_bin "
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long);");
        // SQLite does not enforce the 40 in varchar(40); longer names are stored whole.
        sqLiteDatabase.execSQL("create table if not exists tag"
                + "(_id integer primary key AUTOINCREMENT,name varchar(40),create_time integer, color_id integer)");
        sqLiteDatabase
                .execSQL("create table if not exists tag_file"
                        + "(_id integer primary key AUTOINCREMENT,name TEXT,type integer,add_time integer,tag_id integer,path TEXT)");
        // On upgraded databases the three sort-data tables come from steps 4, 5 and 6.
        sqLiteDatabase.execSQL("create table if not exists imagesortdata"
                + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");

        sqLiteDatabase.execSQL("create table if not exists musicsortdata"
                + "(id integer primary key,key TEXT,counts TEXT,data INTEGER,type INTEGER)");

        sqLiteDatabase
                .execSQL("create table if not exists videosortdata"
                        + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
        //统计应用
        sqLiteDatabase
                .execSQL("create table if not exists statistic_apps"
                        + "(_id integer primary key AUTOINCREMENT,packageName TEXT,count integer,systemApp integer)");
        // On upgraded databases dns_history comes from step 8 and cloud from step 9.
        sqLiteDatabase
                .execSQL("create table if not exists dns_history"
                        + "(_id integer primary key AUTOINCREMENT,fileName TEXT, filePath TEXT, date TEXT, deviceName TEXT, fileType integer)");
        sqLiteDatabase
                .execSQL("create table if not exists cloud"
                        + "(_id integer primary key,account TEXT,path TEXT,data TEXT)");
    }

    /**
     * The framework calls this when the stored version is above 10, so newVersion is 10 and the
     * middle branch runs: every stored row is lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 0) {
            // 说明是个新建数据库的操作
            onCreate(db);
        } else if (oldVersion > newVersion) {
            // Deletes the database file through the context, then onCreate lays the schema on the
            // handle the framework already opened.
            context.deleteDatabase("FileExpert.db");
            onCreate(db);
        } else {
            // Equal or higher targets go to onUpgrade, which applies one step per version between
            // the two; equal versions make its loop run zero times.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * 将数据逐个版本升级，直到新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Calls applyUpgradeStep once for each version from oldVersion to newVersion - 1; for 4 to
        // 10 that is steps 4, 5, 6, 7, 8 and 9. Steps 7 and 8 fall through into the steps after
        // them, so within this walk step 8 runs twice and step 9 three times. The if-not-exists
        // guards make the repeats add nothing.
        int i = oldVersion;
        while (i < newVersion) {
            // A step that fails and rebuilds the schema does not stop the loop. The later steps
            // still run over the rebuilt database, including their drop and recreate of the
            // download tables.
            applyUpgradeStep(db, i++);
        }
    }

    /**
     * 某单个版本升级
     */
    private void applyUpgradeStep(SQLiteDatabase db, int oldVersion) {
        // Step n moves the schema from version n to n + 1; values outside 1 to 9 fall to default
        // and change nothing.
        switch (oldVersion) { // 数据从oldVersion 升级到 oldVersion+1
            case 1:
                try {
                    db.execSQL("CREATE TABLE if not exists messages "
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, read INTEGER, recv_time INTEGER, title TEXT, content TEXT, from_sender TEXT, icon_url TEXT, link_url TEXT, icon_path TEXT, fe_open INTEGER);");
                } catch (Exception e1) {
                    // On any SQL failure the database file is deleted, and the open database
                    // gets the full schema, so the version recorded matches its tables.
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }
                break;
            // Adds the two download tables; a failure rebuilds the whole database as in step 1.
            case 2:
                try {
                    db.execSQL("CREATE TABLE if not exists download_main"
                            + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
                    db.execSQL("CREATE TABLE if not exists download_thread"
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
                } catch (Exception e1) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }
                break;
            // Steps 3 to 6 each drop and recreate both download tables, which empties them. They
            // then repeat the creates of every table introduced up to that version, so a step can
            // finish even if an earlier step's tables are absent. Step 3 introduces recycle_bin,
            // tag and tag_file.
            case 3:
                try {
                    // drop table has no if exists clause, so a missing download table throws here
                    // and sends the step into the catch rebuild.
                    db.execSQL("drop table download_main ;");
                    db.execSQL("drop table download_thread ;");
                    db.execSQL("CREATE TABLE if not exists download_main"
                            + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
                    db.execSQL("CREATE TABLE if not exists download_thread"
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
                    db.execSQL("CREATE TABLE if not exists recycle_bin "
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long);");
                    db.execSQL("create table if not exists tag"
                            + "(_id integer primary key AUTOINCREMENT,name varchar(40),create_time integer, color_id integer)");
                    db.execSQL("create table if not exists tag_file"
                            + "(_id integer primary key AUTOINCREMENT,name TEXT,type integer,add_time integer,tag_id integer,path TEXT)");
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }

                break;
            // Same as step 3, plus imagesortdata.
            case 4:
                try {
                    db.execSQL("drop table download_main ;");
                    db.execSQL("drop table download_thread ;");
                    db.execSQL("CREATE TABLE if not exists download_main"
                            + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
                    db.execSQL("CREATE TABLE if not exists download_thread"
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
                    db.execSQL("CREATE TABLE if not exists recycle_bin "
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long);");
                    db.execSQL("create table if not exists tag"
                            + "(_id integer primary key AUTOINCREMENT,name varchar(40),create_time integer, color_id integer)");
                    db.execSQL("create table if not exists tag_file"
                            + "(_id integer primary key AUTOINCREMENT,name TEXT,type integer,add_time integer,tag_id integer,path TEXT)");
                    db.execSQL("create table if not exists imagesortdata"
                            + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }

                break;
            // Same as step 4, plus musicsortdata.
            case 5:
                try {
                    db.execSQL("drop table download_main ;");
                    db.execSQL("drop table download_thread ;");
                    db.execSQL("CREATE TABLE if not exists download_main"
                            + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
                    db.execSQL("CREATE TABLE if not exists download_thread"
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
                    db.execSQL("CREATE TABLE if not exists recycle_bin "
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long);");
                    db.execSQL("create table if not exists tag"
                            + "(_id integer primary key AUTOINCREMENT,name varchar(40),create_time integer, color_id integer)");
                    db.execSQL("create table if not exists tag_file"
                            + "(_id integer primary key AUTOINCREMENT,name TEXT,type integer,add_time integer,tag_id integer,path TEXT)");
                    db.execSQL("create table if not exists imagesortdata"
                            + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
                    db.execSQL("create table if not exists musicsortdata"
                            + "(id integer primary key,key TEXT,counts TEXT,data INTEGER,type INTEGER)");
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }
                break;
            // Same as step 5, plus videosortdata.
            case 6:
                try {
                    db.execSQL("drop table download_main ;");
                    db.execSQL("drop table download_thread ;");
                    db.execSQL("CREATE TABLE if not exists download_main"
                            + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
                    db.execSQL("CREATE TABLE if not exists download_thread"
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
                    db.execSQL("CREATE TABLE if not exists recycle_bin "
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long);");
                    db.execSQL("create table if not exists tag"
                            + "(_id integer primary key AUTOINCREMENT,name varchar(40),create_time integer, color_id integer)");
                    db.execSQL("create table if not exists tag_file"
                            + "(_id integer primary key AUTOINCREMENT,name TEXT,type integer,add_time integer,tag_id integer,path TEXT)");
                    db.execSQL("create table if not exists imagesortdata"
                            + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
                    db.execSQL("create table if not exists musicsortdata"
                            + "(id integer primary key,key TEXT,counts TEXT,data INTEGER,type INTEGER)");
                    db.execSQL("create table if not exists videosortdata"
                            + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }
                break;
            // Same table work as step 6, followed by the recycle_bin fileSize backfill. With no
            // break, success falls through into steps 8 and 9.
            case 7:
                try {
                    db.execSQL("drop table download_main ;");
                    db.execSQL("drop table download_thread ;");
                    db.execSQL("CREATE TABLE if not exists download_main"
                            + "(id TEXT PRIMARY KEY, reasourceUrl TEXT, saveAsPath TEXT, fileName TEXT, totalSize TEXT, finishSize TEXT, downloadedTime TEXT, curState INTEGER,isFinished INTEGER,file_Md5 VARCHAR,threadNum INTEGER);");
                    db.execSQL("CREATE TABLE if not exists download_thread"
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_flag TEXT, start_tag TEXT, end_tag TEXT, finished_bytes TEXT);");
                    db.execSQL("CREATE TABLE if not exists recycle_bin "
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, filePath TEXT, fileName TEXT, fileType INTEGER, deleteTime INTEGER, recycleBinPath TEXT,fileSize Long);");
                    db.execSQL("create table if not exists tag"
                            + "(_id integer primary key AUTOINCREMENT,name varchar(40),create_time integer, color_id integer)");
                    db.execSQL("create table if not exists tag_file"
                            + "(_id integer primary key AUTOINCREMENT,name TEXT,type integer,add_time integer,tag_id integer,path TEXT)");
                    db.execSQL("create table if not exists imagesortdata"
                            + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
                    db.execSQL("create table if not exists musicsortdata"
                            + "(id integer primary key,key TEXT,counts TEXT,data INTEGER,type INTEGER)");
                    db.execSQL("create table if not exists videosortdata"
                            + "(id integer primary key,bucket_name TEXT,counts TEXT,data INTEGER)");
                    // Adds fileSize with no declared type where the table lacks it. It is then
                    // filled from the file on disk for every recycled row.
                    Cursor columns = db.rawQuery("select * from recycle_bin limit 0", null);
                    // A limit 0 query returns no rows but still carries the column names, and
                    // getColumnIndex gives -1 for a missing name, so the ALTER only runs on tables
                    // made before fileSize existed.
                    if (columns.getColumnIndex("fileSize") < 0) {
                        db.execSQL("ALTER TABLE recycle_bin ADD COLUMN fileSize");
                    }
                    columns.close();
                    // Every recycled row is read, and its size comes from the file at its filePath
                    // through AppUtils.getFileSize.
                    Cursor cursor = db.rawQuery("select * from recycle_bin", null);
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(cursor
                                .getColumnIndex("filePath"));
                        ContentValues values = new ContentValues();
                        values.put("filePath", filePath);
                        values.put("fileSize", AppUtils.getFileSize(filePath));
                        // Rows are matched by filePath, so all rows sharing one path are updated
                        // each time the loop meets any of them. Writing filePath back leaves it
                        // unchanged; only fileSize changes.
                        db.update("recycle_bin", values,
                                "filePath=?", new String[]{filePath});
                    }
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                    // Returning skips the fall-through, since onCreate has just made dns_history
                    // and cloud.
                    return;
                }
                // 继续执行后续版本的升级
            case 8:
                // Reached as step 8 or by falling through from a successful step 7.
                try {
                    db.execSQL("create table if not exists dns_history"
                            + "(_id integer primary key AUTOINCREMENT,fileName TEXT, filePath TEXT, date TEXT, deviceName TEXT, fileType integer)");
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                    // Same reason as step 7's return: the rebuild already created cloud.
                    return;
                }
                // 继续执行后续版本的升级
            case 9:
                // Last step, to version 10; reached as step 9 or by falling through from steps 7
                // and 8.
                try {
                    db.execSQL("create table if not exists cloud"
                            + "(_id integer primary key,account TEXT,path TEXT,data TEXT)");
                } catch (Exception e) {
                    context.deleteDatabase("FileExpert.db");
                    onCreate(db);
                }
                break;
            default:
                break;
        }
    }
}
