/*
 * Posts and cancels the app's fixed-id status-bar notifications for web sharing, FTP sharing, app
 * updates, activity announcements and quick send, through one NotificationManager fetched in the
 * constructor. The set...Notification methods post when show is true and cancel their id
 * otherwise. The web, FTP and quick-send notifications open the main activity with a type string
 * in an extra; when that activity receives the intent, the static handleIntent reads the type back
 * and opens the matching tool tab, so the strings written in the setters and the cases in
 * handleIntent must match.
 */
package obbetra.fehd.notificationbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileInfo;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.quicksend.QuickSendFileInfo;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.TabController;

public class SharingNotifier {

    /**
     * Fixed notification ids; web, FTP, update and quick send also use theirs as the PendingIntent
     * request code.
     */
    private int webSharingId = 1;
    private int ftpSharingId = 2;
    private int unusedIdNine = 9;
    public static int quickSendId = 10;
    public static int unusedId = 11;
    private int unusedIdThree = 3;
    private int updateId = 4;
    private int activityId = 5;
    public static int BUFFER_SIZE = 8192;

    private NotificationManager notificationManager;

    public SharingNotifier(Context context) {
        notificationManager = (NotificationManager) context
                .getSystemService("notification");
    }

    /**
     * Returns true when the intent carried a recognized type and was handled; false for a null
     * intent, no extras, no type or an unknown type, in which case nothing changes.
     */
    public static boolean handleIntent(TabController tabController,
                                       Intent intent) {

        boolean flag = false;
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                String type = extras
                        .getString("FileExpertNotificationIntentType");
                if (type != null) {
                    // Each sharing type sets a mode extra on the same intent, passes it to openTab
                    // for a TOOL tab, then selects the tab id openTab returns.
                    if (type.equals("gotoFtpSharing")) {
                        intent.putExtra("mode", 34);
                        tabController.selectTabById(tabController.openTab(
                                TabType.TOOL, intent));

                        flag = true;
                    } else if (type.equals("gotoWebSharing")) {
                        intent.putExtra("mode", 35);
                        tabController.selectTabById(tabController.openTab(
                                TabType.TOOL, intent));
                        flag = true;
                    } else if (type.equals("gotoDlnaSharing")) {
                        intent.putExtra("mode", 37);
                        tabController.selectTabById(tabController
                                .openTab(TabType.TOOL, intent));
                        flag = true;
                    } else if (type.equals("quickSendOperation")) {
                        boolean b = false;

                        // b is false, so only a missing notification bar picks this branch.
                        if (b || FeApp.getNotificationBar() == null) {
                            // Without a FileLister instance no tab is opened, yet the intent still
                            // counts as handled.
                            if (FileLister.getInstance() != null) {
                                intent.putExtra("mode", 55);
                                intent.putExtra("path", "/");
                                tabController.selectTabById(
                                        tabController
                                                .openTab(TabType.TOOL,
                                                        intent));
                            }
                            flag = true;
                        } else {
                            // Otherwise asks the app's notification bar to set its quick-send
                            // notification with show false and a null list.
                            FeApp.getNotificationBar()
                                    .setQuickSendNotification(
                                            FileLister.getInstance(), false,
                                            null);
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }

    public void setWebSharingNotification(Context context, boolean show) {
        if (show) {
            String string = context.getString(R.string.http_sharing_on);
            long now = System.currentTimeMillis();
            // Legacy three-argument constructor: icon, ticker text shown when posted, and the
            // timestamp.
            final Notification notification = new Notification(R.drawable.img_mobile_desktop_notify_icon, string,
                    now);

            // FLAG_ONGOING_EVENT: a notification that is ongoing and cannot be
            // dismissed.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            String contentTitle = context.getString(R.string.http_sharing_on);
            String contentText = context.getString(R.string.touch_cfg);
            // Reading this type extra back, handleIntent opens the tool tab with mode 35.
            Intent notificationIntent = new Intent(context, AppUtils.getMainActivityClass());
            notificationIntent.putExtra("FileExpertNotificationIntentType",
                    "gotoWebSharing");

            // Request code webSharingId keeps this pending intent apart from the FTP one: both
            // target the main activity and differ only in extras, which PendingIntent matching
            // ignores, so a shared code would let FLAG_UPDATE_CURRENT overwrite one with the
            // other.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    webSharingId, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setLatestEventInfo(context, contentTitle, contentText,
                    contentIntent);

            notificationManager.notify(webSharingId, notification);
        } else {
            notificationManager.cancel(webSharingId);
        }
    }

    public void setFtpSharingNotification(Context context, boolean show) {

        if (show) {
            String string = context.getString(R.string.ftp_sharing_on);
            long now = System.currentTimeMillis();

            final Notification notification = new Notification(
                    R.drawable.img_share_ftp_notify_icon, string, now);

            // FLAG_ONGOING_EVENT: a notification that is ongoing and cannot be
            // dismissed.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            String contentTitle = context.getString(R.string.ftp_sharing_on);
            String contentText = context.getString(R.string.touch_cfg);
            Intent notificationIntent = new Intent(context, AppUtils.getMainActivityClass());
            // Routed by handleIntent to the tool tab with mode 34.
            notificationIntent.putExtra("FileExpertNotificationIntentType",
                    "gotoFtpSharing");
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    ftpSharingId, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setLatestEventInfo(context, contentTitle, contentText,
                    contentIntent);

            notificationManager.notify(ftpSharingId, notification);
        } else {
            notificationManager.cancel(ftpSharingId);
        }
    }

    public void setUpdateNotification(Context context, boolean show,
                                      Intent intent) {
        // Some distribution channels get no update notification
        if (UpdateChecker.isPartnerStoreChannel() || UpdateChecker.isCarrierStoreChannel())
            return;

        if (show) {
            CharSequence tickerText = context
                    .getText(R.string.update_ready);
            long now = System.currentTimeMillis();

            final Notification notification = new Notification(
                    R.drawable.img_notify_icon, tickerText, now);
            CharSequence contentTitle = context.getText(R.string.update);
            CharSequence contentText = context
                    .getText(R.string.update_ready);

            // The caller's intent is changed in place: its flags are replaced with single-top, so
            // an activity already on top receives it instead of a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    updateId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.setLatestEventInfo(context, contentTitle, contentText,
                    contentIntent);

            notificationManager.notify(updateId, notification);
        } else {
            notificationManager.cancel(updateId);
        }
    }

    public void setActivityNotification(Context context, boolean show,
                                        Intent intent, FileInfo path) {
        if (show) {
            long now = System.currentTimeMillis();

            final Notification notification = new Notification(R.drawable.img_notify_icon,
                    "文件大师有新的活动开始啦，点击了解详情", now);
            String contentTitle = "文件大师有新的活动开始啦，点击了解详情";
            // path must be non-null when show is true, since its path field is put into the text.
            String contentText = "文件大师举办了一次新的活动：" + path.path
                    + "，触摸这里立即参加，赢取精彩好礼！";

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is the current time in milliseconds truncated to int, so separate
            // calls generally get separate pending intents although they share activityId for the
            // notification itself.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    (int) now, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.setLatestEventInfo(context, contentTitle, contentText,
                    contentIntent);

            notificationManager.notify(activityId, notification);
        } else {
            notificationManager.cancel(activityId);
        }
    }

