/*
 * Handles OK on the stop dialog that appears after a cancelled send. If paths are given and
 * QuickSendApi.shareUrl is non-empty, it shares them with the message and link and then clears the
 * link. Unlike SharePathClickListener, it puts no newline between the message and the link label.
 */
package com.valvolio.quicksend;

import android.content.DialogInterface;

import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class StopShareClickListener implements android.content.DialogInterface.OnClickListener{

	private final List<String> paths;
	private final String message;
	
	StopShareClickListener(List<String> paths, String message){
		this.paths = paths;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(paths != null && paths.size()>0 && QuickSendApi.shareUrl != null && !("".equals(QuickSendApi.shareUrl))){
			String text = message + FileLister.getInstance().getString(R.string.qk_share_file) + QuickSendApi.shareUrl;
			// Each path is followed by ";", so ["a", "b"] gives "a;b;".
			String pathStr = "";
			for(int i=0; i<paths.size();i++){
				pathStr = pathStr + paths.get(i) +";";
			}
			obbetra.fehd.socialshare.core.SocialShareHelper.share(pathStr, text);
			QuickSendApi.shareUrl = null;
		}
	}

}
