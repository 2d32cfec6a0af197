/*
 * Click listener for the zip dialog's target-path field. It opens FileDialog at
 * AppUtils.getStartPath() in the "pathiszipdecompress" selection mode, started from the static
 * compressor activity.
 */
package obbetra.fehd.compressor;

import android.content.Intent;
import android.view.View;

import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.helper.AppUtils;

class PathPickerListener implements View.OnClickListener {
    final ZipCompressor zipCompressor;

    PathPickerListener(ZipCompressor zipCompressor) {
	this.zipCompressor = zipCompressor;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent(ZipCompressor.activity, FileDialog.class);
	intent.putExtra("START_PATH", AppUtils.getStartPath());
	intent.putExtra("selectFilePathMode", "pathiszipdecompress");
	ZipCompressor.activity.startActivity(intent);
    }

}
