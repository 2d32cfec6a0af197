/*
 * Starts and runs downloads for a WebView. onDownloadStart parses the URL query into params and
 * then takes one of two routes: it opens a store page, or it registers a task with
 * DownloaderService together with a DownloadTaskListener. runDownload then splits the file into
 * byte ranges and runs one RangeDownloader per range on a fixed thread pool. It polls every 100
 * ms, summing progress into the notification and the task, until every range finishes, one fails,
 * or the task is cancelled. On success it renames the working file, moves the task into
 * DownloaderService's finished collections, persists it, and starts a TaskSubmitThread. The static
 * context, marketId, lastId and lastPackage are shared with the helper threads.
 */
package com.valvolio.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.file.FileUtils;
import com.valvolio.java.Logger;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Crypto;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.notificationbar.DownloadNotification;

public class DownloadManager implements DownloadListener {
    /**
     * Set from the id query parameter of the most recent URL that had a query. It falls back to 0
     * when that parameter is missing or not a number.
     */
    public static int lastId;
    /**
     * Set from the pkg query parameter; it keeps its old value when a URL has no query at all.
     */
    public static String lastPackage;
    /**
     * Static, so each new instance overwrites the context that the JSON builders and the listeners
     * use.
     */
    static Context context;
    /**
     * Written by MarketIdFetcher on its own thread.
     */
    static String marketId;
    /**
     * Upper bound on the number of ranges a fresh download is split into.
     */
    int threadCount = 2;
    /**
     * Reused for each URL and cleared before it is refilled, so it only ever holds the latest
     * query.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Exposed only through getBufferSize in this class.
     */
    private int bufferSize = 65536;

