package obbetra.fehd.pagertab.pagedata.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import obbetra.fehd.AppController;
import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.bluetooth.ObexFTP.FeObexFTPServerService;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.ShareServiceManager;
import obbetra.fehd.wifisend.WifiFileReceiver;

/**
 * The share page (ShareFragment) of each service, reached as a user does: stopped, it reads the
 * start hint; while the service runs, its steps say that it is on, above the lines a user needs.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest {

    private FileLister lister;

    @Before
    public void startOnWifi() throws Exception {
        lister = ListerScreen.launch().get();
        ConnectivityManager cm = lister.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        stopServices(); // ones that an earlier test's window left running
    }

    @After
    public void stopServices() {
        ShareServiceManager.stopFtpSharing(false);
        FeObexFTPServerService.running = false;
        WifiFileReceiver.stopReceiver();
    }

    @Test
    public void ftpPageReadsTheHintWhenStoppedAndTheAddressAndLoginWhileSharing() throws Exception {
        openSharing(R.string.start_share_via_ftp);
        readsStopped();
        toggle();
        readsRunning(2);
        assertTrue(page().toString(), page().stream().anyMatch(t -> t.startsWith("ftp://")));
        toggle();
        readsStopped();
    }

    /** The OBEX server can't start without Bluetooth here: the page is redrawn with it marked running. */
    @Test
    public void bluetoothPageReadsTheHintWhenStoppedAndTheDeviceNameWhileSharing() throws Exception {
        openSharing(R.string.start_share_via_bluetooth);
        readsStopped();
        FeObexFTPServerService.running = true; // as the service marks it once its server is up
        ShareFragment.getInstance().onActivated();
        readsRunning(1);
        assertTrue(page().contains(lister.getString(R.string.bluetooth_share_note3)
                + BluetoothAdapter.getDefaultAdapter().getName()));
    }

    /** No list offers Receive over Wi-Fi: the page is pushed as its entry's handler does. */
    @Test
    public void wifiReceivePageReadsTheHintWhenStoppedAndTheStepsWhileReceiving() throws Exception {
        AppController.getPageHost().pushPage(new ShareFragment(3));
        AppScreen.idle();
        readsStopped();
        toggle();
        WifiFileReceiver.startReceiver(lister); // a second start keeps the receiver that runs
        readsRunning(2);
        assertTrue(page().toString(), page().stream().anyMatch(t -> t.startsWith(lister.getString(R.string.wifi_share_note4))));
        toggle();
        readsStopped();
    }

    /** My Tools, then Sharing, then the service's entry. */
    private void openSharing(int entry) throws Exception {
        AppScreen.open(lister, "fe://tool", 12);
        List<String> tools = ((BaseListProvider) lister.getCurrentProvider()).getItemNames();
        ListView rows = ((PullToRefreshListView) lister.getCurrentPage().findViewSafe(R.id.entry_list)).getRefreshableView();
        rows.performItemClick(null, tools.indexOf(lister.getString(R.string.share_my_contents)), 0);
        AppScreen.idle();
        assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), lister.getString(entry)));
        AppScreen.idle();
    }

    private void toggle() throws Exception {
        assertTrue(view().findViewById(R.id.ctv_control).performClick());
        AppScreen.idle();
    }

    private View view() {
        return lister.getCurrentPage().getView();
    }

    private List<String> page() {
        return ListerScreen.texts(view());
    }

    /** The step titles that the page shows. */
    private List<String> titles() {
        List<String> out = new ArrayList<String>();
        for (int id : new int[] { R.id.tv_step1_title, R.id.tv_step2_title }) {
            out.addAll(ListerScreen.texts(view().findViewById(id)));
        }
        return out;
    }

    /** Stopped, the page shows one step: the hint, which tells of no service running. */
    private void readsStopped() {
        List<String> titles = titles();
        assertEquals(titles.toString(), 1, titles.size());
        assertFalse(titles.get(0), titles.get(0).contains(" is on"));
    }

    /** While the service runs, the page shows its steps, and the first says that it is on. */
    private void readsRunning(int steps) {
        List<String> titles = titles();
        assertEquals(titles.toString(), steps, titles.size());
        assertTrue(titles.get(0), titles.get(0).contains(" is on"));
    }
}
