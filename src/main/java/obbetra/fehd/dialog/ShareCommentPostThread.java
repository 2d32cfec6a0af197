/*
 * A thread that reads the share comment from the dialog's edit box and passes it, with the
 * dialog's share type, to ShareManager.startShare.
 */
package obbetra.fehd.dialog;

import org.holoeverywhere.widget.EditText;

import obbetra.fehd.R;
import obbetra.fehd.socialshare.ShareManager;

class ShareCommentPostThread extends Thread {

	final ShareCommentDialog dialog;

	ShareCommentPostThread(ShareCommentDialog dia) {
		dialog = dia;
	}

	@Override
	public void run() {
		super.run();
		// The text is read when run executes, so it reflects the box at that moment.
		ShareManager.startShare(
				((EditText) dialog.view.findViewById(R.id.share_comment_edit))
						.getText().toString(), dialog.shareType);

	}

}
