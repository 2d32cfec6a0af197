/*
 * Handles a pick from the encoding list: the clicked index selects an entry of
 * txt_viewer_encodings, and the shared static encoding is replaced and reapplied only when that
 * entry differs.
 */
package obbetra.fehd;

import android.content.DialogInterface;

class EncodingChoiceListener implements DialogInterface.OnClickListener {
	final TxtReader viewer;

	EncodingChoiceListener(TxtReader txtViewer) {
		super();
		viewer = txtViewer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] encodings = viewer.getResources().getStringArray(
				R.array.txt_viewer_encodings);
		String selected = encodings[which];
		if (selected.compareTo(TxtReader.encoding) != 0) {
			TxtReader.encoding = selected;
			viewer.applyEncoding(TxtReader.encoding);
		}
	}
}
