/*
 * Handles OK in the recycle-bin delete dialog by passing the provider to
 * RecycleBinManager.deleteSelected, then reloading it and refreshing pages. All of this runs on
 * the thread that delivers the dialog click, with no background thread started.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinProvider;

class ConfirmRecycleDeleteClickListener implements DialogInterface.OnClickListener {
  final RecycleBinToolbarAction owner;
  private final RecycleBinProvider item;
	ConfirmRecycleDeleteClickListener(RecycleBinToolbarAction owner, RecycleBinProvider item) {
    this.owner = owner;
    this.item = item;
  }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecycleBinManager.deleteSelected(item);
		item.reload();
		item.getLister().refreshPages();
	}

}
