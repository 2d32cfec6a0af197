/*
 * Looks for file-transfer receivers by connecting to TCP port 46199 on each address and reading an
 * identifier string, then a device name. Matching hosts are stored in serverAddresses. When clear
 * is called, ScanFinishedTask is posted to the activity's UI thread, where it reads that map and
 * the files set. isCancelled always returns false, and the other callbacks do nothing.
 */
package obbetra.fehd.discovery;

import android.app.Activity;

import com.valvolio.java.listener.EntryVerifier;
import com.valvolio.java.listener.TransferCallback;
import com.valvolio.java.transfer.TransferIo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WifiScanner implements TransferCallback, EntryVerifier {

    /**
     * Keyed by device name, so two hosts that report the same name keep only the later address.
     */
    Map<String, String> serverAddresses = new HashMap<String, String>();
    Set<File> files;

    private Activity activity;

    public WifiScanner(Set<File> files, Activity context) {
        this.files = files;
        this.activity = context;
    }

    @Override
    public boolean verifyEntry(String entry, int id) {
        boolean good = false;
        Socket socket = null;
        try {
            // Refused connections, unknown hosts and read errors all leave good false, and the
            // finally block closes the socket.
            socket = new Socket(entry, 46199);
            InputStream is = socket.getInputStream();
            String identifier = TransferIo.readPrefixedString(is);
            if (identifier.equals("FileExpert")) {
                String name = TransferIo.readPrefixedString(is);
                serverAddresses.put(name, entry);
                socket.close();
                good = true;
            } else {
                socket.close();
            }
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
        return good;
    }

    @Override
    public void setInfo(String txt) {

    }

    @Override
    public void clear() {
        // Posts the result step to the UI thread so that the chooser or the message is shown
        // there.
        activity.runOnUiThread(new ScanFinishedTask(this));
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }

}
