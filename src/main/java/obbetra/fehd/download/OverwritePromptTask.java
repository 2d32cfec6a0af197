/*
 * Base for background tasks that may meet existing files: showOverwriteDialog opens
 * OverwriteConfirmDialog, and the task keeps the answers, skip and applyToAll, for the subclass to
 * read afterwards.
 */
package obbetra.fehd.download;

import org.holoeverywhere.app.Activity;

import com.valvolio.java.task.FileListerTask;
import obbetra.fehd.FileLister;

public abstract class OverwritePromptTask extends FileListerTask<Void, Void, Boolean> {
    /**
     * Starts true; only the neutral button sets it false.
     */
    private boolean skip = true;
    private boolean applyToAll;

    public OverwritePromptTask(Activity context) {
        super(context);

    }

    /*
    * Popup overwrite dialog to confirm when there are files with the same name.
    */
    public void showOverwriteDialog(String fileName) {
        // Uses activity as the dialog's parent when it is a FileLister, otherwise otherActivity.
        if (activity instanceof FileLister) {
            OverwriteConfirmDialog.showDialog(activity, this, fileName);

        } else {
            OverwriteConfirmDialog.showDialog(otherActivity, this, fileName);

        }

    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setApplyToAll(boolean applyToAll) {
        this.applyToAll = applyToAll;
    }

    public boolean isApplyToAll() {
        return applyToAll;
    }
}
