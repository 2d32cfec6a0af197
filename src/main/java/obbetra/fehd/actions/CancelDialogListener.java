/*
 * Button listener that closes the given dialog when clicked, and does nothing if the dialog is no
 * longer showing.
 */
package obbetra.fehd.actions;

import android.view.View;

import org.holoeverywhere.app.AlertDialog;

class CancelDialogListener implements View.OnClickListener{
	private final AlertDialog dialog;

	CancelDialogListener(final AlertDialog updateDialog){
		dialog=updateDialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
