/*
 * OK-button handler that passes the typed name to NewFileDialog.submit for validation and
 * creation.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

class NewFileConfirmListener implements DialogInterface.OnClickListener{
	final NewFileDialog owner;
	NewFileConfirmListener(NewFileDialog owner){
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.submit();
		
	}

}
