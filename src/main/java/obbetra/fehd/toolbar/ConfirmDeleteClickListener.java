/*
 * Handles OK in the cloud-account delete dialog: it calls the provider's saveSelection, then
 * reloads the provider and refreshes the pages so the account list redraws with the new state.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
	final CloudServerToolbarAction owner;
	private final NetworkListProvider item;
	ConfirmDeleteClickListener(CloudServerToolbarAction owner, NetworkListProvider item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		item.saveSelection();
		item.reload();
		item.getLister().refreshPages();
	}

}
