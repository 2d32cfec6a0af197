/*
 * Handles a dialog button press for quick-send sharing. It always dismisses the dialog. When there
 * are file names and QuickSendApi.shareUrl is non-empty, it joins the names and passes them to
 * SocialShareHelper.share along with the share text and the URL. It then clears the URL so the
 * link is shared only once.
 */
package com.valvolio.quicksend;

import android.content.DialogInterface;

import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.socialshare.core.SocialShareHelper;

class ShareConfirmListener implements DialogInterface.OnClickListener{
	
	final ShareTaskCallback session;
	
	private final String shareText;
	
	private final List names;
	ShareConfirmListener(ShareTaskCallback session, List names, String shareText){
		this.session = session;
		this.names = names;
		this.shareText = shareText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		if (names == null || names.size()<= 0 || QuickSendApi.shareUrl == null || "".equals(QuickSendApi.shareUrl)){
			return;
		}
		
		// The message is the share text, a new line, then the localized share-file label followed
		// directly by the URL.
		String url = shareText + "\n" + FileLister.getInstance().getString(R.string.qk_share_file) + QuickSendApi.shareUrl;
		
		List<String> names = this.names;
		
		String path = "";
		for (int i =0;i< names.size();i++){
			// Every name is followed by ';', so names a and b give "a;b;".
			path += names.get(i)+";";
		}
		SocialShareHelper.share(path, url);
		
		// Clearing the static URL means a second click on a kept dialog returns early at the check
		// above.
		QuickSendApi.shareUrl = null;
		
	}

}
