/*
 * Location-button handler of DownloadDialog that starts FileDialog in selectFilepathIsDownload
 * mode. Pressing OK there writes the chosen folder into DownloadDialog.pathField.
 */
package obbetra.fehd.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import obbetra.fehd.helper.AppUtils;

class OpenPickerListener implements View.OnClickListener{
	final DownloadDialog owner;
	private final Context context;
	OpenPickerListener(DownloadDialog owner, Context context){
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, FileDialog.class);
        intent.putExtra("START_PATH", AppUtils.getStartPath());
        intent.putExtra("selectFilePathMode", "selectFilepathIsDownload");
        context.startActivity(intent);
	}
}
