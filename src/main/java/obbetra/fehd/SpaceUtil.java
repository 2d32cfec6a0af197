/*
 * Runs the storage usage dialog. showSpaceDialog opens a progress dialog, starts SpaceCalcThread
 * and arms a five-second timeout. The worker calls calculateSpace, which sums MediaStore image,
 * video and audio sizes and StatFs block counts, then posts the chart to the UI thread. The worker
 * and SpaceTimeoutTask share the static progressDialog, and whichever finds it showing first
 * closes it and decides the outcome.
 */
package obbetra.fehd;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.Timer;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.helper.AppUtils;

public class SpaceUtil {

    /**
     * Captured once when the class loads, so it holds whatever FileLister.getInstance returned at
     * that moment; it is used for inflation, MediaStore queries and the summary text.
     */
    static Activity activity = FileLister.getInstance();
    /**
     * Written by the worker thread and read by ShowSpaceDialogTask on the UI thread.
     */
    static View spaceView;
    static AlertDialog progressDialog = null;
    /**
     * One daemon timer shared by all calls; each call schedules its own timeout task on it.
     */
    private static final Timer spaceTimer = new Timer(true);
    /**
     * The calculation starts once the progress dialog shows. The worker only dismisses it and
     * shows the chart if it is still showing when the sizes are ready.
     */
    public static void showSpaceDialog(final Context context) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.data);
        final ProgressBar pb = new ProgressBar(context);
        alert.setView(pb);
        progressDialog = alert.create();
        progressDialog.show();
        startSpaceCalculation(context);
        // 超时后关闭进度对话框
        spaceTimer.schedule(new SpaceTimeoutTask(), 5000L);
    }

    public static void startSpaceCalculation(final Context context) {
        final SpaceCalcThread spaceCalcThread = new SpaceCalcThread(context);
        spaceCalcThread.start();
    }

    /**
     * Returns 0 without sizes when external storage is not mounted, and 1 after posting the chart.
     * It blocks on MediaStore queries, so it runs on the worker thread.
     */
    static int calculateSpace(final View myView)
    {
        int i = 1;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (!sdCardExist) {
            i = 0;
            FileLister.getInstance().runOnUiThread(new SpaceTextUpdater(myView));
        } else {
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdCardDir.getPath());
            // getBlockSize returns int but is held in long, so the byte products below are
            // computed in long and do not overflow.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();

            long imagesize = 0, videosize = 0, musicsize = 0, otherSize, availableSize;
            
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] imagesProject = new String[] { MediaStore.Images.ImageColumns.SIZE };
            Cursor imagesCursor = AppUtils.query(activity, imagesUri, imagesProject, null, null, null);
            imagesCursor.moveToFirst();
            if (imagesCursor.getCount() > 0) {
                do {
                    imagesize += imagesCursor.getLong(imagesCursor.getColumnIndex(imagesProject[0]));
                } while (imagesCursor.moveToNext());
            }
            if(!imagesCursor.isClosed()){
                imagesCursor.close();
            }

            Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] videosProject = new String[] { MediaStore.Video.VideoColumns.SIZE };
            Cursor videosCursor = AppUtils.query(activity, videosUri, videosProject, null, null, null);
            videosCursor.moveToFirst();
            if (videosCursor.getCount() > 0) {
                do {
                    videosize += videosCursor.getLong(videosCursor.getColumnIndex(videosProject[0]));
                } while (videosCursor.moveToNext());
            }
            if(!videosCursor.isClosed()){
                videosCursor.close();
            }

            Uri audiosUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] audiosProject = new String[] { MediaStore.Audio.AudioColumns.SIZE };
            Cursor audiosCursor = AppUtils.query(activity, audiosUri, audiosProject, null, null, null);
            audiosCursor.moveToFirst();
            if (audiosCursor.getCount() > 0) {
                do {
                    musicsize += audiosCursor.getLong(audiosCursor.getColumnIndex(audiosProject[0]));
                } while (audiosCursor.moveToNext());
            }
            if(!audiosCursor.isClosed()){
                audiosCursor.close();
            }

            // 已用空间中除图片、视频、音乐以外的部分
            otherSize = (blockCount - availCount) * blockSize - imagesize - videosize - musicsize;
            // With blockSize 4096, 1,000,000 blocks and 250,000 available, used space is
            // 3,072,000,000 bytes and available space is 1,024,000,000. If the media totals add to
            // 1,000,000,000, otherSize is 2,072,000,000. Nothing clamps otherSize, so it goes
            // negative when the media totals exceed used space.
            availableSize = blockSize * availCount;

            // Stored in the settings object on each run, replacing the previous totals.
            FeApp.getSettings().setPicSize(imagesize);
            FeApp.getSettings().setVideoSize(videosize);
            FeApp.getSettings().setMicSize(musicsize);

            // Posted before SpaceCalcThread posts ShowSpaceDialogTask, so the UI thread fills the
            // chart before the dialog shows it.
            FileLister.getInstance().runOnUiThread(new SpaceChartUpdater(myView, imagesize, videosize, musicsize, otherSize, availableSize));
        }
        return i;
    }

}