    public DownloadManager(Context context) {
        DownloadManager.context = context;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    /**
     * Zero or negative counts are ignored, so threadCount stays at least 1.
     */
    public void setThreadCount(int count) {
        if (count > 0) {
            threadCount = count;
        }
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    /**
     * Splits on & and then on =, with no URL decoding. For example, "pkg=a&id=7&flag" yields
     * {pkg=a, id=7}, while "flag" and "a=b=c" are dropped. A repeated key keeps its last value.
     */
    private void parseParams(String query) {
        this.params.clear();
        String[] sp = query.split("&");
        for (String p : sp) {
            String[] pair = p.split("=");
            if (pair.length == 2) {
                this.params.put(pair[0], pair[1]);
            }
        }
    }

    /**
     * Runs the network request on a new thread so the caller does not block.
     */
    static void startMarketFetch(int id) {
        new MarketIdFetcher(id).start();
    }

    /**
     * The TaskSubmitThread constructor receives output before input.
     */
    private void startDownloadWorker(String input, String output, int id, String fileName) {
        new TaskSubmitThread(this, output, input, id, fileName).start();
    }

    /**
     * Builds the request body. Data carries the package name, the language string and a
     * one-element downfiles array whose keys hold the arguments exactly as passed: input under
     * downurl, output under filemd5, fileName under filename, and id under filesize.
     */
    final JSONObject buildDownloadJson(String path, String input, String output, int id, String fileName) throws JSONException {
        String packageName = AppUtils.getPackageName(context);
        JSONObject data = new JSONObject();
        data.put("Name", packageName);
        data.put("Language", context.getString(R.string.language));

        JSONArray downloadFile = new JSONArray();
        JSONObject file = new JSONObject();
        file.put("downurl", input);
        file.put("filemd5", output);
        file.put("filename", fileName);
        file.put("filesize", id);
        downloadFile.put(file);

        data.put("downfiles", downloadFile);

        // Code is whatever Crypto.encode produces from the package name; the same step appears in
        // each builder.
        String code = new Crypto().encode(packageName);

        JSONObject json = new JSONObject();
        json.put("Type", path);
        json.put("Code", code);
        json.put("Data", data);

        return json;
    }

    /**
     * Unlike buildDownloadJson, this reads the package name from the FileLister instance rather
     * than from the stored context, and it adds a PID field.
     */
    static JSONObject buildIdRequest(String path, String input) throws JSONException {
        String packageName = AppUtils.getPackageName((Context) FileLister.getInstance());

        JSONObject data = new JSONObject();
        data.put("Name", packageName);
        data.put("Id", input);

        String code = new Crypto().encode(packageName);

        JSONObject json = new JSONObject();
        json.put("Type", path);
        json.put("Code", code);
        json.put("PID", "YOUR_PRODUCT_ID");
        json.put("Data", data);

        return json;
    }

    /**
     * Carries version, package name, channel and the id as Aid. MarketIdFetcher sends this with
     * the type "marketdownload".
     */
    static JSONObject buildMarketRequest(String path, int id) throws JSONException {
        String packageName = AppUtils.getPackageName((Context) FileLister.getInstance());
        String versionName = AppUtils.getVersionName(FileLister.getInstance());

        JSONObject data = new JSONObject();
        data.put("Version", versionName);
        data.put("Name", packageName);
        data.put("Channel", UpdateChecker.getChannel(context));
        data.put("Aid", id);

        String code = new Crypto().encode(packageName);

        JSONObject json = new JSONObject();
        json.put("Type", path);
        json.put("Code", code);
        json.put("PID", "YOUR_PRODUCT_ID");
        json.put("Data", data);

        return json;
    }

    /**
     * Only starts a MarketDownloadThread; nothing in this class waits for it.
     */
    public static void startWorkerThread() {
        new MarketDownloadThread().start();
    }

    /**
     * Without a download directory, the user gets a toast and nothing else happens. A malformed
     * URL returns silently, before params, lastId or lastPackage change.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String dir = DownloaderService.getDownloadDir();
        if (dir == null) {
            AppUtils.showToast(context, R.string.not_sdcard);
            return;
        }
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            return;
        }
        String query = parsedUrl.getQuery();
        if (query != null) {
            parseParams(query);
            lastPackage = this.params.get("pkg");
            try {
                lastId = Integer.parseInt(this.params.get("id"));
            } catch (NumberFormatException e2) {
                lastId = 0;
            }
        } else {
            // Without a query, params is emptied so the plain-download branch below is taken.
            // lastId and lastPackage keep their earlier values.
            this.params.clear();
        }

        // params is never null, so this tests for a non-empty map containing the key filexpert.
        // For example, "?filexpert=1&mk=1&pkg=x&id=5" takes the store route with lastId 5,
        // "?filexpert=1" takes the second branch, and a URL without filexpert takes the last
        // branch.
        if (this.params != null && this.params.size() > 0 && this.params.containsKey("filexpert")) {
            if ("1".equals(this.params.get("mk"))) {
                startMarketFetch(lastId);
                if ((!"com.valvolio.filexpert.donate".equals(lastPackage)) || (!UpdateChecker.isAmazonChannel())) {
                    if ((!"com.valvolio.filexpert.donate".equals(lastPackage)) || (!UpdateChecker.isTstoreChannel())) {
                        if (PackageUtils.isInstalled("com.android.vending", FileLister.getInstance().getPackageManager())) {
                            String marketUri = "market://details?id=" + lastPackage;
                            Intent store = new Intent("android.intent.action.VIEW");
                            store.setData(Uri.parse(marketUri));
                            FileLister.getInstance().startActivity(store);
                        }
                    } else {
                        Intent storeIntent = new Intent("android.intent.action.VIEW");
                        storeIntent.setData(Uri.parse("http://tsto.re/0000319778"));
                        FileLister.getInstance().startActivity(storeIntent);
                    }
                } else {
                    Intent storeIntent = new Intent("android.intent.action.VIEW");
                    storeIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.valvolio.filexpert.donate"));
                    FileLister.getInstance().startActivity(storeIntent);
                }
            } else {
                // This listener is built with a flag value of 1 and only the final path. Both
                // branches create the task with the current threadCount as the requested thread
                // number.
                String taskId = DownloaderService.createTask("", url, filename, contentLength, false, threadCount, dir);
                DownloaderService.addTaskListener(taskId, new DownloadTaskListener(this, context, taskId, url, contentLength, filename, false, 1, dir + "/" + filename));
                AppUtils.showToast(context, context.getString(R.string.download_statu_start));
            }
        } else {
            // The plain download passes both the final path and a path under the temp directory.
            String taskId = DownloaderService.createTask("", url, filename, contentLength, false, threadCount, dir);
            DownloaderService.addTaskListener(taskId, new DownloadTaskListener(this, context, taskId, url, contentLength, filename, false, dir + "/" + filename, DownloaderService.getTempDir("") + "/" + filename, false));
            AppUtils.showToast(context, context.getString(R.string.download_statu_start));
        }
    }

    /**
     * Stamps the current time, state and byte count on the task. When a listener exists, it also
     * clears the notification and refreshes the view.
     */
    private void markTaskState(DownloadTaskListener listener, DownloadTask task, int finishSize, int state) {
        task.setDownloadedTime(System.currentTimeMillis());
        task.setState(state);
        task.setFinishSize(finishSize);
        if (listener != null) {
            listener.getTask().getNotificationBar().clear();
            listener.refreshView();
        }
    }

    /**
     * url is the address, threads the thread count, workPath an optional working path, filePath
     * the final path and length the length in bytes (0 or less if unknown). Returns true only
     * when every range finished and the file exists.
     */
    public boolean runDownload(String taskId, String url, int threads, String workPath, String filePath, long length, DownloadTaskListener listener, boolean isResume, boolean singleThread) {
        List<DownloadThread> downloadThreads;
        // Ranges are looked up by the task's id. The multi-range loop below calls get(i) on this
        // list, so that path needs a stored list with at least `threads` entries.
        DownloadTask downloadTask = DownloaderService.getTasks().get(taskId);
        if (downloadTask == null) {
            downloadThreads = null;
        } else {
            downloadThreads = DownloaderService.getTaskThreads().get(downloadTask.getId());
        }

        String savePath;
        // savePath, handed to every RangeDownloader, falls back to filePath when no workPath is
        // given.
        if (workPath == null) {
            savePath = filePath;
        } else {
            savePath = workPath;
        }

        // For a fresh start, threads is clamped to the range 1 to getThreadCount(). For example, 5
        // becomes 2 with the default count, and 0 becomes 1 with singleThread set. On a resume the
        // passed count is used unchanged.
        if (!isResume) {
            if (threads > getThreadCount()) {
                threads = getThreadCount();
            }

            if (threads <= 1) {
                threads = 1;
                singleThread = true;
            }

            if (singleThread) {
                threads = 1;
            } else {
                // A false result from isTinyFile forces a single range. If the probe throws, the
                // task gets state 4 and the method returns before any pool exists.
                try {
                    if (!UrlConnections.isTinyFile(url)) {
                        threads = 1;
                        singleThread = true;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    downloadTask.setState(4);
                    return false;
                }
            }
        }

        // The listener must be non-null from here on; its task's notification receives every
        // progress update.
        DownloadNotification downloadNotification = listener.getTask().getNotificationBar();

        // An unknown length is looked up from the server. If it is still 0 or less, the download
        // falls back to one range. The looked-up size and the thread count are stored on the task.
        if (length <= 0) {
            try {
                long contentLength = UrlConnections.getContentLength(url);
                length = contentLength;

                if (length <= 0) {
                    threads = 1;
                    singleThread = true;
                } else {
                    length = contentLength;
                }

                downloadTask.setTotalSize(length);
                downloadTask.setThreadNum(threads);

                downloadNotification.setValue((int) length, 0);
            } catch (IOException e2) {
                e2.printStackTrace();
                downloadTask.setState(4);
                return false;
            }
        }

        // The pool has one worker per range, so every RangeDownloader starts at once.
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        try {
            List<RangeDownloader> downloaderList;
            int msCount;
            int total;
            try {
                // Each range gets length / threads bytes and the last range also takes the
                // remainder. For length 1000 and 3 threads this gives 333 and remainder 1, so the
                // ranges are 0–332, 333–665 and 666–999, with inclusive ends.
                long filesize = length / threads;
                long tmpfsize = length % threads;

                downloaderList = new ArrayList<RangeDownloader>();
                // The single-range path covers offsets 0 through length and has no DownloadThread
                // record to update.
                if (singleThread) {
                    RangeDownloader rangeDownloader = new RangeDownloader(this, url, savePath, 0L, length, null, singleThread);
                    pool.execute(rangeDownloader);
                    downloaderList.add(rangeDownloader);
                } else {
                    for (int i = 0; i < threads; ++i) {
                        long offsetStart;
                        long offsetEnd;
                        long finishedBytes;
                        if (!isResume) {
                            offsetStart = i * filesize;
                            if (i == threads - 1) {
                                offsetEnd = (i + 1) * filesize + tmpfsize - 1;
                            } else {
                                offsetEnd = (i + 1) * filesize - 1;
                            }
                            finishedBytes = 0;
                        } else {
                            // Each range restarts after its stored progress. A range whose next
                            // start is past its end is skipped as finished.
                            offsetStart = downloadThreads.get(i).getStartTag() + downloadThreads.get(i).getFinishedBytes();
                            offsetEnd = downloadThreads.get(i).getEndTag();

                            if (offsetStart > offsetEnd) {
                                continue;
                            } else {
                                finishedBytes = downloadThreads.get(i).getFinishedBytes();

                                // A zero stored count is read again from the same record after a
                                // 500 ms sleep. An interrupt during the sleep lands in the setup
                                // catch below.
                                if (finishedBytes == 0) {
                                    Thread.sleep(500L);
                                    finishedBytes = downloadThreads.get(i).getFinishedBytes();
                                }
                            }
                        }

                        // The stored record is overwritten with the new start, end and count, so
                        // its startTag moves forward to the resume point.
                        DownloadThread thread = downloadThreads.get(i);

                        thread.setStartTag(offsetStart);
                        // A negative end, for example when length is 0 and filesize is 0, is
                        // clamped to 0.
                        thread.setEndTag(offsetEnd >= 0L ? offsetEnd : 0);
                        thread.setFinishedBytes(finishedBytes);

                        RangeDownloader rangeDownloader = new RangeDownloader(this, url, savePath, offsetStart, offsetEnd >= 0L ? offsetEnd : 0, thread, singleThread);
                        pool.execute(rangeDownloader);

                        downloaderList.add(rangeDownloader);
                    }
                }

                // msCount starts at 10 so that 10 % 10 == 0 makes the very first poll update the
                // notification.
                msCount = 10;
                total = 0;

                // On resume, the saved finish size becomes the base that each poll adds the
                // downloaders' counts to. For example, 400 saved bytes plus 50 and 30 from two
                // downloaders displays 480.
                if (isResume) {
                    long temp = downloadTask.getFinishSize();
                    total = (int) temp;
                    int intContentLength = (int) length;

                    downloadNotification.setValue(intContentLength, total);
                }
            } catch (Exception e3) {
                Logger.warn(e3);
                markTaskState(listener, downloadTask, 0, 4);
                return false;
            }

            Exception error;
            while (true) {
                // done counts finished downloaders and threadError flags an unfinished failure;
                // both are recomputed on every poll.
                int done = 0;
                boolean threadError = false;
                // while stopping, progress is summed into total itself
                boolean stopping = false;

                // Starts each poll from the base total, so threadTotal never double-counts earlier
                // polls.
                int threadTotal = total;
                try {
                    for (RangeDownloader d : downloaderList) {
                        if (d.isFinished()) {
                            done = done + 1;
                        }

                        // A downloader that reports both failed and finished does not count as an
                        // error.
                        if (d.isFailed() && !d.isFinished()) {
                            threadError = true;
                        }

                        threadTotal += d.getDownloaded();
                    }

                    // A single failed range stops all of them, adds their counts to total, and
                    // ends with state 7.
                    if (threadError) {
                        stopping = true;
                        for (RangeDownloader d : downloaderList) {
                            d.stop();
                            total += d.getDownloaded();
                        }

                        markTaskState(listener, downloadTask, total, 7);
                        return false;
                    }

                    // Ranges skipped as already finished on resume are absent from the list. If
                    // every range was skipped, the list is empty, 0 equals 0, and the download
                    // goes straight to completion.
                    if (done == downloaderList.size()) {
                        total = threadTotal;

                        downloadNotification.setInfo(AppUtils.formatSize(length) + " / " +
                                AppUtils.formatSize(length));
                        downloadNotification.setValue((int) length, (int) length);

                        downloadNotification.setInfo(context.getString(R.string.download_statu_finished));

                        long doneTime = System.currentTimeMillis();
                        downloadTask.setDownloadedTime(doneTime);

                        // Completion needs the working file to exist; otherwise the task only gets
                        // state 4, without markTaskState.
                        File tmpFile = FileUtils.getFile(savePath);

                        if (tmpFile != null && tmpFile.exists()) {
                            downloadTask.setUrl(url);
                            downloadTask.setDownloadedTime(doneTime);
                            String fileName = downloadTask.getFileName();
                            downloadTask.setFileName(fileName);
                            // When the length is still unknown, both sizes come from the file on
                            // disk.
                            downloadTask.setTotalSize(length > 0 ? length : tmpFile.length());
                            downloadTask.setFinishSize(length > 0 ? length : tmpFile.length());
                            downloadTask.setState(2);
                            downloadTask.setFinished(2);

                            // The working file is renamed to the resolved final path. If the
                            // rename fails, the task keeps pointing at the working path.
                            String newPath = AppUtils.resolveTargetPath(filePath);

                            if (tmpFile.renameTo(FileUtils.getFile(newPath))) {
                                downloadTask.setSavePath(newPath);
                                downloadTask.setFileName(FileUtils.getFile(newPath).getName());
                                savePath = newPath;
                            } else {
                                downloadTask.setSavePath(savePath);
                            }

                            // The task moves from the active collections to the finished ones, and
                            // only this task is persisted through saveTasks.
                            Map<String, DownloadTask> finishedTaskHashMap = new HashMap<String, DownloadTask>();
                            finishedTaskHashMap.put(taskId, downloadTask);

                            DownloaderService.getFinishedTasks().put(taskId, downloadTask);

                            DownloaderService.saveTasks(context, finishedTaskHashMap);
                            DownloaderService.getTasks().remove(taskId);
                            DownloaderService.getTaskThreads().remove(taskId);

                            DownloaderService.removeActiveTask(taskId);
                            DownloaderService.getFinishedTaskIds().add(taskId);

                            // Receives the final path when the rename succeeded and the length
                            // cast to int.
                            startDownloadWorker(url, savePath, (int) length, fileName);

                            return true;
                        } else {
                            downloadTask.setState(4);
                            return false;
                        }
                    } else {
                        // A cancelled task stops every downloader, keeps the byte total, and gets
                        // state 1.
                        boolean stopped = listener.getTask().isCancelled();
                        if (stopped) {
                            stopping = true;
                            for (RangeDownloader d : downloaderList) {
                                d.stop();
                                total += d.getDownloaded();
                            }
                            markTaskState(listener, downloadTask, total,
                                    1);
                            return false;
                        } else {
                            // The notification, finish size and view are refreshed on every tenth
                            // poll, which is about once per second at 100 ms per sleep.
                            if ((msCount % 10) == 0) {
                                downloadNotification.setInfo(context.getString(R.string.downloading_note) +
                                        AppUtils.formatSize((long) threadTotal) +
                                        " / " + AppUtils.formatSize(length));
                                downloadNotification.setValue((int) length, threadTotal);

                                msCount = 0;

                                downloadTask.setFinishSize(threadTotal);
                                listener.refreshView();
                            }

                            msCount += 1;
                            Thread.sleep(100L);
                        }
                    }
                } catch (Exception e5) {
                    // Outside a stop, the latest poll's sum is kept. After the catch the loop
                    // ends, the task gets state 4, and the method returns false.
                    if (!stopping) {
                        total = threadTotal;
                    }
                    error = e5;
                    break;
                }
            }

            Logger.warn(error);
            markTaskState(listener, downloadTask, total, 4);
            return false;
        } finally {
            // Runs on every exit, including success. shutdown lets running downloaders continue
            // but accepts no new work, and the active task is removed even if that already
            // happened.
            pool.shutdown();
            listener.refreshView();
            DownloaderService.removeActiveTask(taskId);
        }
    }
}
