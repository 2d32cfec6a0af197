/*
 * Runnable that UiBlockingHelper runs on the UI thread to create and show an
 * OverwriteConfirmDialog, passing the same helper on so the dialog's dismiss listener can wake it.
 */
package obbetra.fehd.download;

import org.holoeverywhere.app.Activity;

import com.valvolio.java.task.UiBlockingHelper;

class OverwriteDialogShower implements Runnable {
    private final Activity activity;
    private final OverwritePromptTask task;
    private final String fileName;
    private final UiBlockingHelper uiRunner;

    OverwriteDialogShower(Activity activity, OverwritePromptTask task, String fileName, UiBlockingHelper uiRunner) {
        super();
        this.activity = activity;
        this.task = task;
        this.fileName = fileName;
        this.uiRunner = uiRunner;
    }

    @Override
    public void run() {
        new OverwriteConfirmDialog(this.activity, this.task, this.fileName, this.uiRunner).show();
    }
}
