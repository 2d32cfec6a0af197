/*
 * Keeps a folder index in SQLite, where each row pairs a directory path with the names of its
 * direct children joined with no separator. The static block opens the writable database once from
 * IndexOpenHelper, using FileLister.getInstance() as context, so every method shares that one
 * connection. Searches use the index only to choose candidate directories by LIKE on names, then
 * list each directory on disk and test its real children, so out-of-date rows yield only files
 * that exist now. refreshPath and updatePaths rewrite a single row by update, falling back to
 * insert.
 */
package obbetra.fehd.k.filecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;

public class IndexDatabase {
	private static String tableName = "";
	private static SQLiteDatabase database;
	static {
		tableName = IndexOpenHelper.tableName;
		if (database == null)
			database = IndexOpenHelper.getInstance(FileLister.getInstance()).getWritableDatabase();
	}
	 public static void releaseCache(){
		 SQLiteDatabase.releaseMemory();
	 }
	 public static void clearTable(){
		 // Deletes every row but keeps the table.
		 String sql ="delete  from " +tableName +" ;";
		 database.execSQL(sql);
	 }
	private static Cursor query(String sql, String[] args) {
		return database.rawQuery(sql, args);

	}

	/**
	 * Inserts one row per map entry in a single transaction; rows already stored for the same path
	 * are not updated here.
	 */
	public static synchronized void saveEntries(HashMap<String, String> map) {
		database.beginTransaction();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			ContentValues cv = new ContentValues();
			cv.put("path", entry.getKey());
			cv.put("names", entry.getValue());
			database.insert(tableName, null, cv);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public static ArrayList<FileEntry> searchFiles(String fileName, String rootFilePath) {
		ArrayList<FileEntry> listEntries = new ArrayList<FileEntry>();
		StringBuffer sb = new StringBuffer();
		String key = AppUtils.toSearchKey(fileName);
		// Root /sdcard/Music gives the pattern /sdcard/Music%, which also matches /sdcard/Music2
		// and every subdirectory.
		sb = sb.append("select path from " + tableName + " where names like ? and path like ? ;");
		Cursor cursor = query(new String(sb), new String[] { "%" + key + "%", rootFilePath + "%" });
		while (cursor.moveToNext()) {
			File file = FileUtils.toFile(cursor.getString(0));
			// Rows whose path is gone or is now a file are skipped; matching children may be files
			// or directories.
			if(file.exists()){
				if(file.isFile())
					continue;
			}else{
				continue;
			}		
			File[] files = file.listFiles();
			if (files == null || files.length == 0)
				continue;
			for (int i = 0; i < files.length; i++) {
				if(files[i].exists()){
					if (AppUtils.toSearchKey(files[i].getName()).contains(key)) {
						listEntries.add(EntryLookup.fromPath(files[i].getPath()));
					}
				}
			}
		}
		cursor.close();
		return listEntries;
	}

	public static ArrayList<FileEntry> searchByExtensions(String[] extentions) {
		ArrayList<FileEntry> listEntries = new ArrayList<FileEntry>();
		StringBuffer sb = new StringBuffer();
		List<String> extentionsList = Arrays.asList(extentions);
		List<String> args = new ArrayList<String>();
		// Starting from where 0 lets each extension add an or clause, so {mp3, ogg} becomes where
		// 0 or names like ? or names like ? with %.mp3% and %.ogg%. An empty array matches no
		// rows.
		sb.append("select path from " + tableName + " where 0 ");
		for (int i = 0, n = extentions.length; i < n; i++) {
			sb.append(" or names like ?");
			args.add("%." + extentions[i] + "%");
		}
		sb = sb.append(";");
		Cursor cursor = query(new String(sb), args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			File file = FileUtils.toFile(cursor.getString(0));
			if(file.exists()){
				if(file.isFile())
					continue;
			}else{
				continue;
			}
			File[] files = file.listFiles();
			if (files == null || files.length == 0)
				continue;
			for (int j = 0; j < files.length; j++) {
				if(files[j].exists()){
					if(files[j].isFile()){
						int k = files[j].getName().lastIndexOf('.');
						if (k != -1) {
							// Only regular files whose lowercased text after the last dot equals a
							// listed extension are returned, so extensions must be given in
							// lowercase.
							if (extentionsList.contains(files[j].getName().substring(k + 1).toLowerCase()))
								listEntries.add(EntryLookup.fromPath(files[j].getPath()));
						}
					}
				}
			}
		}
		cursor.close();
		return listEntries;
	}
	/**
	 * Writes a row for oldPath and then one for newPath, each holding a directory's child names or
	 * a file's own name. If oldPath no longer exists, neither row is written.
	 */
	public static void updatePaths(String oldPath,String newPath){
		if(database==null||!database.isOpen())
			return;
		File oldFile = FileUtils.toFile(oldPath);
		if(oldFile==null||!oldFile.exists())
			return;
		
		StringBuffer sBuffer = new StringBuffer();
		if(oldFile.isDirectory()){
			File[] files = oldFile.listFiles();
			if(files!=null&&files.length>0){
				for(File f :files){
					sBuffer.append(f.getName());
				}
			}
		}else
			sBuffer.append(oldFile.getName());
		ContentValues cv = new ContentValues();
		cv.put("path", oldPath);
		cv.put("names", new String (sBuffer));
		if(database.update(tableName, cv, "path=?", new String[]{oldPath})<=0)
			database.insert(tableName, null, cv);
		
		oldFile = FileUtils.toFile(newPath);
		if(oldFile==null||!oldFile.exists())
			return;
		
		sBuffer = new StringBuffer();
		if(oldFile.isDirectory()){
			File[] files = oldFile.listFiles();
			if(files!=null&&files.length>0){
				for(File f :files){
					sBuffer.append(f.getName());
				}
			}
		}else
			sBuffer.append(oldFile.getName());
		cv = new ContentValues();
		cv.put("path", newPath);
		cv.put("names", new String (sBuffer));
		if(database.update(tableName, cv, "path=?", new String[]{newPath})<=0)
			database.insert(tableName, null, cv);
	}
	/**
	 * Only an existing directory with at least one child is written; an empty directory or a file
	 * leaves its row as it was.
	 */
	public static void refreshPath(String path){
		if(database==null||!database.isOpen())
			return;
		File file = FileUtils.toFile(path);
		if(file==null||!file.exists())
			return;
		File[] files =file.listFiles();
		if(files==null||files.length==0)
			return;
		StringBuffer sBuffer = new StringBuffer();
		for(File f :files){
			sBuffer.append(f.getName());
		}
		ContentValues cv = new ContentValues();
		cv.put("path", path);
		cv.put("names", new String (sBuffer));
		if(database.update(tableName, cv, "path=?", new String[]{path})<=0)
			database.insert(tableName, null, cv);
	}
}
