package com.valvolio.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.download.DownloadProvider;
import obbetra.fehd.helper.AppUtils;

/** The download list: tasks kept by DownloaderService in DownloadDatabase and shown on the downloads page. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {

    private FileLister lister;
    private DownloadDatabase db;

    @Before
    public void setUp() {
        lister = AppScreen.start();
        Robolectric.buildService(DownloaderService.class).create();
        db = new DownloadDatabase(lister);
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aFinishedDownloadIsListedWithItsDetails() throws Exception {
        String dir = DownloaderService.getDownloadDir();
        String id = DownloaderService.createTask("", "http://127.0.0.1:9/song.mp3", "song.mp3", 1536, true, 1, dir);
        DownloadTask task = db.loadFinishedTasks().get(id);
        assertEquals(dir + "/song.mp3", task.getSavePath());

        AppScreen.open(lister, lister.getString(R.string.download_manager), 77);
        DownloadProvider page = (DownloadProvider) lister.getCurrentProvider();
        assertTrue(AppScreen.shows(lister, "song.mp3"));

        int row = page.getRunningTasks().size() + 2 + page.getPendingTasks().indexOf(DownloaderService.getFinishedTasks().get(id));
        page.setItemSelected(row, true);
        page.onToolbarItemClick(R.id.toolbar_filedownloader_detail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf(" : 1.50 KB\n") > 0);
        assertTrue(shown.toString(), shown.indexOf(" : " + AppUtils.formatDate(task.getDownloadedTime()) + "\n") > 0);
        assertTrue(AppUtils.formatDate(task.getDownloadedTime()).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** Deleting a finished download with "delete the file too" left unticked keeps its file. */
    @Test
    public void deletingAFinishedDownloadKeepsItsFileUnlessTheBoxIsTicked() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        String id = DownloaderService.createTask("", "http://127.0.0.1:9/song.mp3", "song.mp3", 1536, true, 1, dir.getPath());
        File song = new File(dir, "song.mp3");
        Files.write(song.toPath(), new byte[1536]);
        AppScreen.open(lister, lister.getString(R.string.download_manager), 77);
        DownloadProvider page = (DownloadProvider) lister.getCurrentProvider();
        int row = page.getRunningTasks().size() + 2 + page.getPendingTasks().indexOf(DownloaderService.getFinishedTasks().get(id));
        page.setItemSelected(row, true);
        page.onToolbarItemClick(R.id.toolbar_filedownloader_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DownloaderService.getFinishedTasks().containsKey(id));
        assertTrue(song.exists());
    }

    @Test
    public void anUnfinishedTaskKeepsItsRangesUntilItIsRemoved() {
        String id = DownloaderService.createTask("", "http://127.0.0.1:9/big.iso", "big.iso", 4096, false, 2, "/tmp");
        assertTrue(DownloaderService.getTasks().containsKey(id));
        List<DownloadThread> ranges = db.loadThreads(id);
        assertEquals(2, ranges.size());

        ranges.get(0).setEndTag(2047);
        ranges.get(0).setFinishedBytes(100);
        Map<String, List<DownloadThread>> progress = new HashMap<String, List<DownloadThread>>();
        progress.put(id, ranges);
        db.updateThreads(progress);
        assertEquals(100, db.loadThreads(id).get(0).getFinishedBytes());
        assertEquals(0, db.loadThreads(id).get(1).getFinishedBytes());

        DownloaderService.pauseTask(true, id, null);
        assertEquals(1, db.loadUnfinishedTasks().get(id).getState());

        DownloaderService.removeTasks(lister, new ArrayList<String>(Arrays.asList(id)));
        assertFalse(DownloaderService.getTasks().containsKey(id));
        assertFalse(db.loadUnfinishedTasks().containsKey(id));
        assertTrue(db.loadThreads(id).isEmpty());
    }

    @Test
    public void savingTasksUpdatesTheirRowsAndFinishedOnesMoveToTheFinishedList() {
        DownloadTask task = new DownloadTask();
        task.setId("t1");
        task.setFileName("a.zip");
        task.setFinished(0);
        Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
        tasks.put("t1", task);
        db.saveTasks(tasks);
        task.setFinishSize(10);
        db.saveTasks(tasks);
        assertEquals(10, db.loadUnfinishedTasks().get("t1").getFinishSize());

        task.setFinished(2);
        db.saveTasks(tasks);
        assertFalse(db.loadUnfinishedTasks().containsKey("t1"));
        assertEquals(1, db.loadFinishedTasks().size());

        db.deleteTask("");
        db.deleteTask(null);
        db.deleteTask("t1");
        assertTrue(db.loadFinishedTasks().isEmpty());
    }
}
