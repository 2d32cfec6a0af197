/*
 * Runs GCloud backup and restore transfers using static state shared across calls: a counter that
 * hands out notification ids, a notifications map keyed by those ids, and a stream map that
 * cancellation closes. Each starter creates a ProgressNotification whose tap and cancel intents
 * open GCloudNotificationActivity, registers it, then hands the work to a new thread. Only the
 * backup starters check login and network first, via isCloudReady. backupItem builds a create
 * request through CloudApi, and handleUploadResponse dispatches on its Status to uploadFile.
 * uploadFile sends an optional data archive, a thumbnail and the file through uploadByStorage,
 * then records the backup with CloudApi.uploadBackup once the notification is done.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.util.SparseArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.compressed.CompressedSearchData;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.download.DownloadProvider;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.video.VideoBucketProvider;
import obbetra.fehd.dataprovider.GCloud.model.CloudFileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.helper.TransferManager;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.notificationbar.ProgressNotification;
import obbetra.fehd.thumb.ThumbnailUtils;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

@SuppressLint("SdCardPath")
public class GCloudTransfer {

    /**
     * Set by the backup starters and read by uploadFile to fetch app icons; getArchiveInfo fills
     * it lazily while it is still null.
     */
    static PackageManager packageManager = null;
    private static String cloudSource = "gkcloud";
    /**
     * Holds the last id handed out; each starter increments it before use, and createNotification
     * uses both the id and twice the id as PendingIntent request codes.
     */
    static int notificationCounter = 273;
    /**
     * Live notifications keyed by id, created lazily by the starters; GCloudNotificationActivity
     * reads entries here, and cancelNotification removes them.
     */
    public static SparseArray<ProgressNotification> notifications = null;

    /**
     * Created lazily by startRestore and startUpload; closeStream closes and removes the stream
     * for an id when the user cancels.
     */
    public static SparseArray<InputStream> downloadStreams = null;
    public static SparseArray<InputStream> restoreStreams = null;

    /**
     * Returns the FeToken setting for a logged-in user and an empty string otherwise, optionally
     * opening the login dialog first; callers tell the two cases apart by the empty string.
     */
    public static String getCloudAccount(boolean need_dialog) {
        if (!LoginHelper.isLoggedIn(FileLister.getInstance())) {
            if (need_dialog) {
                FileLister fileLister = FileLister.getInstance();
                Dialogs.startLogin(fileLister, fileLister.getString(R.string.GCloud),
                        fileLister.getString(R.string.GCloud_login_tip), null);
            }
            return "";
        }
        return FeApp.getSettings().getFeToken();
    }

    /**
     * Login is checked before the network. A logged-out user gets the login dialog with the extras
     * passed through, and only a logged-in user who is offline gets the no-connection prompt; true
     * means both checks hold.
     */
    public static boolean isCloudReady(Bundle extras) {
        FileLister fileLister = FileLister.getInstance();
        if (!LoginHelper.isLoggedIn(fileLister)) {
            Dialogs.startLogin(fileLister, fileLister.getString(R.string.GCloud),
                    fileLister.getString(R.string.GCloud_login_tip), extras);
            return false;
        } else if (NetworkUtil.isNetworkConnected(fileLister)) {
            return true;
        } else {
            NetworkUtil.checkNetworkOrPrompt(
                    fileLister,
                    fileLister.getString(R.string.network_no_connection),
                    null,
                    null);
            return false;
        }
    }

    public static void startBackup(List<ApplicationInfo> applicationInfos, Set<Integer> delItems, boolean allItems,
            Set<Object> selectedItems) {
        if (GCloudTransfer.isCloudReady(null)) {
            FileLister fileLister = FileLister.getInstance();
            AppUtils.showToast(fileLister, R.string.cloud_back_up_start);
            ProgressNotification notification;
            // The id is taken before the selection checks, so an early return below still uses up
            // a counter value.
            int notificationId = notificationCounter + 1;
            notificationCounter = notificationId;
            packageManager = fileLister.getPackageManager();
            if (notifications == null) {
                notifications = new SparseArray<ProgressNotification>();
            }
            // With allItems, the deletion set must exist and be no larger than the app list;
            // otherwise a non-empty selection is required. Either failure returns before any
            // notification is shown.
            if (allItems) {
                if (delItems == null || delItems.size() > applicationInfos.size()) {
                    return;
                }
            } else if (selectedItems == null || selectedItems.size() == 0) {
                return;
            }
            // The file path is empty, so a finished backup tapped in GCloudNotificationActivity
            // shows no folder dialog.
            notification = createNotification(notificationId, FileLister.getInstance(),
                    FileLister.getInstance().getString(R.string.cloud_back_up_wait), "");
            notification.setIndeterminate();
            notifications.append(notificationId, notification);
            // The task gets the registered notification, so its progress and any cancellation act
            // on the same entry held in the map.
            new Thread(new AppBackupTask(allItems, delItems, notification, applicationInfos, selectedItems, fileLister))
                    .start();
        }
    }

    /**
     * 获取文件的类别
     */
    public static String getFileCategory(FileDataProvider fileDataProvider) {
        // The checks run in sequence with no else, so a provider matching several types gets the
        // last match; for example, one that is both a PictureProvider and a DownloadProvider
        // yields download. An unmatched provider yields the empty string.
        String category = "";
        if (fileDataProvider instanceof VideoBucketProvider) {
            category = "video";
        }
        if (fileDataProvider instanceof MusicProvider) {
            category = "audio";
        }
        if (fileDataProvider instanceof DocumentSearchData ||
                fileDataProvider instanceof EbookSearchList) {
            category = "doc";
        }
        if (fileDataProvider instanceof PictureProvider) {
            category = "pic";
        }
        if (fileDataProvider instanceof CompressedSearchData) {
            category = "zip";
        }
        if (fileDataProvider instanceof DownloadProvider) {
            category = "download";
        }
        return category;
    }

    public static void startBackupItems(FileDataProvider fileDataProvider, Set<Object> data, String category) {
        ProgressNotification notification;
        // Providers that are not SelectableProvider are ignored silently; an empty data set also
        // returns, but only after the readiness check and the counter bump.
        if (fileDataProvider instanceof SelectableProvider && GCloudTransfer.isCloudReady(null)) {
            FileLister fileLister = FileLister.getInstance();
            AppUtils.showToast(fileLister, R.string.cloud_back_up_start);
            int notificationId = notificationCounter + 1;
            notificationCounter = notificationId;
            packageManager = fileLister.getPackageManager();
            if (notifications == null) {
                notifications = new SparseArray<ProgressNotification>();
            }
            if (data.size() == 0) {
                return;
            }
            notification = createNotification(notificationId, fileLister, fileLister.getString(R.string.wait_title), "");
            notification.setIndeterminate();
            notifications.append(notificationId, notification);
            new Thread(new FileBackupTask(data, notification, category, fileLister)).start();
        }
    }

    /**
     * Stops the upload for this notification id, sets the failure title with zero progress, marks
     * it cancelled, and posts the failure toast through runOnUiThread.
     */
    public static void onBackupFailed(ProgressNotification notification) {
        TransferManager.cancelUpload(notification.getId());
        notification.setTitle(FileLister.getInstance().getString(R.string.cloud_back_up_fail));
        notification.update(0L, 0L);
        notification.setCancelled(true);
        if (FileLister.getInstance() != null) {
            FileLister.getInstance().runOnUiThread(new BackupFailToast());
        }
    }

    /**
     * Only a user cancel stops the upload and closes the download stream. In both cases the
     * notification is cancelled and removed from the map, and an id that is already gone is
     * skipped.
     */
    public static void cancelNotification(int notificationId, boolean userCancel) {
        if (userCancel) {
            TransferManager.cancelUpload(notificationId);
            closeStream(notificationId);
        }
        if (notifications.get(notificationId) != null) {
            notifications.get(notificationId).cancel();
            notifications.remove(notificationId);
        }
    }

    /**
     * 备份项操作
     *
     * @throws Exception
     */
    static void backupItem(String dir, String path, ProgressNotification fileNotification, String category, boolean permission_needed, String fullData) throws Exception {
        JSONObject createRequest;
        // A missing file is skipped without error. For the app category, the APK's package info is
        // read and a local data archive may be produced, whose length goes into the create
        // request; other categories send null package info and a size of 0.
        File file = FileUtils.getFile(dir);
        if (file.exists()) {
            FileEntry cloudFileEntry = null;
            PackageInfo packageInfo = null;
            ApplicationInfo applicationInfo = null;
            if (category.equals("app")) {
                packageInfo = getArchiveInfo(dir);
                applicationInfo = packageInfo.applicationInfo;
                cloudFileEntry = queryCloudInfo(permission_needed, packageInfo.packageName);
            }
            if (cloudFileEntry != null) {
                long restoreDataSize = cloudFileEntry.getLength();
                createRequest = CloudApi.buildCreateRequest(file, path, packageInfo, applicationInfo, packageManager, category, restoreDataSize);
            } else {
                createRequest = CloudApi.buildCreateRequest(file, path, packageInfo, applicationInfo, packageManager, category, 0L);
            }
            // A notification already marked finished skips the response handling and the upload.
            if (!fileNotification.isFinished()) {
                handleUploadResponse(createRequest, file, fileNotification, path, applicationInfo, category, permission_needed, fullData, cloudFileEntry);
            }
        }
    }

    /**
     * Builds two intents for the same id: a tap intent that asks for a dialog and carries
     * filePath, and a cancel intent with needShowDialog false. The request codes are the id and
     * twice the id, so id 274 uses 274 and 548; FLAG_UPDATE_CURRENT replaces the extras when a
     * code is reused.
     */
    private static ProgressNotification createNotification(int notificationId, Context context, String title, String filePath) {
        Intent intent = new Intent(context, GCloudNotificationActivity.class);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("needShowDialog", true);
        intent.putExtra("fileDirPath", filePath);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent cancelIntent = new Intent(context, GCloudNotificationActivity.class);
        cancelIntent.putExtra("notificationId", notificationId);
        cancelIntent.putExtra("needShowDialog", false);
        cancelIntent.putExtra("cancel", true);
        PendingIntent cancelPendingIntent = PendingIntent.getActivity(context,
                notificationId * 2, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ProgressNotification notification = new ProgressNotification(notificationId,
                R.drawable.img_gcloud_notification, title, "", pendingIntent, cancelPendingIntent, context);
        notification.show();
        return notification;
    }

    /**
     * Status 200 goes on to uploadFile, and 403 shows the relogin dialog and marks the backup
     * failed. A null request or any other status throws for the caller to handle.
     */
    private static void handleUploadResponse(JSONObject parameterObject, File file, ProgressNotification notification, String path, ApplicationInfo applicationInfo, String category, boolean permission_needed, String fullData, FileEntry dataEntry) throws Exception {
        FileEntry fileEntry = EntryLookup.fromPath(file.getPath());
        if (parameterObject == null) {
            throw new Exception();
        } else {
            int responseCode = parameterObject.getInt("Status");
            switch (responseCode) {
                case 200:
                    uploadFile(category, parameterObject, fileEntry, notification, path, applicationInfo,
                            permission_needed, fullData, dataEntry);
                    return;
                case 403:
                    showLoginExpired();
                    onBackupFailed(notification);
                    return;
            }
            throw new Exception();
        }
    }

    /**
     * Posts the relogin dialog through runOnUiThread, so it may be called from a background
     * thread.
     */
    public static void showLoginExpired() {
        FileLister fileLister = FileLister.getInstance();
        fileLister.runOnUiThread(new ReloginWarningDialog(fileLister));
    }

    private static void uploadFile(String category, JSONObject parameterObject, FileEntry fileEntry, ProgressNotification notification, String path, ApplicationInfo applicationInfo, boolean permission_needed, String fullData, FileEntry dataEntry) throws IOException, JSONException {
        String objectName = parameterObject.getString("ObjectName");
        String id = parameterObject.getString("Id");
        int storage = parameterObject.getInt("Storage");

        // A missing UploadToken leaves all three tokens empty, and the uploads still proceed with
        // empty tokens.
        JSONObject tokenObject = parameterObject.optJSONObject("UploadToken");
        String dataToken = "";
        String dataLink = "";
        String thumbToken = "";
        if (tokenObject != null) {
            dataToken = tokenObject.optString("Data");
            dataLink = tokenObject.optString("Extra");
            thumbToken = tokenObject.optString("Thumb");
        }

        // The total adds the icon PNG and, when present, the data archive to the file length. For
        // example, a 3000000-byte APK with a 12000-byte icon and no data gives 3012000. The data
        // and thumbnail uploads run before the main file.
        if (category.equals("app")) {
            byte[] bytes = drawableToPng(packageManager.getApplicationIcon(applicationInfo));

            if (dataEntry == null) {
                notification.setTotal(fileEntry.getLength() + bytes.length);
            } else {
                notification.setTotal(fileEntry.getLength() + bytes.length + dataEntry.getLength());
                uploadData(notification, dataEntry, id, objectName, storage, dataLink);
            }
            uploadThumb(notification, bytes, id, objectName, storage, thumbToken);
        } else if (category.equals("pic") && fileEntry.getLength() > 20000L) {
            Bitmap bitmap = ThumbnailUtils.loadThumbnailDirect(FileLister.getInstance(), fileEntry.getFullPath(), 1);
            byte[] bytes = bitmapToBytes(bitmap);
            notification.setTotal(fileEntry.getLength() + bytes.length);
            uploadThumb(notification, bytes, id, objectName, storage, thumbToken);
        } else {
            notification.setTotal(fileEntry.getLength());
        }

        //文件
        uploadByStorage(fileEntry, notification, category, objectName, storage, dataToken);

        // For storage 4 the thread polls every 200 ms until the notification reports done,
        // returning early without recording anything if it is cancelled.
        if (storage == 4) {
            do {
                try {
                    Thread.sleep(200);
                } catch (Exception ignored) {
                }

                if (notification != null && notification.isCancelled()) {
                    return;
                }
            } while (notification == null || !notification.isDone());
        }

        // An upload not done at this point is marked cancelled with a failure toast; only a done
        // upload is recorded through CloudApi.uploadBackup with the path and the server id.
        if (!notification.isDone()) {
            notification.setCancelled(true);
            AppUtils.showToast(R.string.upload_fail);
        } else {
            CloudApi.uploadBackup(path, id, notification, category, fullData);
        }
    }

    /**
     * A data archive is produced only when permission is needed, the backup-data setting is on and
     * root is available; otherwise null means no data part is uploaded.
     */
    private static FileEntry queryCloudInfo(boolean permission_needed, String pkgName) throws IOException, JSONException {
        if (permission_needed && FeApp.getSettings().isGCloudBackUpData() && RootHelper.isRootAvailable()) {
            return new PermissionRestorer().importBackupArchive(pkgName);
        }
        return null;
    }

    /**
     * Uploads under the fixed category data, then adds the whole archive length to the progress
     * once the upload call returns.
     */
    private static void uploadData(ProgressNotification notification, FileEntry dataEntry, String id, String objectName, int storage, String uploadToken) {
        uploadByStorage(dataEntry, notification, "data", objectName, storage, uploadToken);
        notification.addProgress(dataEntry.getLength());
    }

    /**
     * Writes the PNG to the thumb directory as the id plus .png, uploads it under category thumb,
     * and adds its length to the progress.
     */
    private static void uploadThumb(ProgressNotification notification, byte[] bytes, String id, String objectName, int storage, String thumbToken) throws IOException {
        FileEntry thumb = saveThumbFile(bytes, id);
        uploadByStorage(thumb, notification, "thumb", objectName, storage, thumbToken);
        notification.addProgress(thumb.getLength());
    }

    /**
     * Draws the drawable at its intrinsic size, using ARGB_8888 unless it is opaque, in which case
     * RGB_565 is used, then PNG-encodes it; a null drawable yields null.
     */
    private static byte[] drawableToPng(Drawable drawable) {
        byte[] bytes = null;
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            bytes = bitmapToBytes(bitmap);
        }
        return bytes;
    }

    private static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 上传云端
     */
    private static void uploadByStorage(FileEntry fileEntry, ProgressNotification notification, String category, String objectName, int storage, String uploadToken) {
        // Storage 1 goes through TransferManager.upload with the notification id as the transfer
        // id. Storage 4 uses uploadToQiniuWithRecorder above 5242880 bytes (5 MiB) and
        // uploadToQiniu otherwise, so a file of exactly 5242880 bytes takes the plain path. Any
        // other storage value uploads nothing.
        switch (storage) {
            case 1:
                TransferManager.upload(fileEntry, null, null,
                        notification, objectName, cloudSource, category, notification.getId());
                break;
            case 4:
                long contentLen = fileEntry.getLength();
                // 根据文件大小选择是否使用分块上传
                if (contentLen > 5242880L) {
                    TransferManager.uploadToQiniuWithRecorder(FileLister.getInstance(), null, notification,
                            objectName, fileEntry, uploadToken, category);
                } else {
                    TransferManager.uploadToQiniu(FileLister.getInstance(), null, notification,
                            objectName, fileEntry, uploadToken, category);
                }
                break;

            default:
                // do nothing
                break;
        }
    }

    /**
     * Overwrites any earlier thumbnail with the same id; the sink is closed even if the write
     * throws.
     */
    private static FileEntry saveThumbFile(byte[] data, String id) throws IOException {
        // 保存缩略图
        File destFile = FileUtils.getFile(CloudDirs.getThumbDir(), id + ".png");
        FileSink sink = new FileSink(destFile);
        try {
            sink.write(data);
        } finally {
            sink.close();
        }
        return EntryLookup.fromPath(destFile.getPath());
    }

    /**
     * Parses the APK file at dir without installing it; the package manager returns null when the
     * file cannot be parsed.
     */
    private static PackageInfo getArchiveInfo(String dir) {
        if (packageManager == null) {
            packageManager = FileLister.getInstance().getPackageManager();
        }
        return packageManager.getPackageArchiveInfo(dir, PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
    }

    /**
     * 获取远程备份并恢复
     */
    public static void showRestoreDialog(final Set<CloudFileEntry> selectedItemData, final Context context) {
        // Confirming runs DeleteConfirmListener with the selected entries; cancelling only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.cloud_restore).setMessage(R.string.restore_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.Okay, new DeleteConfirmListener(selectedItemData, context));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 恢复备份功能
     */
    static void startRestore(Set<CloudFileEntry> selectedItemData, final Context context) {
        // There is no login or network check here. The wait message is passed as the
        // notification's file path, so a finished-restore tap shows it as the dialog message.
        ProgressNotification notification;
        AppUtils.showToast(context, R.string.cloud_restore_wait);
        notificationCounter++;
        if (notifications == null) {
            notifications = new SparseArray<ProgressNotification>();
        }
        if (downloadStreams == null) {
            downloadStreams = new SparseArray<InputStream>();
        }
        notification = createNotification(notificationCounter, context, "", context.getString(R.string.cloud_restore_wait));
        notification.setIndeterminate();
        notifications.append(notificationCounter, notification);
        new Thread(new RestoreAppsTask(selectedItemData, notification)).start();
    }

    /**
     * With root, the APK is installed directly and, on success with a non-empty picPath, the app
     * files are restored through PermissionRestorer. Without root, the system installer opens with
     * request code 301 and no file restore happens.
     */
    public static void installApp(String apkPath, String picPath, String folder_name, String packageName) throws IOException, JSONException {
        FileLister fileLister = FileLister.getInstance();
        if (RootHelper.isRootAvailable()) {
            boolean result = PackageUtils.installPackage(apkPath, fileLister, 3);
            if (result) {
                if (!TextUtils.isEmpty(picPath)) {
                    new PermissionRestorer().restoreAppFiles(picPath, folder_name, packageName);
                }
                AppUtils.showToast("Install app successfully");
            } else {
                AppUtils.showToast("Install app failed");
            }
        } else {
            File packageFile = FileUtils.getFile(apkPath);
            Intent menuIntent = new Intent("android.intent.action.VIEW");
            menuIntent.setDataAndType(Uri.fromFile(packageFile), "application/vnd.android.package-archive");
            fileLister.startActivityForResult(menuIntent, 301);
        }
    }

    /**
     * Set up like startRestore, but fullData serves both as the notification's file path and as
     * input to RestoreItemsTask.
     */
    public static void startUpload(Set<Object> data, String fullData, Context context) {
        ProgressNotification notification;
        AppUtils.showToast(context, R.string.cloud_restore_wait);
        notificationCounter++;
        if (notifications == null) {
            notifications = new SparseArray<ProgressNotification>();
        }
        if (downloadStreams == null) {
            downloadStreams = new SparseArray<InputStream>();
        }
        notification = createNotification(notificationCounter, context, "", fullData);
        notification.setIndeterminate();
        notifications.append(notificationCounter, notification);
        new Thread(new RestoreItemsTask(data, notification, fullData)).start();
    }

    /**
     * Closes and removes the stream for one id. If close throws, the exception is swallowed and
     * the entry stays in the map.
     */
    static void closeStream(int notificationId) {
        try {
            if (downloadStreams != null) {
                if (downloadStreams.get(notificationId) != null) {
                    downloadStreams.get(notificationId).close();
                    downloadStreams.remove(notificationId);
                }
            }
        } catch (IOException ex) {
            // do nothing
        }
    }

    /**
     * 判断是否是403错误
     */
    public static boolean isStatusForbidden(JSONObject obj) {
        // optInt returns 0 for a missing or non-numeric Status, so only an explicit 403 gives
        // true, and a null object gives false.
        if (obj != null) {
            int status = obj.optInt("Status");
            switch (status) {
                case 403:
                    return true;
                default:
            }
        }
        return false;
    }
}
