package obbetra.fehd.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.actions.ShareOptionsPicker;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.wifisend.WifiSearchActivity;

/**
 * The send and network-share menus of a selected file (job 72): the selection's Send and Network
 * sharing items, each a dialog of choices, as ToolbarController passes the tapped item on.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMenuTest {

    private final File sd = Environment.getExternalStorageDirectory();
    private FileLister lister;

    @Test
    public void sendOverWifiOpensTheDeviceSearchForTheSelectedFile() throws Exception {
        select("Out", "a.txt");
        wifiConnected();
        act(R.id.toolbar_file_send);
        assertEquals(labels(R.string.nfc_tapping, R.string.sendWifi, R.string.wifi_direct, R.string.share), choices());
        choose(R.string.sendWifi);
        ShadowActivity.IntentForResult search = shadowOf(lister).getNextStartedActivityForResult();
        assertEquals(WifiSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(325, search.requestCode);
        assertEquals(Arrays.asList(new File(sd, "Out/a.txt").getPath()), search.intent.getStringArrayListExtra("wifi_send"));
    }

    /** Without Wi-Fi or a hotspot, Send over Wi-Fi offers the network settings instead. */
    @Test
    public void sendOverWifiWithoutWifiOffersTheNetworkSettings() throws Exception {
        select("Out", "a.txt");
        act(R.id.toolbar_file_send);
        choose(R.string.sendWifi);
        assertNull(shadowOf(lister).getNextStartedActivityForResult());
        assertTrue(ListerScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(lister.getString(R.string.wifi_set_note)));
    }

    /** Sharing through other apps hands the file to Android's chooser; a folder cannot be shared so. */
    @Test
    public void shareHandsTheFileToOtherAppsButNotAFolder() throws Exception {
        select("Out", "a.txt");
        act(R.id.toolbar_file_send);
        choose(R.string.share);
        Intent chooser = shadowOf(lister).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(sd, "Out/a.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        provider().reload();
        new File(sd, "Out/Sub").mkdirs();
        select("Out", "Sub");
        act(R.id.toolbar_file_send);
        assertEquals(labels(R.string.nfc_tapping, R.string.sendWifi, R.string.wifi_direct), choices());
    }

    /** Network sharing over Bluetooth while Bluetooth is off first asks to turn it on. */
    @Test
    public void bluetoothSharingAsksToTurnBluetoothOn() throws Exception {
        select("Out", "a.txt");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        act(R.id.toolbar_file_network_share);
        assertEquals(labels(R.string.setup_ftp_share, R.string.obexftp_on), choices());
        choose(R.string.obexftp_on);
        ShadowActivity.IntentForResult ask = shadowOf(lister).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertEquals(296, ask.requestCode);
        assertEquals(new File(sd, "Out/a.txt").getPath(), ShareOptionsPicker.pendingDevice);
    }

    // --- how a user gets there ---

    /** Opens the folder in a fresh FileLister and ticks the named row. */
    private void select(String folder, String name) throws Exception {
        File dir = new File(sd, folder);
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "alpha".getBytes());
        if (lister == null) {
            lister = ListerScreen.launch().get();
        }
        ListerScreen.tick(lister, dir, name);
        ShadowLooper.idleMainLooper();
    }

    private BaseListProvider provider() {
        return (BaseListProvider) lister.getCurrentProvider();
    }

    /** Taps an item of the selection's action bar, as ToolbarController.onActionItemClicked passes it on. */
    private void act(int id) {
        lister.getCurrentPageData().onToolbarItemClick(id);
        ShadowLooper.idleMainLooper();
    }

    private void wifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) lister.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private List<String> labels(int... ids) {
        List<String> out = new ArrayList<String>();
        for (int id : ids) {
            out.add(lister.getString(id));
        }
        return out;
    }

    private List<String> choices() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            out.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        return out;
    }

    private void choose(int label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int i = choices().indexOf(lister.getString(label));
        assertTrue("no " + lister.getString(label) + " in " + choices(), i >= 0);
        dialog.getListView().performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }
}
