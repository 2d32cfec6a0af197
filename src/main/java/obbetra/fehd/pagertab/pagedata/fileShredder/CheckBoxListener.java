/*
 * Listens for clicks on a row's checkbox and writes its new checked state into the adapter's
 * ckstate map, under the row position given at construction, so getCheckedPaths can read it back.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.view.View;

import org.holoeverywhere.widget.CheckBox;

class CheckBoxListener implements View.OnClickListener {
	final FileListAdapter adapter;
	private final int position;

	CheckBoxListener(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		boolean boo = cb.isChecked();
		if (boo) {
			adapter.ckstate.put(position, true);
		} else {
			adapter.ckstate.put(position, false);
		}
	}
}
