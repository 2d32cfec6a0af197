/*
 * Stores the charset picked in the unzip dialog's spinner in Compressor, where unzipArchive
 * applies it to entry names.
 */
package obbetra.fehd.compressor;

import android.view.View;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;

class EncodingSelectListener implements AdapterView.OnItemSelectedListener {
	 final UnzipDialog dialog;

	 EncodingSelectListener(UnzipDialog unzipDialog) {
		this.dialog = unzipDialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		TextView tv = (TextView) view;
		// Outside view mode 1, the selected text is drawn in black.
		if (FeApp.getSettings() != null && FeApp.getSettings().getViewMode() != 1) {
			tv.setTextColor(this.dialog.activity.getResources().getColor(R.color.black));
		}
		String encoding = (String) this.dialog.encodingAdapter.getItem(position);
		// A null or empty entry falls back to UTF-8.
		if (encoding == null || encoding.equals("")) {
			Compressor.setFileNameCharset("UTF-8");
		} else {
			Compressor.setFileNameCharset(encoding);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
