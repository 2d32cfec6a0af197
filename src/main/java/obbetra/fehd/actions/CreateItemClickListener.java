/*
 * Dialog item listener for the create dialog. On a tap it turns CreateItemDialog's label ids into
 * an Integer list and passes that list, the tapped index and the tab's provider type to
 * onCreateOptionChosen. The ids are read at tap time, so they match the array as last set.
 */
package obbetra.fehd.actions;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.StringArrayUtils;
import obbetra.fehd.pagertab.PagerTabFragment;

class CreateItemClickListener implements DialogInterface.OnClickListener {
	final CreateItemDialog  owner;
	private final FileLister lister;
	private final PagerTabFragment tab;

	CreateItemClickListener(CreateItemDialog createItemDialog,
		FileLister fileLister,PagerTabFragment tab) {
	owner=createItemDialog;
	lister=fileLister;
	this.tab=tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onCreateOptionChosen(
				lister,StringArrayUtils
		.toIntegerList(CreateItemDialog.createOptionLabels),
				which,tab.getDataProvider().getProviderType());
	}
}
