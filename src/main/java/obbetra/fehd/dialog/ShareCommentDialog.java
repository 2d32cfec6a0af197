/*
 * Shows a dialog whose edit box is prefilled with share text built from the comment and hint. OK
 * is wired to ShareClickListener, which shares the edited text on a new thread. The class's own
 * onClick instead starts a ShareCommentPostThread for the positive button, and that thread reads
 * the text back through view.
 */
package obbetra.fehd.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

public class ShareCommentDialog implements DialogInterface.OnClickListener {

	public FileLister lister;
	/**
	 * Kept so ShareCommentPostThread can find the edit box again.
	 */
	View view;
	public int shareType;

	public ShareCommentDialog(FileLister lis, String comment, String inputHint,
			int type, int shareTarget) {

		lister = lis;
		LayoutInflater factory = (LayoutInflater) lis
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = factory.inflate(R.layout.share_comment_dlg, null);
		shareType = type;
		EditText editText = (EditText) view
				.findViewById(R.id.share_comment_edit);

		String commentText = "";
		// shareTarget 1 and 2 choose different opening strings, and any other value leaves the box
		// empty. With target 2, comment "x" and hint "y", the text is the file string, "x", the
		// add string and "y", joined by single spaces.
		switch (shareTarget) {
		case 1:
			commentText = lister.getString(R.string.social_share_android_app)
					+ " "
					+ comment
					+ " "
					+ lister.getString(R.string.social_share_add)
					+ " " + inputHint;

			break;
		case 2:
			commentText = lister.getString(R.string.social_share_file) + " "
					+ comment + " "
					+ lister.getString(R.string.social_share_add)
					+ " " + inputHint;

			break;

		default:
			break;
		}
		editText.setText(commentText);

		new AlertDialog.Builder(lis)
				.setTitle(R.string.edit_share_comment).setView(view)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(
						R.string.Okay,
						new ShareClickListener(this,
								editText)).show();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Other buttons do nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			new ShareCommentPostThread(this).start();
		}

	}

}
