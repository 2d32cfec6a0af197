package obbetra.fehd.wifisend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.valvolio.java.transfer.TransferIo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.holoeverywhere.app.AlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

/**
 * Wi-Fi send and receive (jobs 67, 68): the app sends a file to itself over loopback, its sender
 * for a device chosen at 127.0.0.1 into its own receiver on TCP 46195. The multicast search and
 * the receiver's DiscoveryThread are left out: they join 230.1.2.3 on the machine's real
 * interface, which cannot stay on loopback. Both sides take mode 1, as two phones running the app
 * agree on through that search.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSendReceiveTest {

    private FileLister lister;
    private WifiFileReceiver receiver;
    private Thread accepting;

    /** The receiver's accept loop, as WifiFileReceiver.start runs it, without the multicast part. */
    @Before
    public void listen() throws Exception {
        WifiFileReceiver.stopReceiver(); // one that an earlier test's window started with Wi-Fi on
        lister = ListerScreen.launch().get();
        receiver = new WifiFileReceiver(lister);
        accepting = new Thread(receiver);
        accepting.setDaemon(true);
        accepting.start();
        Field server = WifiFileReceiver.class.getDeclaredField("fileServerSocket");
        server.setAccessible(true);
        waitFor("the receiver listens on 46195", () -> server.get(receiver) != null);
    }

    @After
    public void stop() throws Exception {
        receiver.stopServers();
        accepting.join(5000);
        WifiSearchActivity.resetSendState();
        WifiSearchActivity.devices.clear();
        WifiSearchActivity.selectedDevices.clear();
        WifiFileReceiver.hostModes.clear();
        WifiFileReceiver.sessions.clear();
    }

    @Test
    public void sendsAFileToTheChosenDeviceWhichReceivesItWhole() throws Exception {
        byte[] data = new byte[40000]; // more than the 16 KiB the two sides copy at a time
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        File file = write("Out/photo.bin", data);
        chooseLoopbackDevice(file);
        accept(R.string.Okay);
        File received = new File(AppUtils.getReceiveDir(), "photo.bin");
        waitFor("the receive ends", () -> WifiFileReceiver.sessions.size() == 1
                && !WifiFileReceiver.sessions.valueAt(0).isRunning());
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
        waitFor("the sender is done", () -> WifiSearchActivity.idle.get());
    }

    @Test
    public void aReceiverThatRejectsStopsTheSenderWithATip() throws Exception {
        File file = write("Out/note.txt", "not wanted".getBytes(StandardCharsets.UTF_8));
        chooseLoopbackDevice(file);
        accept(R.string.reject);
        String tip = lister.getString(R.string.wifi_send_reject_tip);
        waitFor("the reject tip", () -> dialogShowing(tip) != null);
        waitFor("the sender is done", () -> WifiSearchActivity.idle.get());
        assertFalse(new File(AppUtils.getReceiveDir(), "note.txt").exists());
    }

    /** A sender naming a path outside the receive folder is refused and nothing is written there. */
    @Test
    public void refusesAFileNamedOutsideTheReceiveFolder() throws Exception {
        File outside = new File(new File(AppUtils.getReceiveDir()).getParentFile(), "escape.txt");
        Socket socket = new Socket("127.0.0.1", 46195);
        try {
            OutputStream out = socket.getOutputStream();
            TransferIo.writeInt(out, 1);
            TransferIo.writeInt(out, 1);
            TransferIo.writeString(out, "../escape.txt");
            TransferIo.writeInt(out, 3);
            out.write("bad".getBytes(StandardCharsets.UTF_8));
            TransferIo.writeInt(out, 255);
            out.flush();
            accept(R.string.Okay);
            waitFor("the receive ends", () -> WifiFileReceiver.sessions.size() == 1
                    && !WifiFileReceiver.sessions.valueAt(0).isRunning());
        } finally {
            socket.close();
        }
        assertFalse(outside.exists());
        assertEquals(lister.getString(R.string.wifireceriv_no), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The device list's choice: FileLister opens WifiSearchActivity for the file, the user ticks
     * the phone that answered the search (here at 127.0.0.1), and its send button returns to
     * FileLister, which starts the send.
     */
    private void chooseLoopbackDevice(File file) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getPath());
        WifiSearchActivity.launchSelector(paths, false);
        ShadowActivity.IntentForResult opened = shadowOf(lister).getNextStartedActivityForResult();
        assertEquals(WifiSearchActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(paths, opened.intent.getStringArrayListExtra("wifi_send"));

        WifiFileReceiver.hostModes.put("127.0.0.1", 1); // as DiscoveryThread keeps the searcher's mode
        WifiSearchActivity search = Robolectric.buildActivity(WifiSearchActivity.class, opened.intent).get();
        WifiSearchActivity.filePaths = paths; // as onCreate reads them, before the search
        WifiSearchActivity.devices.add(new WifiEntry("Loopback phone", "127.0.0.1", 1)); // its answer
        WifiSearchActivity.selectedDevices.add(0);
        new ConfirmClickListener(search).onClick(null);
        assertTrue(search.isFinishing());
        shadowOf(lister).receiveResult(opened.intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
    }

    /** Answers the receiver's "accept these files?" dialog with the button labelled label. */
    private void accept(int label) throws Exception {
        String ask = lister.getString(R.string.alert_title);
        waitFor("the receiver asks", () -> dialogShowing(ask) != null);
        AlertDialog dialog = (AlertDialog) dialogShowing(ask);
        int which = label == R.string.Okay ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        assertEquals(lister.getString(label), dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        AppScreen.idle();
    }

    private static Dialog dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ListerScreen.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static File write(String path, byte[] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            AppScreen.idle();
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }
}
