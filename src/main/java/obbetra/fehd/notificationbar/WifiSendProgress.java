/*
 * Reports a Wi-Fi send's progress in two places: a dialog built in the constructor, and a
 * status-bar notification that exists only after showNotification, which the hide button triggers.
 * The setters for progress, title, text and file count store the value in a field, post a small
 * runnable that copies it into a dialog view on the main thread, and, apart from the file count,
 * update the notification under id 276 when notification is non-null. Because the fields hold the
 * state, showDialog and showNotification can rebuild either view from them at any time.
 * dismissNotification sets notification back to null, which stops later notification updates.
 */
package obbetra.fehd.notificationbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;

public class WifiSendProgress implements ProgressUpdater {
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Package-private, read by ProgressRunnable and SetProgressRunnable when they run on the main
     * thread.
     */
    int progress = 0;
    int max = 0;

    private Notification.Builder builder;

    private Intent intent;
    private PendingIntent pendingIntent;

    private String contentText = "";
    private String title = "";

    private RemoteViews remoteViews;
    private Activity activity;
    ProgressBar progressBar;

    TextView deviceNameView;
    TextView fileNameView;
    private AlertDialog dialog;
    private AtomicBoolean hidden = new AtomicBoolean(false);

    TextView fileCountView;
    /**
     * Text shown as "current/total", set by setFileCount and read by FileCountRunnable.
     */
    String fileCountText = "";

    int chunkSize = 8 * 1024 * 2;

