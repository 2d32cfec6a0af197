package obbetra.fehd.dataprovider.cloudaccount;

import static obbetra.fehd.dataprovider.cloudaccount.RemoteServersTest.addServer;
import static obbetra.fehd.dataprovider.cloudaccount.RemoteServersTest.assertRefused;
import static obbetra.fehd.dataprovider.cloudaccount.RemoteServersTest.tap;
import static obbetra.fehd.dataprovider.cloudaccount.RemoteServersTest.wifi;
import static obbetra.fehd.dataprovider.menu.RemoteFolderTest.copy;
import static obbetra.fehd.dataprovider.menu.RemoteFolderTest.paste;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.helper.FileUtils;

/**
 * Job 59, the SMB client: a server is added through the app's form and opened from the server
 * list. The server is Debian's smbd on 127.0.0.1 and a free port, speaking SMB1 as jcifs does,
 * with its config, password database and state in a temporary folder and one share there.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbServersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Process smbd;
    private File share;
    private String host;
    private final String user = System.getProperty("user.name"); // smbd maps the login to this account
    private FileLister lister;

    @Before
    public void startServer() throws Exception {
        File dir = tmp.getRoot();
        share = tmp.newFolder("share");
        Files.write(new File(share, "a.txt").toPath(), "hello".getBytes("UTF-8"));
        Files.write(new File(share, "b.txt").toPath(), "world!".getBytes("UTF-8"));
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        StringBuilder conf = new StringBuilder("[global]\nserver role = standalone server\nserver min protocol = NT1\n"
                + "interfaces = 127.0.0.1\nbind interfaces only = yes\ndisable netbios = yes\nload printers = no\n"
                + "map to guest = never\nusershare path =\nsmb ports = " + port + "\n"
                + "passdb backend = tdbsam:" + dir + "/private-dir/passdb.tdb\n");
        for (String d : new String[] {"private dir", "lock directory", "state directory", "cache directory", "pid directory", "ncalrpc dir"}) {
            File f = new File(dir, d.replace(' ', '-'));
            assertTrue(f.mkdir());
            conf.append(d).append(" = ").append(f).append('\n');
        }
        conf.append("[share]\npath = ").append(share).append("\nread only = no\n");
        File config = new File(dir, "smb.conf");
        Files.write(config.toPath(), conf.toString().getBytes("UTF-8"));
        Process pdbedit = new ProcessBuilder("pdbedit", "-s", config.getPath(), "-a", "-t", "-u", user)
                .redirectErrorStream(true).redirectOutput(new File(dir, "pdbedit.log")).start();
        try (OutputStream in = pdbedit.getOutputStream()) {
            in.write("secret\nsecret\n".getBytes("UTF-8"));
        }
        assertEquals(0, pdbedit.waitFor());
        smbd = new ProcessBuilder("smbd", "--foreground", "--debug-stdout", "--log-basename=" + dir, "--configfile=" + config)
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.log")).start();
        for (int i = 0; i < 50 && !listens(port); i++) {
            Thread.sleep(200);
        }
        host = "127.0.0.1:" + port;
        AccountStoreTest.dropStore(); // one store a process
        lister = ListerScreen.launch().get();
        wifi(lister, true);
    }

    @After
    public void stopServer() throws Exception {
        FileUtils.clearClipboard();
        smbd.destroy(); // it leads its own process group, and takes its children with it
        smbd.waitFor();
    }

    @Test
    public void addsAnSmbServerThroughTheFormAndCopiesFilesBothWays() throws Exception {
        addServer(lister, R.string.create_smb_client, host, null, user, "secret");
        tap(lister, host);
        tap(lister, "share");
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "a.txt"));
        assertTrue(AppScreen.texts(lister).contains("b.txt"));
        assertTrue(AppScreen.texts(lister).toString(), AppScreen.texts(lister).stream().anyMatch(t -> t.startsWith("6 B | ")));
        assertTrue(lister.getCurrentProvider() instanceof CachedFileProvider);

        copy(lister, "a.txt");
        File down = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(down.mkdirs());
        Files.write(new File(down, "up.txt").toPath(), "from the phone".getBytes("UTF-8"));
        AppScreen.open(lister, down.getPath(), 0);
        assertEquals("hello", paste(lister, new File(down, "a.txt"), 5));

        copy(lister, "up.txt");
        AppScreen.open(lister, "fe://smb", 3); // the Network page's SMB entry
        tap(lister, host);
        tap(lister, "share");
        assertEquals("from the phone", paste(lister, new File(share, "up.txt"), 14));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        AccountStore.getInstance(lister).addSmbServer("", host, false, user, "wrong", "");
        AppScreen.open(lister, "fe://smb", 3);
        tap(lister, host);
        assertRefused(lister, "fe://smb");
    }

    private static boolean listens(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
