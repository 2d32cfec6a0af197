/*
 * Handles the negative button of the tag dialogs by cancelling the dialog; it keeps no state.
 */
package com.valvolio.tag;

import android.content.DialogInterface;

class CancelTagListener implements DialogInterface.OnClickListener{

	CancelTagListener(){
	}
	
	public void onClick(DialogInterface dialog,int which){
		dialog.cancel();
	}
}
