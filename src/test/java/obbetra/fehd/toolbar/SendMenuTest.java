package obbetra.fehd.toolbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiP2pManager;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.actions.ShareOptionsPicker;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.wifidirect.WifiDirectController;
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
        assertEquals(labels(R.string.sendWifi, R.string.wifi_direct, R.string.share), choices());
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
        assertEquals(labels(R.string.sendWifi, R.string.wifi_direct), choices());
    }

    /**
     * Wi-Fi Direct: with P2P on, Send offers the peer that the search finds; once the group forms,
     * with the peer as its owner on loopback, the file goes over the socket that the app opens to
     * the peer's own receiver (the app's receiving side, as the peer runs it) and arrives whole.
     */
    @Test
    @Config(shadows = P2pRadio.class)
    public void sendOverWifiDirectDeliversTheFileToTheConnectedPeer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool()); // each phone runs its own tasks
        byte[] data = new byte[40000]; // more than the 16 KiB the two sides copy at a time
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        new File(sd, "Out").mkdirs();
        Files.write(new File(sd, "Out/photo.bin").toPath(), data);
        select("Out", "photo.bin");
        radio(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));

        WifiDirectController owner = new WifiDirectController(); // the peer's app, waiting for files
        owner.startReceiving();
        Field server = WifiDirectController.class.getDeclaredField("serverSocket");
        server.setAccessible(true);
        waitFor("the peer listens", () -> server.get(owner) != null);

        act(R.id.toolbar_file_send);
        choose(R.string.wifi_direct);
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceName = "Peer phone";
        peer.deviceAddress = "02:00:00:00:00:01";
        P2pRadio.peers.update(peer);
        radio(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        choose("Peer phone");

        WifiP2pInfo group = new WifiP2pInfo();
        group.groupFormed = true;
        group.groupOwnerAddress = InetAddress.getLoopbackAddress();
        ((ShadowWifiP2pManager) Shadow.extract(lister.getSystemService(WifiP2pManager.class)))
                .setConnectionInfo(P2pRadio.channel, group);
        radio(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI_P2P,
                        0, true, NetworkInfo.State.CONNECTED)));

        waitFor("both sides report", () -> ShadowToast.showedToast(lister.getString(R.string.receive_successful))
                && ShadowToast.showedToast(lister.getString(R.string.send_successful)));
        assertArrayEquals(data, Files.readAllBytes(new File(AppUtils.getReceiveDirectory(), "photo.bin").toPath()));
        assertFalse(FeApp.getWifiDirect().hasFileUri()); // ready to receive again
        assertTrue(((ServerSocket) server.get(owner)).isClosed()); // the peer's port is free for the next file
    }

    /** The radio: Robolectric's Wi-Fi P2P shadow, with the peer search that it lacks. */
    @Implements(WifiP2pManager.class)
    public static class P2pRadio extends ShadowWifiP2pManager {
        static final WifiP2pDeviceList peers = new WifiP2pDeviceList();
        static WifiP2pManager.Channel channel;

        @Implementation
        protected WifiP2pManager.Channel initialize(Context context, Looper looper,
                WifiP2pManager.ChannelListener listener) {
            return channel = super.initialize(context, looper, listener);
        }

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
            listener.onSuccess();
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener listener) {
            listener.onPeersAvailable(new WifiP2pDeviceList(peers));
        }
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

    /** A broadcast of the Wi-Fi P2P service, as the radio sends it. */
    private void radio(Intent intent) {
        lister.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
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
        choose(lister.getString(label));
    }

    private void choose(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int i = choices().indexOf(label);
        assertTrue("no " + label + " in " + choices(), i >= 0);
        dialog.getListView().performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }
}
