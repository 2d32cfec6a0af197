/*
 * Reshows FileDialog's picker dialog whenever the new-folder dialog is dismissed, by OK or by
 * cancel.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

class ReopenOnDismissListener implements DialogInterface.OnDismissListener{
	final FileDialog owner;
	ReopenOnDismissListener(FileDialog owner){
		this.owner = owner;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		owner.dialog.show();
	}

}
