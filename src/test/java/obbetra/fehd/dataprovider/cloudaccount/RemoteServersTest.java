package obbetra.fehd.dataprovider.cloudaccount;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.holoeverywhere.widget.ListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.ftpserver.FTPServerService;
import obbetra.fehd.ftpserver.FtpListenerThread;

/**
 * Job 59, the FTP client: a server is added through the app's form and opened from the server
 * list. The server is the app's own FTP server on 127.0.0.1, sharing a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceController<FTPServerService> service;
    private FtpListenerThread server;
    private int port;
    private FileLister lister;

    @Before
    public void startServer() throws Exception {
        AccountStoreTest.dropStore(); // one store a process
        File share = tmp.newFolder("share");
        Files.write(new File(share, "a.txt").toPath(), "hello".getBytes("UTF-8"));
        new File(share, "docs").mkdir();
        service = Robolectric.buildService(FTPServerService.class).create();
        Field root = FTPServerService.class.getDeclaredField("rootDir");
        root.setAccessible(true);
        root.set(null, share.getPath());
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        port = socket.getLocalPort();
        server = new FtpListenerThread(socket, service.get());
        server.start();
        lister = ListerScreen.launch().get();
    }

    @After
    public void stopServer() {
        lister.releaseMonitor(); // the proxy's listener thread is not a daemon
        server.closeServer();
        service.destroy();
    }

    @Test
    public void addsAnFtpServerThroughTheFormAndListsItsFolder() throws Exception {
        wifi(lister, true);
        addServer(lister, R.string.create_ftp_client, "127.0.0.1", port, "fe", "filexpert"); // the server's default user
        tap(lister, "127.0.0.1");
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "a.txt"));
        assertTrue(AppScreen.texts(lister).contains("docs"));
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.texts(lister).stream().anyMatch(t -> t.startsWith("5 B | ")));
        assertTrue(lister.getCurrentProvider() instanceof CachedFileProvider);
    }

    /**
     * Job "HTTP proxy": a tapped video is handed to the player at the streaming proxy's address,
     * which serves its bytes, and Back after the player goes up; when no player takes it, the
     * proxy stops.
     */
    @Test
    public void opensAVideoThroughTheStreamingProxy() throws Exception {
        byte[] video = new byte[300000];
        new Random(27).nextBytes(video);
        Files.write(new File(tmp.getRoot(), "share/clip.mp4").toPath(), video);
        wifi(lister, true);
        addServer(lister, R.string.create_ftp_client, "127.0.0.1", port, "fe", "filexpert");
        tap(lister, "127.0.0.1");
        tap(lister, "clip.mp4");
        Intent view = shadowOf(lister).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertTrue(view.getDataString(), view.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/clip\\.mp4"));
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
        shadowOf(lister).receiveResult(view, Activity.RESULT_CANCELED, null); // back from the player
        CloudDriveScreen.on(lister).back();
        assertTrue(lister.getCurrentProvider() instanceof NetworkListProvider); // one Back goes up

        tap(lister, "127.0.0.1");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no player on this host
        tap(lister, "clip.mp4");
        assertTrue(dialogShows("MP4")); // the file type dialog
        try (Socket proxy = new Socket(InetAddress.getLoopbackAddress(), view.getData().getPort())) {
            fail("the proxy still listens");
        } catch (ConnectException refused) {
        }
    }

    /** Without Wi-Fi only a warning shows; with it, a refused login says so and the list stays. */
    @Test
    public void openingASavedServerNeedsWifiAndAnAcceptedLogin() throws Exception {
        AccountStore.getInstance(lister).addFtpServer("", "127.0.0.1", false, "fe", "wrong", port, "UTF-8", "");
        AppScreen.open(lister, "fe://ftp", 3); // the Network page's FTP entry
        wifi(lister, false);
        tap(lister, "127.0.0.1");
        assertTrue(dialogShows(lister.getString(R.string.wifi_disconnect)));
        assertTrue(lister.getCurrentProvider() instanceof NetworkListProvider);

        wifi(lister, true);
        tap(lister, "127.0.0.1");
        assertRefused(lister, "fe://ftp");
    }

    /** From the My Tools tab's Network entry, fills the add-server form of the given kind and saves it; a null port is left to the form. */
    static void addServer(FileLister lister, int kind, String host, Integer port, String user, String password) throws Exception {
        AppScreen.open(lister, "fe://tool", 12); // the My Tools tab
        // the entry may lie below the fold: it is tapped by its place among the tools
        List<String> tools = ((BaseListProvider) lister.getCurrentProvider()).getItemNames();
        ListView rows = ((PullToRefreshListView) lister.getCurrentPage().findViewSafe(R.id.entry_list)).getRefreshableView();
        rows.performItemClick(null, tools.indexOf(lister.getString(R.string.remote)), 0);
        AppScreen.idle();
        tap(lister, lister.getString(kind));
        tap(lister, lister.getString(R.string.create_account));

        View form = lister.getCurrentPage().getView();
        ((EditText) form.findViewById(R.id.smb_ip_et)).setText(host);
        if (port != null) {
            ((EditText) form.findViewById(R.id.ftp_port_et)).setText(String.valueOf(port));
        }
        ((EditText) form.findViewById(R.id.smb_user_et)).setText(user);
        ((EditText) form.findViewById(R.id.smb_password_et)).setText(password);
        assertTrue(form.findViewById(R.id.smb_toolbar_ok).performClick());
        AppScreen.idle();
    }

    /** The app's no-access warning shows within five seconds, and the server list stays at the path. */
    static void assertRefused(FileLister lister, String path) throws Exception {
        for (int i = 0; i < 25 && !dialogShows(lister.getString(R.string.no_folder_access_permission)); i++) {
            AppScreen.idle();
        }
        assertTrue(dialogShows(lister.getString(R.string.no_folder_access_permission)));
        assertTrue(lister.getCurrentProvider() instanceof NetworkListProvider);
        assertEquals(path, lister.getCurrentProvider().getCurrentPath());
    }

    static void tap(FileLister lister, String text) throws Exception {
        assertTrue(text + " in " + AppScreen.texts(lister), AppScreen.shows(lister, text));
        assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), text));
        AppScreen.idle();
    }

    static void wifi(FileLister lister, boolean connected) {
        ConnectivityManager cm = lister.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    public static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ListerScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }
}
