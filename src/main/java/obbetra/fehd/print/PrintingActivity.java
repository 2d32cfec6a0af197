/*
 * Entry point for print requests that arrive by intent. Below KitKat it shows a notice and
 * finishes when that notice is dismissed. Otherwise it turns the intent's data URI into a file
 * path and hands the path, with the settings, to Dialogs.showPrintDialog. A file URI gives its
 * path directly, and a content URI is queried for its data column. When no path results, the
 * activity finishes at once.
 */
package obbetra.fehd.print;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.net.URI;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.Dialogs;

public class PrintingActivity extends android.app.Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(DeviceUtils.getSdkVersion() < Build.VERSION_CODES.KITKAT){
			showUnsupportedDialog();
			return;
		}

		String filePath = "";
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri.toString().startsWith("file")) {
			File file = new File(URI.create(uri.toString()));
			filePath = file.getPath();
		} else if (uri.toString().startsWith("content")) {
			String[] proj = { MediaStore.Files.FileColumns.DATA };
			Cursor actualimagecursor = getContentResolver().query(uri, proj,
					null, null, null);
			if (actualimagecursor != null) {
				try {
					// Only the first row is read. An empty result leaves filePath empty, and the
					// cursor is closed in every case.
					if (actualimagecursor.getCount() > 0) {
						actualimagecursor.moveToFirst();
						int actual_image_column_index = actualimagecursor
								.getColumnIndex(MediaStore.Files.FileColumns.DATA);
						filePath = actualimagecursor
								.getString(actual_image_column_index);
					}
				} finally {
					actualimagecursor.close();
				}
			}
		}

		// The settings fall back to a new SettingsStore when the app holds none.
		SettingsStore settings = FeApp.getSettings();
		if (settings == null)
			settings = new SettingsStore(this);

		if (!TextUtils.isEmpty(filePath)) {
			Dialogs.showPrintDialog(this, filePath, settings);
		} else {
			this.finish();
		}
	}

	private void showUnsupportedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.cannot_use_print_tip);
		builder.setPositiveButton(R.string.Okay,null);
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setOnDismissListener(new DismissFinishListener(this));
		alertDialog.show();
	}
}
