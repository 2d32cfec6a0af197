/*
 * A thread that shares an edit box's text using the share type of the dialog behind the given
 * click listener.
 */
package obbetra.fehd.dialog;

import org.holoeverywhere.widget.EditText;

import obbetra.fehd.socialshare.ShareManager;

class ShareCommentSendThread extends Thread {

	final ShareClickListener click;
	private final EditText text;

	ShareCommentSendThread(ShareClickListener mClick,
			EditText varText) {
		click = mClick;
		text = varText;
	}

	@Override
	public void run() {
		super.run();
		// The text is read inside run after start, not when the thread is built.
		ShareManager.startShare(text.getText().toString(),
				click.dialog.shareType);
	}

}
