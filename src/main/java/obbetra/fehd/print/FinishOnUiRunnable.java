/*
 * Finishes the FilePrinter's activity. PrintJobWaiter posts it with runOnUiThread once a watched
 * job reaches a final state.
 */
package obbetra.fehd.print;

class FinishOnUiRunnable implements Runnable {
    final PrintJobWaiter jobWaiter;

    FinishOnUiRunnable(PrintJobWaiter jobWaiter) {
        this.jobWaiter = jobWaiter;
    }

    @Override
    public void run() {
        this.jobWaiter.filePrinter.activity.finish();
    }
}