    public WifiSendProgress(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    public void createDialog() {
        LayoutInflater factory = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.wifi_send_progress, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        fileCountView = (TextView) view.findViewById(R.id.tv_file_count);
        fileNameView = (TextView) view.findViewById(R.id.tv_filename);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.nfc_sending);
        builder.setView(view);
        builder.setNegativeButton(R.string.wifi_send_end,
                new CancelSendListener(this));
        // Hide goes through HideSendListener and end through CancelSendListener, which stops the
        // send itself.
        builder.setPositiveButton(R.string.wifi_send_hide,
                new HideSendListener(this));
        this.dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    @SuppressWarnings("deprecation")
    public void showNotification() {
        notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        intent = new Intent(activity, AppUtils.getMainActivityClass());
        intent.putExtra("formWifisend", true);
        // Request code and notification id are both 276, the id every later notify and cancel in
        // this class uses.
        pendingIntent = PendingIntent.getActivity(activity, 276, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Built from the stored title, text, max and progress, so hiding mid-send shows the
        // current state at once.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new Notification.Builder(activity);
            builder.setContentTitle(title);
            builder.setContentText(contentText);
            builder.setTicker(activity.getString(R.string.wifi_send_ticker));
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.img_notify_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            // notification must be set before updateBuilderProgress, which does nothing while it
            // is null; that call is what first posts the notification.
            this.notification = builder.getNotification();
            updateBuilderProgress(max, progress);
        } else {
            notification = new Notification();
            notification.icon = R.drawable.img_notify_icon;
            notification.tickerText = activity
                    .getString(R.string.wifi_send_ticker);
            remoteViews = new RemoteViews(activity.getPackageName(),
                    R.layout.progressbar_notification);
            remoteViews.setImageViewResource(R.id.image,
                    R.drawable.img_notify_icon);
            remoteViews.setTextViewText(R.id.tip, title);
            remoteViews.setTextViewText(R.id.tv_progress_tip, contentText);
            // Likewise the first post on older releases; it also attaches the layout and tap
            // intent.
            updateRemoteProgress();
        }
    }

    public void showDialog() {
        if (dialog != null) {
            // Syncs the views from the fields before showing, covering updates made while the
            // notification was in use.
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            deviceNameView.setText(title);
            fileCountView.setText(fileCountText);
            fileNameView.setText(contentText);
            dialog.show();
        }
    }

    public void dismissNotification() {
        if (notification != null) {
            this.clear();
            // Clearing the field stops later setters from updating the notification and makes
            // isHidden return false.
            this.notification = null;
        }
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && this.dialog != null
                && this.dialog.isShowing();
    }

    public boolean isHidden() {
        // Hidden counts only while a notification exists: after the hide button, true; after
        // dismissNotification, false even though the flag stays set.
        return notification == null ? false : hidden.get();
    }

    public void setHidden(boolean hidden) {
        this.hidden.set(hidden);
    }

    private void postToMainThread(Runnable runnable, Context context) {
        try {
            // A Handler on the context's main looper makes the views change on the UI thread
            // whatever thread calls the setter; failures are dropped.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        } catch (Exception e) {
        }
    }

    @Override
    public void setMax(int max) {
        this.max = max;

        try {
            postToMainThread(new MaxProgressRunnable(this, max), activity);
        } catch (Exception e) {
        }

        if (notification != null) {
            try {
                if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The builder path posts progress 0 against the new max; the progress field is
                    // not reset.
                    updateBuilderProgress(max, 0);
                } else {
                    updateRemoteProgress();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setValue(int max, int value) {
        this.max = max;
        this.progress = value;

        try {
            postToMainThread(new ProgressRunnable(this), activity);
        } catch (Exception e) {
        }

        if (notification != null) {
            try {
                // Only multiples of 10 refresh the notification, e.g. 10, 20 and 30 post while 11
                // to 19 do not, which limits notify calls; the dialog gets every value.
                if (value % 10 == 0) {
                    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        updateRemoteProgress();
                    } else {
                        updateBuilderProgress(max, progress);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setValue(int value) {
        this.progress = value;

        try {
            postToMainThread(new SetProgressRunnable(this), activity);
        } catch (Exception e) {
        }

        if (notification != null) {
            try {
                // Same throttle as the two-argument setValue, using the stored max.
                if (value % 10 == 0) {
                    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        updateRemoteProgress();
                    } else {
                        updateBuilderProgress(max, progress);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void setContentText(String text) {
        this.contentText = text;

        try {
            // The text is captured when posted, so a later call does not change what this runnable
            // shows.
            postToMainThread(new FileNameRunnable(this, contentText), activity);
        } catch (Exception e) {
        }

        if (notification != null) {
            try {
                if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
                    builder.setContentText(this.contentText);
                    notificationManager.notify(276, builder.getNotification());
                } else {
                    // On the old-style path only the layout changes; the text is posted with the
                    // next updateRemoteProgress.
                    remoteViews.setTextViewText(R.id.tv_progress_tip,
                            this.contentText);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Empty; the notification text comes from setContentText.
     */
    @Override
    public void setInfo(final String info) {
    }

    public void setTitle(String text) {
        this.title = text;

        try {
            postToMainThread(new DeviceNameRunnable(this, title), activity);
        } catch (Exception e) {
        }

        if (notification != null) {
            try {
                if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && builder != null) {
                    builder.setContentTitle(title);
                    notificationManager.notify(276, builder.getNotification());
                } else {
                    remoteViews.setTextViewText(R.id.tip, title);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The text is "current/total" in that order, so setFileCount(5, 2) gives "5/2". Only the dialog
     * shows it.
     */
    public void setFileCount(int current, int total) {
        fileCountText = new StringBuilder().append(current).append("/")
                .append(total).toString();

        try {
            postToMainThread(new FileCountRunnable(this), activity);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    private void updateBuilderProgress(int max, int progress) {
        // This guard means nothing posts before showNotification or after dismissNotification.
        if (notification != null) {
            try {
                builder.setProgress(max, progress, false);
                notificationManager.notify(276, builder.getNotification());
            } catch (Exception e) {
            }
        }
    }

    public void updateRemoteProgress() {
        if (notification != null) {
            try {
                remoteViews
                        .setProgressBar(R.id.progressBar, max, progress, false);
                // Reattaches the layout and tap intent each time so the old-style notification
                // carries the latest bar and texts.
                notification.contentView = remoteViews;
                notification.contentIntent = pendingIntent;
                notificationManager.notify(276, notification);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void clear() {
        try {
            // If showNotification never ran, notificationManager is null and the resulting
            // exception is dropped.
            notificationManager.cancel(276);
        } catch (Exception e) {
        }
    }

    /**
     * Empty: this progress view shows no toasts, names, tap intents or icon changes.
     */
    @Override
    public void setToast(String text) {
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {
    }

    @Override
    public void setIcon(int id) {
    }
}
