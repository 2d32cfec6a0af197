package com.valvolio.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.settings.SettingsStore;

/**
 * Keeps the download tasks: the unfinished ones (running 0, stopped 1, waiting 3, failed 4 or 7)
 * and the finished ones (2), with the byte ranges of each task, all stored in DownloadDatabase.
 * The lists are static, so the download page can read them before the service runs; attach or
 * onCreate loads them once. Each running task is a DownloadTaskListener whose ProgressTask runs
 * DownloadManager.runDownload. At most getDownloadTasksNum() tasks run at once; the others wait
 * and start when a running one ends.
 */
public class DownloaderService extends Service {

	private static DownloaderService instance;
	private static Context context;
	private static boolean loaded = false;

	private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
	private static final Map<String, DownloadTask> finishedTasks = new ConcurrentHashMap<String, DownloadTask>();
	private static final Map<String, List<DownloadThread>> taskThreads = new ConcurrentHashMap<String, List<DownloadThread>>();
	private static final Map<String, DownloadTaskListener> listeners = new ConcurrentHashMap<String, DownloadTaskListener>();
	/** Requests whose saved file gets their last-modified time once finished. */
	private static final Map<String, DownloadRequest> requests = new ConcurrentHashMap<String, DownloadRequest>();
	/** Tasks paused by a network change rather than by the user; resumeTask restarts only these. */
	private static final Set<String> networkPaused = Collections.synchronizedSet(new HashSet<String>());
	private static final List<String> finishedTaskIds = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> deletedIds = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> deletedDownloadingIds = Collections.synchronizedList(new ArrayList<String>());

