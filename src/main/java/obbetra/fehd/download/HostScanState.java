/*
 * Per-host scan state: a ScanWorker writes found and then sets responded, and SubnetScanTask sets
 * checked once it has reported the host.
 */
package obbetra.fehd.download;

import java.util.concurrent.atomic.AtomicBoolean;

public class HostScanState {
    final SubnetScanTask owner;
    public boolean found;
    public AtomicBoolean responded, checked;

    public HostScanState(SubnetScanTask owner) {
        super();

        this.owner = owner;

        found = false;
        responded = new AtomicBoolean(false);
        checked = new AtomicBoolean(false);
    }
}
