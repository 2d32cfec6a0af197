/*
 * Starts and cancels cloud uploads and opens download streams. upload registers its UploadTask in
 * the shared uploadTasks map under the task id so that cancelUpload can find it later. Cancelling
 * runs TaskCanceller on a new thread and also closes any stream kept in streams under the same id.
 * The two Qiniu methods size the progress display, then give the file path, target key and token
 * to an UploadManager along with progress, cancel and completion callbacks; the recorder variant
 * also stores progress on disk so an interrupted upload can resume.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import com.cloud.api.transfer.UploadClient;
import com.cloud.api.transfer.download.DownloadClient;
import com.cloud.api.transfer.model.DownloadSpec;
import com.cloud.auth.AuthKeys;
import com.valvolio.file.FileUtils;
import com.valvolio.java.task2.ProgressTask;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.transfer.task.UploadTask;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.notificationbar.ProgressIncrementListener;
import obbetra.fehd.notificationbar.ProgressNotification;

public class TransferManager {
    /**
     * Reached from several threads, hence ConcurrentHashMap; keyed by the caller's task id.
     */
    private static ConcurrentHashMap<Integer, InputStream> streams = null;
    /**
     * Package-private so that TaskCanceller can look up and remove entries.
     */
    static ConcurrentHashMap<Integer, UploadTask> uploadTasks = null;

    static {
        streams = new ConcurrentHashMap<Integer, InputStream>();
        uploadTasks = new ConcurrentHashMap<Integer, UploadTask>();
    }

    public static void upload(final FileEntry src, final ProgressTask dialog,
                              final String taskMessage, final ProgressIncrementListener notification, String mime, String toPath,
                              String appFolder, final int taskId) {

        UploadTask uploadTask;
        AuthKeys uploadAuth = new AuthKeys(StringTable.getKeyA(), StringTable.getKeyB());
        UploadClient uploader = new UploadClient(uploadAuth);

        // With an empty appFolder the key is the mime value alone; with appFolder "app" and mime
        // "m" it is "app/m" where the separator is "/".
        String key = TextUtils.isEmpty(appFolder) ? mime : appFolder
                + File.separator + mime;

        if (dialog != null) {
            // The dialog maximum is the file length cast to int.
            dialog.setProgressMax((int) src.getLength(), FileLister.getInstance());
        }

        uploadTask = new UploadTask(FileLister.getInstance(), uploader, toPath,
                key, FileUtils.toFile(src.getFullPath()));

        // A taskId of -1 means the upload is not tracked, so cancelUpload cannot reach it.
        if (taskId != -1) {
            uploadTasks.put(taskId, uploadTask);
        }
        // The listener is given the task itself so that it can cancel the task once the dialog
        // reports cancellation.
        uploadTask.setListener(new UploadProgressListener(notification, dialog,
                src, taskMessage, uploadTask));
        uploadTask.start();
    }

    public static void upload(final FileEntry srcFe, final ProgressTask dialog,
                              boolean composite, String mime, String topath) {
        // No message, notification or app folder, and taskId -1, so the upload is untracked;
        // composite is ignored.
        upload(srcFe, dialog, "", null, mime, topath, null, -1);

    }

    public static void cancelUpload(int taskId) {
        stopUploadTask(taskId);
        closeStream(taskId);
    }

    public static InputStream openStream(String topath, String mime) {
        AuthKeys downloadAuth = new AuthKeys(StringTable.getKeyA(), StringTable.getKeyB());
        DownloadClient downloader = new DownloadClient(
                downloadAuth);

        InputStream is = downloader.createTask().open(new DownloadSpec(topath, mime))
                .getContent();

        return is;
    }

    private static void stopUploadTask(final int taskId) {
        if (uploadTasks.get(taskId) != null) {
            // Cancelling runs on its own thread so the caller does not wait; the task may be
            // removed before TaskCanceller runs, and TaskCanceller then simply returns.
            Thread th = new Thread(new TaskCanceller(taskId));
            th.start();
        }
    }

    private static void closeStream(final int taskId) {
        try {
            if (streams.get(taskId) != null) {
                // The stream is closed before it is removed; if close throws, the entry stays in
                // the map.
                streams.get(taskId).close();
                streams.remove(taskId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void uploadToQiniu(final Context context,
                                     final ProgressTask dialog, final ProgressNotification notification,
                                     final String toPath, final FileEntry src,
                                     String token, final String type) {
        long fileSize = src.getLength();
        // thumbnail and data uploads report no progress
        if (!type.equals("thumb") && !type.equals("data")) {
            // The dialog takes precedence; the notification is reset to 0 of fileSize only when
            // there is no dialog.
            if (dialog != null)
                dialog.setProgressMax((int) fileSize, context);
            else if (notification != null)
                notification.update(fileSize, 0);
        }

        // The cancel, progress and completion callbacks all receive the same type, dialog and
        // notification, so they report to the same target.
        CancelChecker cancel = new CancelChecker(type, dialog, notification);

        // Every file is sent with the generic octet-stream MIME type, whatever its content.
        UploadOptions opt = new UploadOptions(null, "application/octet-stream",
                false, new UploadProgressCallback(type, dialog, fileSize,
                context, notification), cancel);

        // No recorder is given here, so an interrupted upload starts again from the beginning.
        UploadManager mg = new UploadManager();
        // Results arrive only through the callbacks; this method returns without waiting for the
        // transfer.
        mg.put(src.getFullPath(), toPath, token,
                new UploadCompleteCallback(type, dialog, fileSize, context,
                        notification), opt);

    }

    public static void uploadToQiniuWithRecorder(final Context context,
                                                 final ProgressTask dialog, final ProgressNotification notification,
                                                 final String toPath, final FileEntry src,
                                                 String token, final String type) {
        long fileSize = src.getLength();
        // thumbnail and data uploads report no progress
        if (!type.equals("thumb") && !type.equals("data")) {
            if (dialog != null)
                dialog.setProgressMax((int) fileSize, context);
            else if (notification != null)
                notification.update(fileSize, 0);
        }
        DownloadCancelChecker cancel = new DownloadCancelChecker(type, dialog, notification);
        UploadOptions opt = new UploadOptions(null, "application/octet-stream",
                false, new DownloadProgressCallback(type, dialog, fileSize,
                context, notification), cancel);

        try {
            // upload progress is recorded in the cache folder so it can be resumed
            String dir = AppUtils.getCacheDir() + "/QiniuAndroid";
            FileRecorder f_recorder = new FileRecorder(dir);
            // RecordKeyProvider chooses the record file name for each upload.
            KeyGenerator k_gen = new RecordKeyProvider();
            UploadManager uploadManger = new UploadManager(f_recorder, k_gen);
            DownloadCompleteCallback cmpl = new DownloadCompleteCallback(type,
                    dialog, fileSize, context, notification);
            uploadManger.put(src.getFullPath(), toPath, token, cmpl,
                    opt);
        } catch (IOException e) {
            // A recorder setup failure is only logged; no callback fires, so the dialog or
            // notification stays at its starting state.
            com.valvolio.java.Logger.error("QiniuLab", e.getMessage());
        }

    }
}
