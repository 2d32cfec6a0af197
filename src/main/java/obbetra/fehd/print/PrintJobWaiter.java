/*
 * Runs on the thread started by FilePrinter.waitForJob. It polls the job every 100 ms until the
 * job is failed, cancelled or completed, then posts FinishOnUiRunnable so that the activity is
 * finished on the UI thread.
 */
package obbetra.fehd.print;

import android.print.PrintJob;

class PrintJobWaiter implements Runnable {
    final FilePrinter filePrinter;
    private final PrintJob job;

    PrintJobWaiter(FilePrinter filePrinter,PrintJob job) {
        this.filePrinter = filePrinter;
        this.job = job;
    }

    @Override
    public void run() {
        while (true){
            if(job == null || job.isFailed() || job.isCancelled() || job.isCompleted())
                break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling continues until the job reaches a final
                // state.
                e.printStackTrace();
            }
        }
        filePrinter.activity.runOnUiThread(new FinishOnUiRunnable(this));
    }
}
