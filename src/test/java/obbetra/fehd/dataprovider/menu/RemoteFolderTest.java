package obbetra.fehd.dataprovider.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.AccountStoreTest;
import obbetra.fehd.ftpserver.FTPServerService;
import obbetra.fehd.ftpserver.FtpListenerThread;
import obbetra.fehd.helper.FileUtils;

/**
 * Job 22, a remote folder in the shared VFS listing (mode 9): a saved FTP server (the app's own,
 * on 127.0.0.1) is opened from the server list, a folder in it is browsed, and a file whose UTF-8
 * name the FTP listing carries as ISO-8859-1 is shown by its name and copied to local storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteFolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceController<FTPServerService> service;
    private FtpListenerThread server;

    @After
    public void stopServer() {
        FileUtils.clearClipboard();
        server.closeServer();
        service.destroy();
    }

    @Test
    public void browsesAServersFolderAndCopiesAFileDown() throws Exception {
        File share = tmp.newFolder("share");
        Files.write(new File(share, "café.txt").toPath(), "bonjour".getBytes("UTF-8"));
        new File(share, "docs").mkdir();
        new File(share, "docs/inner.txt").createNewFile();
        int port = startServer(share);
        AccountStoreTest.dropStore(); // one store a process
        FileLister lister = ListerScreen.launch().get();
        AccountStore.getInstance(lister).addFtpServer("", "127.0.0.1", false, "fe", "filexpert", port, "UTF-8", "");
        ConnectivityManager cm = lister.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        AppScreen.open(lister, "fe://ftp", 3); // the Network page's FTP entry
        tap(lister, "127.0.0.1");
        tap(lister, "docs");
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "inner.txt"));
        assertTrue(lister.getCurrentPage().findViewSafe(R.id.path_bar_upper_dir).performClick());
        settle(lister);
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "café.txt"));

        copy(lister, "café.txt");
        File down = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(down.mkdirs());
        AppScreen.open(lister, down.getPath(), 0);
        assertEquals("bonjour", paste(lister, new File(down, "café.txt"), 7));
    }

    /** Ticks the listed file and takes the selection's Copy. */
    public static void copy(FileLister lister, String name) throws Exception {
        row(lister.getCurrentPage().getView(), name).findViewById(R.id.ctv_sel).performClick();
        AppScreen.idle();
        lister.getCurrentPageData().onToolbarItemClick(R.id.toolbar_file_copy); // the selection's Copy
        settle(lister); // the page lists the folder again
    }

    /** Pastes into the folder shown and returns the copy's text once it holds its size (5 s at most). */
    public static String paste(FileLister lister, File copied, int size) throws Exception {
        assertTrue(ListerScreen.clickText(lister.getWindow().getDecorView(), lister.getString(R.string.paste)));
        for (int i = 0; i < 25 && copied.length() < size; i++) {
            AppScreen.idle();
        }
        return new String(Files.readAllBytes(copied.toPath()), "UTF-8");
    }

    private int startServer(File share) throws Exception {
        service = Robolectric.buildService(FTPServerService.class).create();
        Field root = FTPServerService.class.getDeclaredField("rootDir");
        root.setAccessible(true);
        root.set(null, share.getPath());
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server = new FtpListenerThread(socket, service.get());
        server.start();
        return socket.getLocalPort();
    }

    private static void tap(FileLister lister, String text) throws Exception {
        assertTrue(text + " in " + AppScreen.texts(lister), AppScreen.shows(lister, text));
        assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), text));
        AppScreen.idle();
    }

    /** Waits (5 s at most) while the page shows its loading overlay: a tap then would be dropped. */
    private static void settle(FileLister lister) throws Exception {
        for (int i = 0; i < 25; i++) {
            View progress = lister.getCurrentPage().findViewSafe(R.id.load_progress_linearlayout);
            if (progress == null || !progress.isShown()) {
                return;
            }
            AppScreen.idle();
        }
    }

    /** The list row that shows the text. */
    private static View row(View v, String text) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (ListerScreen.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = row(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
