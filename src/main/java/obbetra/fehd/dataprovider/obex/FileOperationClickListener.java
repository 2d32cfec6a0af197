/*
 * Dialog click handler that passes the tapped index and the menu's ids, turned into a list, to the
 * menu's performAction.
 */
package obbetra.fehd.dataprovider.obex;

import android.app.Activity;
import android.content.DialogInterface;

import obbetra.fehd.helper.StringArrayUtils;

class FileOperationClickListener implements DialogInterface.OnClickListener{
	private final FileOperationMenu menu;
	private final Activity activity;

	FileOperationClickListener(FileOperationMenu fileOperationMenu,
			Activity activitys) {
		menu = fileOperationMenu;
		activity = activitys;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.performAction(activity,
			StringArrayUtils.toList(menu.menuItemIds),which);
	}
}
