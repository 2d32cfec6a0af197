/*
 * When the result dialog's OK is pressed, shares the file paths with a text made of the message
 * and the stored share link. It does this only when paths are given and QuickSendApi.shareUrl is
 * non-empty, and it then clears the link so it isn't shared twice.
 */
package com.valvolio.quicksend;

import android.content.DialogInterface;

import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class SharePathClickListener implements android.content.DialogInterface.OnClickListener{

	private final List<String> paths;
	private final String message;
	
	SharePathClickListener(List<String> paths, String message){
		this.paths = paths;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(paths != null && paths.size() > 0 && QuickSendApi.shareUrl != null && !("".equals(QuickSendApi.shareUrl))){
			String text = message + "\n" + FileLister.getInstance().getString(R.string.qk_share_file) + QuickSendApi.shareUrl;
			// Each path is followed by ";", so ["a", "b"] gives "a;b;".
			String pathStr = "";
			for (int i = 0; i < paths.size(); i ++) {
				pathStr += paths.get(i) + ";";
			}
			
			obbetra.fehd.socialshare.core.SocialShareHelper.share(pathStr, text);
			QuickSendApi.shareUrl = null;
		}
	}

}
