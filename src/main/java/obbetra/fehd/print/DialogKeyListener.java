/*
 * Handles keys on FilePrinter's loading dialog. On the back key, or an event action equal to 4, it
 * dismisses the dialog and sets the cancelled flag that PrintWebViewClient checks. It also
 * finishes a PrintingActivity host. Returning false leaves the event to the dialog's own handling.
 */
package obbetra.fehd.print;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final FilePrinter filePrinter;

    DialogKeyListener(FilePrinter filePrinter) {
        this.filePrinter = filePrinter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == 4
                || (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            filePrinter.loadingDialog.dismiss();
            filePrinter.cancelled = true;
            if(filePrinter.activity instanceof PrintingActivity)
                filePrinter.activity.finish();
        }
        return false;
    }

}
