/*
 * Searches the local subnet for hosts that the given EntryVerifier accepts. scanSubnet queues
 * every address that shares the local address up to its last dot, starts 20 ScanWorker threads
 * that draw from the queue through nextHost, and polls the HostScanState map on the task's own
 * thread, advancing progress and passing each found host to callback.setInfo. When the wait ends
 * it clears the callback and both collections and hides the progress display; a cancel returns
 * false at once, without that cleanup.
 */
package obbetra.fehd.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import com.valvolio.java.listener.EntryVerifier;
import com.valvolio.java.listener.TransferCallback;
import com.valvolio.java.task.FileListerTask;

public class SubnetScanTask extends FileListerTask {
    TransferCallback callback;
    ConcurrentHashMap<String, HostScanState> hostStates;
    EntryVerifier prober;
    private List<String> pendingHosts;
    private String localAddress;

    public SubnetScanTask(FileLister fl, TransferCallback c, EntryVerifier w) {
        super(fl);
        callback = c;
        prober = w;
        localAddress = NetworkUtil.getLocalIpAddress(fl);
        hostStates = new ConcurrentHashMap<String, HostScanState>();
        pendingHosts = new ArrayList<String>();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return scanSubnet();
    }

    protected Boolean scanSubnet(Void... params) {
        // Without a dotted address there is no subnet to scan, so the task returns false.
        if (localAddress.equals("localhost") || !localAddress.contains(".")) return false;
        String subnet = localAddress.substring(0, localAddress.lastIndexOf("."));

        // Counts 0 to 254 give 255 addresses; skipping the device's own address leaves 254.
        setMax(254);
        setTitleId(R.string.smb_server_search);

        // Hosts .0 through .254 are queued; .255 is not.
        for (int count = 0; count < 255; ++count) {
            if (isCancelled()) {
                return false;
            }
            String host = subnet + "." + Integer.toString(count);
            if (host.equals(localAddress)) continue;
            pendingHosts.add(host);
            HostScanState hostState = new HostScanState(this);
            hostStates.put(host, hostState);
        }

        List<ScanWorker> workers = new ArrayList<ScanWorker>();
        // Twenty probing threads share the host list, and each stops when nextHost returns null.
        for (int count = 0; count < 20; ++count) {
            if (isCancelled()) {
                return false;
            }
            ScanWorker worker = new ScanWorker(this);
            worker.start();
            workers.add(worker);
        }

        setMessage("Searching...");
        // Polls until every probe has finished. Each host with a finished probe is reported once,
        // guarded by checked.
        for (; ; ) {
            // A worker that ends on an exception leaves its host unanswered, so the wait also
            // ends once every worker has stopped.
            boolean workersDone = true;
            // workersDone is taken before the host pass, so every answer recorded before the last
            // worker stopped is reported in that same pass, ahead of the break.
            for (ScanWorker worker : workers) {
                if (worker.isAlive()) workersDone = false;
            }
            boolean allChecked = true;
            for (int count = 0; count < 255; ++count) {
                if (isCancelled()) {
                    return false;
                }
                String host = subnet + "." + Integer.toString(count);
                if (host.equals(localAddress)) continue;
                HostScanState state = hostStates.get(host);
                if (!state.responded.get()) allChecked = false;
                // checked keeps a host from being counted twice across passes; one increment per
                // host adds up to the 254 set as max.
                if (state.responded.get() && !state.checked.get()) {
                    setIncrement(1);
                    setMessage(host);
                    if (state.found) {
                        callback.setInfo(host);
                        if (callback.isCancelled()) {
                            refreshFileLister();
                        }
                    }
                    state.checked.set(true);
                }
            }
            // pendingHosts is empty as soon as workers have taken every host, while probes may
            // still be running, so the responded or worker check must also hold.
            if (pendingHosts.isEmpty() && (allChecked || workersDone)) break;
        }

        callback.clear();

        hostStates.clear();
        hostStates = null;
        pendingHosts.clear();
        pendingHosts = null;

        AppUtils.hideProgress();

        return null;
    }

    /**
     * Synchronized so that two workers never take the same host; hosts come out in the order they
     * were queued, and null tells a worker to stop.
     */
    public synchronized String nextHost() {
        if (pendingHosts.isEmpty()) {
            return null;
        } else {
            String nextHost = pendingHosts.get(0);
            pendingHosts.remove(0);
            return nextHost;
        }
    }
}
