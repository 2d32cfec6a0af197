/*
 * Runs on the UI thread when a Wi-Fi scan ends: it offers the found devices, mapped by name to
 * address, for sending the chosen files, or shows "No device found" if none answered.
 */
package obbetra.fehd.discovery;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.wifisend.FileSender;

class ScanFinishedTask implements Runnable {

    final WifiScanner scanner;

    ScanFinishedTask(WifiScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (!scanner.serverAddresses.isEmpty()) {
            FileSender.showDeviceChooser(scanner.serverAddresses,
                    FileLister.getInstance(), scanner.files);
        } else {
            AppUtils.showMessage(FileLister.getInstance(), "No device found");
        }
    }

}
