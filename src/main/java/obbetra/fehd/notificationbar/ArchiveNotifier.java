/*
 * Shows and updates a status-bar progress notification for one ArchiveTask, and implements
 * ProgressUpdater so the task side can push progress, text, title and icon changes. The
 * constructor calls initNotification. That method takes a fresh id from the shared counter,
 * registers the task under that id in the static maps, builds the PendingIntents and then prepares
 * either a Notification.Builder or a RemoteViews-based Notification. Each progress call picks the
 * tap action and reposts under the same id. cancelById uses the static maps and manager to stop a
 * task by its id.
 */
package obbetra.fehd.notificationbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import archive.engine.core.task.ArchiveTask;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.compressor.CompressHandler;
import obbetra.fehd.compressor.CompressorNotificationActivity;
import obbetra.fehd.compressor.OverwriteActivity;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;

public class ArchiveNotifier implements ProgressUpdater {

    /**
     * Notification id, stays 0 until initNotification assigns it. It is also the request code of
     * every PendingIntent and the key into pendingTasks and compressorTasks.
     */
    private int id = 0;
    /**
     * Shared counter: each notifier takes the current value and advances it, so a first notifier
     * gets 21554 and the next gets 21555.
     */
    private static int nextId = 21554;
    /**
     * Static so cancelById can reach it; each initNotification overwrites it with the manager from
     * its own context.
     */
    private static NotificationManager notificationManager;
    private Notification notification;
    private Intent intent;
    private PendingIntent mainIntent, cancelIntent, overwriteIntent;
    private Notification.Builder builder;
    private RemoteViews remoteViews;
    private Context context;
    /**
     * value and max feed both the progress bar and the completion check value == max.
     */
    private int value = 0;
    private int max = 0, mode;
    private String path;
    private ArchiveTask task;
    /**
     * Tasks keyed by notification id and read by cancelById; initNotification adds an entry for
     * every mode except 2.
     */
    public static Map<Integer, ArchiveTask> pendingTasks = new HashMap<Integer, ArchiveTask>();

    public ArchiveNotifier(Context context, String path, int mode, ArchiveTask task) {
        this.path = path;
        this.context = context;
        this.task = task;
        this.mode = mode;
        // Must come last, because initNotification reads path, task and mode.
        initNotification();
    }

