/*
 * Forwards a click in the close-tab options dialog to a new CloseTabDialog for the stored menu id.
 * It passes the options list so the clicked index can be resolved to a string resource.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.helper.StringArrayUtils;

class ChooseOperationListener implements DialogInterface.OnClickListener {
	private final int menuId;
	private final Context context;

	ChooseOperationListener(int menuId, Context ctx) {
		this.menuId = menuId;
		this.context = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int option) {
		new CloseTabDialog(menuId).onOptionSelected(context, StringArrayUtils.toList(CloseTabDialog.closeTabOptions),
				option);
	}
}
