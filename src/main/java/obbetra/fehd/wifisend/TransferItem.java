/*
 * Pairs a WifiEntry with a list of path strings; getDevice returns the entry, and both are null
 * after the no-argument constructor.
 */
package obbetra.fehd.wifisend;

import java.util.List;

public class TransferItem {
    private WifiEntry file;

    private List<String> paths;

    public TransferItem() {
    }

    public TransferItem(WifiEntry file, List<String> paths) {
        this.file = file;
        this.paths = paths;
    }

    public WifiEntry getDevice() {
        return file;
    }

    public List<String> getPaths() {
        return paths;
    }
}
