/*
 * Called by PrintHelper when an image print finishes. It ends the host only when the host is a
 * PrintingActivity, which leaves other screens open.
 */
package obbetra.fehd.print;

import android.support.v4.print.PrintHelper;

class PrintCompletionListener implements PrintHelper.OnPrintFinishCallback {
    final FilePrinter filePrinter;

    PrintCompletionListener(FilePrinter filePrinter) {
        this.filePrinter = filePrinter;
    }

    @Override
    public void onFinish() {
        if(filePrinter.activity instanceof PrintingActivity)
            filePrinter.activity.finish();
    }
}
