/*
 * Sends one file to a Bluetooth device over OBEX. startSend either asks the user to turn Bluetooth
 * on, keeping the file pending, or starts a discovery thread that calls runSearch. After the user
 * picks a device, sendToDevice searches that device for the service before sendFile pushes the
 * file with a progress notification. State passed between these steps lives in static fields, so
 * all sends share it: the search dialog, the device names, the connection URL and the service
 * flag.
 */
package obbetra.fehd.actions;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

import org.holoeverywhere.app.AlertDialog;

import com.valvolio.io.ProgressInputStream;
import com.valvolio.java.Logger;
import com.valvolio.java.task.SyncWaiter;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.IoUtils;
import obbetra.fehd.notificationbar.ProgressNotification;

public class BluetoothSender
{
    /**
     * Holds the file whose send waits on the enable-Bluetooth request.
     */
    public static FileEntry pendingFile = null;
    private FileEntry file;
    static AlertDialog searchDialog;
    FileLister lister;
    /**
     * Not assigned in this class; sendFile opens whatever value is current when it runs.
     */
    static String connectionUrl = null;
    /**
     * Names of found devices, cleared by startSend and filled by the discovery thread.
     */
    static ArrayList<CharSequence> deviceNames = new ArrayList<CharSequence>();
    /**
     * Raised by one before each send, so each send's notification gets its own id.
     */
    private static int notificationId = 2222;
    /**
     * Reset to false before each service search; sendToDevice sends only if it is true after the
     * wait.
     */
    static boolean serviceFound = false;