	public static DownloaderService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		load(this);
	}

	/**
	 * The intent's "data" extra, when present, is a DownloadRequest to queue.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			DownloadRequest request = (DownloadRequest) intent.getSerializableExtra("data");
			if (request != null) {
				addTask(request);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		save(new DownloadDatabase(this));
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void attach(FileLister lister) {
		load(lister);
	}

	/**
	 * Writes every task and range to db and closes it. Running downloads go on in the service.
	 */
	public static void detach(FileLister lister, DownloadDatabase db) {
		save(db);
	}

	/**
	 * Reads the stored tasks once per process. A task that was running when the process ended is
	 * shown as stopped.
	 */
	private static synchronized void load(Context ctx) {
		context = ctx.getApplicationContext();
		if (loaded) {
			return;
		}
		loaded = true;
		DownloadDatabase db = new DownloadDatabase(context);
		for (DownloadTask task : db.loadUnfinishedTasks().values()) {
			if (task.getState() == 0) {
				task.setState(1);
			}
			tasks.put(task.getId(), task);
			taskThreads.put(task.getId(), db.loadThreads(task.getId()));
		}
		finishedTasks.putAll(db.loadFinishedTasks());
		db.close();
	}

	private static void save(DownloadDatabase db) {
		db.saveTasks(tasks);
		db.saveTasks(finishedTasks);
		db.updateThreads(taskThreads);
		db.close();
	}

	/** The download directory, or null without mounted external storage. */
	public static String getDownloadDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		String dir = AppUtils.getDownloadDir();
		FileUtils.getFile(dir).mkdirs();
		return dir;
	}

	public static String getDownloadPath(String sub) {
		String dir = getDownloadDir();
		return TextUtils.isEmpty(sub) ? dir : dir + File.separator + sub;
	}

	/** Where unfinished files are written before they are renamed into the download directory. */
	public static String getTempDir(String sub) {
		String dir = getDownloadPath(".temp");
		FileUtils.getFile(dir).mkdirs();
		return TextUtils.isEmpty(sub) ? dir : dir + File.separator + sub;
	}

	/** The unfinished tasks. */
	public static Map<String, DownloadTask> getTasks() {
		return tasks;
	}

	public static Map<String, DownloadTask> getDownloadTasks() {
		return tasks;
	}

	public static Map<String, DownloadTask> getRunningTasks() {
		return tasks;
	}

	public static Map<String, DownloadTask> getDownloadingTasks() {
		return tasks;
	}

	public static Map<String, DownloadTask> getFinishedTasks() {
		return finishedTasks;
	}

	/** A copy of the unfinished tasks, for callers that drop entries while they walk it. */
	public static Map<String, DownloadTask> getTaskMap() {
		return new HashMap<String, DownloadTask>(tasks);
	}

	public static Map<String, DownloadTask> getFinishedTaskMap() {
		return new HashMap<String, DownloadTask>(finishedTasks);
	}

	public static Map<String, List<DownloadThread>> getTaskThreads() {
		return taskThreads;
	}

	public static List<String> getFinishedTaskIds() {
		return finishedTaskIds;
	}

	public static List<String> getDeletedIds() {
		return deletedIds;
	}

	public static List<String> getDeletedDownloadingIds() {
		return deletedDownloadingIds;
	}

	/**
	 * Creates and stores a task with one range entry per thread, and returns its id.
	 */
	public static String createTask(String md5, String url, String fileName, long size, boolean finished,
			int threadCount, String dir) {
		String id = UUID.randomUUID().toString();
		DownloadTask task = new DownloadTask();
		task.setId(id);
		task.setUrl(url);
		task.setFileName(fileName);
		task.setSavePath(dir + File.separator + fileName);
		task.setTotalSize(size);
		task.setDownloadedTime(System.currentTimeMillis());
		task.setState(finished ? 2 : 0);
		task.setFinished(finished ? 2 : 0);
		task.setThreadNum(threadCount);
		task.setFileMd5(md5);
		List<DownloadThread> threads = new ArrayList<DownloadThread>();
		for (int i = 0; i < threadCount; i++) {
			DownloadThread thread = new DownloadThread();
			thread.setIdFlag(id);
			threads.add(thread);
		}
		DownloadDatabase db = new DownloadDatabase(context);
		db.saveTask(task, threads);
		// Reloaded so that each range carries the row id updateThreads matches on.
		threads = db.loadThreads(id);
		db.close();
		if (finished) {
			finishedTasks.put(id, task);
		} else {
			tasks.put(id, task);
			taskThreads.put(id, threads);
		}
		return id;
	}

	/**
	 * Runs the task now, or leaves it waiting when all download slots are taken or when the
	 * Wi-Fi-only setting holds it back.
	 */
	public static void addTaskListener(String id, DownloadTaskListener listener) {
		listeners.put(id, listener);
		DownloadTask task = tasks.get(id);
		if (task == null) {
			return;
		}
		DownloadRequest request = requests.get(id);
		SettingsStore settings = FeApp.getSettings();
		if (settings != null && settings.isDownloadWifiLimit() && !AppUtils.isWifiConnected(context)
				&& (request == null || !request.autoStart)) {
			task.setState(3);
			networkPaused.add(id);
		} else if (runningCount() - (task.getState() == 0 ? 1 : 0) >= maxRunning()) {
			task.setState(3);
		} else {
			task.setState(0);
			listener.getTask().start(context);
		}
		notifyTasksChanged();
	}

	public static void addTask(DownloadRequest request) {
		String dir = getDownloadDir();
		if (dir == null) {
			AppUtils.showToast(context, R.string.not_sdcard);
			return;
		}
		DownloadManager manager = new DownloadManager(context);
		SettingsStore settings = FeApp.getSettings();
		manager.setThreadCount(request.threadCount > 0 ? request.threadCount
				: (settings != null ? settings.getDownloadThreadsNum() : 0));
		String name = TextUtils.isEmpty(request.fileName) ? URLUtil.guessFileName(request.url, null, null)
				: request.fileName;
		String id = createTask("", request.url, name, 0, false, manager.getThreadCount(), dir);
		requests.put(id, request);
		DownloadTaskListener listener;
		if (request.mode == 1) {
			listener = new DownloadTaskListener(manager, context, id, request.url, 0, name, false, request.mode,
					getTempDir(name));
		} else {
			listener = new DownloadTaskListener(manager, context, id, request.url, 0, name, false, getTempDir(name),
					dir + File.separator + name, request.singleThread);
		}
		addTaskListener(id, listener);
		if (request.notify) {
			AppUtils.showToast(context, context.getString(R.string.download_statu_start));
		}
	}

	private static int runningCount() {
		int count = 0;
		for (DownloadTask task : tasks.values()) {
			if (task.getState() == 0) {
				count++;
			}
		}
		return count;
	}

	private static int maxRunning() {
		SettingsStore settings = FeApp.getSettings();
		return settings != null ? Math.max(1, settings.getDownloadTasksNum()) : 1;
	}

	/**
	 * Starts a waiting task when a download slot is free, or at once when force is true. Returns
	 * true when it started.
	 */
	public static boolean archiveTask(String id, String url, boolean force) {
		DownloadTask task = tasks.get(id);
		if (task == null || task.getState() != 3 || networkPaused.contains(id)) {
			return false;
		}
		if (!force && runningCount() >= maxRunning()) {
			return false;
		}
		start(task);
		return true;
	}

	/**
	 * Starts the task's download, continuing the stored ranges when they hold progress.
	 */
	private static void start(DownloadTask task) {
		String id = task.getId();
		DownloadTaskListener listener = listeners.get(id);
		if (listener == null || listener.getTask().isStarted()) {
			List<DownloadThread> threads = taskThreads.get(id);
			boolean resumable = false;
			if (threads != null && task.getThreadNum() > 1 && threads.size() >= task.getThreadNum()) {
				for (DownloadThread thread : threads) {
					resumable = resumable || thread.getEndTag() > 0;
				}
			}
			DownloadManager manager = new DownloadManager(context);
			manager.setThreadCount(task.getThreadNum());
			DownloadRequest request = requests.get(id);
			boolean singleThread = !resumable && (threads == null || threads.size() < manager.getThreadCount()
					|| (request != null && request.singleThread));
			listener = new DownloadTaskListener(manager, context, id, task.getUrl(), task.getTotalSize(),
					task.getFileName(), resumable, getTempDir(task.getFileName()), task.getSavePath(), singleThread);
			listeners.put(id, listener);
		}
		task.setState(0);
		listener.getTask().start(context);
		notifyTasksChanged();
	}

	/** Called when a task's run ends. */
	public static void removeActiveTask(String id) {
		listeners.remove(id);
	}

	/**
	 * Stops the task. bySystem marks a pause for a network change, which resumeTask undoes; the
	 * task is then written to the database at once.
	 */
	public static void pauseTask(boolean bySystem, String id, String url) {
		DownloadTask task = tasks.get(id);
		DownloadTaskListener listener = listeners.get(id);
		if (listener != null && listener.getTask().isStarted()) {
			listener.getTask().cancel();
			listeners.remove(id);
		}
		if (task == null) {
			return;
		}
		task.setState(1);
		if (bySystem) {
			networkPaused.add(id);
			Map<String, DownloadTask> one = new HashMap<String, DownloadTask>();
			one.put(id, task);
			saveTasks(context, one);
		} else {
			networkPaused.remove(id);
		}
		notifyTasksChanged();
	}

	public static void pauseDownload(boolean bySystem, String id, String url) {
		pauseTask(bySystem, id, url);
	}

	public static void stopTask(boolean bySystem, String id, String url) {
		pauseTask(bySystem, id, url);
	}

	/** Stops a task at the user's request; save writes it to the database at once. */
	public static void stopDownload(String id, String url, boolean save) {
		pauseTask(false, id, url);
		DownloadTask task = tasks.get(id);
		if (save && task != null) {
			Map<String, DownloadTask> one = new HashMap<String, DownloadTask>();
			one.put(id, task);
			saveTasks(context, one);
		}
	}

	/** Resumes a task at the user's request. */
	public static void resumeDownload(String id, String url) {
		DownloadTask task = tasks.get(id);
		if (task == null || task.getState() == 0) {
			return;
		}
		networkPaused.remove(id);
		if (runningCount() >= maxRunning()) {
			task.setState(3);
			notifyTasksChanged();
			return;
		}
		start(task);
	}

	/** Resumes a task that a network change paused; tasks the user stopped stay stopped. */
	public static void resumeTask(String id, String url) {
		if (networkPaused.contains(id)) {
			resumeDownload(id, url);
		}
	}

	public static void saveTasks(Context ctx, Map<String, DownloadTask> map) {
		DownloadDatabase db = new DownloadDatabase(ctx);
		db.saveTasks(map);
		db.close();
	}

	/** Deletes the rows of the deleted tasks and empties the list. */
	public static void saveDeletedIds(Context ctx, List<String> ids) {
		DownloadDatabase db = new DownloadDatabase(ctx);
		db.deleteTasks(new ArrayList<String>(ids));
		db.close();
		ids.clear();
	}

	/** Deletes the ranges and unfinished files of the deleted running tasks and empties the list. */
	public static void saveDeletedDownloadingIds(Context ctx, List<String> ids) {
		List<String> copy = new ArrayList<String>(ids);
		DownloadDatabase db = new DownloadDatabase(ctx);
		db.deleteThreads(copy);
		db.close();
		for (String id : copy) {
			taskThreads.remove(id);
			listeners.remove(id);
			requests.remove(id);
			networkPaused.remove(id);
		}
		ids.clear();
	}

	/** Forgets the tasks and deletes their rows and ranges. */
	public static void removeTasks(Context ctx, List<String> ids) {
		for (String id : ids) {
			pauseTask(false, id, null);
			tasks.remove(id);
			finishedTasks.remove(id);
		}
		saveDeletedDownloadingIds(ctx, new ArrayList<String>(ids));
		saveDeletedIds(ctx, new ArrayList<String>(ids));
	}

	/**
	 * Gives finished files their requested time and refreshes the open pages. Runs on the main
	 * thread.
	 */
	public static void notifyTasksChanged() {
		for (String id : new ArrayList<String>(requests.keySet())) {
			DownloadTask task = finishedTasks.get(id);
			if (task != null) {
				DownloadRequest request = requests.remove(id);
				if (request.lastModified > 0) {
					FileUtils.getFile(task.getSavePath()).setLastModified(request.lastModified);
				}
			}
		}
		FileLister lister = FileLister.getInstance();
		if (lister != null && !lister.isFinishing()) {
			lister.runOnUiThread(new PagesRefresher(lister));
		}
	}
}
