/*
 * Stores download tasks and their per-thread byte ranges in two SQLite tables. download_main holds
 * one row per task keyed by id, and download_thread holds range rows linked to their task through
 * id_flag. The constructor opens a writable database, and every read or write method reopens the
 * handle if it is null or closed, so calls still work after close(). The isFinished column splits
 * tasks into unfinished (0) and finished (2), which the two loaders query separately.
 */
package com.valvolio.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obbetra.fehd.DatabaseHelper;

public class DownloadDatabase {

	/**
	 * Creates and reopens the shared database handle; built once in the constructor.
	 */
	DatabaseHelper dbHelper = null;
	/**
	 * Shared handle used by every method; it is replaced whenever a method finds it null or
	 * closed.
	 */
	SQLiteDatabase database = null;

	/**
	 * Opens the database eagerly, so constructing this object already does disk I/O.
	 */
	public DownloadDatabase(Context context) {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Always inserts and never updates, so saving the same task twice leaves two main rows;
	 * saveTasks is the update-or-insert path. A null task is ignored, and a null or empty list
	 * stores the task without range rows.
	 */
	public void saveTask(DownloadTask task, List<DownloadThread> list) {
		if (task == null)
			return;

		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();
		
		ContentValues value = new ContentValues();

		value.put("reasourceUrl", task.getUrl());
		value.put("saveAsPath",
				task.getSavePath());
		value.put("fileName",
				task.getFileName());
		value.put("totalSize",
				task.getTotalSize());
		value.put("finishSize",
				task.getFinishSize());
		value.put("downloadedTime",
				task.getDownloadedTime());
		value.put("curState", task.getState());
		value.put("file_Md5", task.getFileMd5());
		value.put("id", task.getId());
		value.put("isFinished", task.isFinished());
		// threadNum is only written when ranges are supplied, so a task saved without ranges gets
		// no threadNum value from this insert.
		if (list != null && list.size() > 0)
			value.put("threadNum",
					task.getThreadNum());
		database.insert("download_main", null, value);// 插入主任务表数据

		// Each range becomes its own row tied to the task by id_flag; the thread's own threadId is
		// not written here.
		if (list != null && list.size() > 0) {// 如果返回了线程数据，则插入线程数据库表
			for (int i = 0; i < list.size(); i++) {
				ContentValues threadvalue = new ContentValues();
				threadvalue
						.put("start_tag",
								list.get(i).getStartTag());
				threadvalue
						.put("end_tag",
								list.get(i).getEndTag());
				threadvalue
						.put("finished_bytes",
								list.get(i).getFinishedBytes());
				threadvalue.put("id_flag",
						list.get(i).getIdFlag());
				database.insert("download_thread", null,
						threadvalue);
			}
		}
	}

	/**
	 * Returns null for a null id, otherwise a list of every range row whose id_flag matches, which
	 * is empty when none match. Rows come back in cursor order.
	 */
	public List<DownloadThread> loadThreads(String id) {
		if (id == null)
			return null;
		List<DownloadThread> list = new ArrayList<DownloadThread>();
		if (database == null || !database.isOpen())
			database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("download_thread",
				null, "id_flag = ?", new String[] { id }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DownloadThread td = new DownloadThread();
				td.setThreadId(cursor.getInt(cursor
						.getColumnIndex("id")));
				td.setIdFlag(cursor
						.getString(cursor
								.getColumnIndex("id_flag")));
				td.setStartTag(cursor
						.getLong(cursor
								.getColumnIndex("start_tag")));
				td.setEndTag(cursor
						.getLong(cursor
								.getColumnIndex("end_tag")));
				td.setFinishedBytes(cursor
						.getInt(cursor
								.getColumnIndex("finished_bytes")));
				list.add(td);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Rebuilds each task whose isFinished is 0 and keys the result by task id. If two rows share
	 * an id, the later row replaces the earlier one in the map.
	 */
	public Map<String, DownloadTask> loadUnfinishedTasks() {
		Map<String, DownloadTask> map = new HashMap<String, DownloadTask>();
		if (database == null || !database.isOpen())
			database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("download_main", null,
				"isFinished=?",
				new String[] { "0" }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DownloadTask task = new DownloadTask();

				task.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				task.setUrl(cursor
						.getString(cursor
								.getColumnIndex("reasourceUrl")));
				task.setSavePath(cursor
						.getString(cursor
								.getColumnIndex("saveAsPath")));
				task.setFileName(cursor
						.getString(cursor
								.getColumnIndex("fileName")));
				task.setTotalSize(cursor
						.getLong(cursor
								.getColumnIndex("totalSize")));
				task.setFinishSize(cursor
						.getLong(cursor
								.getColumnIndex("finishSize")));
				task.setDownloadedTime(cursor
						.getLong(cursor
								.getColumnIndex("downloadedTime")));
				task.setState(cursor.getInt(cursor
						.getColumnIndex("curState")));

				task.setFileMd5(cursor
						.getString(cursor
								.getColumnIndex("file_Md5")));
				task.setThreadNum(cursor.getInt(cursor
						.getColumnIndex("threadNum")));
				
				// Matches the query filter, so every returned task reports isFinished() == 0.
				task.setFinished(0);

				map.put(task.getId(), task);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Same mapping as loadUnfinishedTasks but filters on isFinished 2. Rows holding any other
	 * value are returned by neither loader.
	 */
	public Map<String, DownloadTask> loadFinishedTasks() {
		Map<String, DownloadTask> map = new HashMap<String, DownloadTask>();
		if (database == null || !database.isOpen())
			database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("download_main", null,
				"isFinished=?",
				new String[] { "2" }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DownloadTask task = new DownloadTask();

				task.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				task.setUrl(cursor
						.getString(cursor
								.getColumnIndex("reasourceUrl")));
				task.setSavePath(cursor
						.getString(cursor
								.getColumnIndex("saveAsPath")));
				task.setFileName(cursor
						.getString(cursor
								.getColumnIndex("fileName")));
				task.setTotalSize(cursor
						.getLong(cursor
								.getColumnIndex("totalSize")));
				task.setFinishSize(cursor
						.getLong(cursor
								.getColumnIndex("finishSize")));
				task.setDownloadedTime(cursor
						.getLong(cursor
								.getColumnIndex("downloadedTime")));
				task.setState(cursor.getInt(cursor
						.getColumnIndex("curState")));

				task.setFileMd5(cursor
						.getString(cursor
								.getColumnIndex("file_Md5")));
				task.setThreadNum(cursor.getInt(cursor
						.getColumnIndex("threadNum")));
				task.setFinished(2);

				map.put(task.getId(), task);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Upserts each task in the map; the map keys are not used, only each task's own id. A null or
	 * empty map writes nothing.
	 */
	public void saveTasks(Map<String, DownloadTask> map) {
		if (map != null && !map.isEmpty()) {
			if (database == null || !database.isOpen())
				database = dbHelper.getWritableDatabase();
			Iterator<DownloadTask> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				DownloadTask value = iterator.next();
				ContentValues values = new ContentValues();
				values.put("reasourceUrl", value.getUrl());
				values.put("saveAsPath",
						value.getSavePath());
				values.put("fileName",
						value.getFileName());
				values.put("totalSize",
						value.getTotalSize());
				values.put("finishSize",
						value.getFinishSize());
				values.put("downloadedTime",
						value.getDownloadedTime());
				values.put("curState",
						value.getState());
				values.put("threadNum",
						value.getThreadNum());
				values.put("file_Md5",
						value.getFileMd5());
				values.put("id", value.getId());
				values.put("isFinished",
						value.isFinished());

				// Tries an update by id first. For a task with no row yet, the update matches 0
				// rows and the insert below creates the row.
				int rowCount = database.update(
						"download_main", values,
						"id = ?", new String[] { String.valueOf(value.getId()) });
				if (rowCount <= 0) {
					// 如果根据条件更新不到信息则执行插入操作
					database.insert("download_main", null,
							values);
				}
			}
		}
	}

	/**
	 * Rewrites only progress and range bounds for each thread; the map keys are ignored. Rows are
	 * matched by both id_flag and threadId, and there is no insert fallback, so a thread without a
	 * stored row is silently skipped.
	 */
	public void updateThreads(Map<String, List<DownloadThread>> map) {
		if (map != null && !map.isEmpty()) {
			if (database == null || !database.isOpen())
				database = dbHelper.getWritableDatabase();
			Iterator<List<DownloadThread>> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				List<DownloadThread> values = iterator.next();
				for (DownloadThread value : values) {
					ContentValues threadvalues = new ContentValues();
					threadvalues.put(
							"finished_bytes",
							value.getFinishedBytes());
					threadvalues.put(
							"start_tag",
							value.getStartTag());
					threadvalues.put(
							"end_tag",
							value.getEndTag());

					database.update(
							"download_thread",
							threadvalues,
							"id_flag=? and id=? ",
							new String[] { value.getIdFlag() + "",
									value.getThreadId() + "" });
				}
			}
		}
	}

	/**
	 * Each entry is treated as a task id and removes all range rows whose id_flag equals it.
	 */
	public void deleteThreads(List<String> list) {
		if (list != null && !list.isEmpty()) {
			if (database == null || !database.isOpen())
				database = dbHelper.getWritableDatabase();
			for (Iterator<String> iterator = list.iterator(); iterator
					.hasNext();) {
				String taskId = iterator.next();
				database.delete("download_thread",
						"id_flag=?", new String[] { String.valueOf(taskId) });
			}
		}
	}

	/**
	 * Null or empty ids are ignored. Only the main row is removed; the task's range rows stay
	 * until deleteThreads is called for the same id.
	 */
	public void deleteTask(String id) {
		if (!TextUtils.isEmpty(id)) {
			if (database == null || !database.isOpen())
				database = dbHelper.getWritableDatabase();
			database.delete("download_main",
					"id = ?", new String[] { id });
		}
	}
	
	/**
	 * A null list is a no-op; each id goes through deleteTask, so empty ids inside the list are
	 * skipped.
	 */
	public void deleteTasks(List<String> taskIds) {
		if (taskIds != null) {
			for (String id : taskIds) {
				deleteTask(id);
			}
		}
	}

	/**
	 * Closing is not final, because the next read or write call reopens the handle.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
