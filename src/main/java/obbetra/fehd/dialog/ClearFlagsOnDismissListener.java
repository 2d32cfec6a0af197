/*
 * When NewFileDialog's dialog is dismissed, clears the not-focusable and alt-focusable-IM window
 * flags on the FileLister activity, skipping this when the lister is null or already finishing.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;
import android.view.WindowManager;

class ClearFlagsOnDismissListener implements DialogInterface.OnDismissListener{
	final NewFileDialog owner;
	ClearFlagsOnDismissListener(NewFileDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if ((owner.lister != null) && !owner.lister.isFinishing()) {
			owner.lister.getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

}
