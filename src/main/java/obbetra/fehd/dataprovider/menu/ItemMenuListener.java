/*
 * Handles clicks on the item dialog that offers Bluetooth and runs the picked operation on a new
 * ItemOperationMenu.
 */
package obbetra.fehd.dataprovider.menu;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.StringArrayUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class ItemMenuListener implements DialogInterface.OnClickListener {
	private final FileListFragment pageData;
	private final FileEntry file;
	private final Context context;
	
	ItemMenuListener(final FileListFragment pageData, final FileEntry file,
			final Context context) {
		this.pageData = pageData;
		this.file = file;
		this.context = context;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// which indexes menuItemsWithBt, the array show used for this dialog, so a change to its
		// order changes which action runs.
		new ItemOperationMenu(pageData, file).runOperation(context,
					StringArrayUtils.toList(ItemOperationMenu.menuItemsWithBt),
					which);
	}
}
