/*
 * Forwards a click on the file operation dialog to its FileOperationMenu, together with the labels
 * resolved for it.
 */
package obbetra.fehd.dataprovider.menu;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.helper.StringArrayResolver;

class FileOperationMenuListener implements DialogInterface.OnClickListener {
	final FileOperationMenu menu;
	private final Context context;
	
	FileOperationMenuListener(final FileOperationMenu menu, final Context context) {
		this.menu = menu;
		this.context = context;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, 	final int which) {
		// The labels are resolved again at click time, so which indexes the array as it is then,
		// slot 5 included.
		menu.onMenuItemSelected(context, 
				StringArrayResolver.resolveStrings(context, FileOperationMenu.menuItems),
				which);
	}

}
