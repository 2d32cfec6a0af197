/*
 * Combines a ProgressUpdater backed by a custom-layout notification with an HTTP downloader.
 * download issues a GET, streams the body straight into the download directory and reports
 * progress through whichever ProgressUpdater it is given, which may be this instance. setName and
 * setInfo only edit the RemoteViews, and the change is posted when setValue calls updateProgress.
 * Notification ids come from this class's own static counter, separate from
 * BatchDownloader.idCounter.
 */
package obbetra.fehd.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.notificationbar.ProgressUpdater;

public class NotificationDownloader implements ProgressUpdater {
    private int notifyId;
    /**
     * Shared by all instances; each constructor call takes the next value, so downloads running at
     * once post separate notifications.
     */
    private static int idCounter = 0;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private int progress = 0;
    private int max = 0;
    private String label;

    public NotificationDownloader(String label, Activity activity, String title) {
        // initNotification posts the notification before label is stored.
        this.initNotification(activity, title);
        this.label = label;
    }

    public void initNotification(Activity activity, String title) {
        notifyId = (idCounter++);
        notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.img_download_notify_icon;
        notification.tickerText = title;
        remoteViews = new RemoteViews(activity.getPackageName(), R.layout.progressbar_notification);
        remoteViews.setImageViewResource(R.id.image, R.drawable.img_download_notify_icon);

        setName(title);
        // Posts the notification immediately; with max still 0 the bar shows no fill until setMax
        // gives it a range.
        setValue(0);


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
        // Every call reposts the whole notification with the current max and progress, carrying
        // along any text set since the previous post.
        remoteViews.setProgressBar(R.id.progressBar, max, progress, false);
        notification.contentView = remoteViews;
        notificationManager.notify(notifyId, notification);
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {

    }

    @Override
    public void clear() {
        // Cancels only this instance's notification id.
        notificationManager.cancel(notifyId);
    }

    @Override
    public void setInfo(String text) {
        remoteViews.setTextViewText(R.id.tv_progress_tip, text);
    }

    @Override
    public void setToast(String text) {
        AppUtils.showToast(text);
    }


    @Override
    public void setIcon(int resId) {

    }


    @Override
    public void setName(String title) {
        remoteViews.setTextViewText(R.id.tip, title);
    }


    /**
     * Inside this method, notification names the parameter, which shadows the field of the same
     * name, so progress goes to the given updater and not necessarily to this one. A null updater
     * downloads with no progress reporting.
     */
    public boolean download(String fileName, String uri, long total, ProgressUpdater notification) throws IOException {
        if (notification != null) {
            notification.setName(fileName);
            notification.setMax((int) total);
        }


        // Unlike BatchDownloader, the file is written directly in the download directory, with no
        // temp file and no move step.
        File file = FileUtils.toFile(AppUtils.getDownloadDir() + "/" + fileName);
        // Names that resolve outside the download directory, such as ones containing ../, are
        // refused before any request.
        if (!isWithinDir(AppUtils.getDownloadDir(), file)) {
            return false;
        }

        HttpResponse response = executeGet(uri);
        if (response == null) {
            return false;
        } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // Drains the non-200 body so the connection is released before returning false.
            response.getEntity().consumeContent();

            return false;
        }

        InputStream in = new BufferedInputStream(response.getEntity().getContent());
        OutputStream out = null;

        try {
            out = new BufferedOutputStream(new FileSink(file));
            int current = 0;
            int percent = 0;
            int pre_percent = 0;

            final byte buff[] = new byte[4096];

            int read;

            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);

                current += read;

                // Show progress.
                percent = (int) ((current / (double) total) * 100);
                // Example: with total 1000 and a read of 250 bytes, percent is 25, which is 25
                // above pre_percent 0, so the bar and text update; reads that do not raise percent
                // by a whole point skip the update.
                if (notification != null) {
                    if (percent - pre_percent >= 1) {
                        notification.setValue(current);
                        notification.setInfo("" + percent + "%");
                        pre_percent = percent;
                    } else if (percent == 100) {
                        notification.setValue(current);
                        notification.setInfo("" + percent + "%");
                        pre_percent = percent;
                    }
                }
            }

            // Reached when the stream ends; the finally block closes both streams after this value
            // is chosen.
            return true;
        } catch (Exception ex) {
            // Any exception while opening the file or copying returns false.
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }

        }
    }

    /**
     * The separator appended to the canonical base keeps a prefix match from accepting a sibling
     * such as Download2 for Download.
     */
    private static boolean isWithinDir(String dir, File file) throws IOException {
        String base = new File(dir + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Null on any protocol or I/O error, which download turns into false.
     */
    private HttpResponse executeGet(String aUri) {
        HttpResponse response = null;
        HttpGet httpGet = new HttpGet(aUri);
        HttpClient httpClient = NetworkUtil.clientFor(aUri);

        try {
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

}
