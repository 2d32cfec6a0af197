/*
 * Base for batch background tasks that can stop and show a failure dialog. showMessage opens a
 * BatchAlertDialog over the file lister, and that dialog's checkbox sets the suppressed flag,
 * which subclasses read to skip further prompts.
 */
package obbetra.fehd.download;

import com.valvolio.java.task.FileListerTask;
import obbetra.fehd.FileLister;

public abstract class BatchTask extends FileListerTask<Void, Void, Boolean> {
	private boolean suppressed;
	private boolean showing = true;

	public BatchTask(FileLister fileLister) {
		super(fileLister);
	}

	/**
	 * The calling thread waits inside BatchAlertDialog.show until the dialog is dismissed.
	 */
	public void showMessage(final String message) {
		BatchAlertDialog.show(this.fileLister, this, message);
	}

	public void setShowing(boolean shown) {
		showing = shown;
	}

	public void setSuppressed(boolean suppress) {
		suppressed = suppress;
	}

	public boolean isSuppressed() {
		return suppressed;
	}
}
