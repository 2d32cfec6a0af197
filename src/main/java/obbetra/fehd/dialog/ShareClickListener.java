/*
 * Handles the share comment dialog's OK button by starting a ShareCommentSendThread, which shares
 * the edited text using the dialog's share type.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

import org.holoeverywhere.widget.EditText;

class ShareClickListener implements DialogInterface.OnClickListener {
	final ShareCommentDialog dialog;
	private final EditText text;

	ShareClickListener(ShareCommentDialog mDialog,
			EditText varText) {
		dialog = mDialog;
		text = varText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each click starts a new thread, so the share call runs off the caller's thread.
		new ShareCommentSendThread(this, text).start();

	}
}
