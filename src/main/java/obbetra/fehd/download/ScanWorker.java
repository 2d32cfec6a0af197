/*
 * One of the threads that probe hosts for SubnetScanTask: each takes hosts from nextHost until
 * none remain or the task is cancelled, then records found and sets responded for the polling
 * loop.
 */
package obbetra.fehd.download;

class ScanWorker extends Thread {
    final SubnetScanTask owner;

    ScanWorker(SubnetScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();

        String host;
        HostScanState state;

        try {
            while (!owner.isCancelled() && (host = owner.nextHost()) != null) {
                state = owner.hostStates.get(host);
                owner.callback.setName(host);
                // found is written before responded is set, and the polling loop reads found only
                // after seeing responded true, so it sees this probe's result.
                state.found = owner.prober.verifyEntry(host, 0);
                owner.callback.setTitle(host);
                state.responded.set(true);
            }
        } catch (Exception ex) {

        }
    }
}
