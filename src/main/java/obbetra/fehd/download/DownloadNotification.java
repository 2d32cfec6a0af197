/*
 * Shows one download's progress as a custom-layout status bar notification, serving as the
 * ProgressUpdater for BatchDownloader.download. setName and setInfo only change the RemoteViews;
 * nothing reaches the status bar until setValue calls updateProgress, which reposts the
 * notification under the id taken from BatchDownloader.idCounter. After a transfer,
 * attachOpenIntent adds a tap action that opens the saved file, and that action likewise appears
 * only after the next setValue.
 */
package obbetra.fehd.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.notificationbar.ProgressUpdater;

class DownloadNotification implements ProgressUpdater {
    final BatchDownloader owner;
    private int notifyId;
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent pendingIntent;
    private Intent openIntent;
    private RemoteViews remoteViews;
    private int progress;
    private int max;
    private String path;

    public DownloadNotification(BatchDownloader owner, String path) {
        this.owner = owner;

        this.progress = 0;
        this.max = 0;
        // initNotification does not read path, and attachOpenIntent reads it later, so assigning
        // path after this call is enough.
        this.initNotification(owner.lister);
        this.path = path;

    }

    public void initNotification(Activity activity) {
        // Each instance takes the next shared id, so its notify and cancel calls touch only its
        // own notification.
        notifyId = (BatchDownloader.idCounter++);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.progressbar_notification, null);
        notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.img_qk_download_progress_icon;
        notification.tickerText = activity.getString(R.string.quick_send_download_tip);
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        remoteViews = new RemoteViews(activity.getPackageName(), R.layout.progressbar_notification);
        remoteViews.setImageViewResource(R.id.image, R.drawable.img_qk_download_progress_icon);

        setName(activity.getString(R.string.quick_send_download_tip));
        // Posts the notification at once; max is still 0 here, so the bar shows no fill until
        // setMax gives it a range.
        setValue(0);
    }

    @Override
    public void setIcon(int resourceId) {

    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setValue(int value) {
        progress = value;
        updateProgress();
    }

    @Override
    public void setValue(int value, int max) {

    }

    public void updateProgress() {
        remoteViews.setProgressBar(R.id.progressBar, max, progress, false);
        notification.contentView = remoteViews;
        // Every call reposts the whole notification, carrying any text or content intent set since
        // the previous post.
        notificationManager.notify(notifyId, notification);
    }

    public void attachOpenIntent() {
        // The open action is attached only when the saved file exists; otherwise the notification
        // keeps no content intent.
        if (com.valvolio.file.FileUtils.toFile(this.path).exists()) {
            // Open file.
            openIntent = new Intent(Intent.ACTION_VIEW);
            File deploy = com.valvolio.file.FileUtils.toFile(this.path);
            Uri uri = Uri.fromFile(deploy);
            openIntent.setDataAndType(uri, FileUtils.getMimeType(deploy));
            pendingIntent = PendingIntent.getActivity(this.owner.lister, 1, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
        }
    }


    @Override
    public void setContentIntent(PendingIntent pendingIntent) {

    }

    @Override
    public void clear() {
        // Removes only this instance's notification, by its own id.
        notificationManager.cancel(notifyId);
    }

    @Override
    public void setInfo(String text) {
        // Takes effect on the status bar only at the next updateProgress.
        remoteViews.setTextViewText(R.id.tv_progress_tip, text);
    }

    @Override
    public void setToast(String text) {
        AppUtils.showToast(text);
    }


    @Override
    public void setName(String title) {
        remoteViews.setTextViewText(R.id.tip, title);
    }


}