    public void setQuickSendNotification(Context context, boolean show,
                                         List<QuickSendFileInfo> filePathList) {

        // A null context also lands in the cancel branch.
        if (show && context != null) {
            String title = context.getString(R.string.quick_send_notify_title);
            String content = context.getString(R.string.quick_send_notify_content);

            Notification notify = new Notification();
            notify.icon = R.drawable.img_notify_icon;
            notify.tickerText = title;
            // 通知产生时间
            notify.when = System.currentTimeMillis();
            // Ongoing, so the user cannot swipe it away; it stays until show is false or
            // cancelAllNotifications runs.
            notify.flags |= Notification.FLAG_ONGOING_EVENT;

            // Plays the default notification sound when posted.
            notify.defaults = Notification.DEFAULT_SOUND;

            Intent intent = new Intent(context, AppUtils.getMainActivityClass());
            // handleIntent treats this type specially: it opens a tool tab with mode 55 only when
            // the app has no notification bar.
            intent.putExtra("FileExpertNotificationIntentType",
                    "quickSendOperation");

            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    quickSendId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notify.setLatestEventInfo(context, title, content, pendingIntent);

            notificationManager.notify(quickSendId, notify);
        } else {
            notificationManager.cancel(quickSendId);
        }
    }

    public void cancelAllNotifications() {
        // cancelAll removes every notification posted by this app, not only the ids above.
        notificationManager.cancelAll();
    }
}
