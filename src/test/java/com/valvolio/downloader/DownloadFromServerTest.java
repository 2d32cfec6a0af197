package com.valvolio.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

/** A download typed into the new-download dialog, fetched in byte ranges from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromServerTest {

    private final byte[] body = new byte[200 * 1024];
    private HttpServer server;
    private volatile int delayMs;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // on Wi-Fi, as the download setting asks by default
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Serves body whole, to HEAD, or as one byte range, slowly when delayMs is set. */
    private void serve(HttpExchange ex) throws java.io.IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = body.length - 1;
        if (range != null) {
            String[] p = range.substring(6).split("-");
            from = Integer.parseInt(p[0].trim());
            to = Math.min(to, Integer.parseInt(p[1].trim()));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = from; i <= to; i += 4096) {
                out.write(body, i, Math.min(4096, to - i + 1));
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
            }
        } catch (Exception e) {
            // the client stopped reading
        }
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Starts the download as the dialog's Download button does, and returns its task id. */
    private String startFromDialog(FileLister lister, String url, String threads) throws Exception {
        DownloadHelper.showDownloadDialog(lister, null, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_newUrl)).setText(url);
        ((EditText) dialog.findViewById(R.id.edt_inputNums)).setText(threads);
        ((org.holoeverywhere.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.idle();
        Intent started;
        while ((started = Shadows.shadowOf(lister.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && DownloaderService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DownloaderService.class, started).create().startCommand(0, 1);
            }
        }
        List<DownloadTask> all = new ArrayList<DownloadTask>(DownloaderService.getTasks().values());
        all.addAll(DownloaderService.getFinishedTasks().values());
        for (DownloadTask t : all) {
            if (url.equals(t.getUrl())) {
                return t.getId();
            }
        }
        return null;
    }

    private DownloadTask awaitFinished(String id) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            DownloadTask done = DownloaderService.getFinishedTasks().get(id);
            if (done != null && !DownloaderService.getTasks().containsKey(id)) {
                return done;
            }
            AppScreen.idle();
        }
        throw new AssertionError("download did not finish, state " + DownloaderService.getTasks().get(id).getState());
    }

    @Test
    public void aUrlTypedInTheDialogArrivesWholeAndTheTaskMovesToFinished() throws Exception {
        FileLister lister = AppScreen.start();
        // the free level allows two threads; three queue nothing
        assertNull(startFromDialog(lister, url("clip.bin"), "3"));
        String id = startFromDialog(lister, url("clip.bin"), "2");
        DownloadTask task = awaitFinished(id);
        assertEquals(2, task.getState());
        assertEquals(body.length, task.getTotalSize());
        File saved = new File(task.getSavePath());
        assertEquals("clip.bin", saved.getName());
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        assertNotNull(new DownloadDatabase(lister).loadFinishedTasks().get(id));
    }

    @Test
    public void withOneDownloadAtATimeTheNewDownloadStillRuns() throws Exception {
        FileLister lister = AppScreen.start();
        FeApp.getSettings().setDownloadTasksNum(1);
        DownloadTask task = awaitFinished(startFromDialog(lister, url("one.bin"), "2"));
        assertArrayEquals(body, Files.readAllBytes(new File(task.getSavePath()).toPath()));
    }

    @Test
    public void aPausedDownloadResumesAndStillArrivesWhole() throws Exception {
        FileLister lister = AppScreen.start();
        delayMs = 100;
        String id = startFromDialog(lister, url("slow.bin"), "2");
        for (int i = 0; i < 100 && DownloaderService.getTasks().get(id).getFinishSize() == 0; i++) {
            Thread.sleep(50);
        }
        long partial = DownloaderService.getTasks().get(id).getFinishSize();
        assertTrue(partial > 0 && partial < body.length);
        DownloaderService.pauseTask(false, id, null);
        AppScreen.idle();
        assertEquals(1, DownloaderService.getTasks().get(id).getState());
        delayMs = 0;
        DownloaderService.resumeDownload(id, null);
        DownloadTask task = awaitFinished(id);
        assertArrayEquals(body, Files.readAllBytes(new File(task.getSavePath()).toPath()));
    }

    @Test
    public void offWifiTheWifiOnlySettingHoldsTheDownloadBack() throws Exception {
        FileLister lister = AppScreen.start();
        ConnectivityManager cm = (ConnectivityManager) lister.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        String id = startFromDialog(lister, url("held.bin"), "2");
        AppScreen.idle();
        assertEquals(3, DownloaderService.getTasks().get(id).getState());
        assertEquals(0, DownloaderService.getTasks().get(id).getFinishSize());
        DownloaderService.removeTasks(lister, new ArrayList<String>(java.util.Arrays.asList(id)));
    }
}
