/*
 * When the back key arrives, dismisses the picker's AlertDialog if it is showing, then finishes
 * the host activity. Returning false leaves the key event unconsumed.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final FileSherrederDialog dialog;

	DialogKeyListener(FileSherrederDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.dialog.dialog.isShowing()) {
				this.dialog.dialog.dismiss();// 将dialog取消。
			}
			this.dialog.finish();
		}
		return false;
	}
}
