/*
 * Shows a download's progress as a status-bar notification behind the ProgressUpdater interface.
 * initNotification picks one form once: a Notification.Builder on API 14 and later, or a
 * hand-built Notification with a RemoteViews progress layout below that. Most setters change that
 * form and re-post it under the instance's own id, while setMax only stores a value for the next
 * post. Tapping opens the main activity with an extra marking it as coming from this notification,
 * and clear removes it.
 */
package obbetra.fehd.notificationbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;

/**
 * 在bar上显示进度的
 */
public class DownloadNotification implements ProgressUpdater {

    private int progress = 0;
    private int max = 0;
    private Intent intent;
    private PendingIntent pendingIntent;
    /**
     * Shared id counter: the first instance gets 17185 (16500 + 685), the next 17186, so several
     * downloads keep separate notifications.
     */
    private static int nextNotificationId = 16500 + 685;
    private int notificationId;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private Notification notification;
    private Notification.Builder builder;

    public DownloadNotification(Context context) {
        initNotification(context);
    }

    @SuppressWarnings("deprecation")
    public void initNotification(Context context) {
        // The id doubles as the PendingIntent request code, so each download keeps its own pending
        // intent instead of FLAG_UPDATE_CURRENT overwriting a shared one.
        notificationId = nextNotificationId++;
        intent = new Intent(context, AppUtils.getMainActivityClass());
        intent.putExtra("formDownloadNotification", true);
        pendingIntent = PendingIntent.getActivity(context, notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context
                .getSystemService("notification");
        // Exactly one of builder and remoteViews is set here; the other stays null, and later
        // methods branch on that.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new Notification.Builder(context);
            builder.setContentTitle("title");
            builder.setContentText("describe");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.img_download_notify_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            // Nothing is posted yet; the first setter that calls notify makes it visible.
            notification = builder.getNotification();
        } else {
            notification = new Notification();
            notification.when = System.currentTimeMillis();
            notification.icon = R.drawable.img_download_notify_icon;
            notification.tickerText = context.getString(R.string.downloading);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = pendingIntent;
            // Older releases draw the progress through a custom layout, which updateRemoteProgress
            // attaches and posts.
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.progressbar_notification);
            remoteViews.setImageViewResource(R.id.image,
                    R.drawable.img_download_notify_icon);
        }
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {
        // Nothing is re-posted here; the builder path uses the new intent at its next notify.
        if (builder != null) {
            builder.setContentIntent(pendingIntent);
        } else if (remoteViews != null) {
            notification.contentIntent = pendingIntent;
        }
    }

    @Override
    public void setIcon(int id) {
        if (builder != null) {
            builder.setSmallIcon(id);
            notificationManager.notify(notificationId,
                    builder.getNotification());
        } else if (remoteViews != null) {
            remoteViews.setImageViewResource(R.id.image, id);
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void setMax(int max) {
        // Stored only; the one-argument setValue uses it on its next post.
        this.max = max;
    }

    @Override
    public void setValue(int max, int value) {
        this.progress = value;
        this.max = max;
        // Branches on SDK level alone, relying on initNotification having set builder on API 14
        // and later.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            updateBuilderProgress(max, progress);
        } else {
            updateRemoteProgress();
        }
    }

    @Override
    public void setValue(int vlue) {
        this.progress = vlue;
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
            updateBuilderProgress(max, progress);
        } else {
            updateRemoteProgress();
        }
    }

    @SuppressWarnings("deprecation")
    private void updateBuilderProgress(int max, int progress) {
        // false means a determinate bar, so the notification shows progress out of max.
        builder.setProgress(max, progress, false);
        notificationManager.notify(notificationId, builder.getNotification());
    }

    public void updateRemoteProgress() {
        // Reattaches the views and intent before every post so the old-style notification carries
        // the latest bar.
        remoteViews.setProgressBar(R.id.progressBar, max, progress, false);
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void clear() {
        // Removes this instance's notification only; others with different ids stay.
        notificationManager.cancel(notificationId);
    }

    @Override
    public void setInfo(String info) {
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
            builder.setContentText(info);
            notificationManager.notify(notificationId,
                    builder.getNotification());
        } else {
            // The old-style branch only edits the layout; the text appears when
            // updateRemoteProgress next posts it.
            remoteViews.setTextViewText(R.id.tv_progress_tip, info);
        }
    }

    @Override
    public void setToast(String text) {
        AppUtils.showToast(text);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setName(String name) {
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
            builder.setContentTitle(name);
            notificationManager.notify(notificationId,
                    builder.getNotification());
        } else {
            // As in setInfo, this edit shows only after the next remote post.
            remoteViews.setTextViewText(R.id.tip, name);
        }
    }
}
