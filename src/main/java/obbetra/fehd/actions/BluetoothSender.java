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

/**
 * Sends one file over Bluetooth OBEX in three steps: discover devices, search the chosen device's
 * services, then push the file. Much of the state is static and shared between sends.
 */
public class BluetoothSender
{
    public static FileEntry pendingFile = null;
    private FileEntry file;
    static AlertDialog searchDialog;
    FileLister lister;
    static String connectionUrl = null;
    static ArrayList<CharSequence> deviceNames = new ArrayList<CharSequence>();
    private static int notificationId = 2222;
    static boolean serviceFound = false;

    public static void startSend(FileLister fl, FileEntry fe)
    {
        // With no adapter nothing happens and no message is shown.
        BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothadapter == null)
            return;
        if (!bluetoothadapter.isEnabled())
        {
            // The file waits in pendingFile while the user is asked to enable Bluetooth. 297 is
            // the request code the result is matched on.
            pendingFile = fe;
            fl.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 297);
            return;
        } else
        {
            // Names from an earlier search are cleared before the new discovery fills the list.
            deviceNames.clear();
            (new BluetoothDiscoverThread(fe, fl)).start();
            return;
        }
    }

    /**
     * Blocks the caller until LocalDeviceInitTask ends, so it must run off the UI thread. The
     * dialog is posted to the UI thread for that reason. An interrupt just returns.
     */
    public void runSearch()
    {
        showSearchingDialog();
        Thread thread;
        try
        {
            thread = new Thread(new LocalDeviceInitTask(this));
            thread.start();
            thread.join();
            return;
        }
        catch (InterruptedException interruptedexception)
        {
            return;
        }
    }

    public BluetoothSender(FileEntry fe, FileLister fl)
    {
        lister = fl;
        file = fe;
    }

    public void startDiscovery(Context context, ArrayList<CharSequence> list, int i)
    {
        (new ObexFtpConnectThread(this, list, i)).start();
    }

    // Lets the other classes of this package reach sendToDevice.
    static boolean access$1700(BluetoothSender sender, RemoteDevice device)
        throws IOException
    {
        return sender.sendToDevice(device);
    }

    private boolean sendToDevice(RemoteDevice remotedevice)
        throws IOException
    {
        // runHereAndWait blocks here. serviceFound is read only after it returns, so the handler
        // must set it before releasing the waiter.
        SyncWaiter newWaiter = new SyncWaiter();
        SyncWaiter syncwaiter = newWaiter;
        BluetoothDiscoveryHandler bluetoothdiscoveryhandler = new BluetoothDiscoveryHandler(this, syncwaiter);
        UUID uuids[] = new UUID[1];
        long l = 4357L;
        UUID serviceUuid = new UUID(l);
        uuids[0] = serviceUuid;
        int attrs[] = new int[1];
        attrs[0] = 256;
        Logger.debug("FE - SS", (new StringBuilder("search services on ")).append(remotedevice.getBluetoothAddress()).append(" ").append(remotedevice.getFriendlyName(false)).toString());
        serviceFound = false;
        // Searches the device for the single service UUID, requesting the one attribute in attrs.
        LocalDevice.getLocalDeviceSafeWay().getDiscoveryAgent().searchServices(attrs, uuids, remotedevice, bluetoothdiscoveryhandler);
        syncwaiter.runHereAndWait();
        if (serviceFound)
        {
            AppUtils.showMessage(R.string.send_start);
            // sendFile opens connectionUrl, which must be set by this point.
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
        OutputStream outputstream;
        session = null;
        operation = null;
        outputstream = null;
        ProgressNotification progressnotification = null;
        InputStream inputstream = null;
        ProgressInputStream progressStream = null;
        try
        {
            inputstream = entry.openInputStream();
            long l = entry.getLength();
            // Each send takes a new notification id, starting at 2223, so transfers never share a
            // notification.
            notificationId++;
            FileLister flFileLister = FileLister.getInstance();
            String nc_text = flFileLister.getString(R.string.send);
            StringBuilder stringbuilder = (new StringBuilder(String.valueOf(nc_text))).append("  ");
            // Request codes notificationId and 2 × notificationId (2223 and 4446 on the first
            // send) keep the two PendingIntents apart. 0x8000000 is FLAG_UPDATE_CURRENT.
            ProgressNotification nc = new ProgressNotification(notificationId, R.drawable.img_bt_notification, stringbuilder.append(entry.getName()).toString(), "", PendingIntent.getActivity(flFileLister, notificationId, new Intent(), 0x8000000), PendingIntent.getActivity(flFileLister, 2 * notificationId, new Intent(), 0x8000000), flFileLister);
            progressnotification = nc;
            nc.setTotal(l);
            progressnotification.setOngoing(true);
            progressnotification.show();
            // Reads through this wrapper report progress against the total l to the notification.
            progressStream = new ProgressInputStream(l, inputstream, progressnotification);
            session = (ClientSession)Connector.open(connectionUrl);
            int i = session.connect(null).getResponseCode();
            // 160 is the OBEX OK response (0xA0). Any other code skips the transfer.
            if (i != 160)
            {
                Logger.debug("FE - Client", "Failed to connect");
                progressnotification.cancel();
                AppUtils.showMessage(R.string.send_via_bluetooth_failed);
            } else
            {
                HeaderSet headers = session.createHeaderSet();
                // OBEX headers: 1 is the name, 66 the MIME type and 195 the length.
                headers.setHeader(1, entry.getName());
                headers.setHeader(66, FileUtils.getMimeType(entry));
                headers.setHeader(195, Long.valueOf(entry.getLength()));
                operation = session.put(headers);
                outputstream = operation.openOutputStream();
                // Copies in 4096-byte chunks.
                AppUtils.copyStream(progressStream, outputstream, 4096);
                progressnotification.update(0L, 0L);
                progressnotification.setText(FileLister.getInstance().getString(R.string.send_successful));
                AppUtils.showMessage(R.string.send_successful);
            }
        }
        catch (Exception exception)
        {
            if (progressnotification != null)
                progressnotification.cancel();
            if (FileLister.getInstance() != null)
            {
                FileLister flFileLister = FileLister.getInstance();
                AppUtils.showMessage((new StringBuilder(String.valueOf(flFileLister.getString(R.string.send_via_bluetooth_failed))))
                        .append(" : ").append(exception.getMessage()).toString());
            }
        }
        finally
        {
            // Closes in reverse order of opening: stream, then operation, then session.
            if (outputstream != null)
                IoUtils.closeQuietly(outputstream);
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
                if (inputstream != null)
                    inputstream.close();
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