    public void initNotification() {
        // The id is assigned before any intent is built, because it is both an extra carried to
        // the activity and the PendingIntent request code.
        id = nextId++;
        // Mode 0 also registers the task's handler and gives it the id; mode 2 registers nothing;
        // any other mode registers only the task.
        if (mode == 0) {
            compressorTasks.put(id, task.getHandler());
            task.getHandler().setNotificationId(id);
            pendingTasks.put(id, task);

        } else if (mode != 2) pendingTasks.put(id, task);

        createFolderIntent();
        createActivityIntent(mode);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ice Cream Sandwich or newer uses the builder's native progress bar; older platforms fall
        // back to a custom layout that updateLegacyProgress draws.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new Notification.Builder(context);

            // Only mode 1 gets the R.string.ziping title; every other mode shows
            // R.string.unziping.
            if (mode == 1) {
                builder.setContentTitle(context.getString(R.string.ziping));
                builder.setTicker(context.getString(R.string.ziping));
            } else {
                builder.setContentTitle(context.getString(R.string.unziping));
                builder.setTicker(context.getString(R.string.unziping));
            }

            // A tap opens the folder at path; dismissing the notification launches
            // CompressorNotificationActivity with the id and mode.
            builder.setContentIntent(mainIntent);
            builder.setDeleteIntent(cancelIntent);
            builder.setSmallIcon(R.drawable.img_unzip_notify_icon);
            builder.setWhen(java.lang.System.currentTimeMillis());
            builder.setAutoCancel(false);
            notification = builder.getNotification();
        } else {
            notification = new Notification();
            notification.when = java.lang.System.currentTimeMillis();
            notification.icon = R.drawable.img_unzip_notify_icon;

            if (mode == 1)
                notification.tickerText = context.getString(R.string.ziping);
            else
                notification.tickerText = context.getString(R.string.unziping);

            // The legacy path starts with cancelIntent as both tap and dismiss action;
            // updateLegacyProgress replaces contentIntent on each update.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = cancelIntent;
            notification.deleteIntent = cancelIntent;
            // On this path nothing is posted until updateLegacyProgress, which also attaches this
            // layout as contentView.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.progressbar_notification);
            remoteViews.setImageViewResource(R.id.image, R.drawable.img_unzip_notify_icon);
        }
    }

    /**
     * Builds mainIntent, which opens the main activity at path through the startFolder extra; it
     * becomes the tap action once value reaches max.
     */
    public void createFolderIntent() {
        intent = new Intent(context, AppUtils.getMainActivityClass());
        Bundle bundle = new Bundle();
        bundle.putString("FileExpertShortcutIntentType", "startFolder");
        intent.putExtras(bundle);
        intent.putExtra("PATH", path);
        mainIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void createActivityIntent(int mode) {
        intent = new Intent(context, CompressorNotificationActivity.class);
        intent.putExtra("notificationId", id);
        intent.putExtra("decompressmode", mode);
        cancelIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Rebuilt on each call so the extras name the file the task is on now; FLAG_UPDATE_CURRENT
     * with the same request code replaces the earlier extras.
     */
    public void createOverwriteIntent() {
        intent = new Intent(context, OverwriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("curfilepath", task.getCurrentFilePath());
        bundle.putInt("notifictionid", id);
        intent.putExtras(bundle);
        overwriteIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void setContentIntent(PendingIntent intent) {
        if (builder != null) builder.setContentIntent(intent);
        else if (remoteViews != null) notification.contentIntent = intent;
    }

    public void setDeleteIntent(PendingIntent intent) {
        if (builder != null) builder.setDeleteIntent(intent);
        else if (remoteViews != null) notification.deleteIntent = intent;
    }

    @Override
    public void setIcon(int icon) {
        // The builder path reposts at once; the legacy path only changes the layout image, which
        // shows at the next updateLegacyProgress.
        if (builder != null) {
            builder.setSmallIcon(icon);
            notificationManager.notify(id, builder.getNotification());
        } else if (remoteViews != null) remoteViews.setImageViewResource(R.id.image, icon);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setValue(int max, int value) {
        this.value = value;
        this.max = max;

        if (this.value == this.max) {
            setContentIntent(mainIntent);
            setDeleteIntent(null);
        } else if ((mode == 0 || mode == 2) && task.getHandler().isDialogShowing() && (FileLister.getInstance() == null || FileLister.getInstance().isPaused())) {
            createOverwriteIntent();
            setContentIntent(overwriteIntent);
        } else setContentIntent(null);

        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) updateProgress(max, value);
        else updateLegacyProgress();

    }

    @Override
    public void setValue(int i) {
        value = i;

        if (this.value == this.max) {
            setContentIntent(mainIntent);
            setDeleteIntent(null);
        } else if ((mode == 0 || mode == 2) && task.getHandler().isDialogShowing() && (FileLister.getInstance() == null || FileLister.getInstance().isPaused())) {
            createOverwriteIntent();
            setContentIntent(overwriteIntent);
        } else setContentIntent(null);


        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) updateProgress(max, value);
        else updateLegacyProgress();
    }

    private void updateProgress(int max, int value) {
        builder.setProgress(max, value, false);
        notificationManager.notify(id, builder.getNotification());
    }

    /**
     * Reattaches the layout and recomputes contentIntent itself, overriding what setValue chose:
     * the folder intent at completion, the overwrite intent only for mode 0 with a showing dialog,
     * otherwise cancelIntent.
     */
    public void updateLegacyProgress() {
        remoteViews.setProgressBar(R.id.progressBar, max, value, false);
        notification.contentView = remoteViews;

        if (max == value)
            notification.contentIntent = mainIntent;
        else if (mode == 0 && task.getHandler().isDialogShowing() && (FileLister.getInstance() == null || FileLister.getInstance().isPaused())) {
            createOverwriteIntent();
            notification.contentIntent = overwriteIntent;
        } else
            notification.contentIntent = cancelIntent;

        notification.deleteIntent = cancelIntent;
        notificationManager.notify(id, notification);
    }

    @Override
    public void clear() {
        // Removes only the notification; the task stays in pendingTasks and compressorTasks.
        notificationManager.cancel(id);
    }

    @Override
    public void setInfo(String info) {
        // The builder path sets the content text and reposts; the legacy path writes the
        // tv_progress_tip view, which shows at the next legacy update.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
            builder.setContentText(info);
            notificationManager.notify(id, builder.getNotification());
        } else remoteViews.setTextViewText(R.id.tv_progress_tip, info);
    }

    @Override
    public void setToast(String string) {
        AppUtils.showToast(string);
    }

    @Override
    public void setName(String name) {

        // Like setInfo but for the title, which the legacy path writes to the tip view.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
            builder.setContentTitle(name);
            notificationManager.notify(id, builder.getNotification());
        } else remoteViews.setTextViewText(R.id.tip, name);
    }

    public int getId() {
        return id;
    }

    public static void cancelById(int id) {
        // Both the manager and the map entry come from initNotification, so a notifier with this
        // id must have been created first.
        notificationManager.cancel(id);
        pendingTasks.get(id).cancel();

    }


    /**
     * Handlers of mode 0 tasks keyed by notification id, filled in by initNotification.
     */
    public static Map<Integer, CompressHandler> compressorTasks = new HashMap<Integer, CompressHandler>();

 }
