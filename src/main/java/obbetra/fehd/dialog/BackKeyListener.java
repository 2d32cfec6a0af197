/*
 * Back-key handler for the picker: it dismisses FileDialog's dialog if it is still showing and
 * finishes the activity, then returns false so default key handling still runs.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
	final FileDialog owner;
	BackKeyListener(FileDialog owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(owner.dialog.isShowing()){
				owner.dialog.dismiss();
			}
			owner.finish();
        } 
		return false;
	}

}