    public static void startSend(FileLister fl, FileEntry fe)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter nothing happens and no message is shown.
        if (adapter == null)
            return;
        if (!adapter.isEnabled())
        {
            pendingFile = fe;
            // Request code 297 identifies this enable request in the activity's result.
            fl.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 297);
            return;
        } else
        {
            // Clearing here keeps names from an earlier search out of the new device list.
            deviceNames.clear();
            (new BluetoothDiscoverThread(fe, fl)).start();
            return;
        }
    }

    public void runSearch()
    {
        // The dialog is posted to the UI thread, so it may appear after the init task has started.
        showSearchingDialog();
        Thread thread;
        try
        {
            thread = new Thread(new LocalDeviceInitTask(this));
            thread.start();
            // join makes runSearch block its caller until the local device task ends; an interrupt
            // ends the wait early with no other effect.
            thread.join();
            return;
        }
        catch (InterruptedException e)
        {
            return;
        }
    }

    public BluetoothSender(FileEntry fe, FileLister fl)
    {
        lister = fl;
        file = fe;
    }

    /**
     * Starts a new ObexFtpConnectThread with the device list and the picked index, and returns at
     * once.
     */
    public void startDiscovery(Context context, ArrayList<CharSequence> list, int index)
    {
        (new ObexFtpConnectThread(this, list, index)).start();
    }

    // Lets the other classes of this package reach sendToDevice.
    static boolean sendToDevice(BluetoothSender sender, RemoteDevice device)
        throws IOException
    {
        return sender.sendToDevice(device);
    }

    private boolean sendToDevice(RemoteDevice device)
        throws IOException
    {
        SyncWaiter waiter = new SyncWaiter();
        BluetoothDiscoveryHandler discoveryHandler = new BluetoothDiscoveryHandler(this, waiter);
        UUID uuids[] = new UUID[1];
        UUID serviceUuid = new UUID(4357L);
        uuids[0] = serviceUuid;
        int attrs[] = new int[1];
        attrs[0] = 256;
        Logger.debug("FE - SS", (new StringBuilder("search services on ")).append(device.getBluetoothAddress()).append(" ").append(device.getFriendlyName(false)).toString());
        // Reset before searching so a true left from an earlier device cannot cause a send.
        serviceFound = false;
        // The service search is asynchronous; its results go to discoveryHandler, which shares the
        // waiter.
        LocalDevice.getLocalDeviceSafeWay().getDiscoveryAgent().searchServices(attrs, uuids, device, discoveryHandler);
        // serviceFound is read only after this wait returns.
        waiter.runHereAndWait();
        if (serviceFound)
        {
            AppUtils.showMessage(R.string.send_start);
            sendFile(file);
            return true;
        }
        AppUtils.showMessage(R.string.cant_send_via_bluetooth);
        return false;
    }

    /**
     * Nothing propagates. Any exception cancels the notification and shows a message when
     * FileLister exists. A non-OK connect response is logged, cancels the notification and shows a message.
     */
    private void sendFile(FileEntry entry)
    {
        ClientSession session;
        Operation operation;
        OutputStream output;
        session = null;
        operation = null;
        output = null;
        ProgressNotification notification = null;
        InputStream input = null;
        ProgressInputStream progressStream = null;
        try
        {
            input = entry.openInputStream();
            long length = entry.getLength();
            notificationId++;
            // The notification and the messages use the FileLister singleton, not the lister
            // field.
            FileLister fileLister = FileLister.getInstance();
            String sendText = fileLister.getString(R.string.send);
            StringBuilder title = (new StringBuilder(String.valueOf(sendText))).append("  ");
            // Request codes notificationId and 2 × notificationId (2223 and 4446 on the first
            // send) keep the two PendingIntents apart.
            notification = new ProgressNotification(notificationId, R.drawable.img_bt_notification, title.append(entry.getName()).toString(), "", PendingIntent.getActivity(fileLister, notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT), PendingIntent.getActivity(fileLister, 2 * notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT), fileLister);
            notification.setTotal(length);
            notification.setOngoing(true);
            notification.show();
            // Reads through this wrapper report progress against the total length to the notification.
            progressStream = new ProgressInputStream(length, input, notification);
            // Uses the static connectionUrl, so the URL set by the latest service search decides
            // the target.
            session = (ClientSession)Connector.open(connectionUrl);
            int responseCode = session.connect(null).getResponseCode();
            // Any code other than OBEX OK skips the transfer.
            if (responseCode != ResponseCodes.OBEX_HTTP_OK)
            {
                Logger.debug("FE - Client", "Failed to connect");
                notification.cancel();
                AppUtils.showMessage(R.string.send_via_bluetooth_failed);
            } else
            {
                HeaderSet headers = session.createHeaderSet();
                headers.setHeader(HeaderSet.NAME, entry.getName());
                headers.setHeader(HeaderSet.TYPE, FileUtils.getMimeType(entry));
                headers.setHeader(HeaderSet.LENGTH, Long.valueOf(entry.getLength()));
                operation = session.put(headers);
                output = operation.openOutputStream();
                // The copy reads through progressStream with 4096 as the buffer size argument, so
                // the notification tracks the bytes sent.
                AppUtils.copyStream(progressStream, output, 4096);
                // Zeroing the progress and setting the success text leaves the notification
                // showing the result.
                notification.update(0L, 0L);
                notification.setText(FileLister.getInstance().getString(R.string.send_successful));
                AppUtils.showMessage(R.string.send_successful);
            }
        }
        catch (Exception exception)
        {
            if (notification != null)
                notification.cancel();
            if (FileLister.getInstance() != null)
            {
                FileLister fileLister = FileLister.getInstance();
                AppUtils.showMessage((new StringBuilder(String.valueOf(fileLister.getString(R.string.send_via_bluetooth_failed))))
                        .append(" : ").append(exception.getMessage()).toString());
            }
        }
        finally
        {
            // Closing runs in reverse order of opening: the output stream, the put operation, the
            // session (disconnect before close), then the wrapped and raw input streams.
            if (output != null)
                IoUtils.closeQuietly(output);
            if (operation != null) {
                try {
                    operation.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (session != null) {
                try {
                    session.disconnect(null);
                    session.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (progressStream != null)
                    progressStream.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void showSearchingDialog()
    {
        lister.runOnUiThread(new ShowSearchWaitDialog(this));
    }
}
