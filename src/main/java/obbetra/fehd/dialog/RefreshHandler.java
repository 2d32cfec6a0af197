/*
 * A Handler that redraws the file list's pages when RenameTaskCallback.onPostExecute posts it a
 * message after a rename ends with no error tag.
 */
package obbetra.fehd.dialog;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final RenameDialog dialog;

	RefreshHandler(RenameDialog mDialog) {
		dialog = mDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		dialog.lister.refreshPages();
		super.handleMessage(msg);
	}

}
