/*
 * Reacts to a pick in a device dialog by building a fresh FileSender from the stored names, device
 * map and files, then sending to the picked device.
 */
package obbetra.fehd.wifisend;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import obbetra.fehd.FileLister;

class DeviceChooserListener implements DialogInterface.OnClickListener {
    private final ArrayList deviceNames;
    private final Map devices;
    private final Set files;
    private final FileLister fileLister;

    DeviceChooserListener(ArrayList deviceNames, Map devices, Set files, FileLister fileLister) {
        this.deviceNames = deviceNames;
        this.devices = devices;
        this.files = files;
        this.fileLister = fileLister;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row's position, used with deviceNames to index the target device.
        new FileSender(this.deviceNames, this.devices, this.files).sendToDevice(this.fileLister, this.deviceNames, which);
    }
}
