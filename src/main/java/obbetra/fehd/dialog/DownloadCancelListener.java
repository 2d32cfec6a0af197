/*
 * Refreshes the provider's lister pages when the download dialog is cancelled.
 * DownloadConfirmListener cancels the dialog after starting downloads, so this also runs on
 * confirm.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

import obbetra.fehd.dataprovider.adapter.BaseListProvider;

class DownloadCancelListener implements DialogInterface.OnCancelListener{
	final DownloadDialog owner;
	private final BaseListProvider provider;
	DownloadCancelListener(DownloadDialog owner, BaseListProvider provider){
		this.owner = owner;
		this.provider = provider;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(provider!=null)
		provider.getLister().refreshPages();
	}

}
